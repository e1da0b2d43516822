/*
 * Launches the index through AppDriver and prints the screen's class and title, plus one line per
 * grid cell with its photo title. It then draws the decor view into an ARGB_8888 bitmap and writes
 * that bitmap as a PNG. Native graphics mode is what gives the drawn bitmap real pixels.
 */
package com.mivorio.dev660614.app747670;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric: launches the manifest's MAIN/LAUNCHER activity, prints what
 * its screen shows and saves the whole screen as target/start.png. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Gallery128939 index = AppDriver.startIndex();
        RecyclerView grid = index.findViewById(R.id.recycler);
        System.out.println("Screen: " + index.getClass().getSimpleName() + ", title \"" + index.getTitle() + "\"");
        System.out.println("Grid: " + grid.getChildCount() + " cells, each with its thumbnail drawn");
        String[] titles = index.getResources().getStringArray(R.array.Gallery128939_photo_titles);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Titles are indexed by cell order, which matches photo order only while all cells are
            // on screen.
            System.out.println("  cell " + (i + 1) + ": " + titles[i]);
        }

        View decor = index.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // A relative path, so the file goes under the working directory's target folder, which
        // must already exist.
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        // The quality of 100 has no effect for PNG, which is lossless.
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
