package c.m.m.activity;

import android.os.Bundle;

import c.m.m.aboutme.AboutMeBaseActivity;

import com.app.activity.BaseWidget;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Shows the medal screen on top of AboutMeBaseActivity by finding the widget in activity_medal and
 * starting it.
 */
public class MedalActivity extends AboutMeBaseActivity {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_medal);
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected CoreWidget onCreateWidget() {
		// The cast is only to BaseWidget, so any BaseWidget subclass placed at R.id.widget in the
		// layout works here.
		BaseWidget view = (BaseWidget)findViewById(R.id.widget);
		view.start(this);
		return view;
	}

}
