/*
 * Custom ConstraintLayout showing the top three love ranking entries in three fixed slots, each
 * with two avatars, two shortened nicknames, a value and a rank label. setData hides all slots,
 * then fills one per entry in list order until three are filled. The stored list and the presenter
 * are read again when an avatar is tapped, so setPresenter must be called before any tap and the
 * list must still hold the tapped index. Container lookups go through a small id-to-view cache.
 */
package app.family.ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.family.R;

import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Love;
import com.app.presenter.ImagePresenter;

import java.util.HashMap;
import java.util.List;

public final class TcpjLoveRankingHeaderView extends ConstraintLayout {
    /**
     * Maps view ids to found views; created on first use by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;
    public RankingPresenter presenter;
    /**
     * The list last given to setData, kept by reference; taps index into it.
     */
    private List<Love> loves;
    private final ImagePresenter imagePresenter = new ImagePresenter(R.mipmap.icon_circle_avatar_default);
    /**
     * Root returned by inflating with attachToRoot true, which is this layout itself, so lookups
     * on it search the same tree.
     */
    private final View view;
    /**
     * Nickname limit for trimText; longer names are cut and get three dots appended.
     */
    private final int MAX_LEN = 5;
    /**
     * Maps each avatar id to a list index (first 0, second 1, third 2) and a side, then asks the
     * presenter's data controller to show that user's detail. The entry is read at tap time, so
     * the list must still contain that index.
     */
    private final OnNormalClickListener onClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // Avatar ids are compared one by one; a tap reported for any other view does nothing.
            int id = view.getId();
            if (id == R.id.iv_first_left_avatar) {
                List<Love> list = TcpjLoveRankingHeaderView.this.loves;
                if (list != null) {
                    TcpjLoveRankingHeaderView.this.getPresenter().getDataController().showUserDetail(list.get(0).getLeft_user_id());
                }
            } else if (id == R.id.iv_first_right_avatar) {
                List<Love> list = TcpjLoveRankingHeaderView.this.loves;
                if (list != null) {
                    TcpjLoveRankingHeaderView.this.getPresenter().getDataController().showUserDetail(list.get(0).getRight_user_id());
                }
            } else if (id == R.id.iv_second_left_avatar) {
                List<Love> list = TcpjLoveRankingHeaderView.this.loves;
                if (list != null) {
                    TcpjLoveRankingHeaderView.this.getPresenter().getDataController().showUserDetail(list.get(1).getLeft_user_id());
                }
            } else if (id == R.id.iv_second_right_avatar) {
                List<Love> list = TcpjLoveRankingHeaderView.this.loves;
                if (list != null) {
                    TcpjLoveRankingHeaderView.this.getPresenter().getDataController().showUserDetail(list.get(1).getRight_user_id());
                }
            } else if (id == R.id.iv_third_left_avatar) {
                List<Love> list = TcpjLoveRankingHeaderView.this.loves;
                if (list != null) {
                    TcpjLoveRankingHeaderView.this.getPresenter().getDataController().showUserDetail(list.get(2).getLeft_user_id());
                }
            } else if (id == R.id.iv_third_right_avatar) {
                List<Love> list = TcpjLoveRankingHeaderView.this.loves;
                if (list != null) {
                    TcpjLoveRankingHeaderView.this.getPresenter().getDataController().showUserDetail(list.get(2).getRight_user_id());
                }
            }
        }
    };

    public final RankingPresenter getPresenter() {
        return this.presenter;
    }

    /**
     * Must be set before a tap, since the listener reaches the data controller through
     * getPresenter().
     */
    public final void setPresenter(RankingPresenter rankingPresenter) {
        this.presenter = rankingPresenter;
    }

    /**
     * Chains to the three-argument constructor with no attributes and style 0; the two-argument
     * one does the same with its attributes.
     */
    public TcpjLoveRankingHeaderView(Context context) {
        this(context, null, 0);
    }

    public TcpjLoveRankingHeaderView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TcpjLoveRankingHeaderView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Inflates the header layout straight into this view; with attachToRoot true the returned
        // root is this layout.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_love_ranking_header_zsja, (ViewGroup) this, true);
        this.view = inflate;
    }

    // Cuts the text to at most maxLength characters and appends "..." when it was longer
    private final String trimText(String text, int maxLength) {
        // A null name passes through as null, so setText receives null.
        if (text == null) {
            return null;
        }
        // Example with maxLength 5: "abcde" is returned unchanged, "abcdefg" becomes "abcde...".
        if (text.length() <= maxLength) {
            return text;
        }
        // subSequence counts UTF-16 units, so the cut falls on a char boundary, not on a visible
        // symbol.
        return new StringBuilder().append(text.subSequence(0, maxLength)).append("...").toString();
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

    public final OnNormalClickListener getOnClickListener() {
        return this.onClickListener;
    }

    public final void setData(List<Love> list) {
        // Stored by reference before drawing so taps read the same list the slots were filled
        // from.
        this.loves = list;
        // Containers are found through the cache here, while the slot fill methods look them up
        // directly on view.
        ConstraintLayout constraintLayout = (ConstraintLayout) _$_findCachedViewById(R.id.cl_first_container);
        // Hiding first clears slots left over from an earlier, longer list.
        constraintLayout.setVisibility(View.GONE);
        ConstraintLayout constraintLayout2 = (ConstraintLayout) _$_findCachedViewById(R.id.cl_second_container);
        constraintLayout2.setVisibility(View.GONE);
        ConstraintLayout constraintLayout3 = (ConstraintLayout) _$_findCachedViewById(R.id.cl_third_container);
        constraintLayout3.setVisibility(View.GONE);
        // A null or empty list leaves all three slots hidden.
        if (list != null) {
            // i counts entries already placed. Example with two entries: the first and second
            // slots are filled and the third stays hidden.
            int i = 0;
            for (Love love : list) {
                if (i == 0) {
                    setFirst(love);
                } else if (i == 1) {
                    setSecond(love);
                } else if (i == 2) {
                    setThird(love);
                    // Returns after the third slot, so entries past index 2 are not shown here.
                    return;
                }
                i++;
            }
        }
    }

    /**
     * Fills the rank 1 slot. Nicknames are cut to MAX_LEN characters.
     */
    private final void setFirst(Love love) {
        // Showing the container here undoes the hide done at the start of setData.
        ConstraintLayout constraintLayout = (ConstraintLayout) this.view.findViewById(R.id.cl_first_container);
        // Both avatars then get the shared listener, which reads the entry at tap time rather than
        // holding this love.
        constraintLayout.setVisibility(View.VISIBLE);
        ((ImageView) this.view.findViewById(R.id.iv_first_left_avatar)).setOnClickListener(this.onClickListener);
        ((ImageView) this.view.findViewById(R.id.iv_first_right_avatar)).setOnClickListener(this.onClickListener);
        // Avatar URLs go to the image presenter, which loads them into the views with
        // center-inside scaling.
        this.imagePresenter.loadCenterInside(love.getLeft_avatar(), (ImageView) this.view.findViewById(R.id.iv_first_left_avatar));
        this.imagePresenter.loadCenterInside(love.getRight_avatar(), (ImageView) this.view.findViewById(R.id.iv_first_right_avatar));
        TextView textView = (TextView) this.view.findViewById(R.id.tv_first_left_name);
        textView.setText(trimText(love.getLeft_nickname(), this.MAX_LEN));
        TextView textView2 = (TextView) this.view.findViewById(R.id.tv_first_right_name);
        textView2.setText(trimText(love.getRight_nickname(), this.MAX_LEN));
        // The same name view as above is fetched again; a sex value of 0 selects it.
        TextView textView3 = (TextView) this.view.findViewById(R.id.tv_first_left_name);
        textView3.setSelected(love.getLeft_sex() == 0);
        TextView textView4 = (TextView) this.view.findViewById(R.id.tv_first_right_name);
        textView4.setSelected(love.getRight_sex() == 0);
        TextView textView5 = (TextView) this.view.findViewById(R.id.tv_first_love_value);
        textView5.setText(love.getRank_value_text());
        // The rank label is fixed to the slot, not taken from the entry.
        TextView textView6 = (TextView) this.view.findViewById(R.id.tv_first_love_level);
        textView6.setText("1");
    }

    /**
     * Same steps as setFirst for the rank 2 slot, with label "2" and the second-slot view ids.
     */
    private final void setSecond(Love love) {
        ConstraintLayout constraintLayout = (ConstraintLayout) this.view.findViewById(R.id.cl_second_container);
        constraintLayout.setVisibility(View.VISIBLE);
        ((ImageView) this.view.findViewById(R.id.iv_second_left_avatar)).setOnClickListener(this.onClickListener);
        ((ImageView) this.view.findViewById(R.id.iv_second_right_avatar)).setOnClickListener(this.onClickListener);
        this.imagePresenter.loadCenterInside(love.getLeft_avatar(), (ImageView) this.view.findViewById(R.id.iv_second_left_avatar));
        this.imagePresenter.loadCenterInside(love.getRight_avatar(), (ImageView) this.view.findViewById(R.id.iv_second_right_avatar));
        TextView textView = (TextView) this.view.findViewById(R.id.tv_second_left_name);
        textView.setText(trimText(love.getLeft_nickname(), this.MAX_LEN));
        TextView textView2 = (TextView) this.view.findViewById(R.id.tv_second_right_name);
        textView2.setText(trimText(love.getRight_nickname(), this.MAX_LEN));
        TextView textView3 = (TextView) this.view.findViewById(R.id.tv_second_left_name);
        textView3.setSelected(love.getLeft_sex() == 0);
        TextView textView4 = (TextView) this.view.findViewById(R.id.tv_second_right_name);
        textView4.setSelected(love.getRight_sex() == 0);
        TextView textView5 = (TextView) this.view.findViewById(R.id.tv_second_love_value);
        textView5.setText(love.getRank_value_text());
        TextView textView6 = (TextView) this.view.findViewById(R.id.tv_second_love_level);
        textView6.setText("2");
    }

    /**
     * Same steps for the rank 3 slot, with label "3" and the third-slot view ids.
     */
    private final void setThird(Love love) {
        ConstraintLayout constraintLayout = (ConstraintLayout) this.view.findViewById(R.id.cl_third_container);
        constraintLayout.setVisibility(View.VISIBLE);
        ((ImageView) this.view.findViewById(R.id.iv_third_left_avatar)).setOnClickListener(this.onClickListener);
        ((ImageView) this.view.findViewById(R.id.iv_third_right_avatar)).setOnClickListener(this.onClickListener);
        this.imagePresenter.loadCenterInside(love.getLeft_avatar(), (ImageView) this.view.findViewById(R.id.iv_third_left_avatar));
        this.imagePresenter.loadCenterInside(love.getRight_avatar(), (ImageView) this.view.findViewById(R.id.iv_third_right_avatar));
        TextView textView = (TextView) this.view.findViewById(R.id.tv_third_left_name);
        textView.setText(trimText(love.getLeft_nickname(), this.MAX_LEN));
        TextView textView2 = (TextView) this.view.findViewById(R.id.tv_third_right_name);
        textView2.setText(trimText(love.getRight_nickname(), this.MAX_LEN));
        TextView textView3 = (TextView) this.view.findViewById(R.id.tv_third_left_name);
        textView3.setSelected(love.getLeft_sex() == 0);
        TextView textView4 = (TextView) this.view.findViewById(R.id.tv_third_right_name);
        textView4.setSelected(love.getRight_sex() == 0);
        TextView textView5 = (TextView) this.view.findViewById(R.id.tv_third_love_value);
        textView5.setText(love.getRank_value_text());
        TextView textView6 = (TextView) this.view.findViewById(R.id.tv_third_love_level);
        textView6.setText("3");
    }

    /**
     * Returns the view with id i from this layout, caching it by id. A miss is stored as null, and
     * since a null from the map counts as absent, it is looked up again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            // findViewById searches this layout and every view inside it.
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
