package qen.izam.uzinmo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.util.MLog;

public class AutoLinearLayout extends ViewGroup {
    // Context 实例
    private Context context;
    // 水平间距，默认0dp
    private int horizontalSpacing;
    // 垂直间距，默认0dp
    private int verticalSpacing;

    /**
     * 默认构造方法
     */
    public AutoLinearLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * 构造方法
     */
    public AutoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     */
    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 自定义属性
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoLinearLayout);
            this.horizontalSpacing = typedArray.getDimensionPixelOffset(R.styleable.AutoLinearLayout_horizontalSpacing, 0);
            this.verticalSpacing = typedArray.getDimensionPixelOffset(R.styleable.AutoLinearLayout_verticalSpacing, 0);
            typedArray.recycle();

            // 水平间距
            if (this.horizontalSpacing < 0) {
                this.horizontalSpacing = 0;
            }

            // 垂直间距
            if (this.verticalSpacing < 0) {
                this.verticalSpacing = 0;
            }
        }
    }

    /**
     * 测量布局
     * @param widthMeasureSpec The horizontal space requirements as imposed by the parent.
     *                         The requirements are encoded with
     *                         {@link android.view.View.MeasureSpec}.
     *
     * @param heightMeasureSpec The vertical space requirements as imposed by the parent.
     *                         The requirements are encoded with
     *                         {@link android.view.View.MeasureSpec}.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 最大宽度
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 子View数量
        int childCount = getChildCount();

        // 测量子View
        for (int i = 0; i < childCount; i++) {
            this.measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }

        // 宽度
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = mode != MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(this.measureWidth(maxWidth), mode) : widthMeasureSpec;

        // 高度
        mode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = mode != MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(this.measureHeight(maxWidth), mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : mode) : heightMeasureSpec;

        // 测量
        super.onMeasure(widthSize, heightSize);
    }

    /**
     * 测量宽度
     * @param maxWidth 最大宽度值
     * @return 测量宽度
     */
    private int measureWidth(int maxWidth) {
        // 宽度
        int width = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            if (i > 0) {
                width += horizontalSpacing;
            }
            width += this.getChildAt(i).getMeasuredWidth();
            if (width >= maxWidth) {
                width = maxWidth;
                break;
            }
        }

        return width;
    }

    /**
     * 测量高度
     * @param maxWidth 最大宽度值
     * @return 测量高度
     */
    private int measureHeight(int maxWidth) {
        // 可用宽度
        int width = maxWidth - getPaddingLeft() - getPaddingRight();

        // 高度
        int height = getPaddingTop() + getPaddingBottom();

        // 行宽、每行最大子View高度和子View数量
        int totalWidth = width, maxHeight = 0, childCountInRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = this.getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (totalWidth < (i == 0 ? childWidth : (childWidth + horizontalSpacing))) {
                // 换行
                height += maxHeight;
                if (i > 0) {
                    height += verticalSpacing;
                }
                totalWidth = width;
                maxHeight = childCountInRow = 0;
            }

            // 累加
            totalWidth -= (childCountInRow == 0 ? childWidth : (childWidth + horizontalSpacing));
            maxHeight = Math.max(childHeight, maxHeight);
            childCountInRow++;
        }
        height += maxHeight;

        // 高度
        return height;
    }

    /**
     * 布局
     * @param changed This is a new size or position for this view
     * @param l Left position, relative to parent
     * @param t Top position, relative to parent
     * @param r Right position, relative to parent
     * @param b Bottom position, relative to parent
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 布局子View
        this.layoutChildren();
    }

    /**
     * 布局子View
     */
    private void layoutChildren() {
        // 子View数量
        int childCount = getChildCount();

        // 当前行的上边位置和当前子View的右边位置
        int topPadding = getPaddingTop(), leftPadding = getPaddingLeft();

        // 行宽、每行最大子View高度和子View数量
        int totalWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), maxHeight = 0, childCountInRow = 0;
        int offsetY = 0;
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);

            // 子View的宽度和高度
            int width = child.getMeasuredWidth(), height = child.getMeasuredHeight();

            // 换行
            if (totalWidth < (i == 0 ? width : (width + horizontalSpacing))) {
                topPadding += maxHeight;
                if (i > 0) {
                    topPadding += verticalSpacing;
                }
                leftPadding = getPaddingLeft();
                totalWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
                maxHeight = childCountInRow = 0;
            }

            // 累加
            totalWidth -= (childCountInRow == 0 ? width : (width + horizontalSpacing));
            leftPadding += (childCountInRow == 0 ? width : (width + horizontalSpacing));
            maxHeight = Math.max(maxHeight, height);

            // 垂直中央
            if (i > 0) {
                int currentHeight = child.getMeasuredHeight();
                offsetY = maxHeight - currentHeight;
                MLog.d("AutioLinearLayout","height:" +currentHeight + " data:"+ offsetY);
            }else {
                offsetY = 0;
            }


            // 布局子View
            child.layout(leftPadding - width, topPadding+offsetY/2, leftPadding, topPadding + offsetY/2 + height);

            // 子View统计
            childCountInRow++;
        }
    }

    /**
     * 获取水平间距，单位：px
     * @return 水平间距
     */
    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    /**
     * 设置水平间距，单位：px
     * @param horizontalSpacing 水平间距
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * 获取垂直间距，单位：px
     * @return 垂直间距
     */
    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    /**
     * 设置垂直间距，单位：px
     * @param verticalSpacing 垂直间距
     */
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }
}
