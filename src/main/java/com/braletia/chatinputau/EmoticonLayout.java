/*
 * Builds a paged emoticon picker. The constructor reads the column and row counts from XML
 * attributes, then initPager loads the emoticon list and slices it into pages of columnCount *
 * rowCount - 1 items. Each page gets a GridView whose extra final cell is a delete button. The
 * pages go into a ViewPager bound to a dot indicator, and taps on any page go through
 * EmoticonItemClickListener to the Callback set with setCallback. The listener reads callback at
 * click time, so it can be set after construction.
 */
package com.braletia.chatinputau;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.adapter.GridPagerAdapter;
import com.braletia.chatinput.indicator.CirclePageIndicator;
import com.braletia.chatinputau.adapter.EmoticonAdapter;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class EmoticonLayout extends FrameLayout {

    private final int defaultColumnCount;//每页默认显示 7 列
    private final int defaultRowCount;//每页默认显示 4 行
    private Callback callback;
    /**
     * Must stay above zero, so columnCount * rowCount must exceed 1, because initPager divides by
     * it. With the 7 by 4 defaults it is 27.
     */
    private int itemsPerPage;//每页表情个数，最后一格留给删除按钮--EmoticonLayout
    private int columnCount;
    private int rowCount;
    public EmoticonLayout(Context context) {
        this(context, null);
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        defaultColumnCount = 7;
        defaultRowCount = 4;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmoticonLayout);//通过TypedArray来获取EmoticonLayout声明的属性值
        columnCount = a.getInt(R.styleable.EmoticonLayout_column_count, defaultColumnCount);
        rowCount = a.getInt(R.styleable.EmoticonLayout_row_count, defaultRowCount);
        MLog.d("songjun", "columnCount:" + columnCount+"--rowCount:"+rowCount);
        itemsPerPage = columnCount * rowCount - 1;
        a.recycle();//注意回收

        // initPager reads rowCount, columnCount and itemsPerPage, so it has to run after they are
        // set above.
        initPager();
    }

    /**
     * 加载表情viewpager--EmoticonLayout
     */
    private void initPager() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflate = inflater.inflate(R.layout.layout_emoticon, this, true);//布局里面已经有CirclePageIndicator了
        ViewPager vp = (ViewPager) inflate.findViewById(R.id.vp_emoticon);
        ViewGroup.LayoutParams lp = vp.getLayoutParams();
        // Each row gets 50dp, so the default 4 rows give a 200dp pager.
        lp.height = DisplayHelper.dp2px(rowCount * 50);
        vp.setLayoutParams(lp);
        List<Emoticon> emoticons = EmoticonUtil.getEmoticonList(getContext(), "emoji/emoji.xml");
        int emoticonSize = emoticons.size();
        // Ceiling division: 60 emoticons at 27 per page give 2 full pages plus a remainder of 6,
        // so 3 pages. An empty list gives no pages.
        int pageCount = emoticonSize / itemsPerPage + (emoticonSize % itemsPerPage == 0 ? 0 : 1);
        GridView[] gridViews = new GridView[pageCount];//定义页数--当显示的item项过多时要让一页显示不下了 装不下就用多页显示集合-来展示--EmoticonLayout
        for (int i = 0; i < gridViews.length; i++) {
            int from = i * itemsPerPage;
            // The last page is clipped to the end of the list, for example from 54 to 60 in the
            // 60-item case.
            int to = from + itemsPerPage > emoticonSize ? emoticonSize : from + itemsPerPage;
            // The copy matters because subList is a view of the whole list, and padding that view
            // would insert blanks into the source list.
            List<Emoticon> subEmoticons = new ArrayList<>(emoticons.subList(from, to));//直接读取 emoticons的--subList 用于截取集合中的某数据集合--EmoticonLayout
            // Padding every page to itemsPerPage keeps the delete cell in the same grid position
            // on every page. The 6-item last page gets 21 fillers.
            if (subEmoticons.size() < itemsPerPage) {//每页不足 itemsPerPage 个时填充个空的个数--EmoticonLayout
                for (int j = subEmoticons.size(); j < itemsPerPage; j++) {
                    subEmoticons.add(new Emoticon());//添加填充空对象
                }
            }
            //横纵滚动条控制
            GridView gridView = new GridView(getContext());
            gridView.setVerticalScrollBarEnabled(false);//设置垂直滚动条是否有效--EmoticonLayout
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置选择的背景 new ColorDrawable(Color.TRANSPARENT):透明背景色--EmoticonLayout
            gridView.setAdapter(new EmoticonAdapter(getContext(), subEmoticons));//表情适配器
            gridView.setNumColumns(columnCount);//设置显示的列数--EmoticonLayout
            gridView.setBackgroundColor(Color.TRANSPARENT);//设置背景色--EmoticonLayout
            gridView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));//确定内部高度和宽度--EmoticonLayout
            // The listener holds the same padded list as the adapter, so a position means the same
            // item in both.
            gridView.setOnItemClickListener(new EmoticonItemClickListener(subEmoticons));//表情点击事件--EmoticonLayout

            gridViews[i] = gridView;//设置到 gridViews 中--EmoticonLayout
        }
        vp.setAdapter(new GridPagerAdapter(gridViews));
        CirclePageIndicator cpi = findViewById(R.id.cpi);//滑动过程中的 滑动小圆点--EmoticonLayout
        cpi.setViewPager(vp);//绑定vp--EmoticonLayout
    }

    /**
     * Maps a grid position on one page to a callback. The position just past the list is the
     * delete cell, which the adapter appends as its last item.
     */
    public class EmoticonItemClickListener implements AdapterView.OnItemClickListener {

        private List<Emoticon> emoticons;

        public EmoticonItemClickListener(List<Emoticon> emoticons) {
            this.emoticons = emoticons;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (callback != null) {
                //最后一个位置为删除按钮--EmoticonLayout
                if (position == emoticons.size()) {//如果是最后一个就为删除
                    callback.onDeleteClick();
                } else {
                    Emoticon emoticon = emoticons.get(position);
                    // Cells whose file is empty show nothing, and tapping them does nothing.
                    if (TextUtils.isEmpty(emoticon.getFile()))
                        return;
                    callback.onEmoticonClick(emoticon);
                }
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {

        //点击表情的回调--EmoticonLayout
        void onEmoticonClick(Emoticon emoticon);

        //点击删除的回调--EmoticonLayout
        void onDeleteClick();
    }
}
