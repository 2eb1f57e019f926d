/*
 * Bottom sheet that loads topic categories for a user and lists the topics of the selected
 * category so one can be picked. The constructor shows a progress message and asks
 * TopicListPresenter to load. onTabsLoaded builds the tabs, marks the preselected category and
 * refreshes the list, and only then shows the dialog. Tab switches and the change-batch button
 * make the presenter load again, and onTopicsChanged refreshes the adapter, which was given the
 * same presenter. Picking a topic reports its content and dismisses, and every dismissal notifies
 * the listener.
 */
package com.bravatro.kiwi.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.listener.TabEntity;
import com.bravatro.feed.TopicListPresenter;
import com.bravatro.view.TopicTabView;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择话题弹窗
 */
public class SelectTopicDialog extends BaseDialog implements View.OnClickListener, TopicTabView {


    private TopicSelectListener listener;

    private com.bravatro.kiwi.adapter.TopicAdapter adapter;
    /**
     * Created lazily by getTopicPresenter; the adapter receives this same instance.
     */
    private com.bravatro.feed.TopicListPresenter topicPresenter;

      private RecyclerView recyclerView;
    private CommonTabLayout tabLayout;

    @Override
    public BasePresenter getPresenter() {
        return getTopicPresenter();
    }


    public SelectTopicDialog(AppCompatActivity context, String userId) {
        this(context, R.style.bottom_dialog, userId);
    }

    public SelectTopicDialog(AppCompatActivity context, int style, String userId) {
        super(context, style);
        setContentView(R.layout.dialog_select_topic);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // topicPresenter must already exist here, because the adapter keeps it and the later
        // notifyDataSetChanged calls only redraw from that presenter.
        adapter = new com.bravatro.kiwi.adapter.TopicAdapter(topicPresenter);
        recyclerView.setAdapter(adapter);

        tabLayout = (CommonTabLayout) findViewById(R.id.commonTabLayout);
        tabLayout.setOnTabSelectListener(tabSelectListener);

        findViewById(R.id.tv_change_batch).setOnClickListener(this);
        // Only a progress message appears now; the dialog itself is shown later, in onTabsLoaded.
        showProgressMessage("", false);
        topicPresenter.loadTopics(userId);


    }

    @Override
    public void onTabsLoaded(List<TopicTab> tabList) {
        // 填数据
        ArrayList<TabEntity> mTabEntities = new ArrayList<>();
        // Stays -1 when no tab has is_select == 1, and then no tab is set as current. With several
        // selected tabs the last one wins: flags [0,1,1] give index 2 and set that tab's category
        // id.
        int defIndex = -1;
        for (int i = 0; i < tabList.size(); i++) {
            TopicTab topicTab = tabList.get(i);
            mTabEntities.add(new TabEntity(topicTab.getName(), topicTab.getCategory_id()));
            if (topicTab.getIs_select() == 1) {
                topicPresenter.setTabSubId(topicTab.getCategory_id());
                // 设置默认选中
                defIndex = i;
            }
        }
        tabLayout.setTabData(mTabEntities);

        if (defIndex != -1) {
            tabLayout.setCurrentTab(defIndex);
        }

        adapter.notifyDataSetChanged();
        // The dialog is first shown here, once tab data has arrived.
        show();
    }

    @Override
    public void onTopicsChanged(boolean isEmpty) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTopicSelected(int pos) {
        Topic topic = topicPresenter.getTopic(pos);
        // A null topic or a missing listener skips the callback, but the dialog still closes.
        if (listener != null && topic != null) {
            listener.onSelect(topic.getContent());
        }
        dismiss();
    }

    @Override
    public synchronized void dismiss() {
        // onDismissed follows every dismissal, so after a pick the listener receives onSelect
        // first and then onDismissed.
        super.dismiss();
        if (listener != null) {
            listener.onDismissed();
        }

    }

    public TopicListPresenter getTopicPresenter() {
        if (topicPresenter == null) {
            topicPresenter = new TopicListPresenter(this);
        }
        return topicPresenter;
    }


    /**
     * 用户选择回调
     */
    public interface TopicSelectListener {

        void onSelect(String topic);


        //关闭
        void onDismissed();
    }

    /**
     * The listener is optional; every call site checks it for null.
     */
    public void setListener(TopicSelectListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_change_batch) {
            // Asks the presenter for another batch of the category that is currently set.
            topicPresenter.loadMoreTopics(1);
        }
    }

    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            MLog.d("devlog", "选中的position:" + position);
            List<TopicTab> topicTabList = topicPresenter.getTabs();
            int size = topicTabList.size();
            // Positions beyond the presenter's tab list are ignored; for example, position 3 with
            // 3 tabs loads nothing.
            if (size > position) {
                TopicTab topicTab = topicTabList.get(position);
                // The category id is set before loading, so the load uses the newly selected tab.
                topicPresenter.setTabSubId(topicTab.getCategory_id());
                topicPresenter.loadMoreTopics(1);
            }
        }

        @Override
        public void onTabReselect(int position) {
        }
    };
}
