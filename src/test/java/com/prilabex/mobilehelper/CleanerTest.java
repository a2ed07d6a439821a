/*
 * Writes files of known sizes to external storage, then launches the real activity, whose first
 * scan sorts them into junk, residual, APK and large groups. The helpers toggle rows through fresh
 * adapter views, press buttons, confirm the latest delete dialog and idle the main looper. The
 * tests then check the files on disk, the group totals, the checked size and the toasts. The small
 * text file must end up in no group.
 */
package com.prilabex.mobilehelper;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import app.ui.advancedclean.FragmentScanResult;
import app.ui.advancedclean.FragmentScanResult.Item;
import app.ui.appsmanager.FragmentApkManager;
import com.prilabex.mobilehelper.settings.ActivitySetting;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cleaner through the real SuperCleanerActivity. */
@RunWith(RobolectricTestRunner.class)
public class CleanerTest {
    File junk, res, apk, big, small;
    SuperCleanerActivity a;
    FragmentScanResult f;

    @Before
    public void setUp() throws Exception {
        // Sizes 100, 200, 300 and 50 bytes keep every group total distinct; big is grown to 10 <<
        // 20, which is 10,485,760 bytes.
        junk = write("a.tmp", 100);
        res = write("Android/data/com.gone.app/x.bin", 200);
        apk = write("b.apk", 300);
        small = write("c.txt", 50);
        big = write("big.bin", 0);
        try (var w = new RandomAccessFile(big, "rw")) { w.setLength(10 << 20); }
        // The files are written before setup, because the scan results are asserted without
        // running another scan.
        a = Robolectric.setupActivity(SuperCleanerActivity.class);
        f = a.scanResult;
    }

    /**
     * Creates the parent directories, then writes n zero bytes.
     */
    static File write(String name, int n) throws Exception {
        var x = new File(Environment.getExternalStorageDirectory(), name);
        x.getParentFile().mkdirs();
        try (var o = new FileOutputStream(x)) { o.write(new byte[n]); }
        return x;
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    /**
     * getView with a null convertView builds a row bound to item i, so clicking its checkbox flips
     * that item.
     */
    static void toggle(ListView l, int i) { l.getAdapter().getView(i, null, l).findViewById(R.id.cb_checked).performClick(); }
    /**
     * Only Item rows are toggled; other rows are skipped.
     */
    static void all(ListView l) { for (int i = 0; i < l.getCount(); i++) if (l.getItemAtPosition(i) instanceof Item) toggle(l, i); }
    static void confirm() { ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick(); idle(); }
    static void one(List<Item> l, double total, double want, String... p) {
        assertEquals(1, l.size());
        assertEquals(asList(p), l.get(0).getPaths());
        assertEquals(want, total, 0);
    }
    ListView list(int id) { idle(); return (ListView) a.findViewById(id); }
    void click(int id) { a.findViewById(id).performClick(); idle(); }
    /**
     * Clicking a row opens a delete dialog, which confirm then accepts.
     */
    void tap(ListView l, int i) { l.performItemClick(l.getChildAt(i), i, i); confirm(); }
    double checked() { return f.getAdapter().getCheckedSize(); }
    void toast(int s) { assertEquals(a.getString(s), ShadowToast.getTextOfLatestToast()); }

    @Test
    public void scanAndDeleteOne() {
        one(f.getJunkItems(), f.getJunkTotal(), 100, junk.getPath());
        // A residual item carries both the file and its parent directory.
        one(f.getResidualItems(), f.getResidualTotal(), 200, res.getPath(), res.getParent());
        one(f.getApkItems(), f.getApkTotal(), 300, apk.getPath());
        one(f.getLargeItems(), f.getLargeTotal(), 10 << 20, big.getPath());
        assertFalse(f.checkedPaths().contains(small.getPath()));
        var l = list(R.id.list_scan);
        double c = checked();
        tap(l, 1);
        assertFalse(junk.exists());
        assertTrue(f.getJunkItems().isEmpty());
        assertEquals(0, f.getJunkTotal(), 0);
        // Deleting the checked junk item lowers the checked size by exactly its 100 bytes.
        assertEquals(c - 100, checked(), 0);
        toggle(l, 4);
        c = checked();
        tap(l, 4);
        assertFalse(apk.exists());
        assertEquals(0, f.getApkTotal(), 0);
        // The apk row was unchecked by the toggle, so deleting it leaves the checked size
        // unchanged.
        assertEquals(c, checked(), 0);
    }

    @Test
    public void cleanDeletesChecked() {
        var l = list(R.id.list_scan);
        // Every item starts checked, so one pass of all unchecks everything and clean only shows
        // the toast.
        all(l);
        click(R.id.btn_clean);
        toast(R.string.nothing_selected);
        for (var x : asList(junk, res, apk, big)) assertTrue(x.exists());
        all(l);
        click(R.id.btn_clean);
        confirm();
        // Removing the residual item also removes its parent directory.
        for (var x : asList(junk, res, res.getParentFile(), apk, big)) assertFalse(x.exists());
        assertTrue(small.exists());
        for (var x : asList(f.getJunkItems(), f.getResidualItems(), f.getApkItems(), f.getLargeItems())) assertTrue(x.isEmpty());
    }

    @Test
    public void apkManagerDeletesChecked() throws Exception {
        // A second apk in Download makes two rows, alongside b.apk.
        write("Download/e.apk", 10);
        click(R.id.btn_apk_manager);
        var m = (FragmentApkManager) a.getSupportFragmentManager().findFragmentById(R.id.container);
        var l = list(R.id.list_apk);
        assertEquals(2, l.getCount());
        click(R.id.btn_delete);
        toast(R.string.no_apk_selected);
        toggle(l, 0);
        // Both paths are read before deleting, since the list is rebuilt afterwards.
        var p = new File(((FragmentApkManager.ApkInfo) l.getItemAtPosition(0)).getPath());
        var q = new File(((FragmentApkManager.ApkInfo) l.getItemAtPosition(1)).getPath());
        click(R.id.btn_delete);
        confirm();
        assertFalse(p.exists());
        assertTrue(q.exists());
        // After the delete, no row is checked and one row remains.
        assertEquals(0, m.getCheckedCount());
        assertEquals(1, l.getCount());
    }

    @Test
    public void launcherOpensScreens() {
        click(R.id.btn_settings);
        assertEquals(ActivitySetting.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btn_anti_theft);
        var i = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityAntiTheft.class.getName(), i.getComponent().getClassName());
        // The anti-theft screen is started with EXTRA_MODE 5.
        assertEquals(5, i.getIntExtra("EXTRA_MODE", 0));
    }
}
