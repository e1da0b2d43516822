/*
 * Runs as an AsyncTask. The constructor captures the target view weakly, plus the application
 * context and the cell width. doInBackground reads the asset's bounds, picks a power-of-two sample
 * size, decodes, and puts the result in ThumbnailCache from the background thread. onPostExecute
 * then runs on the main thread and hands the drawable to the view.
 */
package com.mivorio.dev660614.app747670;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one asset off the main thread, sampled down to the view's cell size, and caches it. The
 * view gets it only while its tag still names the asset, as a recycled cell may show another one.
 */
public class ThumbnailLoader extends AsyncTask<Void, Void, BitmapDrawable> {

    /**
     * Weak, so a pending decode does not keep a recycled or destroyed view alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final Context context;
    private final String assetPath;
    private final int cellSize;

    public ThumbnailLoader(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<ImageView>(view);
        // The application context is kept instead of the view's, so the task holds no activity.
        this.context = view.getContext().getApplicationContext();
        this.assetPath = assetPath;
        // The cell width in pixels from the layout params. Missing params, or a non-positive width
        // such as MATCH_PARENT (-1), turns sampling off.
        this.cellSize = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        AssetManager assets = context.getAssets();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight and returns no bitmap.
            options.inJustDecodeBounds = true;
            decode(assets, options);

            options.inSampleSize = 1;
            // Doubles while the next halving still covers the cell in both dimensions. A 1600x1200
            // image for a 300px cell goes 1 to 2 (800x600) to 4 (400x300), then stops because
            // 1200/8 = 150 is below 300.
            while (cellSize > 0 && options.outWidth / (options.inSampleSize * 2) >= cellSize
                    && options.outHeight / (options.inSampleSize * 2) >= cellSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(assets, options);
            // decodeStream returns null for data it cannot decode, and nothing is cached then.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Cached here, off the main thread, so a later get hits even if the view was recycled
            // or is gone.
            ThumbnailCache.getInstance(context).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(AssetManager assets, BitmapFactory.Options options) throws IOException {
        // Each pass opens a fresh stream, because the first pass consumed the earlier one; finally
        // closes it even if decoding throws.
        InputStream in = assets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // Drops the result when the view was collected or its tag now names another asset; the
        // drawable is still in the cache.
        if (drawable != null && view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
