// Stand-in for the mention-span library (com.mention.span; not served on any registry): only what this app calls.
package com.mention.span;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

/** Builds the text of one mention with its spans laid over the whole of it. */
public final class MentionSpanFactory {
    public static final Companion Companion = new Companion();

    private MentionSpanFactory() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** The text, with every given span covering it from start to end. */
        public Spannable create(CharSequence text, Object... spans) {
            SpannableString spannable = new SpannableString(text);
            for (Object span : spans) {
                spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        }
    }
}
