/*
 * Shows a full-screen, swipeable image preview with a page counter, a like count and button, and
 * an accost button, fed by AlbumChatParams in one of two modes: a list of Album entries or a plain
 * array of url strings. onCreateContent finds the views and sets up the pager. onAfterCreate then
 * calls initData to read the params, picks the adapter and page count for the mode, and jumps to
 * the start page. initData dereferences presenter, which only getPresenter creates, so
 * getPresenter must run first. Page changes keep currentPosition, which the like click hands to
 * the presenter, and onLiked writes the new count back and plays a one-shot SVGA. A
 * GestureDetector on intercepted touches records fling direction on the last page and closes the
 * preview on a downward fling.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.album.AlbumChatParams;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.Album;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.feed.LikePresenter;
import com.bravatro.view.TextActionView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.PreviewAdapter;
import com.bravatro.kiwi.view.transformer.PreviewPageTransformer;

import java.util.List;

public class PicturePreviewWidget extends BaseWidget implements TextActionView, GestureDetector.OnGestureListener {

    private LikePresenter presenter;
    private AlbumChatParams param;
    private SVGAImageView accostSvga;
    private AnsenTextView likeText;
    /**
     * Image urls for url mode, read from param.getItems(); in that mode its length is the page
     * total.
     */
    private String[] urls;
    private List<Album> albums;
    private GestureDetector gestureDetector;

    private ViewPager2 pager;
    private PreviewAdapter adapter;

    /**
     * Carries the like result back to the calling activity in url mode, where onLiked passes it to
     * setResult with code 200.
     */
    private Intent resultIntent;
    private String source;
    /**
     * Index of the page on screen: seeded from param.getPosition(), then replaced by
     * onPageSelected.
     */
    private int currentPosition = 0;
    /**
     * Set in onAfterCreate to the album count or the url count; compared with currentPosition to
     * detect the last page.
     */
    private int pageCount = 0;
    private float swipeOffset = 0.0f;
    /**
     * 0 means no recorded fling, 1 a fling toward the left (x fell by more than 50), 2 toward the
     * right; only written while the last page is shown.
     */
    private int moveDirection = 0;


    public PicturePreviewWidget(Context context) {
        super(context);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_picature_preview);

        likeText = (AnsenTextView) findViewById(R.id.tv_preview_like);
        accostSvga =  findViewById(R.id.svga_preview_accost);
        pager = findViewById(R.id.preview_pager);
        pager.setPageTransformer(new PreviewPageTransformer());
        resultIntent = new Intent();
        gestureDetector = new GestureDetector(getContext(), this);
        MLog.i("dev_orin", "onCreateContent");

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        initData();
        // Album mode needs source "from_album" plus a non-empty album list; anything else falls
        // through to url mode.
        if (isFromAlbum()){
            if (param.getAlbums() == null) {
                finish();
                return;
            }
            pager.setAdapter(adapter = new PreviewAdapter(param.getAlbums(), adapterListener));
            pageCount = param.getAlbums().size();
        } else{
            // If initData bailed out, param and urls stay unset, so this branch finishes the
            // widget too.
            if (urls == null) {
                finish();
                return;
            }
            pager.setAdapter(adapter = new PreviewAdapter(urls, adapterListener));
            pageCount = urls.length;
        }
        // Passing false jumps straight to the start page without a scroll animation.
        pager.setCurrentItem(currentPosition, false);
        setViewText(currentPosition);

        if (accostSvga != null){
            accostSvga.setSource("svga_userdetail_accost_heart.svga");
        }

    }

    private void initData() {
        try {
            param = (AlbumChatParams) getParam();
        } catch (Exception e) {
            finish();
            return;
        }
        if (param == null || param.isEmpty()) {
            finish();
            return;
        }
        presenter.setDataSource(param);
        albums = param.getAlbums();
        urls = param.getItems();
        currentPosition= param.getPosition();
        source = param.getTitle();
        // The size check keeps currentPosition a valid index before get; an album whose file url
        // does not start with "http" hides both the accost and like buttons.
        if (albums != null && albums.size() > 0 && albums.size() > currentPosition && !albums.get(currentPosition).getFile_url().startsWith("http")) {
            setVisibility(R.id.rl_accost, GONE);
            setVisibility(R.id.rl_preview_like, GONE);
        }

        // The accost button is hidden when the param's type equals the session user's id.
        if (param.getType() == presenter.getSessionUser().getId()){
            setVisibility(R.id.rl_accost, GONE);
        } else{
            setVisibility(R.id.rl_accost, VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every listener callback here returns false, so the detector watches the gesture for
        // onFling without claiming the touches from the pager.
        return gestureDetector.onTouchEvent(event);
    }

    private void updateButtons(int position) {
        // An album entry with an empty id hides both buttons; otherwise like is shown and accost
        // follows the same session-user rule as initData.
        if (albums != null && albums.get(position) != null && TextUtils.isEmpty(albums.get(position).getId())){
            setVisibility(R.id.rl_accost, GONE);
            setVisibility(R.id.rl_preview_like, GONE);
        } else  {
            setVisibility(R.id.rl_preview_like, VISIBLE);
            if (param.getType() == presenter.getSessionUser().getId()){
                setVisibility(R.id.rl_accost, GONE);
            } else{
                setVisibility(R.id.rl_accost, VISIBLE);
            }
        }
    }

    private void setViewText(int position){
        if (isFromAlbum()){
            // The counter is 1-based: position 2 of 5 albums shows "3/5".
            setText(R.id.tv_top_title, (position+1) + "/" + albums.size());
            // The like state and count are written only for an index inside the album list.
            if (!(position >= albums.size() || position < 0) ){
                setSelected(R.id.iv_like, albums.get(position).isIs_like());
                setText(R.id.tv_preview_like, (albums.get(position).getLike_num()));
            }
        } else{
           if (param == null){
               return;
           }
            // In url mode, every page shows the same like flag and count, both taken from the
            // params.
            setSelected(R.id.iv_like, param.isFlag());
            setText(R.id.tv_preview_like, param.getContent());
            setText(R.id.tv_top_title, (position+1) + "/" + urls.length);
        }
    }

    private boolean isFromAlbum(){
        if ("from_album".equals(source) && param != null && param.getAlbums()!=null && !param.getAlbums().isEmpty()){
            return true;
        }
        return false;
    }

    @Override
    protected void addViewAction() {
        pager.registerOnPageChangeCallback(pageChangeListener);
        setViewOnClick(R.id.rl_preview_like, clickListener);
        setViewOnClick(R.id.iv_top_back, clickListener);
        setViewOnClick(R.id.rl_accost, clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null){
            presenter = new LikePresenter(this);
        }
        return presenter;
    }

    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Fires when a dynamic preview sits fully settled on its last page (both offsets 0)
            // after a leftward fling was recorded there, and opens the dynamic detail for
            // param.getAlbumId().
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
           // 动态最后一页继续左滑时跳转
           if (param != null && TextUtils.equals(param.getTitle(), "from_dynamic")
                   &&  position == pageCount - 1 && positionOffset == 0 &&  positionOffsetPixels == 0
                   && moveDirection == 1){
               ControllerManager.getBaseController().showDynamicDetail(param.getAlbumId());
           }

        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Stored first because the like click reads currentPosition.
            currentPosition = position;
            ((SVGAImageView) findViewById(R.id.svga_like)).stopAnimation(true);
            updateButtons(position);
            setViewText(currentPosition);

        }
    };

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_preview_like) {
                // The presenter answers through onLiked, which gets back the index passed here.
                presenter.likeItem(currentPosition);
            } else if (id == R.id.rl_accost) {
                presenter.ringUser();
            } else if (id == R.id.iv_top_back) {
                finish();
            }


        }
    };

    @Override
    public void onLiked(String likeNum, int index) {
        // The flag and count are stored on the params in both modes; only url mode reports them
        // through resultIntent.
        param.setFlag(true);
        param.setContent(likeNum);
        if (isFromAlbum()){
            albums.get(index).setLike_num(likeNum);
            albums.get(index).setIs_like(true);
        } else{
            if(resultIntent == null){
                resultIntent = new Intent();
            }
            // Extras for the caller: the selected id, the new like count and true for the like
            // state.
            resultIntent.putExtra("ADAPTER_POSITION", param.getSelectedId());
            resultIntent.putExtra("LIKE_NUM", param.getContent());
            resultIntent.putExtra("IS_LIKE", param.isFlag());
            MLog.i("dev_tamsin"," mActivity.setResult(200, intent)");
            mActivity.setResult(200, resultIntent);
        }
        AnsenTextView  likeText = (AnsenTextView) findViewById(R.id.tv_preview_like);
        if (likeText != null){
            likeText.setSelected(true);
        }
        setText(R.id.tv_preview_like, likeNum);
        playLikeAnimation();
    }

    private void playLikeAnimation() {
        SVGAImageView likeSvga = (SVGAImageView) findViewById(R.id.svga_like);
        AnsenImageView likeImage = (AnsenImageView) findViewById(R.id.iv_like);
        if (likeSvga == null) {
            return;
        }
        // The static heart is hidden while the one-shot SVGA plays, and the onFinished callback turns it
        // back on as selected.
        likeImage.setSelected(false);
        likeImage.setVisibility(INVISIBLE);
        likeSvga.setCallback(new SVGACallback() {

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int frameIndex, double percentage) {

            }

            @Override
            public void onFinished() {
                likeImage.setVisibility(VISIBLE);
                likeImage.setSelected(true);
            }

            @Override
            public void onRepeat() {

            }
        });
        // A single loop, so onFinished restores the static heart once.
        likeSvga.setLoops(1);
        likeSvga.setSource("svag_preview_like.svga");
    }

    /**
     * Tapping a page in the adapter closes the preview.
     */
    private PreviewAdapter.OnPreviewClickListener adapterListener = new PreviewAdapter.OnPreviewClickListener() {
        @Override
        public void onPreviewClick() {
            finish();
        }
    };


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * MotionEvent 每次触摸事件都有一个
     * 参数1：第1个点的坐标
     * 参数2：第2个点的坐标
     * 参数3：每秒像素数
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float x1 = e1.getX();
        float y1 = e1.getY();
        float x2 = e2.getX();
        float y2 = e2.getY();
        // Reset first; like every later write, it only takes effect while the last page is shown.
        setMoveDirection(0);
        // Horizontal checks come first. For example, e1.x 300 and e2.x 200 gives 100 > 50, so the
        // fling counts as leftward. Every branch also needs a non-zero velocityX, even the
        // vertical ones.
        if (x1 - x2 > 50 && Math.abs(velocityX) > 0) {
            setMoveDirection(1);
        } else if (x2 - x1 > 50 && Math.abs(velocityX) > 0) {
            setMoveDirection(2);
        } else if (y2 - y1 > 50 && Math.abs(velocityX) > 0) {//向下滑动
            MLog.i("dev_orin", "向下滑动2");
            // A fling that moved down by more than 50 pixels, and did not match either horizontal
            // test, closes the preview.
            finish();
        } else if (y2 - y1 < 50 && Math.abs(velocityX) > 0) {//向上滑动
            MLog.i("dev_orin", "向上滑动2");

        }

        return false;
    }

    private void setMoveDirection(int direction){
        // On any other page the call is ignored, and moveDirection keeps its earlier value.
        if (currentPosition == pageCount - 1){
            moveDirection = direction;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //参数1：第1个点的坐标
        //参数2：当前点的坐标
        //参数3 4：x y轴上，每次Move事件移动的距离，1个像素的位移
        e1.getX();
        e1.getY();
        e2.getX();
        e2.getY();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public void onRingSent() {

    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return super.onDragEvent(event);
    }

}
