/*
 * RecyclerView holder with chainable helpers that find child views by id through a per-holder
 * cache, then set text, visibility, colours, images and listeners on them. Most helpers do nothing
 * when the id is not found in the row. Images load through an ImagePresenter owned by this holder.
 * The click helpers can store a tag on the view under its own id, so one shared listener can read
 * v.getTag(v.getId()); row clicks use a fixed id for both the view id and the tag key.
 * BaseRecyclerAdapter links itself in through setAdapter right after it creates the holder.
 */
package com.app.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.presenter.ImagePresenter;
import com.app.views.LevelView;

import java.util.LinkedHashSet;

/**
 * @功能:ViewHolder基类,
 * 建议自定义ViewHolder
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    //view 缓存
    private final SparseArray<View> viewCache = new SparseArray<>();
    //item click view
    private final LinkedHashSet<Integer> childClickIds = new LinkedHashSet<>();
    //item long click view
    private final LinkedHashSet<Integer> childLongClickIds = new LinkedHashSet<>();
    //记录pos
    public int position;
    //适配器
    private BaseRecyclerAdapter adapter;

    /**
     * Built in the constructor, so each holder has its own loader; getImageLoader exposes it to
     * callers.
     */
    private ImagePresenter imageLoader;

    public CommonViewHolder(View itemView) {
        super(itemView);
        imageLoader = new ImagePresenter(-1);
    }

    /**
     * 设置 text
     */
    public CommonViewHolder setText(int viewId, CharSequence value) {
        TextView view = findView(viewId);
        // A null value leaves whatever text the view already shows; an empty string does clear it.
        if (view != null && value != null) {
            view.setText(value);
        }
        return this;
    }

    /**
     * 设置 textOrHide
     */
    public CommonViewHolder setTextOrHide(int viewId, CharSequence value) {
        TextView view = findView(viewId);
        if (view != null) {
            // Null or empty text hides the view with GONE. Otherwise the text is set and the view
            // is made visible again, so a row hidden on an earlier bind shows up once it has text.
            if (TextUtils.isEmpty(value)) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(value);
                view.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * 设置 selected
     */
    public CommonViewHolder setSelected(int viewId, boolean selected) {
        View view = findView(viewId);
        if (view != null) {
            view.setSelected(selected);
        }
        return this;
    }

    /**
     * 设置 imageResource
     */
    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }

    /**
     * 加载图片
     * @param viewId
     * @param url
     * @param defaultValue
     */
    public void loadImageCenterInside(int viewId, final String url, final int defaultValue) {
        ImageView view = findView(viewId);
        if (view != null) {
            imageLoader.loadCenterInside(url, view, defaultValue);
        }
    }

    /**
     * 加载图片
     */
    public void loadImage(int viewId, String url) {
        // Passes -1 as the default image through to the three-argument overload.
        this.loadImage(viewId, url, -1);
    }

    /**
     * 加载图片
     */
    public void loadImage(int viewId, String url, int defaultValue) {
        ImageView view = findView(viewId);
        if (view != null) {
            imageLoader.load(url, view, defaultValue);
        }
    }

    /**
     * Takes the ImageView directly instead of looking it up through the cache.
     */
    public void loadImage(ImageView iv, String url, int defaultValue) {
        if (iv != null)
            imageLoader.load(url, iv, defaultValue);
    }

    /**
     * 加载本地图片
     */
    public void setImageRes(int viewId, int resId) {
        ImageView img = findView(viewId);
        if (img != null)
            imageLoader.loadResource(resId, img);
    }

    /**
     * 加载本地图片
     */
    public void setImageResCompat(int viewId, int resId) {
        ImageView img = findView(viewId);
        if (img != null)
            imageLoader.loadResourceAsync(resId, img);
    }

    /**
     * 设置 background
     */
    public CommonViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * 设置 textColor
     */
    public CommonViewHolder setTextColor(int viewId, int color) {
        TextView view = findView(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    /**
     * Sets the colour that the layout gave the view, kept on the view at the first call, then the
     * given colour string when it is not empty. So a recycled row never keeps another row's colour.
     * Color.parseColor throws on a string it cannot read.
     */
    public CommonViewHolder setTextColorOrDefault(int viewId, String color) {
        TextView view = findView(viewId);
        if (view.getTag(viewId) == null) {
            view.setTag(viewId, view.getTextColors());
        }
        view.setTextColor((ColorStateList) view.getTag(viewId));
        if (!TextUtils.isEmpty(color)) {
            view.setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * 设置可见性
     */
    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            // false gives GONE, which removes the view from layout; setInvisible below keeps its
            // space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 设置不可见性,visible = false为invisible
     *
     * @param viewId
     * @param visible
     * @return
     */
    public CommonViewHolder setInvisible(int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            // false gives INVISIBLE, so the view is hidden but still takes up its space.
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return this;
    }

    /**
     * 设置 visibility
     */
    public CommonViewHolder setVisibility(int viewId, int visibility) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 给控件设置 onClick 事件
     */
    public CommonViewHolder setOnClick(int viewId, View.OnClickListener onClick) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnClickListener(onClick);
        }
        return this;
    }

    /**
     * 给控件设置 onClick 事件, 并以 viewId 为 key 保存 tag
     */
    public CommonViewHolder setOnClick(int viewId, View.OnClickListener onClick, Object tag) {
        View view = findView(viewId);
        if (view != null) {
            // The tag is keyed by the view's own id, so the listener can read it back with
            // v.getTag(v.getId()).
            view.setTag(viewId, tag);
            view.setOnClickListener(onClick);
        }
        return this;
    }

    /**
     * 设置整个Item的点击事件, 并保存 tag
     */
    public CommonViewHolder setItemClick(View.OnClickListener onClick, Object tag) {
        // A fixed id lets a shared listener tell a row click apart from a child click and read
        // this tag with the same key.
        this.itemView.setId(R.id.view_holder_item_view_id);
        this.itemView.setTag(R.id.view_holder_item_view_id, tag);
        this.itemView.setOnClickListener(onClick);
        return this;
    }

    /**
     * 给控件设置 onLongClick 事件
     *
     * @param onLongClick
     * @return
     */
    @Deprecated
    public CommonViewHolder setOnLongClick(int viewId, View.OnLongClickListener onLongClick) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnLongClickListener(onLongClick);
        }
        return this;
    }

    /**
     * 给控件设置 onLongClick 事件
     *
     * @param onLongClick
     * @return
     */
    public CommonViewHolder setOnLongClick(int viewId, View.OnLongClickListener onLongClick, Object tag) {
        View view = findView(viewId);
        if (view != null) {
            view.setTag(viewId, tag);
            view.setOnLongClickListener(onLongClick);
        }
        return this;
    }

    /**
     * 设置指定view对应的adapter
     */
    protected CommonViewHolder setAdapter(BaseRecyclerAdapter adapter) {
        // Set by BaseRecyclerAdapter.createHolder just after the holder is constructed.
        this.adapter = adapter;
        return this;
    }

    /**
     * Typed shortcut through findView; the same applies to the two getters below.
     */
    public TextView getTextView(int viewId) {
        return findView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return findView(viewId);
    }

    public LevelView getLevelView(int viewId) {
        return findView(viewId);
    }

    /**
     * 获取那层子 view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // Cache keyed by view id. A lookup that finds nothing stores null, which SparseArray.get
        // reports as absent, so the search is repeated on the next call.
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public ImagePresenter getImageLoader() {
        return this.imageLoader;
    }
}
