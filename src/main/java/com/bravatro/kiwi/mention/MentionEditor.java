package com.bravatro.kiwi.mention;

import android.text.Spannable;
import android.widget.EditText;

/**
 * 处理输入框中的@提及
 */
public interface MentionEditor {
    /**
     * 绑定到{@link EditText}
     */
    void attach(EditText editText);

    /**
     * 创建一个@关于Spannable
     */
    Spannable createSpan(UserMention user);

    /**
     * 释放绑定的资源
     */
    void detach();
}
