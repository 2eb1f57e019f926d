/*
 * Response holding the fast_words list of FastWord entries; the field remains null when the reply
 * omits that key.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FastWord;

import java.util.List;

public class FastWordListP extends BaseProtocol {

    private List<FastWord> fast_words;

    public List<FastWord> getFast_words() {
        return fast_words;
    }

    public void setFast_words(List<FastWord> fast_words) {
        this.fast_words = fast_words;
    }
}
