/*
 * Widget that shows the greeting list in a single column. The presenter is created lazily in
 * getPresenter and shared with the adapter. After creation the widget shows progress and
 * refreshes, and pull-to-refresh and load-more are forwarded to the presenter. updateEmptyState
 * redraws the list, rebuilds the free-chat hint on the host activity from userList's
 * free_chat_num, and shows or hides the empty label. A single SayHelloDialog is created on the
 * first greet and rebound for later greets. When a greeting is sent, the dialog's listener removes
 * that user and records the new balance.
 */
package c.m.m.module.sayhello;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.dialog.SayHelloDialog;

public class SayHelloWidgetCMM extends BaseWidget implements SayHelloView {




    private SayHelloPresenter presenter;
    private SayHelloDialog greetDialog;


    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected SayHelloAdapter adapter;


    public SayHelloWidgetCMM(Context context) {
        super(context);
    }

    public SayHelloWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SayHelloWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_say_hello_cmm);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Turns pull-to-refresh on for this list.
        smartRefreshLayout.setEnableRefresh( true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A span count of 1 gives a single column.
        layoutManager = new WGridLayoutManager(getActivity(), 1);

        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));

        recyclerView.setLayoutManager(layoutManager);

        adapter = new SayHelloAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    private OnNormalClickListener noClickListener  = new OnNormalClickListener(){
        @Override
        public void onNormalClick(View v) {

        }
    };


    /**
     * Places the count inside an HTML font tag so it is drawn in its own color, then sizes the
     * whole text. A count of 3 shows the digit 3 colored within the sentence.
     */
    public SpannableString buildFreeChatHint(int free_chat_num){
        Spanned spanned = Html.fromHtml("剩余聊天卡 : <font color='#FF2E2E'>"+free_chat_num+"</font> 张");
        SpannableString spannableString  = new SpannableString(spanned);
        // true makes the size 12 dp rather than pixels, and the span from 0 to length covers the
        // whole text.
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();


        // The first page is requested as soon as the widget is created, with the progress shown.
        showProgress();
        presenter.refresh();



    }





    //构造一个新的SayHelloDialog,设置用户以及推荐语,设置点击监听
    private SayHelloDialog.SayHelloListener greetDialogListener = new SayHelloDialog.SayHelloListener() {
        @Override public void onCommonWordsClick() {
            presenter.getStrategy();
        }
        @Override
        public void onSend(User user, int freeChatNum) {
            // Removes the user the dialog was bound to from the presenter's list.
            presenter.getUsers().remove(user);
            // updateEmptyState redraws the list and rebuilds the hint, at first with the old
            // count, which the next two lines replace.
            updateEmptyState(presenter.getUsers().isEmpty());
            // 修改 聊天卡余额
            presenter.getUserList().setFree_chat_num(freeChatNum);
            ((SayHelloBaseActivityCMM) getActivity()).setFreeChatHint(buildFreeChatHint(freeChatNum));

        }
    };





    @Override
    protected void addViewAction() {
        super.addViewAction();

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }



    @Override
    public void updateEmptyState(boolean isEmpty) {
        // Passes the last-paged flag to requestDataFinish.
        requestDataFinish(presenter.getUserList().isLastPaged());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ((SayHelloBaseActivityCMM) getActivity()).setFreeChatHint(buildFreeChatHint(presenter.getUserList().getFree_chat_num()));
        if (isEmpty){
            setVisibility(R.id.tv_empty, View.VISIBLE);
        }else{
            // INVISIBLE, not GONE, keeps the label's space in the layout.
            setVisibility(R.id.tv_empty, View.INVISIBLE);
        }
    }

    @Override
    public void showGreetDialog(int p, String default_greet) {
        // One dialog is kept. It is built on the first greet and then only rebound to the new user
        // and default text.
        if(greetDialog == null) {
            greetDialog = new SayHelloDialog(getContext(), presenter.getUser(p), default_greet, greetDialogListener);
        }else{
            greetDialog.bindUser(presenter.getUser(p), default_greet);
        }
        greetDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 28 returns text in the "str" extra, and non-empty text replaces the content
        // of an existing dialog.
        if (requestCode == 28) {

            String greeting = data.getStringExtra("str");
            if (!TextUtils.isEmpty(greeting) && greetDialog != null){
                greetDialog.setContent(greeting);
            }

        }else if (requestCode == 29) {
            // Request code 29 reloads the list from its first page.
            presenter.refresh();
        }
    }


    @Override
    public BasePresenter getPresenter() {
        // Created on the first call, so onCreateContent and onAfterCreate use the same instance.
        if (presenter == null) {
            presenter = new SayHelloPresenter(this);
        }
        return presenter;
    }

}
