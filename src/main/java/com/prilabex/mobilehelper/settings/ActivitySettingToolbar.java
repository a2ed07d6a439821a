/*
 * Shows only a titled page: onCreate lets ActivitySetting.showPage set the layout, the toolbar
 * notification title and a finishing back button.
 */
package com.prilabex.mobilehelper.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prilabex.mobilehelper.R;

public class ActivitySettingToolbar extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySetting.showPage(this, R.string.toolbar_notification);
    }
}
