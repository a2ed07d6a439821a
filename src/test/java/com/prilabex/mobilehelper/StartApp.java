/*
 * Launches SuperCleanerActivity under Robolectric with native graphics, walks the window's view
 * tree to print the text of every visible TextView, then draws that same tree into a bitmap and
 * saves it as a PNG.
 */
package com.prilabex.mobilehelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, prints the texts on its screen and writes target/screen.png.
 * Not part of the test run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SuperCleanerActivity activity = Robolectric.setupActivity(SuperCleanerActivity.class);
        View root = activity.getWindow().getDecorView();
        print(root);
        // setupActivity has already laid out the decor view, so its measured width and height size
        // the bitmap; a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there or opening the stream fails.
        try(FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }

    private static void print(View view) {
        // isShown also checks every ancestor's visibility, so text inside a hidden parent is
        // skipped.
        if(view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if(view instanceof ViewGroup) {
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
