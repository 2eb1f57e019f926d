/*
 * Describes one mentioned user by id, name and highlight color, turns that user into a colored
 * @name span, and compares mentions by all three values.
 */
package com.bravatro.kiwi.mention;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class UserMention {
    /**
     * 用户ID
     */
    private final String userId;
    /**
     * 用户姓名
     */
    private String userName;

    /*
        用户高亮颜色
     */
    private String userColor;

    /**
     * All three arguments go through Intrinsics.checkNotNullParameter with their names before any
     * field is set.
     */
    public UserMention(String id, String name,String color) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(color, "color");
        this.userId = id;
        this.userName = name;
        this.userColor = color;
    }

    public String getUserColor() {
        return userColor;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
    /**
     * 转换为高亮显示的{@link Spannable}
     */
    public Spannable toSpannable(){
        // The span covers the whole text, @ included. Color.parseColor must accept the stored
        // color, such as "#FF3366", or it throws IllegalArgumentException.
        SpannableString spannableString = new SpannableString("@"+ userName);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(String.valueOf(userColor))), 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public String toString() {
        // The output names each field, for example User(id='5', name='x',color ='#000000').
        return "User(" +
               "id='" + userId + '\'' +
               ", name='" + userName + '\'' +
               ",color ='"+userColor + '\'' +
               ')';
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof UserMention){
            // Equal only when id, name and color all match; Intrinsics.areEqual compares them in a
            // null-safe way.
            return Intrinsics.areEqual(this.userId,((UserMention) obj).userId)
                    && Intrinsics.areEqual(this.userName,((UserMention) obj).userName)
                    && Intrinsics.areEqual(this.userColor,((UserMention) obj).userColor);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, multiplying by 31 at each step, so equal
        // mentions share a hash; a null field counts as 0.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (userColor != null ? userColor.hashCode() : 0);
        return result;
    }

}
