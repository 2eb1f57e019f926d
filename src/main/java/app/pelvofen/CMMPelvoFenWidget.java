/*
 * Shows a paged list of feed notices (likes and comments) with pull-to-refresh and load-more, plus
 * a chat input for replying to one selected comment. It is the view for PelvoFenPresenter: refresh
 * and load-more gestures call the presenter, which fetches notices and calls back onDataChanged.
 * Tapping a comment row makes the presenter store that comment and call showReplyInput, and
 * sending from the input posts a reply that hides the input on success. The adapter reads rows
 * straight from the presenter's list, so each list change needs notifyDataSetChanged. Scrolling or
 * the back key also hides the input.
 */
package app.pelvofen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.luck.picture.lib.tools.DoubleUtils;
import com.module.dynamiclist.R;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class CMMPelvoFenWidget extends BaseWidget implements PelvoFenView {

    private RecyclerView recyclerView;
    private PelvoFenAdapter adapter;
    private ChatInput2 chatInput;
    /**
     * Created lazily by getPresenter; the methods below dereference it without null checks.
     */
    private PelvoFenPresenter presenter;

    public CMMPelvoFenWidget(Context context) {
        super(context);
    }

    public CMMPelvoFenWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMPelvoFenWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.cmm_widget_dynamic_notify);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        initRecyclerView();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The first load goes through refresh, which marks the request as a first page so the
        // presenter clears any old rows before filling the list.
        presenter.refresh();
    }

    protected ChatInput2.ChatInputCallback inputListener = new ChatInput2.ChatInputCallback() {

        @Override
        public void onSend(int type, String msg) {
            // ignore rapid repeated sends
            if (DoubleUtils.isFastDoubleClick()) {
                return;
            }
            // A send before any row was tapped is dropped. selectedComment is only ever replaced,
            // never reset, so later sends reply to the last selected comment.
            if (presenter.getSelectedComment() != null) {
                presenter.sendComment(msg);
            }
        }
    };

    @Override
    protected void addViewAction() {
        super.addViewAction();
        chatInput.setCallback(inputListener);
        // This general hint shows only until a comment is selected; showReplyInput swaps in a
        // reply-to hint and hideReplyInput does not restore it.
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps the presenter reference and reads the comment list from it on every
        // bind and count.
        recyclerView.setAdapter(adapter = new PelvoFenAdapter(getContext(),this.presenter));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any drag or fling closes the keyboard and hides the reply input; reaching the
                // idle state does nothing, so the input stays closed until another row is tapped.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (chatInput != null && chatInput.getVisibility() == VISIBLE) {
                        chatInput.hideKeyboard();
                        chatInput.setVisibility(GONE);
                    }
                }
            }
        });
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new PelvoFenPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataChanged(boolean isEmpty) {
        // The empty placeholder is driven by the flag the presenter computes from its merged
        // comment list.
        setVisibility(R.id.tv_empty, isEmpty);
        // Tells the refresh layout whether the last page has been reached, so load-more can stop
        // offering more.
        requestDataFinish(presenter.getDynamicList().isLastPaged());
        // A full rebind covers both cases the presenter produces: a cleared-and-refilled list and
        // an appended page.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showReplyInput() {
        chatInput.setVisibility(VISIBLE);
        chatInput.switchToKeyboard();
        if (presenter.getSelectedComment() != null) {
            // The hint names the comment's author, so the user can see whom the reply goes to.
            chatInput.setHint("回复@" + presenter.getSelectedComment().getNickname());
        }
    }

    @Override
    public void hideReplyInput() {
        // Clearing the text means the next reply, possibly to another comment, starts empty.
        chatInput.setContent("");
        chatInput.hideKeyboard();
        chatInput.setVisibility(GONE);
    }

    @Override
    public void playAccostAnimation(boolean isPlay, int position) {
        // findViewByPosition returns null for a row that is not laid out, such as one scrolled off
        // screen, and then no animation plays.
        if (recyclerView == null || recyclerView.getLayoutManager() == null)
            return;
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view == null)
            return;
        SVGAImageView svgaImageView = (SVGAImageView) view
                .findViewById(R.id.svga_accost);
       final  AnsenTextView tvSvgaContainer = (AnsenTextView) view
                .findViewById(R.id.tv_svga_container);
        if(tvSvgaContainer==null){
            MLog.d("koval","PelvoFenWidget accosting tvSvgaContainer==null");
            return;
        }
        // The container stays unselected while the animation runs and becomes selected in
        // onFinished.
        tvSvgaContainer.setSelected(false);
        svgaImageView.setCallback(new SVGACallback() {

            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                tvSvgaContainer.setSelected(true);
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }

        });
        // With a single loop the animation ends after one pass, which fires onFinished and flips
        // the container to selected.
        svgaImageView.setLoops(1);
        svgaImageView.setSource("svag_dynamic_accost.svga");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only to close a visible reply input; otherwise the base class handles
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK && chatInput != null && chatInput.getVisibility() == View.VISIBLE) {
            chatInput.hideKeyboard();
            chatInput.setVisibility(GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
