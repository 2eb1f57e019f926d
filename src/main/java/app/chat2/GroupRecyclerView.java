/*
 * Wraps SwipeRecyclerView to tell a listener when the list sits at its bottom. The report comes
 * from three places: onScrolled when no finger is down, an upward drag of more than 10px while
 * already at the bottom, and lifting or cancelling a touch at the bottom. Only true is ever
 * passed, and it can fire many times for one gesture.
 */
package app.chat2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class GroupRecyclerView extends SwipeRecyclerView {

    public GroupRecyclerView(Context context) {
        super(context);
    }

    public GroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public interface ScrollListener {
        void onScrollBottom(boolean scrollBottom);
    }

    /**
     * Set by onScrollStateChanged and overwritten by onScrolled, so it tracks whichever ran last.
     */
    private boolean scrolling;
    /**
     * Refreshed on each scroll event.
     */
    private boolean atTop;
    /**
     * While true, onScrolled stays silent so reports during a drag come only from
     * dispatchTouchEvent.
     */
    private boolean touching;

    /**
     * Y of the last ACTION_DOWN, the origin for measuring drag distance.
     */
    private float downY = 0;

    private ScrollListener listener;

    public void setIEventListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);


        // True while dragging or settling after a fling.
        scrolling = state != RecyclerView.SCROLL_STATE_IDLE;
    }


    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);


        scrolling = (dy != 0);
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager != null) {
            // The cast requires a LinearLayoutManager or subclass; atTop means item 0 is the first
            // visible row.
            atTop = layoutManager.findFirstVisibleItemPosition() == 0;
        }

        if (!touching && isScrollBottom()) {
            if (listener != null) {
                listener.onScrollBottom(true);
            }
        }
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Returning 0 removes the fading edge at the bottom.
        return 0;
    }

    /**
     * Lets outside code change the flag that gates onScrolled reports.
     */
    public void setTouch(boolean ev) {
        touching = ev;
    }

    public boolean isScrollBottom() {

        // Direction 1 is downward, so this is also true when the content is shorter than the view
        // and cannot scroll at all.
        return !canScrollVertically(1);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                touching = true;
                MLog.d("morgan", "isScrollBottom ACTION_DOWN" + touching);
                break;
            case MotionEvent.ACTION_MOVE:


                MLog.d("morgan", " move " + (event.getY() - downY));

                // finger moved up by more than 10px since ACTION_DOWN
                if (event.getY() - downY < -10 && isScrollBottom()) {
                    if (listener != null) {
                        listener.onScrollBottom(true);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The finger is up: a fling or later scroll that reaches the bottom is reported by
                // onScrolled.
                touching = false;
                // Gives click handling and accessibility a click for each finished touch.
                performClick();
                MLog.d("morgan", "isScrollBottom ACTION_UP" + touching);

                if (isScrollBottom()) {
                    if (listener != null) {
                        listener.onScrollBottom(true);
                    }
                }
                break;
            default:
                break;
        }
        // Always passes the event on, so child views and scrolling still receive it.
        return super.dispatchTouchEvent(event);
    }


}
