/*
 * Deletes each given path, then updates a scan-result fragment if one is present, or tells the
 * activity otherwise. When every path is gone, the item at the fragment's selectedPosition is
 * removed from the list for its category, and that item's size is subtracted from the category
 * total. The new totals go to the adapter, which is then told to redraw. With no fragment, the
 * activity's onFilesDeleted is called instead. The prompt is dismissed last, after the lists and
 * the adapter have been updated.
 */
package app.ui.dialogs

import android.support.v4.app.Fragment
import android.view.View
import com.prilabex.mobilehelper.SuperCleanerActivity
import app.ui.advancedclean.FragmentScanResult
import java.io.File

class ScanDeleteListener(private val dialogHelper: PromptDialog, private val pathList: ArrayList<String>, private val fragment: Fragment?) : View.OnClickListener {
    override fun onClick(v: View) {
        // A path that File.delete leaves in place, such as a folder that still holds files, keeps
        // the item in the list.
        var deleted = true
        for (item in pathList) {
            val file = File(item)
            // A false result from delete counts as a failure only while the path still exists, so
            // a path that was already missing counts as deleted.
            if (!file.delete() && file.exists()) deleted = false
        }
        if (fragment != null) {
            val fragmentScanResult = fragment as FragmentScanResult
            // A category outside 1 to 4, or a path still there, leaves lists, totals and
            // removedSize unchanged.
            val category = if (deleted) fragmentScanResult.category else 0
            var removedSize = 0.0
            // 1 = junk, 2 = residual, 3 = apk, 4 = large files
            when (category) {
                1 -> {
                    // removedSize is reported only for a checked item, but the category total
                    // always drops by the item's size. Example: an unchecked junk item of size 5.0
                    // leaves removedSize at 0.0 and lowers junkTotal by 5.0.
                    if (fragmentScanResult.junkItems.get(fragmentScanResult.selectedPosition).checked)
                        removedSize = fragmentScanResult.junkItems.get(fragmentScanResult.selectedPosition).size
                    fragmentScanResult.junkTotal -= fragmentScanResult.junkItems.get(fragmentScanResult.selectedPosition).size
                    // The size reads must come before removeAt, since after removal
                    // selectedPosition points at the next item or past the end.
                    fragmentScanResult.junkItems.removeAt(fragmentScanResult.selectedPosition)
                }
                2-> {
                    if (fragmentScanResult.residualItems.get(fragmentScanResult.selectedPosition).checked)
                        removedSize = fragmentScanResult.residualItems.get(fragmentScanResult.selectedPosition).size
                    fragmentScanResult.residualTotal -= fragmentScanResult.residualItems.get(fragmentScanResult.selectedPosition).size
                    fragmentScanResult.residualItems.removeAt(fragmentScanResult.selectedPosition)
                }
                3 -> {
                    if (fragmentScanResult.apkItems.get(fragmentScanResult.selectedPosition).checked)
                        removedSize = fragmentScanResult.apkItems.get(fragmentScanResult.selectedPosition).size
                    fragmentScanResult.apkTotal -= fragmentScanResult.apkItems.get(fragmentScanResult.selectedPosition).size
                    fragmentScanResult.apkItems.removeAt(fragmentScanResult.selectedPosition)
                }
                4 -> {
                    if (fragmentScanResult.largeItems.get(fragmentScanResult.selectedPosition).checked)
                        removedSize = fragmentScanResult.largeItems.get(fragmentScanResult.selectedPosition).size
                    fragmentScanResult.largeTotal -= fragmentScanResult.largeItems.get(fragmentScanResult.selectedPosition).size
                    fragmentScanResult.largeItems.removeAt(fragmentScanResult.selectedPosition)
                }
            }
            val adapter = fragmentScanResult.adapter
            if (adapter != null) {
                // The adapter gets the fragment's own category even when nothing was removed,
                // together with removedSize 0.0 and the unchanged totals.
                adapter.onItemRemoved(fragmentScanResult.category, removedSize, fragmentScanResult.junkTotal, fragmentScanResult.residualTotal, fragmentScanResult.apkTotal, fragmentScanResult.largeTotal)
                adapter.notifyDataSetChanged()
            }
        } else {
            (dialogHelper.activity as SuperCleanerActivity).onFilesDeleted()
        }
        dialogHelper.dialog!!.dismiss()
    }
}
