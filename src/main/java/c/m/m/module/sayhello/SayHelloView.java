/*
 * View contract for the greeting list: the empty state and the greet dialog.
 */
package c.m.m.module.sayhello;

import com.app.view.BaseView;

public interface SayHelloView extends BaseView {
    void updateEmptyState(boolean isEmpty);

    /**
     * 展示打招呼弹窗
     */
    void showGreetDialog(int pos, String content);
}
