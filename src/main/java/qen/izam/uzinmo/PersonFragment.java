/*
 * Shows the signed-in user's profile page. It builds its views and two menu lists, then asks
 * UserPresenter to load user data on first load, on each resume and when the fragment becomes
 * visible. When the presenter calls back, showUserInfo redraws the page. Header clicks all go
 * through one shared listener, which reads the presenter's current or session user and asks the
 * data controller to open detail, relationship, edit or web pages. The fragment also posts Integer
 * codes on EventBus and subscribes to the same bus, so the new-fan badge it posts about is shown
 * or hidden by its own subscriber.
 */
package qen.izam.uzinmo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.RealPersonInfo;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.TaskGuide;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.FrameAvatarView;
import com.app.views.WGridLayoutManager;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.util.ChatUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonFragment extends BaseFragment implements UserInfoView {

    /**
     * Created lazily in getPresenter, and most methods here dereference it without a check, so
     * getPresenter must have run before them.
     */
    private UserPresenter presenter;
    private RecyclerView menuList;
    private PersonalMenuAdapter menuAdapter;
    private FrameAvatarView avatarView;
    private ImageView redPacketIcon;
    private AnsenTextView uidView;
    private ImageView nobleIconView;
    private TextView nicknameView;
    private RecyclerView topMenuList;
    private PersonalMenuAdapter topMenuAdapter;
    /**
     * Created together with presenter in getPresenter, with R.mipmap.icon_circle_avatar_default
     * passed to it; every static (non-SVGA) image on this screen is loaded through it.
     */
    private ImagePresenter  imageLoader;
    private AutoSvgaImageView tagView;
    // 真人认证
    private SVGAImageView realPersonView;
    private SVGAImageView uidTagView;
    private SVGAImageView nameGuideView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_kiwi_person_vqmq);
        super.onCreateContent(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives Integer
        // posts for the whole life of the fragment, including the codes this fragment posts
        // itself.
        EventBus.getDefault().register(this);

        avatarView = (FrameAvatarView) findViewById(R.id.iv_avatar);
        menuList = (RecyclerView) findViewById(R.id.rv_menus);
        topMenuList = (RecyclerView) findViewById(R.id.rv_top_menus);
        redPacketIcon = (ImageView) findViewById(R.id.iv_redpacket);
        uidTagView = (SVGAImageView) findViewById(R.id.svga_uid_tag);
        uidView = (AnsenTextView) findViewById(R.id.tv_uid);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        nobleIconView = (ImageView) findViewById(R.id.iv_noble);
        tagView = (AutoSvgaImageView) findViewById(R.id.svga_tag);
        realPersonView = (SVGAImageView) findViewById(R.id.svga_real_person);
        nameGuideView = (SVGAImageView) findViewById(R.id.svga_name_guide);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        // 个人中心菜单
        menuAdapter = new PersonalMenuAdapter(presenter,false);
        // With no item animator, the full notifyDataSetChanged done on every user reload redraws
        // rows without change animations.
        menuList.setItemAnimator(null);
        menuList.setHasFixedSize(true);
        // Presenter must already exist here. The auth-version check picks a four-column grid
        // without subtitles instead of a vertical list, and it is read only once, so a later
        // change needs the adapter and layout manager rebuilt.
        if (presenter.isAuthVersion()){
            // 列表不显示副标题
            menuAdapter.setHideSubHead(true);
            // 列表改为4列
            menuList.setLayoutManager(new WGridLayoutManager(getContext(), 4,
                    GridLayoutManager.VERTICAL, false));
        } else {
            // 线性布局管理
            menuList.setLayoutManager(new WLinearLayoutManager(getContext()));
        }
        menuList.setAdapter(menuAdapter);

        // 个人中心顶部菜单
        topMenuAdapter = new PersonalMenuAdapter(presenter,true);
        // The top menu always uses a four-column grid, whatever the auth-version check returns.
        topMenuList.setLayoutManager(new WGridLayoutManager(getContext(), 4,
                GridLayoutManager.VERTICAL, false));
        topMenuList.setItemAnimator(null);
        topMenuList.setHasFixedSize(true);
        topMenuList.setAdapter(topMenuAdapter);
    }

    /**
     * All listed views share one listener that branches on v.getId(), so a view added here also
     * needs a matching id branch in clickListener.
     */
    @Override
    protected void addViewAction() {
        // 头像
        setViewClickListener(avatarView, clickListener);
        // 红包
        setViewClickListener(R.id.iv_redpacket, clickListener);
        // 复制
        setViewClickListener(R.id.tv_copy, clickListener);
        // 编辑资料
        setViewClickListener(R.id.tv_profile, clickListener);
        // 关注/粉丝/好友
        setViewClickListener(R.id.tv_follow, clickListener);
        setViewClickListener(R.id.tv_fans, clickListener);
        setViewClickListener(R.id.tv_friends, clickListener);
        // 钱包/充值
        setViewClickListener(R.id.rl_wallet, clickListener);
        setViewClickListener(R.id.rl_account, clickListener);
        // 亲密
        setViewClickListener(R.id.tv_likes, clickListener);
        // 个人信息
        setViewClickListener(R.id.cl_info, clickListener);
        // 昵称
        setViewClickListener(R.id.tv_nickname, clickListener);
        // 完善昵称引导
        setViewClickListener(R.id.svga_name_guide, clickListener);
        // 真人认证
        setViewClickListener(R.id.svga_real_person, clickListener);
    }

    /**
     * 处理真人认证状态
     * @param status 真人认证状态
     * @param msg 消息
     * @return true：已处理 false：未处理
     */
    private boolean handleRealPersonStatus(int status, String msg) {
        // Status 1 is consumed silently and status 0 shows msg as a toast; both return true so the
        // caller stops, while any other status returns false and the caller opens the client URL.
        switch (status) {
            case 1:
                return true;
            case 0:
                showToast(msg);
                return true;
        }
        return false;
    }


    /**
     * Each branch reads user data from the presenter at click time, so it reflects the latest
     * successful load.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_copy) {
                // Copies getSuper_number() when it is non-empty, otherwise the numeric id as a
                // string; the success toast is shown in both cases.
                if(!TextUtils.isEmpty(presenter.getCurrentUser().getSuper_number()))
                    ChatUtil.copyToClipboard(presenter.getCurrentUser().getSuper_number());
                else
                    ChatUtil.copyToClipboard(String.valueOf(presenter.getCurrentUser().getId()));

                showToast(R.string.copy_success);
            } else if (v.getId() == R.id.tv_profile
             || v.getId() == R.id.iv_avatar
                    || v.getId() == R.id.cl_info) {
                // Three views open the same detail page for getCurrentUser(), which is the last
                // loaded user, or the runtime user before any load.
                presenter.getDataController().showUserDetail(presenter.getCurrentUser().getId());
            } else if (v.getId() == R.id.tv_follow) {
                // Each counter opens the relationship screen with a different fragment tag string.
                presenter.getDataController().showRelationship("follow_fragment");
            } else if (v.getId() == R.id.tv_fans) {
                presenter.getDataController().showRelationship("fans_fragment");
            } else if (v.getId() == R.id.tv_friends) {
                presenter.getDataController().showRelationship("friends_fragment");
            }  else if (v.getId() == R.id.tv_likes) {
                presenter.getDataController().showRelationship("dear_friend_fragment");
            }  else if (v.getId() == R.id.iv_redpacket) {
                // Uses the session user rather than getCurrentUser(); without a task guide or its
                // mine client URL, the button falls back to the user detail page.
                TaskGuide taskGuide = presenter.getSessionUser().getTask_guide();

                if (taskGuide != null && !TextUtils.isEmpty(taskGuide.getMine_client_url())) {
                    presenter.getDataController().openUrl(taskGuide.getMine_client_url());
                }else {
                    presenter.getDataController().showUserDetail(presenter.getSessionUser().getId());
                }
            } else if(v.getId() == R.id.tv_nickname) {
                // 点击昵称不做处理
            } else if (v.getId() == R.id.svga_name_guide) {
                presenter.getDataController().showEditInfo();
            } else if(v.getId() == R.id.svga_real_person) {
                // Null info makes the click a no-op, and only a status other than 0 or 1 reaches
                // openUrl with the info's client URL.
                RealPersonInfo realPersonInfo = presenter.getSessionUser().getReal_person_info();
                if (realPersonInfo == null) {
                    return;
                }
                if (handleRealPersonStatus(realPersonInfo.getReal_person_status(),
                        realPersonInfo.getReal_person_status_text())) {
                    return;
                }
                presenter.getDataController().openUrl(realPersonInfo.getClient_url());
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads user info on every resume; the callback redraws the page through showUserInfo.
        presenter.loadUserInfo();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Called for its side effect of creating presenter and imageLoader. The progress shown
        // next is ended by requestDataFinish in the presenter's callback, which runs on success
        // and failure alike.
        getPresenter();
        showProgress();
        presenter.loadUserInfo();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // The null check lets a visibility change that arrives before getPresenter has run
            // pass without loading.
            if (presenter != null) presenter.loadUserInfo();
        }
    }

    //展示tag svga和静态图
    private void showTag(SVGAImageView svgaImageView ,TagInfo tagInfo){
        // A null tag leaves the view untouched, so a tag shown earlier stays visible.
        if(tagInfo == null || svgaImageView==null){
            return;
        }

        // Both branches make the view visible; SVGA tags go to the view's own loader and static
        // ones through imageLoader into the same view.
        if(tagInfo.isSvga()){
            setVisibility(svgaImageView, View.VISIBLE);
            svgaImageView.load(tagInfo.getTag_url());

        }else {
            setVisibility(svgaImageView, View.VISIBLE);
            imageLoader.load(tagInfo.getTag_url(),svgaImageView);

        }
    }


    @Override
    public void showUserInfo(User user) {
        // Returns early when the fragment is not attached, since the code below reads colors
        // through getContext().
        if (user == null||!isAdded()) return;
        // 设置图标资源
        if (redPacketIcon != null && user.getTask_guide() != null
                && !TextUtils.isEmpty(user.getTask_guide().getMine_icon_url())) {
            // When the task guide has an icon URL, the red-packet icon replaces the edit-profile
            // button. Otherwise the icon is made INVISIBLE, keeping its space, and the edit button
            // is shown.
            imageLoader.load(user.getTask_guide().getMine_icon_url(), redPacketIcon);
            redPacketIcon.setVisibility(View.VISIBLE);
            setVisibility(R.id.tv_profile, View.GONE);
        }else{
            redPacketIcon.setVisibility(View.INVISIBLE);
            setVisibility(R.id.tv_profile, View.VISIBLE);
        }

        // 个人信息
        if (!TextUtils.isEmpty(user.getNickname_guide())) {
            // A non-empty nickname guide replaces the real nickname with the guide text in white
            // and shows the 70x23 dp guide animation, which opens the edit screen when tapped.
            setText(nicknameView, user.getNickname_guide());
            // 昵称文字颜色
            nicknameView.setTextColor(getContext().getResources().getColor(R.color.white_normal));

            // 显示完善昵称svga
            nameGuideView.setVisibility(View.VISIBLE);
            nameGuideView.setSource("person_not_filled_nickname.svga");
            ViewGroup.LayoutParams layoutParams = nameGuideView.getLayoutParams();
            layoutParams.width = DisplayHelper.dp2px(70);
            layoutParams.height = DisplayHelper.dp2px(23);
            nameGuideView.setLayoutParams(layoutParams);
        } else {
            nameGuideView.setVisibility(View.GONE);
            // Without a guide the real nickname is shown. getNickname_color() must be a string
            // Color.parseColor accepts, such as #FF8800, and an empty value falls back to white.
            setText(nicknameView, user.getNickname());
            MLog.d("kaiwen_nick_color:"+user.getNickname_color());
            if(!TextUtils.isEmpty(user.getNickname_color())){
                nicknameView.setTextColor(Color.parseColor(user.getNickname_color()));
                MLog.d("服务器返回的颜色");
            }else {
                nicknameView.setTextColor(getContext().getResources().getColor(R.color.white_normal));
                MLog.d("");
            }
        }

        // 真人认证
        updateRealPersonBadge();

        // 贵族图标
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
           // The noble icon is shown only for a non-empty URL and is hidden with GONE otherwise,
           // so it takes no space.
           nobleIconView.setVisibility(View.VISIBLE);
           imageLoader.load(user.getNoble_icon_url(), nobleIconView);
        }else {
            nobleIconView.setVisibility(View.GONE);
        }
        //tag小标签
        showTag(tagView,user.getTag());

        // 头像
        avatarView.loadAvatar(user.getAvatar_url(),
                BaseUtil.getDefaultAvatar(user.getSex()),
                user.getAvatar_frame_url(), false);

        // UID
        if(!TextUtils.isEmpty(user.getSuper_number()))
            setText(R.id.tv_uid,ChatUtil.buildColoredSpan("",user.getSuper_number(),"","",13,13));
        else
        setText(R.id.tv_uid, "UID: " + user.getId());

        // 亲密
        setText(R.id.tv_likes, ChatUtil.buildColoredSpan("", user.getIntimacy_num(),
                "", "", 12, 15));

        // 关注
        setText(R.id.tv_follow, ChatUtil.buildColoredSpan("", user.getMy_follow_num(),
                "", "", 12, 15));

        // 粉丝
        setText(R.id.tv_fans, ChatUtil.buildColoredSpan("", user.getFollow_me_num(),
                "", "", 12, 15));

        // 好友
        setText(R.id.tv_friends, ChatUtil.buildColoredSpan("", user.getFriend_num(),
                "", "", 12, 15));

        // +粉丝数
        postFansTipEvent(user.getNew_follow_me_num() > 0);

        // Code 39 also reaches this fragment's own subscriber, but onEventMainThread acts only on
        // 37 and 38, so it has no effect here.
        EventBus.getDefault().post(39);

        // 钱包
        if(user.getGold_info() != null){
            // Wallet and recharge texts are overwritten only when the matching info object exists;
            // a null leaves the previous text in place.
            setText(R.id.tv_wallet, user.getGold_info().getTitle());
            setText(R.id.tv_coins, user.getGold_info().getDescription());
        }

        // 充值
        if(user.getDiamond_info() != null){
            setText(R.id.tv_recharge, user.getDiamond_info().getTitle());
            setText(R.id.tv_diamond, user.getDiamond_info().getDescription());
        }

        // 菜单
        if(menuAdapter != null){
            // Both lists are fully rebound after each load; the adapters were built with
            // presenter, whose user field now holds the new data.
            menuAdapter.notifyDataSetChanged();
        }

        // 顶部菜单
        if(topMenuAdapter != null){
            topMenuAdapter.notifyDataSetChanged();
        }

        //uid徽章
        TagInfo id_tag = user.getId_tag();
        // A present ID tag is shown as SVGA or as a static image, as showTag does. When it is
        // absent, the view is hidden and both its animation and its drawable are cleared, so no
        // earlier badge remains.
        if (id_tag != null){
            setVisibility(uidTagView, View.VISIBLE);
            if(id_tag.isSvga()){
                uidTagView.load(id_tag.getTag_url());
            }else{
                imageLoader.load(id_tag.getTag_url(),uidTagView);
            }
        }else {
            setVisibility(uidTagView, View.GONE);
            uidTagView.clear();
            uidTagView.setImageDrawable(null);
        }

        // The three sections are made visible at the end of each redraw.
        setVisibility(R.id.rl_top_menus, View.VISIBLE);
        setVisibility(R.id.rl_menus, View.VISIBLE);
        setVisibility(R.id.rl_info, View.VISIBLE);
    }

    /**
     * Reads the session user rather than the user passed to showUserInfo. Verified users get a
     * 44x14 dp static icon, unverified men have the badge hidden, and everyone else gets the
     * 110x19 dp SVGA prompt with its padding cleared. The view is set VISIBLE first so a badge
     * hidden earlier can return, and the layout params are written back in every branch.
     */
    private void updateRealPersonBadge(){
        if(realPersonView == null) return;
        realPersonView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = realPersonView.getLayoutParams();
        User user = presenter.getSessionUser();
        if(user.isRealAuthPerson()){
            realPersonView.setImageResource(R.mipmap.icon_main_auth);
            layoutParams.width = DisplayHelper.dp2px(44);
            layoutParams.height = DisplayHelper.dp2px(14);
        }else {
            if (user.isMan()) {
                setVisibility(realPersonView, View.GONE);
            } else {
                realPersonView.setPadding(0,0,0,0);
                realPersonView.setSource("person_go_real_person.svga");
                layoutParams.width = DisplayHelper.dp2px(110);
                layoutParams.height = DisplayHelper.dp2px(19);
            }
        }

        realPersonView.setLayoutParams(layoutParams);
    }

    /**
     * 发送是否显示新粉丝提示的事件：37 显示，38 隐藏
     * @param showTip 是否显示
     */
    private void postFansTipEvent(boolean showTip) {
        // Example: a getNew_follow_me_num() of 3 posts 37 and a count of 0 posts 38;
        // onEventMainThread then shows or hides tv_fans_tip.
        if (showTip) {
            EventBus.getDefault().post(37);
        } else {
            EventBus.getDefault().post(38);
        }
    }

    @Subscribe
    public void onEventMainThread(Integer code) {
        // 38 hides the tip with INVISIBLE, which keeps its layout space, and 37 shows it; any
        // other code is ignored.
        if (code == 38) {
            setVisibility(R.id.tv_fans_tip, View.INVISIBLE);
        } else if (code == 37) {
            setVisibility(R.id.tv_fans_tip, View.VISIBLE);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Each call creates presenter and imageLoader only when they are missing, so repeated
        // calls keep the same instances.
        if (presenter == null) {
            presenter = new UserPresenter(this);
        }
        if (imageLoader == null){
            imageLoader = new ImagePresenter(R.mipmap.icon_circle_avatar_default);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateContent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void customBus(Object action) {
        // Only CustomBus actions are forwarded, and only while an activity is attached; the host
        // activity must be a BaseActivity for the cast.
        if (action instanceof CustomBus) {
            CustomBus customBus = (CustomBus) action;
            if(getActivity()!=null)
                ((BaseActivity) getActivity()).customBus(customBus);
        }
    }
}
