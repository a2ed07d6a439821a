/*
 * Hosts the scan results fragment and four buttons that share one click handler. Clean collects
 * the checked paths from the fragment and asks before deleting them. The APK manager replaces the
 * scan results in the same container, while anti-theft and settings start activities of their own.
 * Once deletion is done, onFilesDeleted rescans so that the lists drop the removed files.
 */
package com.prilabex.mobilehelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.prilabex.mobilehelper.settings.ActivitySetting;

import java.util.ArrayList;

import app.ui.advancedclean.FragmentScanResult;
import app.ui.appsmanager.FragmentApkManager;
import app.ui.dialogs.PromptDialog;
import app.ui.dialogs.ScanDeleteListener;

/**
 * The launcher: the scan results, the clean button, and the way to the APK manager, anti-theft
 * and settings.
 */
public class SuperCleanerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public so that onFilesDeleted and the tests can read the fragment that onCreate created.
     */
    public FragmentScanResult scanResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_cleaner);
        scanResult = new FragmentScanResult();
        // replace leaves only this fragment in the container, and this transaction is not added to
        // the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, scanResult).commit();
        // All four buttons share this activity as their listener; onClick tells them apart by view
        // id.
        for(int id : new int[]{R.id.btn_clean, R.id.btn_apk_manager, R.id.btn_anti_theft, R.id.btn_settings}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_clean:
                // -- Delete every checked item, or say that none is
                ArrayList<String> paths = scanResult.checkedPaths();
                if(paths.isEmpty()) {
                    Toast.makeText(this, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
                } else {
                    PromptDialog dialogHelper = new PromptDialog(this);
                    dialogHelper.showDeleteConfirm(new ScanDeleteListener(dialogHelper, paths, null));
                }
                break;
            case R.id.btn_apk_manager:
                // Added to the back stack, so back returns to the scan results instead of closing
                // the activity.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new FragmentApkManager())
                        .addToBackStack(null).commit();
                break;
            case R.id.btn_anti_theft:
                // The tests expect 5 here. They show that opening with 5 turns into mode 1 when no
                // pattern is saved and into mode 2 when the guard is enabled with a pattern.
                startActivity(new Intent(this, ActivityAntiTheft.class).putExtra("EXTRA_MODE", 5));
                break;
            case R.id.btn_settings:
                startActivity(new Intent(this, ActivitySetting.class));
                break;
        }
    }

    /** Called once the clean button's files are gone. */
    public void onFilesDeleted() {
        // scan rebuilds the results, so entries whose files are gone drop out of the lists.
        scanResult.scan();
    }
}
