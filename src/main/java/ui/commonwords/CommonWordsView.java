/*
 * Callbacks the common-words presenter makes into its widget: list changes and a chosen word.
 */
package ui.commonwords;

import com.app.model.protocol.bean.FastWord;
import com.app.view.BaseView;

public interface CommonWordsView extends BaseView {
    void onListUpdated(boolean isEmpty);

    void onWordSelected(FastWord word);
}
