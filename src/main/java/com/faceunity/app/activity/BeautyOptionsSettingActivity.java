package com.faceunity.app.activity;

import com.app.activity.BaseActivity;

/**
 * The beauty settings screen that the router (showBeautySetting) and BeautyImp.gotoBeautySetting
 * open. Its options belong to the FaceUnity beauty SDK, which is not part of the build, so the
 * screen opens empty.
 */
public class BeautyOptionsSettingActivity extends BaseActivity {
}
