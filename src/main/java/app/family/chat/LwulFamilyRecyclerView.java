/*
 * Swipe-capable list that tells a ScrollListener when it can scroll no further down. It reports on
 * scrolls while no finger is down, on a finger lifted at the bottom, and on an upward drag at the
 * bottom; the lift case posts its report to the IO executor.
 */
package app.family.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.concurrent.ThreadPoolManager;
import com.app.util.MLog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class LwulFamilyRecyclerView extends SwipeRecyclerView {

	/**
	 * Set on ACTION_DOWN and cleared on lift only at the bottom, so after a lift elsewhere
	 * onScrolled stays silent until setTouch(false) or a later lift at the bottom.
	 */
	private boolean touching;

	private float touchStartY = 0f;
	private ScrollListener scrollListener;

	private boolean isAtTop=false;

	private boolean scrolling;

	public LwulFamilyRecyclerView(Context context) {
		super(context);
	}

	public LwulFamilyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIEventListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	
	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		this.scrolling = state != 0;
	}
	
	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		this.scrolling = dy != 0;

		// Requires a LinearLayoutManager; any other manager fails the cast.
		LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
		if (layoutManager != null) {
			//获取第一个显示的
			int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
			//判断是否滚动到顶部
			isAtTop = (firstVisibleItem==0);
		}

		if(!touching){
			if(isAtBottom()){
				if (scrollListener != null) {
					this.scrollListener.onBottomReached(true);
				}
			}
		}
	}

	public void setTouch(boolean touching){
		this.touching = touching;
	}


	/**
	 * Also true when the content is shorter than the view, since nothing can scroll.
	 */
	public boolean isAtBottom() {
		// 检查是否可以向下滑动
		return !canScrollVertically(1);
	}


	public boolean isTouching() {
		return touching;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = ev.getY();
			touching = true;
			MLog.d("cody","isScrollBottom ACTION_DOWN"+touching);
			break;

        case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(isAtBottom()){
				touching = false;
			}
            performClick();
            MLog.d("cody","isScrollBottom ACTION_UP"+touching);

			if(isAtBottom()){
				// onBottomReached runs on a background thread here, unlike the other two reports.
				ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
					@Override
					public void run() {
						if(scrollListener!=null){
							scrollListener.onBottomReached(true);
						}
					}
				});
			}
			break;
		// From a press at y=500 to a move at y=480 the distance is -20, so each such move event at
		// the bottom reports again.
		case MotionEvent.ACTION_MOVE:
			// 检测是否向下滑动
			float upDistance = ev.getY() - touchStartY;
			// A finger moved more than 10 pixels upward reports the bottom once the list is there.
			if (upDistance < -10 && isAtBottom()) {
				if (scrollListener != null) {
					scrollListener.onBottomReached(true);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected float getBottomFadingEdgeStrength() {
		return 0.0f;
	}
	
	public interface ScrollListener {
		void onBottomReached(boolean isAtBottom);
	}
}
