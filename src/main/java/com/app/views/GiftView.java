/*
 * A slide-up gift picker: initViews inflates the layout and creates a GiftPresenter, which loads
 * gift tabs, gifts and quantity options and reports back through the GiftView2 methods
 * (onGiftsLoaded, onGiftSent, showBalance, onUsersLoaded). Gifts are laid out as pages of
 * four-column GridViews in a ViewPager. Tapping one marks it selected, resets the quantity, plays
 * its SVGA preview and shows its guide block. The give button routes the send by optionType to the
 * current receiver, a list of selected ids, or everyone. init or initViews must run first, since
 * the presenter and the views are null until then, and release nulls the presenter so most later
 * calls return early.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.adapter.GridPagerAdapter;
import com.braletia.chatinput.indicator.CirclePageIndicator;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.adapter.GiftAdapter;
import com.app.adapter.SelectNumberAdapter;
import com.app.base.R;
import com.app.controller.ControllerManager;
import com.app.dialog.SelectNumberPopup;
import com.app.dialog.UserSelectPopup;
import com.app.listener.OnNormalClickListener;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.app.presenter.GiftPresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.svga.SVGAParser;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.view.GiftView2;

import java.util.ArrayList;
import java.util.List;

public class GiftView extends LinearLayout implements GiftView2 {
    /**
     * buildGridPages splits the gift list into pages of this many items, and with four columns a
     * full page fills two rows.
     */
    private final int pageSize = 8; // 一页2行4列 = 8个
    /**
     * Quantity sent with the selected gift. resetNumber sets it back to 1 whenever the selection
     * changes, and numberSelectCallback sets it to the picked option.
     */
    private int count = 1;
    /**
     * Set by resetNumber as floor(max_amount / price) of the selected gift. It stays 0 until a
     * gift with a positive price is selected. A value of 1 makes the quantity tap do nothing, and
     * any other value caps the number popup.
     */
    public int maxCount;
    private View rootView = null;
    private HtmlTextView namingTitle;
    private HtmlTextView namingNickname;
    private HtmlTextView leftBottomTip;
    private AnsenTextView numberText;
    private TextView diamondText;
    private ViewPager viewPager;
    // 礼物类型
    private TextView oneTypeText;
    private TextView twoTypeText;
    private View oneTypeLayout;
    private View twoTypeLayout;
    private View threeTypeLayout;
    private ImageView oneTipIcon;
    private ImageView twoTipIcon;
    private TextView threeTypeText;
    private ImageView namingIcon;
    private ImageView namingTagIcon;
    private TextView giveButton;
    private TextView redeemedButton;
    /**
     * Assigned only through setOptionType, not from the optionType argument of initViews, which
     * goes to presenter.setChatType. sendGift and isGroupChatBatch read it at click time.
     */
    private String optionType;
    private GiftPresenter presenter;
    /**
     * Assigned by syncSelectedGift and onGiftSelected. While it is null, sendGift and the quantity
     * tap show a "please select" toast instead of acting.
     */
    private Gift selectedGift; // 自己维护而不是从presenter获取
    private ImagePresenter imageLoader;
    private GridPagerAdapter pagerAdapter;
    private GiftSendCallback callback;
    private UserSelectPopup userListDialog;
    private SelectNumberPopup numberDialog;
    /**
     * Grid cell whose SVGA preview is currently tracked, so playGiftAnimation can stop it when a
     * different cell is picked.
     */
    public int selectedPosition = 0;
    public GiftAdapter.GiftViewHolder selectedHolder = null;

    private SVGAParser svgaParser;

    public GiftView(Context context) {
        super(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same as initViews with the tab row left visible.
     */
    public void init(Context context, int receiver_id, String optionType, boolean hasAnim) {
        initViews(context, receiver_id, optionType, hasAnim, false);
    }

    /**
     * Inflates the layout straight into this view and binds each clickable child to the shared
     * clickListener. Data is requested here only when hasAnim is true. Otherwise the caller must
     * call loadData or loadDataIfNeeded before the grid fills.
     */
    public void initViews(Context context, int receiver_id, String optionType, boolean hasAnim, boolean hideGiftTabs) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_gift_view, this, true);
        presenter = new GiftPresenter(this);
        presenter.setReceiverId(receiver_id);
        imageLoader = new ImagePresenter();
        // An empty optionType leaves the presenter's chat type at whatever it already holds.
        if (!TextUtils.isEmpty(optionType))
            presenter.setChatType(optionType);
        namingIcon = findViewById(R.id.iv_naming_icon);
        namingTitle = findViewById(R.id.tv_naming_title);
        namingTagIcon = findViewById(R.id.iv_naming_tag);
        namingNickname = findViewById(R.id.tv_naming_nickname);
        numberText = rootView.findViewById(R.id.tv_number);
        diamondText = rootView.findViewById(R.id.tv_my_diamond_number);
        leftBottomTip = rootView.findViewById(R.id.tv_bottom_left_tip);
        leftBottomTip.setOnClickListener(clickListener);
        oneTypeText = rootView.findViewById(R.id.tv_one_type);
        twoTypeText = rootView.findViewById(R.id.tv_two_type);
        threeTypeText = rootView.findViewById(R.id.tv_three_type);
        oneTypeLayout = rootView.findViewById(R.id.rl_one_type);
        twoTypeLayout = rootView.findViewById(R.id.rl_two_type);
        threeTypeLayout = rootView.findViewById(R.id.rl_three_type);
        oneTipIcon = rootView.findViewById(R.id.iv_one_tip);
        twoTipIcon = rootView.findViewById(R.id.iv_two_tip);
        oneTypeLayout.setOnClickListener(clickListener);
        twoTypeLayout.setOnClickListener(clickListener);
        threeTypeLayout.setOnClickListener(clickListener);
        giveButton = rootView.findViewById(R.id.tv_give);
        giveButton.setOnClickListener(clickListener);
        redeemedButton = rootView.findViewById(R.id.tv_redeemed);
        redeemedButton.setOnClickListener(clickListener);
        numberText.setOnClickListener(clickListener);
        viewPager = rootView.findViewById(R.id.viewpager);
        // The strip above the panel works as a close handle: clickListener routes it to
        // dismissWithAnimation.
        rootView.findViewById(R.id.view_line_top).setOnClickListener(clickListener);
        // Only creates a parser when none exists yet, so a repeated initViews reuses the existing
        // one.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        setVisibilityIfPresent(diamondText, VISIBLE);
        setVisibilityIfPresent(redeemedButton, VISIBLE);
        setVisibilityIfPresent(numberText, VISIBLE);
        if (hideGiftTabs) {
            rootView.findViewById(R.id.rl_tab_select).setVisibility(View.GONE);
        }
        if (hasAnim)
            loadDataIfNeeded();
    }

    /**
     * Set true by onGiftsLoaded and never set back in this class. After the first load,
     * loadDataIfNeeded no longer requests anything.
     */
    private boolean diamondsLoaded = false;

    /**
     * Requests data at most until the first onGiftsLoaded arrives. loadData below requests it every
     * time.
     */
    public void loadDataIfNeeded() {
        if (!diamondsLoaded && presenter != null) {
            presenter.loadSelectNumbers();
            presenter.loadGifts(source);
        }
    }

    /**
     * Requests quantity options and gifts every time, for callers that want a refresh after the
     * first load.
     */
    public void loadData() {
        if (presenter == null) {
            return;
        }
        presenter.loadSelectNumbers();
        presenter.loadGifts(source);
    }

    /**
     * Does nothing without a presenter or a selected gift. Otherwise it passes selectedGift and
     * count to the presenter send call that matches optionType.
     */
    private void sendGift() {
        if (presenter == null) {
            return;
        }
        if (selectedGift == null) {
            this.presenter.showToastResource(R.string.please_select_gift);
            return;
        }
        // Single-target chats always send to the current receiver. The batch types need either an
        // explicit target or the "all" mode that isSendToAll reports.
        if (isSingleTarget()) {
            this.presenter.sendGiftToUser(selectedGift, source, count);
        } else if ("groupmember_batch".equals(optionType)) {
            // groupmember_batch names its targets through the selected ids. With none and not in
            // "all" mode there is no one to send to.
            if (TextUtils.isEmpty(presenter.getSelectIds()) && !presenter.isSendToAll()) {
                // An empty id string with send-to-all off leaves no target, so only a toast is
                // shown.
                presenter.showToastMessage("请选择送礼物对象");
                return;
            }
            // userSelectCallback turns send-to-all on when the "user" picked has id 0, and setAll
            // sets it directly.
            if (presenter.isSendToAll()) {
                presenter.sendGift("all", "", selectedGift, count);
            } else {
                presenter.sendGift("", presenter.getSelectIds(), selectedGift, count);
            }
        } else {
            // groupchat and familychat
            if (presenter.getReceiverId() == -1 && !presenter.isSendToAll()) {
                presenter.showToastMessage("请选择送礼物对象");
                return;
            }
            if (presenter.isSendToAll()) {
                presenter.sendGift("all", "", selectedGift, count);
            } else {
                this.presenter.sendGiftToUser(selectedGift, source, count);
            }
        }
    }

    /**
     * True only for groupchat_batch and familychat_batch. clickListener uses it to decide whether
     * tapping the bottom-left tip reloads the member list.
     */
    public boolean isGroupChatBatch() {
        return "groupchat_batch".equals(optionType) || "familychat_batch".equals(optionType);
    }

    /**
     * True for any optionType outside the three batch types, including null, because equals is
     * called on the literals. For example, a null optionType sends straight to the current
     * receiver.
     */
    public boolean isSingleTarget() {
        return !"groupchat_batch".equals(optionType) && !"groupmember_batch".equals(optionType) && !"familychat_batch".equals(optionType);
    }

    /**
     * Clears the pressed look that the quantity text gets when its popup opens.
     */
    SelectNumberPopup.DismissListener dismissCallback = new SelectNumberPopup.DismissListener() {
        @Override
        public void onDismiss() {
            numberText.setSelected(false);
        }
    };
    /**
     * One listener serves every clickable child and dispatches on id or on the view reference.
     * Each branch checks the tab list length or the selection before acting.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (presenter == null) {
                return;
            }
            if (v.getId() == R.id.tv_give) {
                sendGift();
            } else if (v == redeemedButton) {
                ControllerManager.getBaseController().showRecharge(presenter.getRecharge());
            } else if (v == numberText) {
                if (selectedGift == null) {
                    presenter.showToastResource(R.string.please_select_gift);
                    return;
                }
                // With a maximum of one there is nothing to choose, so no popup appears.
                if (maxCount == 1) {
                    return;
                }
                numberText.setSelected(true);
                // Built fresh on each tap from the presenter's current quantity options, capped by
                // maxCount, and anchored to the give button.
                numberDialog = new SelectNumberPopup(getContext(), presenter.getSelectNumbers(), maxCount);
                numberDialog.showAt(giveButton);
                numberDialog.setItemClickListener(numberSelectCallback);
                numberDialog.setDismissListener(dismissCallback);

            } else if (v.getId() == R.id.rl_one_type) {
                //点击第一个礼物类型
                if (presenter == null || presenter.getGiftTabs() == null || presenter.getGiftTabs().size() < 1) {
                    return;
                }
                selectType(presenter.getGiftTabs().get(0));
            } else if (v.getId() == R.id.rl_two_type) {
                //点击第二个礼物类型
                if (presenter == null || presenter.getGiftTabs() == null || presenter.getGiftTabs().size() < 2) {
                    return;
                }
                selectType(presenter.getGiftTabs().get(1));
            } else if (v.getId() == R.id.rl_three_type) {
                //点击第三个礼物类型
                if (presenter == null || presenter.getGiftTabs() == null || presenter.getGiftTabs().size() < 3) {
                    return;
                }
                // The third slot is not a gift list. It only opens the tab's client_url, and does
                // nothing when that URL is empty.
                GiftP giftP = presenter.getGiftTabs().get(2);
                if (!TextUtils.isEmpty(giftP.getClient_url()))
                    presenter.getDataController().openUrl(giftP.getClient_url());
            } else if (v.getId() == R.id.view_line_top) {
                dismissWithAnimation();
            } else if (v.getId() == R.id.tv_bottom_left_tip) {
                // Outside the batch group types this tap does nothing.
                if (isGroupChatBatch()) {
                    presenter.refreshUsers();
                }
            }
        }
    };


    /**
     * Closes the popup, then stores and shows the chosen quantity.
     */
    private SelectNumberAdapter.OnItemClickListener numberSelectCallback = new SelectNumberAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, SelectNumber item) {
            // The quantity text is updated through setTextIfPresent, so a missing view is skipped
            // rather than dereferenced.
            numberDialog.dismiss();
            count = item.getNum();
            setTextIfPresent(numberText, String.valueOf(count));
        }

    };

    /**
     * Returns early when the tab is already selected (a reference comparison), so it does not
     * rebuild the pages. Only slots one and two get highlighted: both are cleared first, then the
     * slot matching the tab's index is set.
     */
    private void selectType(GiftP giftP) {
        if (presenter == null) {
            return;
        }
        if (presenter.getSelectedTab() == giftP) {
            return;
        }
        showGiftType(giftP);
        // indexOf gives -1 for a tab not in the list, which leaves both slots unhighlighted.
        int index = presenter.getGiftTabs().indexOf(giftP);
        oneTypeText.setSelected(false);
        oneTypeLayout.setSelected(false);
        twoTypeText.setSelected(false);
        twoTypeLayout.setSelected(false);
        if (index == 0) {
            oneTypeText.setSelected(true);
            oneTypeLayout.setSelected(true);
        } else if (index == 1) {
            twoTypeText.setSelected(true);
            twoTypeLayout.setSelected(true);
        }
    }

    /**
     * Stores the tab in the presenter, re-syncs the selection from presenter.getGifts(), shows the
     * header and tip, and rebuilds the pages.
     */
    private void showGiftType(GiftP tab) {
        if (presenter == null) {
            return;
        }
        presenter.setSelectedTab(tab);
        syncSelectedGift();
        findViewById(R.id.rl_head).setVisibility(View.VISIBLE);
        leftBottomTip.setVisibility(View.VISIBLE);
        // The cast requires the ViewPager's parent to be a LinearLayout. The 3 dp top margin is
        // reapplied on every tab switch.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.topMargin = DisplayHelper.dp2px(3);
        viewPager.setLayoutParams(layoutParams);
        buildGridPages();
    }

    /**
     * An empty tip keeps the current text instead of blanking it.
     */
    public void setLeftBottomTip(String tip) {
        if (leftBottomTip == null) {
            return;
        }
        if (!TextUtils.isEmpty(tip)) {
            leftBottomTip.setHtmlText(tip);
        }
    }

    public void setNickName(String name) {
        if (!TextUtils.isEmpty(name))
            setLeftBottomTip("送给 " + name);
    }

    /**
     * Clears the select flag on every gift, then adopts each one the data marks as is_selected.
     * With several marked gifts the last one wins, and each match resets the quantity. With none,
     * selectedGift keeps its earlier value.
     */
    public void syncSelectedGift() {
        if (presenter == null) {
            return;
        }
        for (Gift gift : presenter.getGifts()) {
            gift.setSelect(false);
            if (gift.isIs_selected()) {
                selectedGift = gift;
                selectedGift.setSelect(true);
                resetNumber();
            }
        }
    }

    /**
     * Here count is the balance to display and shadows the quantity field. The tabs are laid out
     * before the grid is rebuilt from the presenter's gifts.
     */
    @Override
    public void onGiftsLoaded(int count) {
        if (presenter == null) {
            return;
        }
        // Marks the first load done, so loadDataIfNeeded stops requesting.
        diamondsLoaded = true;
        syncSelectedGift();
        setDiamonds(count);

        List<GiftP> giftTabs = presenter.getGiftTabs();
        if (giftTabs != null) {
            // One tab shows only slot one. Two or three tabs show slots one and two, with slot one
            // selected. Slot three appears only with exactly three tabs. Zero tabs, or more than
            // three, leave the tab views untouched.
            if (giftTabs.size() == 1) {
                oneTypeLayout.setVisibility(View.VISIBLE);
                oneTypeText.setText(giftTabs.get(0).getTitle());
                oneTypeLayout.setSelected(true);
                if (oneTipIcon != null)
                    oneTipIcon.setVisibility(giftTabs.get(0).isIs_remind() ? View.VISIBLE : View.GONE);
            } else if (giftTabs.size() == 2 || giftTabs.size() == 3) {
                oneTypeLayout.setVisibility(View.VISIBLE);
                twoTypeLayout.setVisibility(View.VISIBLE);
                oneTypeText.setText(giftTabs.get(0).getTitle());
                twoTypeText.setText(giftTabs.get(1).getTitle());
                oneTypeLayout.setSelected(true);
                oneTypeText.setSelected(true);
                twoTypeLayout.setSelected(false);
                twoTypeText.setSelected(false);
                if (twoTipIcon != null)
                    twoTipIcon.setVisibility(giftTabs.get(1).isIs_remind() ? View.VISIBLE : View.GONE);
                threeTypeLayout.setVisibility(giftTabs.size() == 3 ? View.VISIBLE : View.GONE);
                if (giftTabs.size() == 3) {
                    GiftP giftP = giftTabs.get(2);
                    if (giftP != null && !TextUtils.isEmpty(giftP.getTitle())) {
                        threeTypeText.setText(giftP.getTitle());
                    }
                }
            }
        }
        // Runs even when the tab list is null, so a gift list still appears without tabs.
        buildGridPages();
    }

    /**
     * The page count is a ceiling division. For example, 19 gifts gives 19/8 = 2 plus 1 for the
     * remainder of 3, so 3 pages covering indexes 0–8, 8–16 and 16–19.
     */
    private void buildGridPages() {
        if (presenter == null) {
            return;
        }
        int size = presenter.getGifts().size();
        // With no gifts, the previous adapter and the empty view are left as they were.
        if (size == 0) {
            return;
        }
        int itemCount = size / pageSize + (size % pageSize == 0 ? 0 : 1);
        GridView[] gridviews = new GridView[itemCount];
        for (int bi = 0; bi < itemCount; bi++) {
            int fromIndex = bi * pageSize;
            int toIndex = Math.min(fromIndex + pageSize, size);
            // The page list is a new ArrayList, but it holds the same Gift objects. That is why
            // clearing flags through presenter.getGift also updates every page's adapter.
            List<Gift> giftbatch = new ArrayList<>(presenter.getGifts().subList(fromIndex, toIndex));
            GridView gridView = new GridView(getContext());
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // Every page gets the same vip flag, taken from whether the selected tab's type is
            // vip_gifts.
            boolean isVipGift = presenter.getSelectedTab() != null && TextUtils.equals(presenter.getSelectedTab().getType(), "vip_gifts");
            GiftAdapter adapter = new GiftAdapter(getContext(), giftbatch, isVipGift, presenter);
            adapter.setOnGiftSelectListener(giftSelectCallback);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(4);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
            gridviews[bi] = gridView;
        }
        pagerAdapter = new GridPagerAdapter(gridviews);
        viewPager.setAdapter(pagerAdapter);
        // The indicator is rebound on each rebuild and shown only when there is more than one page
        // to swipe.
        CirclePageIndicator mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.cpi);
        mIndicator.setViewPager(viewPager);
        if (findViewById(R.id.tv_empty) != null)
            findViewById(R.id.tv_empty).setVisibility(View.INVISIBLE);
        giveButton.setVisibility(View.VISIBLE);
        if (itemCount > 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The sent gift carries the remaining balance. It is written into the cached session user so
     * showWithAnimation later shows the same figure, and then forwarded to the callback.
     */
    @Override
    public void onGiftSent(Gift gift) {
        if (gift == null || presenter == null) {
            return;
        }
        User user = presenter.getSessionUser();
        if (user != null && user.getDiamond_info() != null) {
            user.getDiamond_info().setAmount(gift.getDiamond_amount());
        }
        setDiamonds(gift.getDiamond_amount());
        if (callback != null) {
            callback.onGiftSent(gift);
        }
    }

    /**
     * Keeps the session user's cached amount and the displayed balance in step.
     */
    @Override
    public void showBalance(UserItem user) {
        if (presenter == null) {
            return;
        }
        User u = presenter.getSessionUser();
        if (u != null && u.getDiamond_info() != null) {
            u.getDiamond_info().setAmount(user.getAmount());
        }
        setDiamonds(user.getAmount());
    }

    /**
     * When the member popup is already showing, this result is a further page, so only its paging
     * state is updated. Otherwise a new popup is created, anchored to the bottom-left tip.
     */
    @Override
    public void onUsersLoaded(boolean giftsEmpty) {
        if (presenter == null) {
            return;
        }
        if (this.userListDialog != null && this.userListDialog.isShowing()) {
            this.userListDialog.onDataLoaded(presenter.getUserList().isLastPaged());
            return;
        }
        userListDialog = new UserSelectPopup(getContext(), presenter.getUsers());
        userListDialog.showAtView(leftBottomTip);
        userListDialog.setListener(userSelectCallback);
        userListDialog.finishLoading(presenter.getUserList().isLastPaged());
    }

    /**
     * Does nothing before initViews has found the balance text.
     */
    public void setDiamonds(int diamond) {
        if (diamondText == null) {
            return;
        }
        diamondText.setText(String.valueOf(diamond));
    }

    /**
     * The old click handler is removed first, so a gift without guide info does not keep the
     * previous gift's handler. With guide info, the block shows the gift image, name, guide text
     * and optional tag image, and a tap opens the guide's client_url if it has one.
     */
    private void showNaming(Gift gift) {
        if (presenter == null) {
            return;
        }
        final Gift.GuideInfo guideInfo = gift.getGuide_info();
        findViewById(R.id.ll_naming).setOnClickListener(null);
        if (guideInfo == null) {
            setVisibilityIfPresent(findViewById(R.id.ll_naming), GONE);
        } else {
            setVisibilityIfPresent(findViewById(R.id.ll_naming), VISIBLE);
            imageLoader.load(gift.getImage_url(), namingIcon);
            namingTitle.setHtmlText(gift.getName());
            namingNickname.setHtmlText(guideInfo.getContent());
            if (!TextUtils.isEmpty(guideInfo.getImage_url())) {
                namingTagIcon.setVisibility(View.VISIBLE);
                imageLoader.load(guideInfo.getImage_url(), namingTagIcon);
            } else {
                namingTagIcon.setVisibility(View.GONE);
            }
            findViewById(R.id.ll_naming).setOnClickListener(new OnNormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    if (!TextUtils.isEmpty(guideInfo.getClient_url())) {
                        if (presenter == null) {
                            return;
                        }
                        presenter.getDataController().openUrl(guideInfo.getClient_url());
                    }
                }
            });
        }
    }

    /**
     * Each page's adapter only sees its own batch, so the flags are cleared across all gifts
     * through the presenter before the tapped gift is selected.
     */
    private GiftAdapter.OnGiftSelectListener giftSelectCallback = new GiftAdapter.OnGiftSelectListener() {
        @Override
        public void onGiftSelected(int position, final Gift model, GiftAdapter.GiftViewHolder viewHolder) {
            if (presenter == null) {
                return;
            }
            // 取消所有的选择
            for (int i = 0; i < presenter.getGifts().size(); i++) {
                Gift gift = presenter.getGift(i);
                if (gift != null) {
                    gift.setSelect(false);
                }
            }
            GiftView.this.onGiftSelected(position, model, viewHolder);
        }
    };

    /**
     * Red-packet and lucky-draw items close the panel and open their own flow instead of becoming
     * the selection. Any other gift becomes selectedGift, and all page adapters are refreshed so
     * the old highlight disappears.
     */
    public void onGiftSelected(int position, final Gift model, GiftAdapter.GiftViewHolder viewHolder) {
        if (presenter == null) {
            return;
        }
        if (model.isRedPacket()) {
            dismissWithAnimation();
            ControllerManager.getBaseController().showRedPacket(new RedPacket("send_redpacket", "live", presenter.getChatId()));
        } else if (model.isLuckDraw()) {
            dismissWithAnimation();
            presenter.getDataController().openUrl(model.getClick_url());
        } else {
            model.setSelect(true);
            pagerAdapter.notifyAdapters();
            selectedGift = model;
            resetNumber();
            playGiftAnimation(position, model, viewHolder);
            showNaming(model);
        }
    }

    /**
     * For example, max_amount 1000 and price 300 give floor(3.33) = 3. With no selection, or a
     * price of 0 or less, maxCount keeps its previous value, while the quantity always returns to
     * 1.
     */
    public void resetNumber() {
        if (selectedGift != null && selectedGift.getPrice() > 0) {
            maxCount = Double.valueOf(Math.floor(selectedGift.getMax_amount() / selectedGift.getPrice())).intValue();
        }
        // 将数量恢复为1
        count = 1;
        numberText.setText("1");
    }

    /**
     * Hides the previously tracked cell's animation and shows its static icon when a different
     * position or holder is picked. It then loads the new gift's animation, or shows the icon if
     * the gift has no animation URL.
     */
    private void playGiftAnimation(final int position, final Gift gift, final GiftAdapter.GiftViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (selectedHolder != null && (selectedPosition != position || selectedHolder != holder) && selectedHolder.svgView != null) {
            selectedHolder.svgView.setVisibility(GONE);
            selectedHolder.iconImage.setVisibility(VISIBLE);
            selectedHolder.svgView.clear();
        }
        // The first pick is recorded at once, so a later pick can clear it even if this load
        // fails. After that, the tracked cell changes only when a load succeeds.
        if (selectedHolder == null) {
            selectedPosition = position;
            selectedHolder = holder;
        }
        if (!TextUtils.isEmpty(gift.getAnimation_url())) {
            holder.svgView.loadWithCallback(gift.getAnimation_url(), new CustomerCallback() {
                @Override
                public void customerCallback(int type) {
                    // A callback type of 0 means the animation loaded. The cell becomes the
                    // tracked one, and its static icon is hidden under the animation.
                    if (type == 0) {  //Complete
                        selectedPosition = position;
                        selectedHolder = holder;
                        selectedHolder.iconImage.setVisibility(INVISIBLE);
                    } else { //Error
                        MLog.d("shizhe", "GiftView parseCompletion onError gift.getAnimation_url()" + gift.getAnimation_url());
                        holder.svgView.setVisibility(GONE);
                        holder.iconImage.setVisibility(VISIBLE);
                    }
                }
            });
        } else {
            holder.svgView.setVisibility(GONE);
            holder.iconImage.setVisibility(VISIBLE);
        }
    }


    /**
     * Closes both popups, detaches the children, stops the SVGA players, and drops the listeners
     * and the presenter. Methods that check presenter then return early.
     */
    public void release() {
        if (numberDialog != null) {
            numberDialog.dismiss();
        }
        if (userListDialog != null && userListDialog.isShowing()) {
            userListDialog.dismiss();
        }
        removeAllViews();
        if (viewPager != null) {
            // The pager was only detached from this view, so its page grids are still its children
            // and can be walked here.
            stopSvgaAnimations(viewPager);
            viewPager.setAdapter(null);
            viewPager.removeAllViews();
            viewPager = null;
        }
        dismissCallback = null;
        userSelectCallback = null;
        numberSelectCallback = null;
        giftSelectCallback = null;
        selectedHolder = null;
        pagerAdapter = null;
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        callback = null;
        imageLoader = null;
        rootView = null;
        svgaParser = null;
    }

    /**
     * Depth-first walk that stops and clears every SVGAImageView found under the given view.
     */
    private void stopSvgaAnimations(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                stopSvgaAnimations(viewGroup.getChildAt(i));
            }
        } else if (view instanceof SVGAImageView) {
            SVGAImageView svgaImageView = (SVGAImageView) view;
            svgaImageView.stopAnimation(true);
            svgaImageView.clear();
        }
    }

    /**
     * Picking the entry with id 0 turns send-to-all on, and any other id turns it off. The tip
     * then names the pick and the popup closes.
     */
    private UserSelectPopup.UserSelectListener userSelectCallback = new UserSelectPopup.UserSelectListener() {
        @Override
        public void onUserSelected(int position, User model) {
            if (presenter == null) {
                return;
            }
            presenter.setReceiverId(model.getId());
            if (model.getId() == 0) {
                presenter.setSendToAll(true);
            } else
                presenter.setSendToAll(false);
            leftBottomTip.setHtmlText("送给 " + model.getNickname() + " >");
            userListDialog.dismiss();
        }

        @Override
        public void onLoadMore() {
            if (presenter == null) {
                return;
            }
            presenter.loadMoreUsers();
        }
    };

    /**
     * Ignored before initViews, because the presenter does not exist yet.
     */
    public void setUserId(int receiver_id) {
        if (presenter != null)
            presenter.setReceiverId(receiver_id);
    }

    /**
     * Passes the chat id that red packets are sent with. Ignored before initViews.
     */
    public void setOptionId(String option_id) {
        if (presenter != null)
            presenter.setChatId(option_id);
    }

    /**
     * The view stays visible for 200 ms while the exit animation plays, then onHideFinished
     * notifies the callback and sets it to GONE.
     */
    public void dismissWithAnimation() {
        if (numberDialog != null) {
            numberDialog.dismiss();
        }
        Animation bottomInTran = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_exit);
        this.startAnimation(bottomInTran);
        postDelayed(() -> onHideFinished(), 200);
    }

    private void onHideFinished() {
        if (callback != null) {
            callback.onHidden();
        }
        setVisibility(GONE);
    }

    /**
     * Reads the balance from the session user's cached diamond info before showing, so a send made
     * while hidden is already reflected.
     */
    public void showWithAnimation() {
        if (presenter == null) {
            return;
        }
        User user = presenter.getSessionUser();
        if (user.getDiamond_info() != null)
            setDiamonds(user.getDiamond_info().getAmount());
        this.setVisibility(View.VISIBLE);
        Animation bottomInTran = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_enter);
        this.startAnimation(bottomInTran);
    }

    /**
     * Passed to loadGifts and sendGiftToUser. It is empty unless setFr is called before loading.
     */
    private String source = "";

    public void setFr(String fr) {
        this.source = fr;
    }

    /**
     * Lets callers pass views that a layout may not contain.
     */
    protected final void setVisibilityIfPresent(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected final void setTextIfPresent(TextView view, String text) {
        if (view != null && view instanceof TextView) {
            view.setText(text);
        }
    }

    /**
     * Messages reach the user only when the current activity is a BaseActivity. Otherwise the
     * toast is dropped.
     */
    @Override
    public void showToast(String text) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(text);
        }
    }

    /**
     * Delegates to the current BaseActivity in the same way as showToast.
     */
    @Override
    public void showProgress(int reTryTimes, boolean showCancelBtn, boolean cancelable) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress(reTryTimes, showCancelBtn, cancelable);
        }
    }

    @Override
    public void hideProgress() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        }
    }

    /**
     * Finishing a request only hides the progress indicator.
     */
    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    public void setCallback(GiftSendCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets the comma-free or other id string that groupmember_batch sends to, as read back by
     * sendGift.
     */
    public void setSelectIds(String selectIds) {
        if (presenter == null) {
            return;
        }
        presenter.setSelectIds(selectIds);
    }

    public void setSex(String sex) {
        if (presenter != null)
            presenter.setSex(sex);
    }

    public void setAll(boolean all) {
        presenter.setSendToAll(all);
    }

    /**
     * Read when the give button is tapped, so it takes effect for the next send.
     */
    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }


    public String getOptionType() {
        return this.optionType;
    }

    /**
     * onGiftSent fires after the presenter reports a completed send and the balance has been
     * updated. onHidden fires once the exit delay ends.
     */
    public interface GiftSendCallback {

        void onGiftSent(Gift gift);

        default void onHidden() {

        }
    }
}
