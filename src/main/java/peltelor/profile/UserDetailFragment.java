/*
 * Profile detail section that fills itself from a User once bindUser is called. bindUser decides
 * whether the profile belongs to the session user and builds the personal-info and hobby tag
 * groups. It then shows or hides the monologue, gift, live, noble, medal, family and uid-tag areas
 * according to what the User carries. One shared click listener dispatches on the tapped view's id
 * to data-controller actions such as editing info, entering a live room or opening medals, and
 * ignores taps until a user is bound. Views are found in onCreateContent, clicks are wired in
 * addViewAction, and getPresenter lazily creates the presenter and image loader.
 */
package peltelor.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.listener.OnNormalClickListener;
import com.app.model.form.UserForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;
import com.bravatro.kiwi.util.ChatUtil;
import com.bravatro.kiwi.view.TagGroup;

import java.util.ArrayList;
import java.util.List;

import peltelor.userdetail.R;

public class UserDetailFragment extends BaseFragment implements UserDetailView {
    private UserDetailPresenter presenter;
    private User user;
    /**
     * True when the bound user's id equals the session user's id; it chooses between own-profile
     * and viewer behaviour in clicks and in the noble area.
     */
    private boolean isSelf;

    private LevelView familyLevelView;
    private TagGroup personalInfoTags, hobbiesTags;
    private RecyclerView giftList;
    private GiftAdapter giftAdapter;
    private SVGAImageView uidTagView;  // uid标签

    private AutoSvgaImageView tagView;
    private SVGAImageView liveStatusView;

    private RecyclerView medalList;
    /**
     * Form from the most recent bindUser call; only the live-area click reads it.
     */
    private UserForm form;

    /**
     * Created in getPresenter, which bindUser guarantees has run, so it exists before the uid tag
     * loads through it.
     */
    private ImagePresenter imageLoader;

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            // Every branch below reads user, so taps that arrive before bindUser do nothing.
            if (UserDetailFragment.this.user == null) {
                return;
            }
            // All three info areas open info editing: the session user gets the own editor, while
            // another user's info opens with that user passed in.
            if (id == R.id.rl_personal_info || id == R.id.rl_personal_tag || id == R.id.rl_hobbies) {
                if (isSelf) {
                    presenter.getDataController().showEditInfo();
                } else {
                    // For the tag and hobby areas an extra flag is put on the app controller
                    // before the editor opens.
                    if (id == R.id.rl_personal_tag || id == R.id.rl_hobbies) {
                        presenter.getAppController().putExtra("", true);
                    }
                    presenter.getDataController().showEditInfo(UserDetailFragment.this.user);

                }
            } else if (id == R.id.rl_live) {
                if (form != null && TextUtils.equals(form.from, "")) {
                    showToast("");
                    getActivity().finish();
                    return;
                }
                // On the own profile the live area does nothing; for others it enters their room.
                if (isSelf) {
                    return;
                }
                if (!isSelf) {
                    // The single room is wrapped in a list inside a LiveRoomP, which is the shape
                    // onLiveRoom takes.
                    List rooms = new ArrayList<>();
                    rooms.add(UserDetailFragment.this.user.toRoom());
                    LiveRoomP p = new LiveRoomP();
                    p.setRooms(rooms);
                    presenter.getDataController().onLiveRoom(p);
                }
            } else if (id == R.id.rl_authentication) {
                // Only the session user, and only with real-person status -1 or 2, is sent to live
                // verification; any other status or another user's profile does nothing.
                if (isSelf && (UserDetailFragment.this.user.getReal_person_status() == -1 || UserDetailFragment.this.user.getReal_person_status() == 2)) {
                    presenter.getDataController().showLivingCertif();
                }
            } else if (id == R.id.rl_noble) {
                if (!isSelf) {
                    // Another user's noble page opens only when that user has a noble client URL.
                    if (!TextUtils.isEmpty(UserDetailFragment.this.user.getNoble_client_url())) {
                        presenter.getDataController().openUrl(user.getNoble_client_url());
                    }
                } else {
                    presenter.getDataController().openUrl("");
                }
            } else if (id == R.id.tv_copy_uid) {
                // The numeric id is copied as text and confirmed with a toast.
                ChatUtil.copyToClipboard(user.getId() + "");
                showToast(R.string.copy_success);
            } else if (id == R.id.rl_family) {
                // The family id is passed as a string, and only when the user has a family.
                if (user.getFamily() != null) {
                    presenter.getDataController().showFamilyDetail(user.getFamily().getId() + "");
                }
            } else if (view.getId() == R.id.arl_medal) {
                submitUserForm();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Only finds views here; nothing is filled in until bindUser.
        setContentView(R.layout.fragment_user_data);
        personalInfoTags = (TagGroup) findViewById(R.id.personal_info_tags);
        hobbiesTags = (TagGroup) findViewById(R.id.tag_hobbies);
        giftList = (RecyclerView) findViewById(R.id.gift_recyclerview);
        liveStatusView = (SVGAImageView) findViewById(R.id.svga_live_status);
        familyLevelView = (LevelView) findViewById(R.id.iv_family_level);
        tagView = (AutoSvgaImageView) findViewById(R.id.svga_tag);
        uidTagView = (SVGAImageView) findViewById(R.id.svga_uid_tag);
        medalList = (RecyclerView) findViewById(R.id.rv_medal);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Every id shares one listener, which tells the views apart by id.
        setViewClickListener(R.id.rl_personal_info, clickListener);
        setViewClickListener(R.id.rl_personal_tag, clickListener);
        setViewClickListener(R.id.rl_hobbies, clickListener);
        setViewClickListener(R.id.rl_live, clickListener);
        setViewClickListener(R.id.rl_authentication, clickListener);
        setViewClickListener(R.id.rl_noble, clickListener);
        setViewClickListener(R.id.tv_copy_uid, clickListener);
        setViewClickListener(R.id.rl_family, clickListener);
        setViewClickListener(R.id.arl_medal, clickListener);

        medalList.setOnClickListener(clickListener);

    }

    /**
     * A fresh UserForm with only the bound user's id, sex, nickname and avatar is handed to
     * showMedals. Both callers run after bindUser has set user.
     */
    private void submitUserForm() {
        UserForm userForm = new UserForm();
        userForm.setUserid(user.getId());
        userForm.setSex(user.getSex());
        userForm.setNickName(user.getNickname());
        userForm.setAvatar_url(user.getAvatar_url());
        presenter.getDataController().showMedals(userForm);
    }

    /**
     * Fills every section from user. The presenter is created first because the own-profile test
     * needs the session user from it.
     */
    public void bindUser(User user, UserForm form) {
        if (presenter == null)
            getPresenter();
        if (presenter == null)
            return;
        this.form = form;
        this.user = user;
        // Compares ids, so the same person bound twice stays isSelf.
        isSelf = user.getId() == presenter.getSessionUser().getId();

        // addInfo adds a chip only for non-blank values. Age gets + "" and so is never blank and
        // always shown. The home entry joins province and city with a space, so when both are
        // empty the lone space trims to blank and is skipped.
        List<SpannableStringBuilder> personalTags = new ArrayList<>();
        addInfo(personalTags, "", user.getAge() + "");
        addInfo(personalTags, "", user.getCity_name());
        addInfo(personalTags, "", user.getHome_province_name() + " " + user.getHome_city_name());
        addInfo(personalTags, "", user.getOccupation());
        addInfo(personalTags, "", user.getHeight_text());
        addInfo(personalTags, "", user.getWeight_text());
        addInfo(personalTags, "", user.getPhysique());
        addInfo(personalTags, "", user.getAttractive_part());
        addInfo(personalTags, "", user.getIncome());
        addInfo(personalTags, "", user.getEducation());
        addInfo(personalTags, "", user.getMarriage());

        // Personal chips use one fixed grey palette; hobby chips get per-category colours below.
        personalInfoTags.setTextColor(Color.parseColor("#666666"));
        personalInfoTags.setBorderColor(Color.parseColor("#F5F5F5"));
        personalInfoTags.setBackgroundColor(Color.parseColor("#F5F5F5"));
        personalInfoTags.setPressedBackgroundColor(Color.parseColor("#EEEEEE"));
        personalInfoTags.setSpanTags(personalTags, 0);

        // Two parallel lists: the tag at index i is drawn with the colour at index i, and addTags
        // always appends to both together.
        List<TagGroup.TagColor> prop_parameterList = new ArrayList<TagGroup.TagColor>();
        List<String> tagList = new ArrayList<String>();
        addTags(tagList, prop_parameterList, user.getPersonal_tags());
        addTags(tagList, prop_parameterList, user.getSports());
        addTags(tagList, prop_parameterList, user.getMusics());
        addTags(tagList, prop_parameterList, user.getFoots());
        addTags(tagList, prop_parameterList, user.getMovies());
        addTags(tagList, prop_parameterList, user.getBooks());
        addTags(tagList, prop_parameterList, user.getTours());
        hobbiesTags.setTags(tagList, prop_parameterList);

        // The hobby area is only ever made visible here; in this code it is never hidden again, so
        // its initial state comes from the layout.
        if (!tagList.isEmpty())
            setVisibility(R.id.rl_hobbies, View.VISIBLE);

        setText(R.id.tv_uid, String.valueOf(user.getId()));

        // 显示隐藏
        setVisibility(R.id.rl_personal_info, View.VISIBLE);
        // The noble area is shown here first and may be hidden again by the noble branch below.
        setVisibility(R.id.rl_noble, View.VISIBLE);
        // The monologue area appears only when there is text to show.
        if (!TextUtils.isEmpty(user.getMonologue())) {
            setVisibility(R.id.rl_monologue, View.VISIBLE);
            setText(R.id.tv_monologue, user.getMonologue());
        }
        if (user.getUser_gifts() != null && user.getUser_gifts().size() > 0) {
            // 礼物
            giftList.setLayoutManager(new GridLayoutManager(activity, 4));
            giftList.setAdapter(giftAdapter = createGiftAdapter(user));
            giftAdapter.notifyDataSetChanged();
            setVisibility(R.id.rl_gift, View.VISIBLE);
        }

        // 直播
        if (!TextUtils.isEmpty(user.getLive_level_text()) || user.isLiving()) {
            setVisibility(R.id.rl_live, View.VISIBLE);
            setText(R.id.tv_live_text, user.getLive_level_text());
            if (user.isLiving()) {
                liveStatusView.setSource("");
            }
        }

        // The right arrow on the noble area is shown only on the own profile.
        if (isSelf)
            setVisibility(R.id.iv_right_noble, View.VISIBLE);

        // 贵族
        if (user.isNoble()) {
            setVisibility(R.id.tv_noble_content, View.GONE);
            setVisibility(R.id.iv_noble, View.VISIBLE);
            displayImageWithCacheable(R.id.iv_noble, user.getNoble_icon_url(), -1);
        } else if (isSelf) {
            setVisibility(R.id.tv_noble_content, View.VISIBLE);
            setVisibility(R.id.iv_noble, View.GONE);
        } else {
            setVisibility(R.id.rl_noble, View.GONE);
        }

        // 当前勋章为0时不显示
        List<Medals> medals = user.getMedals();
        // A new MedalAdapter is built per bind in the same 4-column grid; its cell taps go through
        // medalClickListener.
        if (medals != null && medals.size() > 0) {
            setVisibility(R.id.arl_medal, View.VISIBLE);
            MedalAdapter medalAdapter = new MedalAdapter(getContext(), medals);
            medalList.setLayoutManager(new GridLayoutManager(activity, 4));
            medalAdapter.setOnMedalClickListener(medalClickListener);
            medalList.setAdapter(medalAdapter);
        } else {
            setVisibility(R.id.arl_medal, View.GONE);
        }

        // 家族
        Family family = user.getFamily();
        if (family != null) {
            setVisibility(R.id.rl_family, View.VISIBLE);
            setText(R.id.tv_family_name, family.getName());
            // Member count and rank use the same two-colour span style as the personal-info chips.
            setText(R.id.tv_family_num, ChatUtil.buildColoredSpan("", String.valueOf(family.getUser_num()), "#999999", "#333333", 11, 12));
            setText(R.id.tv_family_ranking, ChatUtil.buildColoredSpan("", family.getRank(), "#999999", "#333333", 11, 12));

            // LevelView takes a Level, so the family's level number and icon URL are copied into a
            // new one.
            Level level = new Level();
            level.setLevel(family.getLevel());
            level.setLevel_icon_url(family.getLevel_icon_url());
            familyLevelView.setLevel(level);
            displayImageWithCacheable(R.id.iv_family_avatar, user.getFamily().getAvatar_url(), -1);

            TagInfo tag = family.getTag();
            // INVISIBLE first keeps the tag's space in the row when the family has no tag; the tag
            // is made visible again only when one exists.
            setVisibility(R.id.svga_tag, View.INVISIBLE);
            if (tag != null) {
                setVisibility(R.id.svga_tag, View.VISIBLE);
                // SVGA tags animate through the view's own loader; other tags load into the same
                // view as a cached plain image.
                if (tag.isSvga()) {
                    tagView.load(tag.getTag_url());
                } else {
                    displayImageWithCacheable(R.id.svga_tag, tag.getTag_url(), -1);
                }
            }
        } else {
            setVisibility(R.id.rl_family, View.GONE);
        }
        // 展示uid
        TagInfo id_tag = user.getId_tag();
        if (id_tag != null) {
            setVisibility(uidTagView, View.VISIBLE);
            if (id_tag.isSvga()) {
                uidTagView.load(id_tag.getTag_url());
            } else {
                // Non-SVGA uid tags load as a still image through the lazily made image loader.
                imageLoader.load(id_tag.getTag_url(), uidTagView);
            }
        } else {
            // With no tag, the view is hidden, its animation stopped and its drawable cleared, so
            // a rebind does not keep the previous user's tag.
            setVisibility(uidTagView, View.GONE);
            uidTagView.stopAnimation();
            uidTagView.setImageDrawable(null);
        }
    }

    protected GiftAdapter createGiftAdapter(User user) {
        // Passes the user's gift list straight through; GiftAdapter turns a null list into an
        // empty one.
        return new GiftAdapter(activity, user.getUser_gifts());
    }

    /**
     * Takes at most the first two entries of each category, since the loop breaks once i reaches
     * 2, so five sports add two tags. Each added tag gets a TagColor built from the category's
     * back and text colours. A null list adds nothing, but userTag itself must be non-null.
     */
    public void addTags(List<String> tagList, List<TagGroup.TagColor> prop_parameterList, UserTag userTag) {
        if (userTag.getList() != null) {
            for (int i = 0; i < userTag.getList().size(); i++) {
                if (i > 1) {
                    break;
                }
                tagList.add(userTag.getList().get(i));
                prop_parameterList.add(new TagGroup.TagColor(userTag.getBack_color(), userTag.getText_color(), userTag.getBack_color(), userTag.getBack_color()));
            }
        }
    }

    private void addInfo(List<SpannableStringBuilder> infos, String title, String info) {
        // Null, empty and whitespace-only values are skipped, so "  " adds nothing; any other
        // value becomes a two-colour span of title and value.
        if (!TextUtils.isEmpty(info) && !TextUtils.isEmpty(info.trim())) {
            infos.add(ChatUtil.buildColoredSpan(title, info, "#999999", "#333333", 11, 12));
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter and image loader together on first call. bindUser relies on this
        // pairing for the uid tag.
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }

    /**
     * The tapped medal is ignored; any cell opens the full medal page for the bound user.
     */
    private MedalAdapter.OnMedalClickListener medalClickListener = new MedalAdapter.OnMedalClickListener() {
        @Override
        public void onMedalClick(Medals medal) {
            submitUserForm();
        }
    };
}
