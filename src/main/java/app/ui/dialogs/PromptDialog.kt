/*
 * Builds dialogs from a layout, styles their text and wires their buttons. show and
 * showDeleteConfirm each call build first, which creates a new Dialog and stores it before any
 * listener is attached; they then attach the listeners and show the dialog. Listeners reach the
 * dialog through the dialog field, so they close whichever dialog this helper built last.
 */
package app.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import app.ui.widget.TextHelper
import com.prilabex.mobilehelper.R
import unnamed.DialogClickListener

/**
 * Builds the app's dialogs on an activity; the dialog shown last is kept in dialog so that its
 * buttons can dismiss it.
 */
class PromptDialog(val activity: Activity) {
    var dialog: Dialog? = null
    val textHelper = TextHelper(activity)

    /**
     * The rate dialog: rate opens the store page, later closes. With finishOnClose the activity
     * finishes when the dialog closes.
     */
    fun show(finishOnClose: Boolean) {
        val view = build(R.layout.dialog_rate)
        textHelper.setContentStyle(view.findViewById(R.id.tv_rate_content) as TextView)
        view.findViewById<View>(R.id.btn_rate).setOnClickListener(DialogClickListener(2, this))
        view.findViewById<View>(R.id.btn_later).setOnClickListener(DialogClickListener(0, this))
        if (finishOnClose)
            // A dismiss listener runs however the dialog closes (a button, back, or a touch
            // outside), so each of these finishes the activity.
            dialog!!.setOnDismissListener { activity.finish() }
        dialog!!.show()
    }

    /**
     * Asks before deleting; the delete button runs deleteListener, which dismisses the dialog.
     */
    fun showDeleteConfirm(deleteListener: View.OnClickListener) {
        val view = build(R.layout.dialog_delete)
        textHelper.setContentStyle(view.findViewById(R.id.tv_delete_content) as TextView)
        view.findViewById<View>(R.id.btn_delete).setOnClickListener(deleteListener)
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(DialogClickListener(0, this))
        dialog!!.show()
    }

    private fun build(layout: Int): View {
        dialog = Dialog(activity)
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Because the parent is null, the layout root's own width and height attributes are not
        // applied.
        val view = LayoutInflater.from(activity).inflate(layout, null, false)
        dialog!!.setContentView(view)
        return view
    }
}
