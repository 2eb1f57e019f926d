/*
 * Shows a rank tag as an optional top icon plus a tag image that is either an SVGA animation or a
 * static picture, both drawn into the same SVGAImageView. bindTag picks the loader from isSvga.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.model.protocol.bean.TagInfo;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.bravatro.kiwi.R;

public class WeekRankTagView extends FrameLayout {

    private ImagePresenter imageLoader;
    private ImageView      topIcon;
    private SVGAImageView svgaView;

    public WeekRankTagView(Context context) {
        this(context, null);
    }

    public WeekRankTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekRankTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WeekRankTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void initView() {
        imageLoader = new ImagePresenter(-1);
        View view =LayoutInflater.from(getContext()).inflate(R.layout.layout_week_rank_tag, this, true);
        svgaView=  view.findViewById(R.id.svga);
        topIcon=  view.findViewById(R.id.iv_top);

    }

    public void bindTag(TagInfo tagInfo) {
        // A null tag leaves the previous content untouched.
        if (tagInfo == null || svgaView == null) return;
        // An empty icon url hides the icon as INVISIBLE, keeping its space in the layout.
        if (TextUtils.isEmpty(tagInfo.getIcon_url())) {
            topIcon.setVisibility(INVISIBLE);
        } else {
            topIcon.setVisibility(VISIBLE);
            imageLoader.load(tagInfo.getIcon_url(), topIcon);
        }
        // Static tags go through ImagePresenter into the SVGA view, so one view serves both kinds.
        if (tagInfo.isSvga()) {
            svgaView.load(tagInfo.getTag_url());
        } else {
            imageLoader.load(tagInfo.getTag_url(), svgaView);
        }
        svgaView.setVisibility(VISIBLE);
    }

}
