/*
 * Binds a list of television and headline entries from the presenter into RecyclerView rows,
 * choosing the headline or normal layout per item. The layout resource ids double as view types.
 * Each holder gets one click handler when it is created, and that handler finds its item by
 * adapter position at click time. Links inside the HTML content go through linkCallback to
 * handleUrl, which sends group-entry links to the presenter and all other links to the base
 * controller. Both binders estimate the rendered text width to decide whether a side control is
 * shown.
 */
package app.yuanfen.tvnews;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.yuanfen.R;
import app.yuanfen.YuanfenPresenter;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.CommonViewHolder;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Televisions;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.views.HtmlTextView;
import com.app.views.SpanClickMovementMethod;

public class TvNewsAdapter extends BaseRecyclerAdapter<CommonViewHolder> {

    /**
     * Supplies items by position and the item count, and handles group entry for links.
     */
    protected YuanfenPresenter dataSource;
    protected ImagePresenter imageLoader;
    private float textSize = 13f;
    private int grayColor = Color.parseColor("#838383");
    private int maxLines = 2;

    /**
     * View types are layout resource ids, so getItemLayoutType can hand the type back unchanged as
     * the layout to inflate.
     */
    public class ViewType {
        public final static int ITEM_TV = R.layout.layout_item_tv_news_cmm;
        public final static int ITEM_HEAD_LINes = R.layout.layout_item_headline_cmm;
    }

    public TvNewsAdapter(YuanfenPresenter dataSource) {
        this.dataSource = dataSource;
        imageLoader = new ImagePresenter(-1);
    }

    /**
     * A single instance per holder is shared by the go button, the avatar and the whole row.
     */
    private class ItemClickHandler extends OnNormalClickListener {
        private CommonViewHolder holder;

        ItemClickHandler(CommonViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The position is read at click time instead of being captured at bind time, because
            // the holder is reused for different items as the list recycles.
            int pos = holder.getAdapterPosition();
            Televisions protocol = dataSource.getTelevision(pos);
            if (protocol == null) {
                return;
            }

            if (v.getId() == R.id.tv_go_tv) {
                String url = protocol.getRule_url();
                ControllerManager.getBaseController().openUrl(url);
            } else if (v.getId() == R.id.iv_news_avatar) {

            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // An item the presenter cannot supply gets view type 0.
        Televisions protocol = dataSource.getTelevision(position);
        if (protocol == null) {
            return 0;
        }
        if (protocol.isHeadLines()) {
            return ViewType.ITEM_HEAD_LINes;
        } else {
            return ViewType.ITEM_TV;
        }
    }

    @Override
    public int getItemLayoutType(int type) {
        // The type is already a layout resource id from getItemViewType.
        return type;
    }

    @Override
    public void onHolderCreated(CommonViewHolder holder) {
        super.onHolderCreated(holder);
        ItemClickHandler itemClickHandler = new ItemClickHandler(holder);
        holder.setOnClick(R.id.tv_go_tv, itemClickHandler);
        holder.setOnClick(R.id.iv_news_avatar, itemClickHandler);
        holder.itemView.setOnClickListener(itemClickHandler);
    }

    @Override
    protected void bindData(CommonViewHolder holder, int position) {
        Televisions protocol = dataSource.getTelevision(position);
        // Branches on the same flag as getItemViewType, so each binder runs against the layout
        // that was inflated for it.
        if (protocol.isHeadLines()) {
            bindHeadline(holder, protocol, position);
        } else {
            bindTelevision(holder, protocol);
        }
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return dataSource.getTelevisions().size();
    }

    public void bindTelevision(CommonViewHolder holder, Televisions televisions) {
        HtmlTextView televisions_content = (HtmlTextView) holder.findView(R.id.tv_content);
        // The width budget for normal rows is the screen width minus 45dp.
        int maxContentWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(45);
        televisions_content.setGravity(Gravity.LEFT);
        televisions_content.setMaxLines(maxLines);
        televisions_content.setTextColor(grayColor);
        televisions_content.setTextSize(textSize);
        televisions_content.setPadding(0, 0, 0, 3);
        televisions_content.setLineSpacing(0, 1.2f);
        televisions_content.setImageCorner(8);
        int[] xOffsets = {5, -8, 12, 0};
        int[] yOffsets = {5, -25, 20, 15};
        televisions_content.setDrawableOffsets(xOffsets, yOffsets);
        televisions_content.setCallback(linkCallback);
        televisions_content.setHtmlText(televisions.getContent());
        televisions_content.setMovementMethod(SpanClickMovementMethod.getInstance());
        // Estimates whether the text fits in about two lines: the single-line text width plus
        // 90dp, halved, is compared with the budget. For example, at density 3 on a 1080px screen
        // the budget is 945; text 1500px wide gives (1500+270)/2 = 885, so the button shows, while
        // text 1800px wide gives 1035, so it hides.
        float width = televisions_content.getPaint().measureText(televisions_content.getText().toString()) + DisplayHelper.dp2px(45 * 2);
        boolean isOverflow = width / 2f > maxContentWidth;
        View tv_go_tv = holder.getTextView(R.id.tv_go_tv);

        // Both branches set visibility because recycled holders keep the state of their previous
        // item.
        if(!isOverflow){
            tv_go_tv.setVisibility(View.VISIBLE);
        }else {
            tv_go_tv.setVisibility(View.GONE);
        }
    }

    public void bindHeadline(CommonViewHolder holder, Televisions televisions, int position) {

        SVGAImageView iv_cover = (SVGAImageView) holder.findView(R.id.iv_news_svga);
        ViewGroup.LayoutParams layoutParams = iv_cover.getLayoutParams();
        // The cover is 55dp tall and spans the screen width minus 30dp.
        layoutParams.height = DisplayHelper.dp2px(55);
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        iv_cover.setLayoutParams(layoutParams);

        ImageView tv_vip = holder.getImageView(R.id.iv_noble);
        HtmlTextView tv_content = (HtmlTextView) holder.findView(R.id.tv_content);
        // Headline rows use a narrower budget, with 87dp subtracted.
        int maxContentWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(87);

        RelativeLayout.LayoutParams rl_content = (RelativeLayout.LayoutParams) tv_content.getLayoutParams();
        // Without a noble icon the content moves down 6dp. Both branches assign the margin because
        // holders are recycled.
        if (TextUtils.isEmpty(televisions.getNoble_icon_url())) {
            rl_content.topMargin = DisplayHelper.dp2px(6);
        } else {
            rl_content.topMargin = 0;
        }
        tv_content.setLayoutParams(rl_content);
        String noble = "";
        // String.valueOf turns a null nickname into the text "null". htmlEncode escapes the
        // nickname so it cannot add markup to the HTML built below.
        String nickname = TextUtils.htmlEncode(String.valueOf(televisions.getNickname()));
        // Anonymous users get a gray name with no link. Other users get a purple name inside a
        // profile link that carries their user id, and linkCallback handles a click on it.
        if (televisions.isAnonymous()) {
            noble = "<font color='#838383'>" + nickname + "</font>" + "<img src='" + televisions.getNoble_icon_url() + "'>";
        } else {
            noble = "<font color='#9543FE'>" +
                    "<a href='app://users/profile?user_id=" + televisions.getUser_id()
                    + "'>"
                    + nickname
                    + " "
                    + "</font>"
                    + " <img src='" + televisions.getNoble_icon_url() + "'>";
        }

        tv_content.setImageSize(21, 17);
        tv_content.setDrawableOffsets(new int[]{0, -8, 5, 0}, new int[]{0, -12, 5, 10});
        tv_content.setHtmlText(noble + televisions.getContent());

        tv_content.setMovementMethod(SpanClickMovementMethod.getInstance());
        tv_content.setCallback(linkCallback);

        // Uses the same two-line estimate as bindTelevision, but with the 87dp budget, and here it
        // controls the lock badge.
        float width = tv_content.getPaint().measureText(tv_content.getText().toString()) + DisplayHelper.dp2px(45 * 2);
        boolean isOverflow = width / 2f > maxContentWidth;

        int seconds = televisions.getSeconds();
        AnsenTextView tv_lock = (AnsenTextView) holder.findView(R.id.tv_lock);
        tv_lock.setText(String.format("\u9501\u5c4f\u4e2d%ds", seconds));
        View ll_lock = holder.findView(R.id.ll_lock);
        ll_lock.setVisibility(isOverflow ? View.GONE : View.VISIBLE);

        View tv_go_tv = holder.getTextView(R.id.tv_go_tv);
        // The go button is always hidden in headline rows.
        tv_go_tv.setVisibility(View.GONE);

        imageLoader.load(televisions.getNoble_icon_url(), tv_vip);
    }

    /**
     * Shared by every row; passes each tapped link to handleUrl.
     */
    HtmlTextView.LinkCallback linkCallback = new HtmlTextView.LinkCallback() {
        @Override
        public void onLinkClick(View view, String url) {
            handleUrl(url);
        }
    };

    public void handleUrl(String url) {
        // For a group-entry link, the id and red_packet_id query values read through ClientUrl go
        // to the presenter. Every other link, including the profile links built in bindHeadline,
        // opens through the base controller.
        if (url.startsWith("app://groups/enter")) {
            ClientUrl clientUrl = new ClientUrl(url);
            String group_id = clientUrl.getQuery("id");
            String red_packet_id = clientUrl.getQuery("red_packet_id");
            dataSource.enterGroupChat(group_id, red_packet_id);
        } else {
            ControllerManager.getBaseController().openUrl(url);
        }
    }

}
