/*
 * Checks that a screen's progress dialog can be shown and hidden by calls made on another thread.
 * Each call runs on its own joined thread, and the test then polls until the dialog's showing
 * state changes.
 */
package com.app.activity;

import com.faceunity.app.activity.BeautyOptionsSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/** A screen's progress, asked for from another thread (an upload's), shows and hides on the main thread. */
public class CoreActivityTest extends AppTest {

    @Test
    public void progressFromAnotherThreadShowsAndHides() throws Exception {
        // A concrete CoreActivity subclass is built and set up through Robolectric.
        CoreActivity screen = Robolectric.buildActivity(BeautyOptionsSettingActivity.class).setup().get();
        Thread upload = new Thread(screen::showProgress);
        upload.start();
        upload.join();
        // The join only shows that the call returned, so the test polls until the dialog is
        // actually showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        upload = new Thread(screen::hideProgress);
        upload.start();
        upload.join();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
