/*
 * Fills the user profile page for a given user: a row of info tags, up to two hobby tags per
 * category and a four-column grid of received gifts. The host calls bindUser after the views found
 * in onCreateContent exist, since it writes straight into personalInfoTags, hobbiesTags and
 * giftRecyclerView. The presenter is created lazily and supplies the session user used to set
 * isSelf. The three contact buttons are wired in addViewAction to clickListener, which only shows
 * a fixed toast per button.
 */
package app.userdetail.gift;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.userdetail.R;

import com.app.activity.BaseFragment;
import com.app.listener.OnNormalClickListener;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.BasePresenter;
import com.bravatro.kiwi.util.ChatUtil;
import com.bravatro.kiwi.view.TagGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料界面：个人信息、兴趣爱好和收到的礼物
 */
public class UserDataFragment extends BaseFragment implements UserDataView {

    private UserDataPresenter presenter;

    private User user;

    private boolean isSelf;

    private TagGroup personalInfoTags; // 个人信息标签

    private TagGroup hobbiesTags; // 兴趣爱好标签

    private GiftAdapter giftAdapter;

    private RecyclerView giftRecyclerView;

    private UserForm form;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_user_data_cmm_auth);
        personalInfoTags = (TagGroup) findViewById(R.id.personal_info_tags);
        hobbiesTags = (TagGroup) findViewById(R.id.tag_hobbies);
        giftRecyclerView = (RecyclerView) findViewById(R.id.gift_recyclerview);
    }

    /*
     * presenter初始化
     */
    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserDataPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.tv_check_wechat, clickListener);
        setViewClickListener(R.id.tv_check_qq, clickListener);
        setViewClickListener(R.id.tv_check_phone, clickListener);
    }

    /**
     * 将用户信息显示到界面上
     */
    public void bindUser(User user, UserForm form) {
        // Makes sure the presenter exists even if bindUser runs before the base class asked for
        // it; getPresenter stores it in the field.
        if (null == presenter) {
            getPresenter();
        }

        if (presenter == null || user == null) {
            return;
        }

        this.form = form;

        this.user = user;

        isSelf = user.getId() == presenter.getSessionUser().getId();

        // 显示个人标签
        List<SpannableStringBuilder> infoList = new ArrayList<>();
        // Age goes through string concatenation, so it is never empty and always yields a tag,
        // even an age of 0 gives "0"; the other fields are skipped by addInfo when null or empty.
        addInfo(infoList, "", user.getAge() + "");
        addInfo(infoList, "", user.getCity_name());
        addInfo(infoList, "", user.getOccupation());
        addInfo(infoList, "", user.getHeight_text());
        addInfo(infoList, "", user.getWeight_text());
        addInfo(infoList, "", user.getPhysique());
        addInfo(infoList, "", user.getAttractive_part());
        addInfo(infoList, "", user.getIncome());
        addInfo(infoList, "", user.getEducation());
        addInfo(infoList, "", user.getMarriage());



        // 显示到界面上
        personalInfoTags.setTextColor(Color.parseColor("#666666"));
        personalInfoTags.setBorderColor(Color.parseColor("#F5F5F5"));
        personalInfoTags.setBackgroundColor(Color.parseColor("#F5F5F5"));
        personalInfoTags.setPressedBackgroundColor(Color.parseColor("#EEEEEE"));
        personalInfoTags.setSpanTags(infoList, 0);

        //显示兴趣爱好
        List<TagGroup.TagColor> hobbiesColorsList = new ArrayList<>();
        List<String> hobbiesList = new ArrayList<>();
        // Each call adds at most two entries per category, keeping hobbiesList and
        // hobbiesColorsList index-aligned so tag i gets color i.
        addTags(hobbiesList, hobbiesColorsList, user.getPersonal_tags());
        addTags(hobbiesList, hobbiesColorsList, user.getSports());
        addTags(hobbiesList, hobbiesColorsList, user.getMusics());
        addTags(hobbiesList, hobbiesColorsList, user.getFoots());
        addTags(hobbiesList, hobbiesColorsList, user.getMovies());
        addTags(hobbiesList, hobbiesColorsList, user.getBooks());
        addTags(hobbiesList, hobbiesColorsList, user.getTours());
        hobbiesTags.setTags(hobbiesList, hobbiesColorsList);
        // The hobbies block is hidden when no category had any entries.
        if (!hobbiesList.isEmpty()) {
            setVisibility(R.id.rl_hobbies, View.VISIBLE);
        } else {
            setVisibility(R.id.rl_hobbies, View.GONE);
        }

        setText(R.id.tv_uid, String.valueOf(user.getId()));


        // 个人标签
        setVisibility(R.id.rl_personal_info, View.VISIBLE);

        // With a null or empty gift list this block is skipped and the gift section's visibility
        // is left unchanged.
        if (user.getUser_gifts() != null && user.getUser_gifts().size() > 0) {
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
            giftRecyclerView.setLayoutManager(layoutManager);
            giftAdapter = createGiftAdapter(user);
            giftRecyclerView.setAdapter(giftAdapter);
            giftAdapter.notifyDataSetChanged();
            setVisibility(R.id.rl_gift, View.VISIBLE);
        }
    }

    /**
     * Protected so a subclass can supply a different adapter for the same gift list.
     */
    protected GiftAdapter createGiftAdapter(User user) {
        return new GiftAdapter(activity, user.getUser_gifts());
    }

    // 每类标签最多取前两个
    public void addTags(List<String> list, List<TagGroup.TagColor> listColor, UserTag tag) {
        // Worked example: a category with five entries adds indices 0 and 1, then returns at i =
        // 2; a null list adds nothing.
        if (tag.getList() != null) {
            for (int i = 0; i < tag.getList().size(); i++) {
                if (i > 1) {
                    return;
                }
                list.add(tag.getList().get(i));
                // The category's back color fills three of the four TagColor slots and its text
                // color the remaining one, so every tag of a category looks the same.
                listColor.add(new TagGroup.TagColor(tag.getBack_color(), tag.getText_color(), tag.getBack_color(), tag.getBack_color()));
            }
        }
    }

    private void addInfo(List<SpannableStringBuilder> list, String prefix, String suffix) {
        // TextUtils.isEmpty treats null and "" alike, so missing fields produce no tag.
        if (!TextUtils.isEmpty(suffix)) {
            list.add(ChatUtil.buildColoredSpan(prefix, suffix, "#999999", "#333333", 12, 12));
        }
    }

    /**
     * Created as a field initializer, so it exists before addViewAction registers it on the three
     * contact buttons.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int vi = v.getId();
            // Clicks before bindUser has stored a user are ignored.
            if (user == null) {
                return;
            }
            if (vi == R.id.tv_check_wechat) {
                // 查看微信
                showToast("\u6682\u65f6\u6ca1\u6709\u4e0a\u4f20\u5fae\u4fe1");
            } else if (vi == R.id.tv_check_qq) {
                // 查看QQ
                showToast("\u6682\u65f6\u6ca1\u6709\u4e0a\u4f20QQ");
            } else if (vi == R.id.tv_check_phone) {
                // 查看手机号
                showToast("\u6682\u65f6\u6ca1\u6709\u4e0a\u4f20\u624b\u673a\u53f7\u7801");
            }
        }
    };
}
