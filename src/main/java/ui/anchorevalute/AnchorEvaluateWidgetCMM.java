/*
 * Android widget for the post-call evaluation screen: builds the avatar, follow button, star
 * rating, two-column option grid and comment box, and hands the call id to
 * AnchorEvaluatePresenter, which starts the close-and-load chain. Star changes go to the
 * presenter's setScoreLevel, which filters the options and asks this widget to refresh the grid.
 * The commit and follow buttons share one click listener that validates input before calling the
 * presenter, and the presenter reports results back through the AnchorEvaluateView methods.
 */
package ui.anchorevalute;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.evaluate.R;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.luck.picture.lib.tools.DoubleUtils;
import com.bravatro.kiwi.util.TimeUtil;
import com.bravatro.kiwi.view.RatingBar;

public class AnchorEvaluateWidgetCMM extends BaseWidget implements AnchorEvaluateView {

    protected AnchorEvaluatePresenter presenter;
    private ImagePresenter imageLoader;
    private OptionAdapter adapter;
    private RecyclerView recyclerView;
    private RatingBar ratingBar;
    private EditText contentEdit;
    private ImageView avatarView;
    private AnsenTextView followView;

    public AnchorEvaluateWidgetCMM(Context context) {
        super(context);
    }

    public AnchorEvaluateWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorEvaluateWidgetCMM(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreateContent() {
        // The presenter must already be non-null here, because it is passed to the adapter and
        // given the call id below; getPresenter creates it.
        loadLayout(R.layout.widget_anchor_evaluate_cmm);
        findViewById(R.id.tv_commit).setSelected(true);
        avatarView = (ImageView)findViewById(R.id.iv_avatar);
        followView = (AnsenTextView)findViewById(R.id.tv_follow);
        followView.setSelected(true, true);
        ratingBar = (RatingBar)findViewById(R.id.ratingBar);
        // Five stars matches the presenter's default score of 5.
        ratingBar.setStar(5.0f);
        ratingBar.setClickable(true);
        // Full steps keep the rating whole, so the int cast in the rating listener loses nothing.
        ratingBar.setStepSize(RatingBar.StepSize.Full);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new OptionAdapter(presenter);
        recyclerView.setAdapter(adapter);
        contentEdit = (EditText)findViewById(R.id.et_content);
        String callId = getParamStr();
        // Done last so the adapter is attached before the presenter's load chain calls
        // refreshOptions.
        presenter.setCallId(callId);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_commit,clickListener);
        setViewOnClick(R.id.tv_follow,clickListener);
        ratingBar.setOnRatingChangeListener(ratingListener);
    }

    private RatingBar.OnRatingChangeListener ratingListener = new RatingBar.OnRatingChangeListener() {
        @Override
        public void onRatingChange(float RatingCount) {
            // For example, selecting 3.0 stars becomes score 3 and shows only level-3 options.
            onScoreSelected((int)RatingCount);
        }
    };

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat taps are rejected before any request is sent, which prevents duplicate
            // submissions or follows.
            if (DoubleUtils.isFastDoubleClick()){
                showToast(com.app.calldialog.R.string.operate_too_fast);
                return;
            }
            if(v.getId()==R.id.tv_commit){
                // A score of 0 or less is rejected locally before anything is submitted.
                if (presenter.getScore() <= 0){
                    showToast(R.string.score_value_not_zero);
                    return;
                }
                String content = contentEdit.getText().toString().trim();
                if (adapter != null){
                    // Progress shown here is ended by the presenter's requestDataFinish when the
                    // submit response arrives.
                    showProgress();
                    presenter.submitEvaluate(content);
                }
            }else if(v.getId() == R.id.tv_follow){
                // The user arrives with the comment options, so following before they load would
                // pass a null user to followUser.
                if(presenter.getTargetUser() == null){
                    showToast(R.string.get_user_info_fail);
                    return;
                }
                presenter.followUser();
            }
        }
    };

    private void onScoreSelected(int Last){
        presenter.setScoreLevel(Last);
    }

    @Override
    public void showCommentInfo(CommentOptionListP p) {
        if (p == null){
            return;
        }
        //用户数据
        if (p.getUser() != null){
            User user = p.getUser();
            // imageLoader is created in getPresenter, alongside the presenter.
            imageLoader.load(user.getAvatar_url(),avatarView,R.mipmap.icon_default_avatar);
            setText(R.id.tv_nickname, user.getShowName());
            updateFollowButton(user);
        }
        //消耗的钻石
        String diamonds = p.getAmount_diamond() + getString(R.string.diamonds);
        setText(R.id.tv_consume_diamonds, diamonds);
        //聊天时长
        String duration = TimeUtil.formatDuration(p.getDuration());
        setText(R.id.tv_chat_duration, duration);
    }

    public void updateFollowButton(User user){
        // The button is shown only when the user is not already followed.
        setVisibility(followView, !user.isFollowing());
    }

    @Override
    public void finishAfterDelay() {
        // Waits 200 ms so the toast shown by the presenter is visible before the screen closes; if
        // the activity is gone by then, nothing happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        }, 200);
    }

    @Override
    public void hideFollowButton() {
        setVisibility(followView, false);
    }

    @Override
    public void refreshOptions() {
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Both objects are created lazily on first request, so repeated calls return the same
        // presenter.
        if (presenter == null){
            presenter = new AnchorEvaluatePresenter(this);
        }
        if (imageLoader == null){
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }
}
