package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.album.CMMMyAlbumBaseActivity;
import app.album.CMMMyAlbumWidget;

import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Hosts a CMMMyAlbumWidget on top of CMMMyAlbumBaseActivity, titled my_album. The back icon calls
 * the base class's setResult() instead of finishing directly.
 */
public class MyAlbumActivityCMM extends CMMMyAlbumBaseActivity {

    /**
     * The widget is kept as a field after onCreateWidget finds and starts it.
     */
    private CMMMyAlbumWidget albumWidget;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The layout is set before the base call so that R.id.widget can be found in
		// onCreateWidget.
		setContentView(R.layout.activity_my_album_cmm);
		super.onCreateContent(savedInstanceState);
	}

    @Override
    protected CoreWidget onCreateWidget() {
        albumWidget = (CMMMyAlbumWidget) findViewById(R.id.widget);
        albumWidget.start(this);
        return albumWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.my_album);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Leaving the screen goes through setResult() from the base class; this listener
                // does not call finish itself.
                setResult();

            }
        });
    }
}
