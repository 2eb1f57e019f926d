/*
 * Forwards mention editing to a replaceable delegate. attach and detach do nothing when no
 * delegate is set, and detach also clears the delegate.
 */
package com.bravatro.kiwi.mention;

import kotlin.jvm.internal.Intrinsics;

import android.text.Spannable;
import android.widget.EditText;

public final class MentionEditorProxy implements MentionEditor
{
    private MentionEditor delegate;
    public final void setDelegate(MentionEditor mentionEditor) {
        delegate = mentionEditor;
    }

    @Override
    public void attach(EditText editText) {
        // A null argument throws at once through Kotlin's parameter check.
        Intrinsics.checkNotNullParameter(editText, "editText");
        if (delegate != null) {
            delegate.attach(editText);
        }
    }


    @Override
    public Spannable createSpan(UserMention user) {
        Intrinsics.checkNotNullParameter(user, "user");
        if (delegate != null) {
            Spannable createSpan = delegate.createSpan(user);
            if (createSpan != null) {
                return createSpan;
            }
        }
        // Reached when no delegate is set or the delegate returned null, so createSpan needs a
        // delegate, set again after every detach.
        throw new NullPointerException("method: null");
    }

    @Override
    public void detach() {
        if (delegate != null) {
            delegate.detach();
        }
        delegate = null;
    }
}
