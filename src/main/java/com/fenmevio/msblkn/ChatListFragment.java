/*
 * ChatListPresenter drives this screen through the ChatListView callbacks, and the fragment passes
 * taps and long presses back to it. The inline adapter reads the shown field on each call, and
 * reloadList swaps that field for ChatListDM.loaded() and then notifies the adapter. Menus are
 * rebuilt as plain TextViews each time they load, and one tip TextView is reused for the reconnect
 * text and for purview notices. The EventBus registration in onCreateContent is undone in
 * onDestroy.
 */
package com.fenmevio.msblkn;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The normal version's Messages page: the menus above the conversations (a menu opens its url), a
 * tip line for the connection state or a purview notice, and the conversations of ChatListDM; a row
 * opens its chat, a long press offers pin/unpin and delete. Reloads when shown, when a
 * conversation is saved (10) and when the conversations change (24: a family's rows removed, a chat left).
 */
public class ChatListFragment extends BaseFragment implements ChatListView {

    /**
     * Created lazily in getPresenter; the other methods read this field directly, so getPresenter
     * must have run before them.
     */
    private ChatListPresenter presenter;
    private RecyclerView recyclerView;
    private TextView tip;
    /** The rows shown: taken from ChatListDM only on the main thread, together with the adapter's notify. */
    private List<ChatListDM> shown = new ArrayList<>();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_chat_list_msblkn);
        super.onCreateContent(savedInstanceState);
        tip = (TextView) findViewById(R.id.tv_tip);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Item count and binding both read shown, so reassigning it and then notifying is enough
        // to refresh.
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_list_dalvato, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                // The listeners below capture this row object, so a tap acts on the conversation
                // bound here even if shown is replaced later.
                final ChatListDM chat = shown.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(chat.getShowName());
                ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(chat.getLastContent());
                TextView unread = (TextView) holder.itemView.findViewById(R.id.tv_unread);
                unread.setText(String.valueOf(chat.getUnReadCount()));
                // The badge shows only for a count above zero.
                unread.setVisibility(chat.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Family and family-tourist rows open the family chat by the family id
                        // from getExtInfo; every other row opens the chat with its user id.
                        if (chat.isFamily() || chat.isFamilyTourist()) {
                            presenter.getDataController().enterFamilyChat(chat.getExtInfo().getFamily_id(), "");
                        } else {
                            presenter.getDataController().openChat(chat.getUserId());
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        presenter.showChatOptions(chat);
                        return true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                return shown.size();
            }
        });
        // EventBus throws if the same subscriber registers twice, so this must stay paired with
        // the single unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The first load fetches menus unconditionally; later visible changes fetch them only when
        // there are none.
        presenter.loadMenus();
        presenter.refreshChatList();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            presenter.loadMenusIfEmpty();
            presenter.refreshChatList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer what) {
        // Only events 10 and 24 trigger a reload; every other Integer posted on the bus is
        // ignored.
        if (what == 10 || what == 24) {
            presenter.refreshChatList();
        }
    }

    @Override
    public void onMenuListLoaded(MenuListP menuListP, boolean fromServer) {
        LinearLayout menusView = (LinearLayout) findViewById(R.id.ll_menus);
        // The whole menu row is rebuilt each time; menus that carry a banner get no entry.
        menusView.removeAllViews();
        for (final Menu menu : presenter.getMenus()) {
            if (menu.getBanner() != null) {
                continue;
            }
            TextView item = new TextView(getActivity());
            // These paddings are raw pixels, not dp.
            item.setPadding(24, 24, 24, 24);
            // A title "Likes" with tip_num 3 shows as "Likes  3"; a count of zero or less shows
            // the title alone.
            item.setText(menu.getTip_num() > 0 ? menu.getTitle() + "  " + menu.getTip_num() : menu.getTitle());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openWeex(menu.getClick_url());
                }
            });
            menusView.addView(item);
        }
    }

    @Override
    public void reloadList(boolean scrollToTop) {
        // Takes the list ChatListDM.loaded() returns instead of copying into the old one; the
        // notify on the next line must follow.
        shown = ChatListDM.loaded();
        recyclerView.getAdapter().notifyDataSetChanged();
        if (scrollToTop) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void showLoadingTip() {
        tip.setText(R.string.ws_connect_tip_reconnect);
        // Clears any purview listener, so tapping the reconnect tip opens nothing.
        tip.setOnClickListener(null);
        tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTip(int tipRes) {
        // tipRes is not used; any tip is simply hidden.
        tip.setVisibility(View.GONE);
    }

    @Override
    public void onSocketConnected() {
        tip.setVisibility(View.GONE);
    }

    @Override
    public void handleInterAction(InterAction interAction) {
        // An interaction reloads the menus so that their counts are refreshed.
        presenter.loadMenus();
    }

    @Override
    public void updateAssistantUnread() {
        presenter.loadMenus();
    }

    @Override
    public void showItemOptionsDialog(final ChatListDM chat) {
        // The codes match the dialog labels by index: on a pinned row, index 0 sends "cancel_top"
        // and index 1 sends "delete_chat".
        final String[] actions = {chat.isTop() ? "cancel_top" : "set_top", "delete_chat"};
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{getString(chat.isTop() ? R.string.cancel_top : R.string.open_top),
                        getString(R.string.delete)}, (dialog, which) -> presenter.handleChatAction(actions[which], chat))
                .show();
    }

    @Override
    public void onChatChanged(int position) {
        // position must be an index into shown.
        recyclerView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void showDeleteChatDialog(final ChatListDM chat) {
        new AlertDialog.Builder(getActivity()).setMessage(R.string.delete)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    presenter.deleteChat(chat);
                    // Refreshes right after the delete so that the removed row disappears.
                    presenter.refreshChatList();
                })
                .show();
    }

    @Override
    public void showSecretlySeeDialog(ChatListDM chat) {
    }

    @Override
    public void showPurviewNotify(final PurviewNotify purviewNotify) {
        tip.setText(purviewNotify.getTitle());
        // The notice stays tappable until showLoadingTip clears the listener; hiding the tip only
        // makes it invisible.
        tip.setOnClickListener(v -> presenter.openWeex(purviewNotify.getClient_url()));
        tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOnlineMatches(OnlineMatching onlineMatching) {
        // Only the matching's title is shown, as a toast.
        showToast(onlineMatching.getTitle());
    }

    @Override
    public void onSendSuccess() {
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter on first call and returns the same one afterwards.
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }
        return presenter;
    }
}
