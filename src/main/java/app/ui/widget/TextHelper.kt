/*
 * Wraps one TypefaceHelper made from the given context, so that dialog code can style text views
 * with one call per face.
 */
package app.ui.widget

import android.content.Context
import android.widget.TextView
import app.main.base.common.core.util.TypefaceHelper

/**
 * Text styles of the dialogs: content in the plain face, buttons in bold.
 */
class TextHelper(context: Context) {
    private val typefaceHelper = TypefaceHelper(context)

    fun setContentStyle(textView: TextView) = typefaceHelper.applyTypeface(textView)

    fun setButtonStyle(textView: TextView) = typefaceHelper.applyTypefaceBold(textView)
}
