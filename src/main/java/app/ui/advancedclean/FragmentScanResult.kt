/*
 * The scan runs when the view is created. It walks the external storage tree, sorts files into
 * four lists, sums each list and the checked items, then rebuilds the adapter. The adapter
 * flattens the lists into one row list of category indexes, each followed by its items, and shows
 * the checked total. Tapping an item first records its category and position in the fragment's
 * fields, then hands its paths to a delete dialog that gets this fragment.
 */
package app.ui.advancedclean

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
import app.ui.dialogs.PromptDialog
import app.ui.dialogs.ScanDeleteListener
import com.prilabex.mobilehelper.R
import java.io.File

/**
 * What the scan of external storage found, in four categories: 1 junk, 2 residual, 3 apk,
 * 4 large files. Tapping an item asks to delete it.
 */
class FragmentScanResult : Fragment() {
    /**
     * size is the summed byte length of the item's regular files. Every item starts checked, so a
     * fresh scan counts everything.
     */
    class Item(val name: String, val paths: ArrayList<String>, val size: Double) {
        var checked = true
    }

    /**
     * 1-based, as categoryOf returns; together with selectedPosition it names the item last tapped
     * within its list.
     */
    var category = 0
    var selectedPosition = 0
    val junkItems = ArrayList<Item>()
    val residualItems = ArrayList<Item>()
    val apkItems = ArrayList<Item>()
    val largeItems = ArrayList<Item>()
    var junkTotal = 0.0
    var residualTotal = 0.0
    var apkTotal = 0.0
    var largeTotal = 0.0
    /**
     * Created in onCreateView before scan runs; scan uses it with !!.
     */
    var adapter: Adapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_scan_result, container, false)
        adapter = Adapter(view.findViewById(R.id.tv_checked_size) as TextView)
        val listView = view.findViewById(R.id.list_scan) as ListView
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            val row = adapter!!.rows[position]
            // Header rows are Ints, so taps on them do nothing.
            if (row is Item) {
                category = adapter!!.categoryOf(row)
                // The list index is the category minus one: an apk item has category 3, and
                // lists()[2] is apkItems.
                selectedPosition = lists()[category - 1].indexOf(row)
                val dialogHelper = PromptDialog(requireActivity())
                dialogHelper.showDeleteConfirm(ScanDeleteListener(dialogHelper, row.paths, this))
            }
        }
        scan()
        return view
    }

    /**
     * This order fixes the category numbers: index 0 is junk, category 1, through index 3, large
     * files, category 4.
     */
    private fun lists() = listOf(junkItems, residualItems, apkItems, largeItems)

    /**
     * Paths of all checked items in one list; a residual item contributes every file and folder
     * path it holds.
     */
    fun checkedPaths() = ArrayList(lists().flatten().filter { it.checked }.flatMap { it.paths })

    /** Each file goes to the first category that fits it. */
    fun scan() {
        // Cleared first so a rescan does not duplicate items; the totals are recomputed below.
        lists().forEach { it.clear() }
        val root = Environment.getExternalStorageDirectory()
        // Package names of installed apps; a folder under Android/data named after none of them
        // counts as residual.
        val installed = requireActivity().packageManager.getInstalledPackages(0).map { it.packageName }.toSet()
        // listFiles gives null when the folder is missing or unreadable, and that becomes an empty
        // list.
        val residualDirs = File(root, "Android/data").listFiles()?.filter { it.isDirectory && it.name !in installed }.orEmpty()
        val isJunk = { f: File -> f.extension == "tmp" || f.extension == "log" }
        // Walks the whole tree, Android/data included.
        for (file in root.walkTopDown().filter { it.isFile }) {
            when {
                // The order of the branches sets the priority: a .log file inside a residual
                // folder is junk, a .apk there is skipped, and a 12 MiB .apk is an apk, not a
                // large file.
                isJunk(file) -> junkItems.add(item(file.name, listOf(file)))
                // Other files in residual folders are skipped here; they join their folder's
                // single item below.
                residualDirs.any { file.startsWith(it) } -> {}
                file.extension == "apk" -> apkItems.add(item(file.name, listOf(file)))
                // 10 shl 20 is 10 × 1,048,576 = 10,485,760 bytes. Smaller files that fit no other
                // category are not listed.
                file.length() >= 10L shl 20 -> largeItems.add(item(file.name, listOf(file)))
            }
        }
        // -- A residual folder is one item: its files, then its folders, deepest first
        for (dir in residualDirs)
            // Junk files are left out, as they are already junk items, so no path is counted
            // twice; folders stay in as paths but add no size.
            residualItems.add(item(dir.name, dir.walkBottomUp().filter { !it.isFile || !isJunk(it) }.toList()))
        junkTotal = junkItems.sumOf { it.size }
        residualTotal = residualItems.sumOf { it.size }
        apkTotal = apkItems.sumOf { it.size }
        largeTotal = largeItems.sumOf { it.size }
        // Since every item starts checked, this equals the sum of the four totals.
        adapter!!.checkedSize = lists().flatten().filter { it.checked }.sumOf { it.size }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Only regular files add to the size: a residual item with three 100-byte files and two
     * folders is 300.
     */
    private fun item(name: String, files: List<File>) =
        Item(name, ArrayList(files.map { it.path }), files.filter { it.isFile }.sumOf { it.length().toDouble() })

    /** Rows: each category's title with its total, then its items with check boxes. */
    inner class Adapter(private val checkedSizeText: TextView) : BaseAdapter() {
        // Holds Int category indexes 0 to 3 for headers and Item objects for the rest; rebuilt on
        // every notifyDataSetChanged.
        val rows = ArrayList<Any>()
        var checkedSize = 0.0

        // Gives 0 when the item is in no list, since indexOfFirst returns -1.
        fun categoryOf(item: Item) = lists().indexOfFirst { it.contains(item) } + 1

        /** Lowers the checked size; the rows show the fragment's totals, already lowered by the caller. */
        fun onItemRemoved(category: Int, removedSize: Double, junk: Double, residual: Double, apk: Double, large: Double) {
            checkedSize -= removedSize
        }

        // Overridden so every notify first rebuilds the rows from the lists and refreshes the
        // checked-size text.
        override fun notifyDataSetChanged() {
            rows.clear()
            lists().forEachIndexed { i, list -> rows.add(i); rows.addAll(list) }
            checkedSizeText.text = getString(R.string.checked_size, size(checkedSize))
            super.notifyDataSetChanged()
        }

        // The fraction of the double is dropped, and Formatter picks the unit from the byte count.
        private fun size(bytes: Double) = Formatter.formatFileSize(activity, bytes.toLong())

        override fun getCount() = rows.size

        override fun getItem(position: Int) = rows[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row view is reused as is, so every field it shows is set below for both
            // kinds of row.
            val view = convertView ?: layoutInflater.inflate(R.layout.item_file, parent, false)
            val row = rows[position]
            val checkBox = view.findViewById(R.id.cb_checked) as CheckBox
            // Detached before isChecked is set, so filling a recycled view does not fire the
            // previous row's listener and change checkedSize.
            checkBox.setOnCheckedChangeListener(null)
            if (row is Item) {
                (view.findViewById(R.id.tv_name) as TextView).text = row.name
                (view.findViewById(R.id.tv_size) as TextView).text = size(row.size)
                checkBox.visibility = View.VISIBLE
                checkBox.isChecked = row.checked
                checkBox.setOnCheckedChangeListener { _, checked ->
                    row.checked = checked
                    // Ticking a 2,000-byte item adds 2,000 to the total, and unticking it takes
                    // the 2,000 off again.
                    checkedSize += if (checked) row.size else -row.size
                    // Rebuilds the rows and the checked-size text so the header reflects the
                    // change.
                    notifyDataSetChanged()
                }
            } else {
                (view.findViewById(R.id.tv_name) as TextView).text = resources.getStringArray(R.array.scan_categories)[row as Int]
                (view.findViewById(R.id.tv_size) as TextView).text = size(doubleArrayOf(junkTotal, residualTotal, apkTotal, largeTotal)[row])
                // For header rows the Int row indexes both the category name array and the four
                // totals; their check box is hidden.
                checkBox.visibility = View.GONE
            }
            return view
        }
    }
}
