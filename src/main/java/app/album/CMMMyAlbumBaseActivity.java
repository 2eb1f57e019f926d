/*
 * Activity shell for the album screen: sets className before the base setup runs, then turns ads
 * off.
 */
package app.album;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class CMMMyAlbumBaseActivity extends BaseActivity {
    
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "MyAlbumActivity";
        super.onAfterCreate(savedInstanceState);
        setShowAd(false);
    }
}
