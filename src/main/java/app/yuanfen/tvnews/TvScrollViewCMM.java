/*
 * A RecyclerView that moves forward one item at a time under program control and reports each item
 * it stops on to a ScrollCallback. dispatchTouchEvent lets short taps through, but it swallows
 * drags and any touch made while a scroll settles. scrollToNext posts work that refreshes the rows
 * after currentPosition and then smooth-scrolls one item forward. When the scroll goes idle, the
 * listener stores the first visible position as currentPosition and reports it. The layout manager
 * must be a LinearLayoutManager because the listener casts to it. SmoothScrollLayoutManager sets
 * the scroll speed from speedScale.
 */
package app.yuanfen.tvnews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class TvScrollViewCMM extends RecyclerView{
	private TvScrollViewCMM.ScrollCallback callback;
	private int currentPosition;
	private boolean stopped;
	public static float speedScale=2.0f;
	private int downX;
	private int downY;
	/**
	 * Bound to the looper of the thread that constructs the view, so the posted work below runs on
	 * that thread.
	 */
	private Handler handler = new Handler();

	public TvScrollViewCMM(Context context) {
		this(context, null);
	}
	
	public TvScrollViewCMM(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	
	public TvScrollViewCMM(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScrollListener();
	}
	
	private void initScrollListener() {
		this.setOnScrollListener(scrollListener);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
		// While a scroll settles, every touch is consumed, so a tap cannot interrupt or redirect
		// the scroll.
		if(this.getScrollState()== RecyclerView.SCROLL_STATE_SETTLING){
			return true;
		}
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX=(int)ev.getX();
				downY=(int)ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Move events are consumed, so the user cannot drag the list.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// An up or cancel within 3px of the down point goes through as a tap. Down at
				// (100,50) and up at (102,51) passes, while up at (110,50) clears the pressed
				// state and is consumed, so no click fires.
				if(Math.abs(ev.getX()-downX)<3&&Math.abs(ev.getY()-downY)<3){
                    break;
                }
				this.setPressed(false);
                invalidate();
                return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void setCallBack(TvScrollViewCMM.ScrollCallback callback){
		this.callback = callback;
	}
	
	public RecyclerView.OnScrollListener scrollListener =
			  new RecyclerView.OnScrollListener() {

			    @Override
			    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			      super.onScrollStateChanged(recyclerView, newState);
			      if(newState == RecyclerView.SCROLL_STATE_IDLE) {
			    	// When scrolling stops, report the first visible item and the one before it
			    	LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
			    	if(layoutManager==null){
			    		return;
			    	}
			    	int pos=layoutManager.findFirstVisibleItemPosition();
					// currentPosition is updated even when no callback is set, so the next
					// scrollToNext continues from where the list actually stopped.
					currentPosition =pos;
			    	if (callback!=null){
						stopped =false;
			    		callback.onItemSelected(recyclerView, pos);
			    		callback.onItemPrevious(recyclerView, pos-1);
			    	}
			      }
			    }

		    	@Override
		    	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		    		super.onScrolled(recyclerView, dx, dy);
		    	}
	};

	// LinearLayoutManager whose smooth scrolling speed is controlled by speedScale
	public static class SmoothScrollLayoutManager extends LinearLayoutManager {

		public SmoothScrollLayoutManager(Context context) {
			super(context);
		}

		@Override
		public void smoothScrollToPosition(RecyclerView recyclerView, State state, final int position) {
			LinearSmoothScroller linearSmoothScroller =
					new LinearSmoothScroller(recyclerView.getContext()) {

						// Time per pixel, scaled by speedScale
						@Override
						protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
							// The result is milliseconds per pixel, so a larger speedScale scrolls
							// more slowly. With speedScale 2 at density 3 it is about 0.67 ms per
							// pixel, so a 300px row takes about 200 ms. speedScale is static and
							// shared by every instance.
							return speedScale / displayMetrics.density;
						}
					};
			linearSmoothScroller.setTargetPosition(position);
			startSmoothScroll(linearSmoothScroller);
		}
	}

	public void scrollToFirst() {
		// Does not scroll. It resets currentPosition to 0 and reports item 0, but only when the
		// adapter has at least one item.
		handler.post(new Runnable() {
			@Override
			public void run() {
				currentPosition=0;
				if(currentPosition>=0&&currentPosition<getAdapter().getItemCount()){
					if(callback!=null){
						stopped =false;
						callback.onItemSelected(TvScrollViewCMM.this, 0);
					}
				}
			}
		});
	}

	public void scrollToNext() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The bounds check stops at the last item: with 5 items and currentPosition 4,
				// newpos is 5 and nothing happens.
				int newpos=currentPosition+1;
				if(newpos>=0&&newpos<getAdapter().getItemCount()){
					// Rebinds the upcoming rows before the scroll brings them into view.
					refreshNextItem();
					smoothScrollToPosition(newpos);
				}
			}
		});
	}

	/**
	 * Set from outside through setStoped and cleared each time the idle listener reports a
	 * selection.
	 */
	public boolean isStopped() {
		return stopped;
	}

	public void setStoped(boolean stopped) {
		this.stopped = stopped;
	}

	public interface ScrollCallback {
		void onItemSelected(RecyclerView parent, int position);
		void onItemPrevious(RecyclerView parent, int position);
	}

	public void refreshNextItem(){
		RecyclerView.Adapter adapter=getAdapter();
		if(adapter!=null&&currentPosition+1<adapter.getItemCount()){
			// The start is the row after the current one, and the count passed is the adapter's
			// full item count.
			adapter.notifyItemRangeChanged(currentPosition+1,adapter.getItemCount());
		}
	}
	

}
