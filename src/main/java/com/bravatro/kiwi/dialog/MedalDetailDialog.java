/*
 * Shows one medal's icon, name and description in a full-width dialog and, for a medal not yet
 * owned that supports gift purchase, adds a horizontal gift list, a diamond total and a light-up
 * button. The constructor finds the views and wires the adapter and click listeners, then hands
 * the medal to showMedal. showMedal first collapses every optional view and then reveals only
 * those the medal's state calls for. Gift taps and the confirm button go to the lazily created
 * GiftPresenter, which also holds the current medal. Its result comes back through
 * onDiamondsUpdated, which stores the new balance, reports the medal id and closes the dialog.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.bravatro.feed.GiftPresenter;
import com.bravatro.view.GiftView2;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.MedalDetailAdapter;

public class MedalDetailDialog extends BaseDialog implements GiftView2 {

    private ImageView closeButton;
    private ImageView medalImage;
    private TextView titleText;
    private TextView descText;
    private AnsenTextView confirmButton;
    private MedalDetailAdapter giftAdapter;
    private RecyclerView giftList;
    private View rightLayout;
    private TextView statusText;

    /**
     * Medal currently shown; set by showMedal and read by the confirm click to choose between
     * closing and lighting up.
     */
    private Medals medal;
    private MedalActionListener listener;
    private ImagePresenter imagePresenter;
    /**
     * Created on the first getMedalPresenter call, which getPresenter also reaches; showMedal, the
     * gift listener and the confirm button all dereference it, so it must exist before any of them
     * run.
     */
    private GiftPresenter presenter;
    private View diamondsLayout;
    private TextView diamondsText;

    @Override
    public BasePresenter getPresenter() {
        return getMedalPresenter();
    }

    public MedalDetailDialog(Context context, Medals medal, MedalActionListener listener) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_medal_detail);
        this.listener = listener;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window spans the full screen width and is only as tall as its content.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        imagePresenter = new ImagePresenter(-1);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        medalImage = (ImageView) findViewById(R.id.iv_medal);
        titleText = (TextView) findViewById(R.id.tv_title);
        descText = (TextView) findViewById(R.id.tv_desc);
        confirmButton = (AnsenTextView) findViewById(R.id.tv_confirm);
        giftList = (RecyclerView) findViewById(R.id.recyclerView);
        rightLayout = findViewById(R.id.rl_right);
        statusText = (TextView) findViewById(R.id.tv_status);
        diamondsLayout = findViewById(R.id.ll_diamonds);
        diamondsText = (TextView) findViewById(R.id.tv_diamonds);
        // The gifts scroll sideways in a single row.
        giftList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        giftAdapter = new MedalDetailAdapter();
        giftList.setAdapter(giftAdapter);
        giftAdapter.setListener(giftListener);
        closeButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        // Runs last because showMedal writes to the views and the adapter set up above.
        showMedal(medal);
    }

    /**
     * Safe to call again on an open dialog: collapseLayout resets every optional view first, so
     * nothing from a previously shown medal stays visible.
     */
    public void showMedal(Medals medal) {
        this.medal = medal;
        // The presenter keeps this medal, so later sendGift and lightUpMedal calls act on it.
        presenter.setMedals(medal);
        imagePresenter.load(medal.getIcon_url(), medalImage);
        titleText.setText(medal.getName());
        descText.setText(medal.getDescribe());
        collapseLayout();

        // An owned medal shows its status text and a confirm button that only closes the dialog.
        if (medal.isIs_possess()) {//已拥有
            setVisible(statusText, true);
            setVisible(confirmButton, true);
            confirmButton.setText("确定");
            statusText.setText(medal.getStatus_text());
            descText.setPadding(0, 0, 0, 0);
        } else if (!medal.isIs_possess() && medal.isGift()) {//未拥有并支持礼物购买
            // With a null or empty gift list nothing extra is revealed, and the dialog keeps the
            // collapsed layout of image, title and description.
            if (medal.getGifts() != null && medal.getGifts().size() > 0) {
                confirmButton.setText("一键点亮");
                diamondsText.setText(String.valueOf(medal.getTotal_price()));
                giftAdapter.setGifts(medal.getGifts());
                descText.setPadding(0, 0, 0, 30);
                // rightLayout appears only past three gifts: with 4 gifts it is shown, with 3 it
                // stays hidden as collapseLayout left it.
                if (medal.getGifts().size() > 3) {
                    setVisible(rightLayout, true);
                }
                setVisible(diamondsLayout, true);
                setVisible(confirmButton, true);
                setVisible(giftList, true);
            }
        }

    }

    /**
     * onResult has an empty default, so an implementation that overrides nothing compiles and
     * simply ignores the result.
     */
    public interface MedalActionListener {
        default void onResult(int medalId) {
        }
    }

    /**
     * Stores the new diamond balance on the cached user, then passes medalId to the listener. The
     * listener must be non-null here.
     */
    @Override
    public void onDiamondsUpdated(int diamond, int medalId) {
        User user = presenter.getSessionUser();
        // The balance is written only when a session user is cached; the listener is called and
        // the dialog closed either way.
        if (user != null) {
            user.getDiamond_info().setAmount(diamond);
        }
        listener.onResult(medalId);
        dismiss();
    }

    /**
     * Baseline state: hides the gift list, status, confirm button, right area and diamond row, and
     * gives the description a large bottom padding that the shown branches then reduce.
     */
    public void collapseLayout() {//默认折叠
        descText.setPadding(0, 0, 0, 150);
        setVisible(giftList, false);
        setVisible(statusText, false);
        setVisible(confirmButton, false);
        setVisible(rightLayout, false);
        setVisible(diamondsLayout,false);
    }

    /**
     * A null view is ignored; hidden views use GONE so they take no layout space.
     */
    public void setVisible(View view, boolean isVisible) {
        if (view == null)
            return;
        if (isVisible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /**
     * Each tapped gift goes straight to the presenter, which holds the medal set in showMedal.
     */
    MedalDetailAdapter.OnGiftClickListener giftListener = new MedalDetailAdapter.OnGiftClickListener() {
        @Override
        public void onGiftClick(Gift gift) {
            presenter.sendGift(gift);
        }
    };

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.iv_close) {
                dismiss();
            } else if (viewId == R.id.tv_confirm) {
                // For an owned medal, confirm just closes the dialog; otherwise it asks the
                // server to light the medal up.
                if (medal.isIs_possess()) {
                    dismiss();
                } else {
                    presenter.lightUpMedal();
                }
            }
        }
    };


    /**
     * Builds the presenter once with this dialog as its view, and returns the same instance on
     * every later call.
     */
    public GiftPresenter getMedalPresenter() {
        if (presenter == null) {
            presenter = new GiftPresenter(this);
        }
        return presenter;
    }

}
