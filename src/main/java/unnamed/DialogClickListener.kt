/*
 * Every click reads the activity from the PromptDialog, acts on it according to which, and then
 * dismisses the dialog that PromptDialog built last, so that field must be set before any button
 * can be clicked.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import app.ui.dialogs.PromptDialog
import billing.BillingService
import com.prilabex.mobilehelper.R

/**
 * Dialog buttons: 0 closes, 1 upgrades to SVIP, 2 opens the running package's store page to rate
 * it. Each closes the dialog.
 */
class DialogClickListener(private val which: Int, private val dialogHelper: PromptDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = dialogHelper.activity
        when (which) {
            // A failed purchase only shows a toast. A code other than 1 or 2, such as 0, skips the
            // when and just dismisses.
            1 -> if (!BillingService.purchase(activity, "svip"))
                Toast.makeText(activity, R.string.svip_not_paid, Toast.LENGTH_SHORT).show()
            2 -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
        }
        dialogHelper.dialog!!.dismiss()
    }
}
