/*
 * Finds every .apk file under external storage, splits the files into those whose package is
 * installed and the rest, and lists both groups with one checkbox per file. refresh rebuilds both
 * lists and a new adapter from a fresh scan. Each row's checkbox writes to its ApkInfo and moves
 * checkedCount, which the delete button reads before it asks for confirmation. onCreateView must
 * bind listView before it calls refresh, because refresh dereferences listView.
 */
package app.ui.appsmanager

import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import app.ui.dialogs.ApkClearListener
import app.ui.dialogs.PromptDialog
import com.prilabex.mobilehelper.R
import java.io.File

/**
 * The APK files in external storage: those whose package is installed, then the others. Checked
 * ones can be deleted.
 */
class FragmentApkManager : Fragment() {
    /**
     * One listed file. selected mirrors its row's checkbox and survives row recycling, because
     * getView reads it back.
     */
    class ApkInfo(val path: String) {
        var selected = false
    }

    /**
     * Both lists are null until the first refresh. Each refresh replaces them with new ApkInfo
     * objects, all unselected.
     */
    var apkList: ArrayList<ApkInfo?>? = null
    var otherApkList: ArrayList<ApkInfo?>? = null
    /**
     * Number of rows that are checked right now, kept by the checkbox listener in getView. While
     * it is zero, the delete button only shows a toast.
     */
    var checkedCount = 0
    private var listView: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_apk_manager, container, false)
        listView = view.findViewById(R.id.list_apk) as ListView
        view.findViewById<View>(R.id.btn_delete).setOnClickListener {
            if (checkedCount == 0) {
                Toast.makeText(activity, R.string.no_apk_selected, Toast.LENGTH_SHORT).show()
            } else {
                val dialogHelper = PromptDialog(requireActivity())
                dialogHelper.showDeleteConfirm(ApkClearListener(dialogHelper, this))
            }
        }
        refresh()
        return view
    }

    fun deleteApk(path: String) {
        File(path).delete()
    }

    /** Scans again and redraws. */
    fun refresh() {
        val packageManager = requireActivity().packageManager
        // The package names go into a set, so each file's lookup in the partition is a hash check.
        val installed = packageManager.getInstalledPackages(0).map { it.packageName }.toSet()
        // walkTopDown is lazy, so the directory walk and the archive parsing both run inside
        // partition, on the calling thread.
        val files = Environment.getExternalStorageDirectory().walkTopDown().filter { it.isFile && it.extension == "apk" }
        // A file that does not parse as a package gives a null name, and null is never in the set,
        // so such files land in others.
        val (mine, others) = files.partition { packageManager.getPackageArchiveInfo(it.path, 0)?.packageName in installed }
        apkList = ArrayList(mine.map { ApkInfo(it.path) })
        otherApkList = ArrayList(others.map { ApkInfo(it.path) })
        // The adapter keeps this concatenated snapshot, installed files first. It changes only
        // when refresh runs again.
        val rows = apkList!! + otherApkList!!
        listView!!.adapter = object : BaseAdapter() {
            override fun getCount() = rows.size

            override fun getItem(position: Int) = rows[position]

            override fun getItemId(position: Int) = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Rows are recycled through convertView, so every field below is set again for the
                // current position.
                val view = convertView ?: layoutInflater.inflate(R.layout.item_file, parent, false)
                val info = rows[position]!!
                val file = File(info.path)
                (view.findViewById(R.id.tv_name) as TextView).text = file.name
                (view.findViewById(R.id.tv_size) as TextView).text = Formatter.formatFileSize(activity, file.length())
                val checkBox = view.findViewById(R.id.cb_checked) as CheckBox
                // The old listener is removed first. Otherwise setting isChecked on a recycled row
                // would fire the previous item's listener and change that item's flag and the
                // count.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = info.selected
                checkBox.setOnCheckedChangeListener { _, checked ->
                    info.selected = checked
                    // Only real changes reach this listener. For example, checking two rows and
                    // then unchecking one leaves the count at 1.
                    checkedCount += if (checked) 1 else -1
                }
                return view
            }
        }
    }
}
