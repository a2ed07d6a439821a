/*
 * Shows only a titled page: onCreate hands the whole layout to ActivitySetting.showPage, which
 * also sets up a back button that finishes the activity.
 */
package com.prilabex.mobilehelper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prilabex.mobilehelper.settings.ActivitySetting;

public class ActivityIgnoreApp extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySetting.showPage(this, R.string.ignored_apps);
    }
}
