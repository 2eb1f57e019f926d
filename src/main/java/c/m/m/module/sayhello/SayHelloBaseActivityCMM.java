/*
 * Base activity that sets className and turns ads off before the base creation runs.
 * setFreeChatHint does nothing here; the greeting widget calls it with the hint text.
 */
package c.m.m.module.sayhello;

import android.os.Bundle;
import android.text.SpannableString;
import android.widget.TextView;

import com.app.activity.BaseActivity;

public class SayHelloBaseActivityCMM extends BaseActivity {

    /**
     * The title bar's right button, bound on first use by subclasses.
     */
    protected TextView btnRight;

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        className = "SayHelloActivity";
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
    public void setFreeChatHint(SpannableString spannableString){
    }

}
