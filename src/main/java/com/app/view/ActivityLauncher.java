/*
 * Starts an activity with a request code so its result can be matched.
 */
package com.app.view;

import android.content.Intent;

public interface ActivityLauncher {
    void startActivityForResult(Intent intent, int requestCode);

}
