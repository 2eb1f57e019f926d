/*
 * Lists the user's conversations. The row count comes from the field shown, and each row's data
 * comes from the presenter. Loading goes through presenter.loadFirstPage, and the presenter
 * answers through refreshList, which re-reads ChatListDM.loaded() and redraws every row. A long
 * press opens a menu that pins or unpins a row, or starts a delete; a delete asks again in
 * showDeleteDialog before it removes the row. The fragment registers with EventBus when its
 * content is built and unregisters when it is destroyed.
 */
package app.dalvato;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's Messages page: the conversations of ChatListDM with their last message and
 * unread count; a row opens its chat. Reloads when shown, when a conversation is saved (10) and
 * when the conversations change (24: a family's rows removed, a chat left).
 */
public class ChatListFragment extends BaseFragment implements ChatListView {

    /**
     * Built on the first getPresenter call and returned by every later call.
     */
    private ChatListPresenter presenter;
    private RecyclerView recyclerView;
    /**
     * Notice bar that showNotice fills with text, makes clickable and shows.
     */
    private TextView tip;
    /** The rows shown: taken from ChatListDM only on the main thread, together with the adapter's notify. */
    private List<ChatListDM> shown = new ArrayList<>();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_chat_list_dalvato);
        super.onCreateContent(savedInstanceState);
        tip = (TextView) findViewById(R.id.tv_tip);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Anonymous adapter: its size comes from shown, its row content from presenter.getChat by
        // position.
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_list_dalvato, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ChatListDM chat = presenter.getChat(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(chat.getShowName());
                ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(chat.getLastContent());
                TextView unread = (TextView) holder.itemView.findViewById(R.id.tv_unread);
                unread.setText(String.valueOf(chat.getUnReadCount()));
                // The badge shows the count and hides at zero: 3 shows "3", 0 hides it.
                unread.setVisibility(chat.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
                // position is fixed at bind time, so a click opens whatever the presenter holds at
                // that index when the click happens.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The keys line up with the dialog labels by index. For a pinned chat,
                        // item 0 is cancel_top and item 1 is delete_chat, so tapping the second
                        // label sends "delete_chat".
                        final String[] actions = {chat.isTop() ? "cancel_top" : "set_top", "delete_chat"};
                        new AlertDialog.Builder(getActivity())
                                .setItems(new String[]{getString(chat.isTop() ? R.string.cancel_top : R.string.open_top),
                                        getString(R.string.delete)}, (dialog, which) -> {
                                    presenter.handleMenuAction(actions[which], position);
                                    if (!"delete_chat".equals(actions[which])) {
                                        refreshList(false); // a delete redraws once it is confirmed
                                    }
                                })
                                .show();
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                // shown is replaced whole by refreshList, so the count changes only after that
                // call.
                return shown.size();
            }
        });
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.loadFirstPage();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Reloads every time the page becomes visible again, on top of the first load.
            presenter.loadFirstPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer what) {
        if (what == 10 || what == 24) {
            presenter.loadFirstPage();
        }
    }

    @Override
    public void refreshList(boolean scrollToTop) {
        // Swaps in a fresh list and then notifies, both on the main thread, so the adapter never
        // counts a list it has not been told about.
        shown = ChatListDM.loaded();
        recyclerView.getAdapter().notifyDataSetChanged();
        if (scrollToTop) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public ChatListDM getShownChat(int position) {
        // Out-of-range positions give null. With 3 rows, positions 0 to 2 return rows, while -1
        // and 3 return null.
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    @Override
    public void openItem(int position) {
        ChatListDM chat = presenter.getChat(position);
        // Family and family-tourist rows enter the family chat by the family id in their ext info.
        // Other rows open a one-to-one chat by user id. A null row does nothing.
        if (chat != null && (chat.isFamily() || chat.isFamilyTourist())) {
            presenter.getDataController().enterFamilyChat(chat.getExtInfo().getFamily_id(), "");
        } else if (chat != null) {
            presenter.getDataController().openChat(chat.getUserId());
        }
    }

    @Override
    public void showNotice(PurviewNotify purviewNotify) {
        tip.setText(purviewNotify.getTitle());
        tip.setOnClickListener(v -> presenter.openWeex(purviewNotify.getClient_url()));
        tip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeleteDialog(ChatListDM chat) {
        // Cancel only closes the dialog. Confirm deletes, redraws from ChatListDM.loaded() and
        // then reloads the first page.
        new AlertDialog.Builder(getActivity()).setMessage(R.string.delete)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    presenter.deleteChat(chat);
                    refreshList(false);
                    presenter.loadFirstPage();
                })
                .show();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, matching the register in onCreateContent.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }
        return presenter;
    }
}
