/*
 * Hosts the profile form: sets its layout, titles the screen, and hands itself to the
 * ABeltaZoWidget found in that layout.
 */
package app.beltazo;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

public class AuPerfectinfomationBaseActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set first because onCreateWidget finds the widget by R.id.widget inside
        // it.
        setContentView(R.layout.activity_au_prefectinfomation_base);

        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("完善资料");

    }

    @Override
    protected CoreWidget onCreateWidget() {
        //创建Widget
        ABeltaZoWidget mWidget = (ABeltaZoWidget) this.findViewById(R.id.widget);
        //传递管理对象，协调View和Presenter
        mWidget.start(this);
        return mWidget;
    }
}
