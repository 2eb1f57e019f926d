/*
 * Shows a three-row header in which each row holds a pair of users: two avatars, two shortened
 * nicknames, a value text and a fixed rank number. Construction inflates the layout into this
 * ConstraintLayout. setData stores the list, hides every row, then passes up to the first three
 * entries to setFirst, setSecond and setThird, which fill in and reveal one row each. One shared
 * click listener maps a tapped avatar back to its entry in the stored list by row and side, and
 * hands that user id to the presenter's data controller. A presenter must be set with setPresenter
 * before any avatar is tapped.
 */
package app.live.ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Love;
import com.app.presenter.ImagePresenter;

import java.util.HashMap;
import java.util.List;

import app.live.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 备注：亲密榜头部view
 */

public final  class GroupLoveRankingHeaderView extends ConstraintLayout {
    /**
     * Passes through the two-argument constructor, so it ends in the three-argument one with null
     * attributes and style 0.
     */
    public GroupLoveRankingHeaderView(Context context) {
        this(context, null);
    }

    /**
     * Android's XML inflater uses this form; it passes a default style of 0 to the full
     * constructor, which inflates the layout.
     */
    public GroupLoveRankingHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stays null until the first _$_findCachedViewById call, which creates it and then maps view
     * ids to their found views.
     */
    private HashMap<Integer, View> _$_findViewCache;

    /**
     * One loader serves all six avatar image loads in setFirst, setSecond and setThird.
     */
    private final ImagePresenter imagePresenter = new ImagePresenter(R.mipmap.icon_circle_avatar_default);

    /**
     * The click listener calls through this getter, so a tap on an avatar needs a presenter set
     * first.
     */
    public final RankingPresenter getPresenter() {
        return this.presenter;
    }

    public final void setPresenter(RankingPresenter rankingPresenter) {
        this.presenter = rankingPresenter;
    }

    /**
     * Public as well as reachable through the accessors; it holds null until setPresenter or a
     * direct write sets it.
     */
    public RankingPresenter presenter;
    /**
     * The last list passed to setData, kept so that taps can resolve user ids; rows one, two and
     * three read indices 0, 1 and 2.
     */
    private List<Love> data;
    /**
     * Nickname length limit passed to truncate for every name shown in the rows.
     */
    private final int MAX_LEN = 5;
    /**
     * Set once from inflate in the constructor; every row setter looks up its children through it.
     */
    private final View view;
    /**
     * One instance is attached to all six avatars. The row in the view id picks the list index
     * (first 0, second 1, third 2), and left or right picks which user id is read. For example, a
     * tap on iv_second_right_avatar sends data.get(1).getRight_user_id() to showUserDetail.
     */
    private final OnNormalClickListener onClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            switch (view.getId()) {
                case R.id.iv_first_left_avatar:
                    List<Love> list = GroupLoveRankingHeaderView.this.data;
                    // Before any setData call data is null, so the tap does nothing.
                    if (list != null) {
                        GroupLoveRankingHeaderView.this.getPresenter().getDataController().showUserDetail(list.get(0).getLeft_user_id());
                        return;
                    }
                    return;
                case R.id.iv_first_right_avatar:
                    List<Love> list2 = GroupLoveRankingHeaderView.this.data;
                    if (list2 != null) {
                        GroupLoveRankingHeaderView.this.getPresenter().getDataController().showUserDetail(list2.get(0).getRight_user_id());
                        return;
                    }
                    return;
                case R.id.iv_second_left_avatar:
                    List<Love> list3 = GroupLoveRankingHeaderView.this.data;
                    if (list3 != null) {
                        GroupLoveRankingHeaderView.this.getPresenter().getDataController().showUserDetail(list3.get(1).getLeft_user_id());
                        return;
                    }
                    return;
                case R.id.iv_second_right_avatar:
                    List<Love> list4 = GroupLoveRankingHeaderView.this.data;
                    if (list4 != null) {
                        GroupLoveRankingHeaderView.this.getPresenter().getDataController().showUserDetail(list4.get(1).getRight_user_id());
                        return;
                    }
                    return;
                case R.id.iv_third_left_avatar:
                    List<Love> list5 = GroupLoveRankingHeaderView.this.data;
                    if (list5 != null) {
                        GroupLoveRankingHeaderView.this.getPresenter().getDataController().showUserDetail(list5.get(2).getLeft_user_id());
                        return;
                    }
                    return;
                case R.id.iv_third_right_avatar:
                    List<Love> list6 = GroupLoveRankingHeaderView.this.data;
                    if (list6 != null) {
                        GroupLoveRankingHeaderView.this.getPresenter().getDataController().showUserDetail(list6.get(2).getRight_user_id());
                        return;
                    }
                    return;
                // Any other view id carrying this listener is ignored.
                default:
                    return;
            }
        }
    };

    public /* synthetic */ GroupLoveRankingHeaderView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of the mask replaces attributeSet with null and bit 4 replaces defStyleAttr with 0. With mask
        // 6 this matches the one-argument constructor.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * The full constructor builds the view; both shorter constructors and the masked one end here.
     */
    public GroupLoveRankingHeaderView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
        // With a root given and attachToRoot true, inflate adds the layout's children to this view
        // and returns the root, so view refers to this same object.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_group_love_ranking_header_sewb, (ViewGroup) this, true);
        this.view = inflate;
    }

    public final ImagePresenter getImagePresenter() {
        return this.imagePresenter;
    }

    public final View getView() {
        return this.view;
    }

    public final int getMAX_LEN() {
        return this.MAX_LEN;
    }

    /**
     * Returns the same listener instance that the row setters attach to the avatars.
     */
    public final OnNormalClickListener getOnClickListener() {
        return this.onClickListener;
    }

    /**
     * Fills the header from a list of pairs and takes at most the first three entries.
     */
    public final void setData(List<Love> list) {
        this.data = list;
        // Goes through the id cache, while the row setters search with view.findViewById; both
        // look in the same view tree.
        ConstraintLayout cl_first_container = (ConstraintLayout) _$_findCachedViewById(R.id.cl_first_container);
        // All three rows are hidden before refilling, so a shorter or empty list never
        // leaves an older row on screen. A GONE avatar cannot be tapped, so its stale listener
        // cannot be reached.
        cl_first_container.setVisibility(View.GONE);
        ConstraintLayout cl_second_container = (ConstraintLayout) _$_findCachedViewById(R.id.cl_second_container);
        cl_second_container.setVisibility(View.GONE);
        ConstraintLayout cl_third_container = (ConstraintLayout) _$_findCachedViewById(R.id.cl_third_container);
        cl_third_container.setVisibility(View.GONE);
        // A null list leaves all three rows hidden and data null.
        if (list != null) {
            int i = 0;
            // The counter picks the row for each entry. The early return after the third entry
            // ignores the rest: a list of five fills three rows, and a list of two leaves the
            // third row GONE.
            for (Love love : list) {
                if (i == 0) {
                    setFirst(love);
                } else if (i == 1) {
                    setSecond(love);
                } else if (i == 2) {
                    setThird(love);
                    return;
                }
                i++;
            }
        }
    }

    /**
     * Reveals row one, attaches the shared listener to both avatars, loads both avatars, and sets
     * the shortened names, their selected state, the value text and rank "1".
     */
    private final void setFirst(Love love) {
        ConstraintLayout constraintLayout = (ConstraintLayout) this.view.findViewById(R.id.cl_first_container);
        constraintLayout.setVisibility(View.VISIBLE);
        ((ImageView) this.view.findViewById(R.id.iv_first_left_avatar)).setOnClickListener(this.onClickListener);
        ((ImageView) this.view.findViewById(R.id.iv_first_right_avatar)).setOnClickListener(this.onClickListener);
        // loadCenterInside receives the avatar string from the entry and the target ImageView;
        // each side of the pair loads on its own.
        this.imagePresenter.loadCenterInside(love.getLeft_avatar(), (ImageView) this.view.findViewById(R.id.iv_first_left_avatar));
        this.imagePresenter.loadCenterInside(love.getRight_avatar(), (ImageView) this.view.findViewById(R.id.iv_first_right_avatar));
        TextView textView = (TextView) this.view.findViewById(R.id.tv_first_left_name);
        // A name such as "abcdefg" is shown as "abcde..." under MAX_LEN 5.
        textView.setText(truncate(love.getLeft_nickname(), this.MAX_LEN));
        TextView textView2 = (TextView) this.view.findViewById(R.id.tv_first_right_name);
        textView2.setText(truncate(love.getRight_nickname(), this.MAX_LEN));
        TextView textView3 = (TextView) this.view.findViewById(R.id.tv_first_left_name);
        // The name view's selected state is true only when the sex field equals 0, and false for
        // any other value.
        textView3.setSelected(love.getLeft_sex() == 0);
        TextView textView4 = (TextView) this.view.findViewById(R.id.tv_first_right_name);
        textView4.setSelected(love.getRight_sex() == 0);
        TextView textView5 = (TextView) this.view.findViewById(R.id.tv_first_love_value);
        textView5.setText(love.getRank_value_text());
        TextView textView6 = (TextView) this.view.findViewById(R.id.tv_first_love_level);
        // The rank label comes from row position, not from any field of the entry.
        textView6.setText("1");
    }

    /**
     * Same steps as setFirst, applied to the second-row views with rank "2"; it is called for list
     * index 1.
     */
    private final void setSecond(Love love) {
        ConstraintLayout constraintLayout = (ConstraintLayout) this.view.findViewById(R.id.cl_second_container);
        constraintLayout.setVisibility(View.VISIBLE);
        ((ImageView) this.view.findViewById(R.id.iv_second_left_avatar)).setOnClickListener(this.onClickListener);
        ((ImageView) this.view.findViewById(R.id.iv_second_right_avatar)).setOnClickListener(this.onClickListener);
        this.imagePresenter.loadCenterInside(love.getLeft_avatar(), (ImageView) this.view.findViewById(R.id.iv_second_left_avatar));
        this.imagePresenter.loadCenterInside(love.getRight_avatar(), (ImageView) this.view.findViewById(R.id.iv_second_right_avatar));
        TextView textView = (TextView) this.view.findViewById(R.id.tv_second_left_name);
        textView.setText(truncate(love.getLeft_nickname(), this.MAX_LEN));
        TextView textView2 = (TextView) this.view.findViewById(R.id.tv_second_right_name);
        textView2.setText(truncate(love.getRight_nickname(), this.MAX_LEN));
        TextView textView3 = (TextView) this.view.findViewById(R.id.tv_second_left_name);
        textView3.setSelected(love.getLeft_sex() == 0);
        TextView textView4 = (TextView) this.view.findViewById(R.id.tv_second_right_name);
        textView4.setSelected(love.getRight_sex() == 0);
        TextView textView5 = (TextView) this.view.findViewById(R.id.tv_second_love_value);
        textView5.setText(love.getRank_value_text());
        TextView textView6 = (TextView) this.view.findViewById(R.id.tv_second_love_level);
        // Fixed label for the second row, matching the index 1 that the click listener reads.
        textView6.setText("2");
    }

    /**
     * Same steps as setFirst, applied to the third-row views with rank "3"; it is called for list
     * index 2, the last entry setData uses.
     */
    private final void setThird(Love love) {
        ConstraintLayout constraintLayout = (ConstraintLayout) this.view.findViewById(R.id.cl_third_container);
        constraintLayout.setVisibility(View.VISIBLE);
        ((ImageView) this.view.findViewById(R.id.iv_third_left_avatar)).setOnClickListener(this.onClickListener);
        ((ImageView) this.view.findViewById(R.id.iv_third_right_avatar)).setOnClickListener(this.onClickListener);
        this.imagePresenter.loadCenterInside(love.getLeft_avatar(), (ImageView) this.view.findViewById(R.id.iv_third_left_avatar));
        this.imagePresenter.loadCenterInside(love.getRight_avatar(), (ImageView) this.view.findViewById(R.id.iv_third_right_avatar));
        TextView textView = (TextView) this.view.findViewById(R.id.tv_third_left_name);
        textView.setText(truncate(love.getLeft_nickname(), this.MAX_LEN));
        TextView textView2 = (TextView) this.view.findViewById(R.id.tv_third_right_name);
        textView2.setText(truncate(love.getRight_nickname(), this.MAX_LEN));
        TextView textView3 = (TextView) this.view.findViewById(R.id.tv_third_left_name);
        textView3.setSelected(love.getLeft_sex() == 0);
        TextView textView4 = (TextView) this.view.findViewById(R.id.tv_third_right_name);
        textView4.setSelected(love.getRight_sex() == 0);
        TextView textView5 = (TextView) this.view.findViewById(R.id.tv_third_love_value);
        textView5.setText(love.getRank_value_text());
        TextView textView6 = (TextView) this.view.findViewById(R.id.tv_third_love_level);
        // Fixed label for the third row, matching the index 2 that the click listener reads.
        textView6.setText("3");
    }

    /**
     * Returns null unchanged and keeps strings of length maxLength or less. Longer ones are cut to maxLength
     * characters plus "...", so with maxLength = 5 "abcdefg" becomes "abcde...".
     */
    private final String truncate(String text, int maxLength) {
        // The empty-string concatenation turns the CharSequence returned by subSequence into a
        // String before "..." is added.
        return (text == null || text.length() <= maxLength) ? text : "" + ((Object) text.subSequence(0, maxLength)) + "...";
    }

    /**
     * Memoizes findViewById by id on this view and creates the map on first use.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }
        View view = this._$_findViewCache.get(i);
        // A null stored for an id that was not found also reads back as null, so later calls with
        // that id search again instead of using the cached miss.
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }
}
