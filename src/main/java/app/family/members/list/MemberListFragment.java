/*
 * Shows one paged, pull-to-refresh list of family members or visitors and turns clicks into
 * management actions. showMembers must run first: it creates the MemberListPresenter and gives it
 * the list type and Family, and onCreateContent then hands that presenter to the adapter. Loading
 * starts on first display, and again when the page becomes visible after the presenter reports the
 * data expired. Results come back through onListUpdated. A click records selectedPosition and then
 * opens user details, asks to confirm a transfer, or shows a menu; the menu choices and
 * confirmation dialogs call the presenter with that stored position.
 */
package app.family.members.list;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bzq.vnui.pccnth.R;

import com.app.activity.BaseFragment;
import com.app.config.ItemInfo;
import com.app.dialog.GeneralDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MemberListFragment extends BaseFragment implements MemberListView {

    private MemberListAdapter adapter;
    private MemberListPresenter presenter;
    protected GridLayoutManager layoutManager;
    private GeneralDialog dialog;

    private RecyclerView recyclerView;
    /**
     * The row last clicked; -1 means none. The menu and dialog handlers act on whatever member
     * sits at this index when they fire.
     */
    private int selectedPosition = -1;
    private int listType = 1;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_family_member_list);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A span count of 1 makes the grid behave as a single-column list.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        adapter = new MemberListAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when the presenter says the data is expired and the page has just become
        // visible. It jumps back to the top first only when rows exist.
        if (presenter != null && presenter.isExpired()) {
            if (isVisible) {
                if (recyclerView != null && adapter != null && presenter.getMembers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                presenter.refresh();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        selectedPosition = position;
        User user = presenter.getMember(position);
        if (user == null) {
            return;
        }
        Family family = presenter.getFamily();
        if (family == null) {
            return;
        }
        // The viewer's own row always just opens details, whatever the viewer's role.
        if (presenter.getSessionUser().getId() == user.getId()) {
            presenter.getDataController().showUserDetail(presenter.getMember(position).getId());
            return;
        }
        // The Family's role flags describe the viewer in this family; a viewer who is not a
        // manager can only open details.
        if (!family.isManager()) {
            presenter.getDataController().showUserDetail(user.getId());
            return;
        }
        // A patriarch in transfer mode gets a transfer confirmation instead of the menu; its tag
        // "transfer" reaches confirmListener.
        if (family.isPatriarch() && !TextUtils.isEmpty(family.getAction()) && TextUtils.equals("transfer", family.getAction())) {
            showConfirmDialog("确定转让族长？",
                    "确认将新族长身份让给\"" + user.getNickname() + "\"？确定后你将失去族长身份",
                    "transfer");
            return;
        }
        // Menu order is details first and cancel last. Example: an elder opening a muted ordinary
        // member sees find data, cancel forbidden, kick out and cancel, while opening the
        // patriarch leaves only find data and cancel.
        List<ItemInfo> list = new ArrayList<>();
        list.add(new ItemInfo(getString(R.string.find_data)));
        // Only the patriarch can promote or demote, and which option appears depends on whether
        // the target is already an elder.
        if (family.isPatriarch()) {
            if (!user.isElder()) {
                list.add(new ItemInfo(getString(R.string.add_manger)));
            } else {
                list.add(new ItemInfo(getString(R.string.permit_manger)));
            }
        }
        if (family.isPatriarch() || (family.isElder() && !user.isPatriarch())) {
            if (user.isForbidden()) {
                list.add(new ItemInfo(getString(R.string.cancel_forbidden)));
            } else {
                list.add(new ItemInfo(getString(R.string.forbidden)));
            }
            list.add(new ItemInfo(getString(R.string.family_kickout)));
        }
        list.add(new ItemInfo(getString(R.string.cancel)));
        SelectCategoryDialog selectDialog = new SelectCategoryDialog(activity, list);
        selectDialog.setListener(menuListener);
        selectDialog.show();
    }

    private SelectCategoryDialog.CategorySelectListener menuListener = new SelectCategoryDialog.CategorySelectListener() {
        @Override
        public void onItemSelected(int position, ItemInfo item) {
            // The list may have reloaded since the menu opened, so the stored index is checked
            // again. The cancel item matches no branch and does nothing.
            if (selectedPosition == -1 || presenter.getMember(selectedPosition) == null) {
                return;
            }
            // Choices are matched by their displayed text, so these string resources must be the
            // same ones used to build the menu in onItemClick.
            if (TextUtils.equals(item.getName(), getString(R.string.forbidden))) {
                presenter.forbidMember(selectedPosition);
            } else if (TextUtils.equals(item.getName(), getString(R.string.cancel_forbidden))) {
                presenter.unforbidMember(selectedPosition);
            } else if (TextUtils.equals(item.getName(), getString(R.string.family_kickout))) {
                // Kicking needs a second confirmation; tag "0" sends it on to removeMember.
                showConfirmDialog("", "您确定将" + presenter.getMember(selectedPosition).getNickname() + "踢出家族吗？", "0");
            } else if (TextUtils.equals(item.getName(), getString(R.string.permit_manger))) {
                // Type 0 demotes an elder and type 1 promotes a member, as setMemberRole expects.
                presenter.setMemberRole(selectedPosition, 0);
            } else if (TextUtils.equals(item.getName(), getString(R.string.add_manger))) {
                presenter.setMemberRole(selectedPosition, 1);
            } else if (TextUtils.equals(item.getName(), getString(R.string.find_data))) {
                presenter.getDataController().showUserDetail(presenter.getMember(selectedPosition).getId());
            }
        }
    };

    private void showConfirmDialog(String title, String text, String type) {
        // An empty title picks the constructor without a title; type becomes the tag that is
        // passed back to confirmListener.
        if (TextUtils.isEmpty(title)) {
            dialog = new GeneralDialog(activity, text, type, confirmListener);
        } else {
            dialog = new GeneralDialog(activity, title, text, type, confirmListener);
        }
        dialog.setContent(text);
        dialog.setCancelText("再想想");
        dialog.show();
    }

    private GeneralDialog.ConfirmListener confirmListener = new GeneralDialog.ConfirmListener() {
        @Override
        public void onConfirm(String tag, String value) {
            // tag is the one given to showConfirmDialog: "0" kicks, "transfer" hands over the
            // family, "1" mutes.
            if (TextUtils.equals(tag, "1")) {
                presenter.forbidMember(selectedPosition);
            } else if (TextUtils.equals(tag, "0")) {
                presenter.removeMember(selectedPosition);
            } else if (TextUtils.equals(tag, "transfer")) {
                presenter.transferFamily(selectedPosition);
            }
        }
    };

    @Override
    public void onFamilyQuit() {
        // Sets the viewer's role in the Family to 3 before closing the screen. A failure to finish
        // the activity is swallowed, so the EventBus event 49 is still posted.
        presenter.getFamily().setRole(3);
        try {
            getCurrentActivity().finish();
        } catch (Exception ignored) {
        }
        EventBus.getDefault().post(49);
    }

    @Override
    public void onListUpdated(int position, boolean empty) {
        // The last-page flag of the latest response tells the refresh layout whether more pages
        // can be loaded.
        requestDataFinish(presenter.getMemberPage().isLastPaged());
        if (adapter != null) {
            // -1 redraws the whole list; any other index redraws only that row, which is how
            // setMemberRole reports.
            if (position != -1) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        // The empty label follows the flag the presenter computed from its list.
        setVisibility(R.id.tv_empty, empty);
    }

    /**
     * Must be called before the fragment builds its content, so that the adapter receives a
     * presenter. It only stores the list type and Family; loading waits for onFirstLoad.
     */
    public void showMembers(int listType, Family family) {
        getPresenter();
        presenter.setFamily(listType, family);
    }

    @Override
    public BasePresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new MemberListPresenter(this);
        }
        return presenter;
    }
}
