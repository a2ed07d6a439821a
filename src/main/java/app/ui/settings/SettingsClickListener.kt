/*
 * Routes every click on the settings screen by view id. Some ids open other screens or outside
 * apps with the same slide-in transition, some flip boolean preferences and keep their switches in
 * step, and one builds an upgrade dialog by hand. Each branch returns at its end, and ids not
 * listed fall through to a plain return. Preferences and switches come from static accessors on
 * ActivitySetting that take the activity, and the !! on each call requires those accessors to
 * return non-null.
 */
package app.ui.settings

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import app.ui.dialogs.PromptDialog
import app.ui.widget.TextHelper
import com.prilabex.mobilehelper.ActivityIgnoreApp
import com.prilabex.mobilehelper.R
import com.prilabex.mobilehelper.settings.ActivityPrivacyPolicy
import com.prilabex.mobilehelper.settings.ActivitySetting
import com.prilabex.mobilehelper.settings.ActivitySettingFastCharging
import com.prilabex.mobilehelper.settings.ActivitySettingLanguage
import com.prilabex.mobilehelper.settings.ActivitySettingToolbar
import com.rey.material.widget.RelativeLayout
import unnamed.DialogClickListener

class SettingsClickListener(private val activity: ActivitySetting) : View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> {
                // Back goes through the activity's own back handling, so any override there
                // applies.
                activity.onBackPressed()
                return
            }
            R.id.btn_setting_rate_us -> {
                PromptDialog(activity).show(false)
                return
            }
            R.id.btn_s_vip_upgrade -> {
                // The dialog is built here rather than inside PromptDialog. It is stored on
                // dialogHelper, and that same dialogHelper is handed to both DialogClickListener
                // instances below.
                val dialogHelper = PromptDialog(activity)
                dialogHelper.dialog = Dialog(dialogHelper.activity)
                // FEATURE_NO_TITLE must be requested before setContentView, or Android throws.
                dialogHelper.dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // If the dialog has no window, nothing is inflated or shown, and the click has no
                // visible effect.
                if (dialogHelper.dialog!!.window != null) {
                    // The window is transparent, so only the inflated layout's own
                    // background appears.
                    dialogHelper.dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val inflater = dialogHelper.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // With a null parent, the root layout params of the inflated view are ignored,
                    // and setContentView places it inside the dialog.
                    val view = inflater.inflate(R.layout.dialog_svip_upgrade, null, false)
                    dialogHelper.dialog!!.setCanceledOnTouchOutside(true)
                    dialogHelper.dialog!!.setContentView(view)
                    // Text styles come from the TextHelper held by dialogHelper and are applied to
                    // views found in the inflated layout.
                    val textHelper: TextHelper = dialogHelper.textHelper
                    textHelper.setContentStyle(view.findViewById(R.id.tv_svip_content_1) as TextView)
                    textHelper.setContentStyle(view.findViewById(R.id.tv_svip_content_2) as TextView)
                    textHelper.setButtonStyle(view.findViewById(R.id.tv_upgrade_now) as TextView)

                    val closeButton = view.findViewById(R.id.btn_close) as RelativeLayout
                    val upgradeButton = view.findViewById(R.id.btn_upgrade_now) as RelativeLayout

                    // Both buttons share one listener class, told apart by the first argument: 0
                    // for close and 1 for upgrade.
                    closeButton.setOnClickListener(DialogClickListener(0, dialogHelper))
                    upgradeButton.setOnClickListener(DialogClickListener(1, dialogHelper))
                    // show is reached only after the content and both listeners are in place.
                    dialogHelper.dialog!!.show()
                    return
                }
                return
            }
            R.id.btn_setting_more_best_apps -> {
                // An ACTION_VIEW intent on a web URL lets the system pick the app that opens it.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")))
                activity.overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_fade_out)
                return
            }
            R.id.btn_privacy_policy -> {
                activity.startActivity(Intent(activity.applicationContext, ActivityPrivacyPolicy::class.java))
                activity.overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_fade_out)
                return
            }
            R.id.btn_setting_feedback -> {
                // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the
                // subject line is the app's name.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:support@helper.example")
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
                // With no app to handle the intent, the settings screen simply stays.
                try {
                    activity.startActivity(intent)
                    activity.overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_fade_out)
                } catch (e: ActivityNotFoundException) {
                }
                return
            }
            R.id.btn_setting_share -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, "I love this app")
                // The shared text is a store link built from this app's own package name, so it
                // follows whatever package id is installed.
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.packageName)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_fade_out)
                return
            }

            R.id.btn_setting_smart_lock -> {
                // The row click drives the change, not the switch. The stored flag is read, its
                // opposite is written, and the switch is set to match with setCheckedNoEvent.
                // Example: a stored true becomes false, and the switch shows off.
                if (ActivitySetting.getPreferences(activity)!!.getBoolean("COLUMN_ENABLE_SMART_CHARGE_TRACKING")) {
                    ActivitySetting.getSmartChargeSwitch(activity)!!.setCheckedNoEvent(false)
                    ActivitySetting.getPreferences(activity)!!.putBoolean("COLUMN_ENABLE_SMART_CHARGE_TRACKING", false)
                } else {
                    ActivitySetting.getSmartChargeSwitch(activity)!!.setCheckedNoEvent(true)
                    ActivitySetting.getPreferences(activity)!!.putBoolean("COLUMN_ENABLE_SMART_CHARGE_TRACKING", true)
                }
                return
            }
            R.id.btn_setting_charging_complete_remind -> {
                // This is the same toggle, except the preference is written before the switch is
                // updated. The end state is the same in either order.
                if (ActivitySetting.getPreferences(activity)!!.getBoolean("COLUMN_BATTERY_FULL_REMIND")) {
                    ActivitySetting.getPreferences(activity)!!.putBoolean("COLUMN_BATTERY_FULL_REMIND", false)
                    ActivitySetting.getBatteryFullRemindSwitch(activity)!!.setCheckedNoEvent(false)
                } else {
                    ActivitySetting.getPreferences(activity)!!.putBoolean("COLUMN_BATTERY_FULL_REMIND", true)
                    ActivitySetting.getBatteryFullRemindSwitch(activity)!!.setCheckedNoEvent(true)
                }
                return
            }
            R.id.btn_setting_auto_kill -> {
                // The auto-kill flag uses the same read, invert and write pattern.
                if (ActivitySetting.getPreferences(activity)!!.getBoolean("COLUMN_AUTO_KILL_WHEN_SCREEN_OFF")) {
                    ActivitySetting.getPreferences(activity)!!.putBoolean("COLUMN_AUTO_KILL_WHEN_SCREEN_OFF", false)
                    ActivitySetting.getAutoKillSwitch(activity)!!.setCheckedNoEvent(false)
                } else {
                    ActivitySetting.getPreferences(activity)!!.putBoolean("COLUMN_AUTO_KILL_WHEN_SCREEN_OFF", true)
                    ActivitySetting.getAutoKillSwitch(activity)!!.setCheckedNoEvent(true)
                }
                return
            }

            R.id.btn_setting_temperature -> {
                // No switch here. updateTemperatureUnit runs only after the flag is written, so it
                // sees the new value. Example: Celsius true becomes false, and then the unit is
                // updated.
                if (ActivitySetting.getPreferences(activity)!!.getBoolean("COLUMN_TEMP_UNIT_CELSIUS"))
                    ActivitySetting.getPreferences(activity)!!.putBoolean("COLUMN_TEMP_UNIT_CELSIUS", false)
                else
                    ActivitySetting.getPreferences(activity)!!.putBoolean("COLUMN_TEMP_UNIT_CELSIUS", true)
                ActivitySetting.updateTemperatureUnit(activity)
                return
            }

            R.id.btn_setting_language -> {
                activity.startActivity(Intent(activity.applicationContext, ActivitySettingLanguage::class.java))
                activity.overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_fade_out)
                return
            }

            R.id.btn_setting_enable_toolbar_notification -> {
                // The toolbar flag is set to true on every tap and is never cleared here. A
                // broadcast with mode 0 goes out before the toolbar settings screen opens.
                ActivitySetting.getPreferences(activity)!!.putBoolean("COLUMN_ENABLE_NOTIFY_TOOLBAR", true)
                val intent = Intent()
                // A receiver must register for this exact action string to get the update.
                intent.action = "SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE"
                intent.putExtra("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE_MODE", 0)
                activity.sendBroadcast(intent)

                activity.startActivity(Intent(activity.applicationContext, ActivitySettingToolbar::class.java))
                activity.overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_fade_out)
                return
            }
            R.id.btn_setting_fast_charge -> {
                val intent = Intent(activity.applicationContext, ActivitySettingFastCharging::class.java)
                // Only this branch adds FLAG_ACTIVITY_NEW_TASK to its intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_fade_out)
                return
            }
            R.id.btn_setting_apps_ignore -> {
                // Opens the ignored-apps screen with the same transition as the other screens.
                val intent = Intent(activity.applicationContext, ActivityIgnoreApp::class.java)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.animation_slide_in_left, R.anim.animation_fade_out)
                return
            }

            else -> return
        }
    }
}
