/*
 * Dismisses the prompt, then deletes every selected entry from both of the fragment's APK lists
 * through deleteApk, resets the checked count to zero and refreshes the fragment.
 */
package app.ui.dialogs

import android.support.v4.app.Fragment
import android.view.View
import app.ui.appsmanager.FragmentApkManager

class ApkClearListener(private val dialogHelper: PromptDialog, private val fragment: Fragment?) : View.OnClickListener {
    override fun onClick(v: View) {
        dialogHelper.dialog!!.dismiss()
        // The fragment must be a non-null FragmentApkManager, or this cast throws.
        val fragmentApkManager = fragment as FragmentApkManager
        for (info in fragmentApkManager.apkList!!) {
            if (info != null && info.selected)
                fragmentApkManager.deleteApk(info.path)
        }
        for (info in fragmentApkManager.otherApkList!!) {
            if (info != null && info.selected)
                fragmentApkManager.deleteApk(info.path)
        }
        fragmentApkManager.checkedCount = 0
        fragmentApkManager.refresh()
    }
}
