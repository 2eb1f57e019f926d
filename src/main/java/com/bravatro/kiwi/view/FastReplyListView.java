package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.greendaoadapter.QueryCondition;
import com.app.model.dao.bean.ChatListDMDao;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.bravatro.kiwi.adapter.FastReplyAdapter;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of the other users' conversations that have unread messages, shown in an open chat so
 * the user can switch to one of them.
 */
public class FastReplyListView extends RecyclerView {

    private final List<ChatListDM> items = new ArrayList<>();
    private final FastReplyAdapter adapter = new FastReplyAdapter(items);

    public FastReplyListView(Context context) {
        this(context, null);
    }

    public FastReplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);
    }

    public void setIFastReplyCallback(FastReplyCallback callback) {
        adapter.setListener(callback);
    }

    /**
     * Reloads the user conversations (not system or family rows) with unread messages, except
     * the one open now.
     */
    public void loadUnreadChats() {
        final int current = ChatListDM.getCurrentChatUserId();
        List<ChatListDM> list = ChatListDM.dbOperator().findBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                qb.where(ChatListDMDao.Properties.UnReadCount.gt(0), ChatListDMDao.Properties.GroupId.lt(-4));
                qb.orderDesc(ChatListDMDao.Properties.UpdatedAt);
            }
        });
        items.clear();
        for (ChatListDM dm : list) {
            if (dm.getUserId() != current) items.add(dm);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A message from someone other than the open chat's partner refreshes the row.
     */
    public void addMessage(ChatMsgDM msg) {
        if (msg != null && !msg.isSelfSend() && msg.getSender_id() != ChatListDM.getCurrentChatUserId()) {
            post(this::loadUnreadChats);
        }
    }

    public interface FastReplyCallback {
        void onChatSelected(ChatListDM chat);
    }
}
