package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.MemberGroup;

import java.util.LinkedList;

/**
 * The banner of the group and family chats telling that a member came in: each entry shows for a
 * while, the ones that arrive meanwhile wait their turn.
 */
public class MemberComingView extends AppCompatTextView {

    private static final long SHOW_MS = 2500;

    private final LinkedList<MemberGroup> pending = new LinkedList<>();

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            pending.poll();
            showNext();
        }
    };

    public MemberComingView(Context context) {
        super(context);
    }

    public MemberComingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(MemberGroup member) {
        pending.add(member);
        if (pending.size() == 1) {
            showNext();
        }
    }

    private void showNext() {
        MemberGroup member = pending.peek();
        if (member == null) {
            setVisibility(GONE);
            return;
        }
        String text = member.getContent();
        if (TextUtils.isEmpty(text) && member.getSender() != null) {
            text = member.getSender().getNickname();
        }
        setText(Html.fromHtml(text == null ? "" : text));
        setVisibility(VISIBLE);
        postDelayed(next, SHOW_MS);
    }

    /**
     * Drops the waiting entries and hides the banner.
     */
    public void reset() {
        stopAnimations();
        pending.clear();
        setVisibility(GONE);
    }

    public void stopAnimations() {
        removeCallbacks(next);
    }
}
