/*
 * Shows a grid or list of photos named in string-array resources, loads each thumbnail through a
 * ThumbnailCache, opens a content activity when a photo is tapped, and offers a context menu to
 * set it as wallpaper or share it. A wallpaper request goes from onContextItemSelected through a
 * storage permission check (possibly a rationale dialog, then onRequestPermissionsResult with code
 * 2) to setWallpaper. Depending on the platform, setWallpaper either streams the asset into
 * WallpaperManager or copies it to a public pictures folder and launches a "set as" chooser on its
 * media-store URI. The wallpaperSet flag is shared with a receiver registered in onCreate and
 * unregistered in onDestroy, so a success toast appears only after a direct set by this activity.
 */
package com.mivorio.dev660614.app747670;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adapter positions are used as indexes into two resource arrays: photo_index_files for thumbnails
 * and photo_files for full assets, so the same position must mean the same photo in both.
 */
public class Gallery128939 extends MivorioActivity {



    //~ Static fields/initializers ---------------------------------------------

    private static MivorioActivity.ThemeHelper helper = new MivorioActivity.ThemeHelper();

    //~ Instance fields --------------------------------------------------------

    int permissionRequestCode;


    /**
     * -1 means not yet fetched; onCreate fills it once from AdIndexProvider, so a value already
     * present is kept.
     */
    int adIndex = -1;
    /**
     * Read once when the activity is constructed; it decides whether the wallpaper menu item is
     * added, whether group 1 does anything, and whether setWallpaper acts at all.
     */
    private boolean canSetWallpaper = !WallpaperCompat.isWallpaperDisabled();
    /**
     * Never changed in this class, so the share item is always offered and a context menu is
     * always attached.
     */
    private boolean canShare = true;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the adapter position across the asynchronous permission request, because
     * onRequestPermissionsResult receives no item of its own.
     */
    private int pendingItemId;
    PhotoAdapter photoAdapter;
    private int selectedIndex = -1;


    /**
     * Set to true just before each direct WallpaperManager.setStream call and back to false if
     * that call fails; the chooser path never sets it. The receiver clears it after one toast.
     */
    private boolean wallpaperSet = false;
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy; a second instance
     * could not be unregistered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Stays 0 until onCreate computes it; PhotoViewHolder reads it for the square thumbnail size,
     * so holders must be created after onCreate has run.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value selects a
     * vertical LinearLayoutManager. Nothing here changes it from 1.
     */
    private int layoutType = 1;

    //~ Methods ----------------------------------------------------------------

    private void setWallpaper(int photoIndex) {
        // Stays null unless the chooser path finds or creates a media-store entry for the copied
        // file.
        Uri wallpaperUriToSet = null;

        // Two paths: below Gingerbread, when WallpaperCompat does not prefer a chooser, the asset
        // is streamed straight into WallpaperManager; otherwise it is copied to external storage
        // and offered to other apps through an ATTACH_DATA chooser.
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.prefersChooser()) {
                // Set the wallpaper directly from the asset
                String assetPath = getAssetPath(photoIndex);

                if (assetPath != "") {
                    try {
                        // The flag is set before setStream so it is already true when the
                        // resulting wallpaper-changed broadcast reaches the receiver.
                        wallpaperSet = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(is);
                        // The stream is closed only when setStream returns normally; on an
                        // IOException the catch runs instead.
                        is.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSet = false;
                        // Failed to set wallpaper
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                             .show();
                    }
                }
            } else {
                String assetPath = getAssetPath(photoIndex);

                if (assetPath != "") {
                    // Copy the asset to the pictures folder and register it with the media store
                    wallpaperUriToSet = buildWallpaperUri(photoIndex, canSetWallpaper);

                    File file = new File(wallpaperUriToSet.getPath());

                    // Check to see if we have an existing db entry

                    // Query media provider

                    Cursor c = this.getContentResolver()
                                   .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                                                                                             BaseColumns._ID
                                                                                             // Media
                                                                                             // ID
                                                                                                     },
                                           MediaStore.Images.ImageColumns.DATA + "=? ",
                                           new String[] { file.getAbsolutePath() }, null);

                    // A matching row gives a content URI built from its id; for example, id 57
                    // yields EXTERNAL_CONTENT_URI with "/57" appended.
                    if ((c != null) && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(BaseColumns._ID));
                        wallpaperUriToSet = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                 (String.valueOf(id)));
                    } else if (file.exists()) {
                        // The media scan requested in buildWallpaperUri runs asynchronously and
                        // may not have indexed the copy yet, so a row is inserted directly with
                        // the file path.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                        wallpaperUriToSet = this.getContentResolver()
                                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // With no row and no file (for example after a failed copy), nothing is
                        // launched.
                        wallpaperUriToSet = null;
                    }

                    // The cursor is closed after whichever branch ran, including when it matched
                    // no row.
                    if (c != null) {
                        c.close();
                    }

                    if (wallpaperUriToSet != null) {
                        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                        setAs.setDataAndType(wallpaperUriToSet, "image/*");
                        setAs.putExtra("mimeType", "image/*");
                        // The grant flags let the app picked from the chooser open the content
                        // URI.
                        setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start as its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            // If no activity accepts the chooser, control moves to
                            // WallpaperCompat's fallback picker, or else to a direct set from the
                            // asset.
                            startActivity(chooser);
                        } catch (ActivityNotFoundException anfe) {
                            // Can't start activity? Let's try to set directly.

                            if (WallpaperCompat.hasFallbackPicker()) {
                                WallpaperCompat.openFallbackPicker(this);
                            } else {
                                try {
                                    try {
                                        wallpaperSet = true;
                                        // The same direct set as the pre-Gingerbread path, with
                                        // the flag handled the same way.
                                        InputStream is = getResources().getAssets().open(assetPath);
                                        WallpaperManager.getInstance(this).setStream(is);
                                        is.close();
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperSet = false;
                                        // Failed to set wallpaper
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                             .show();
                                    }
                                } catch (NullPointerException npe) {}
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        // Returns the same title string that onCreate shows in the toolbar.
        return getString(R.string.Gallery128939_activity_title);
    }


    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }


    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from a string array resource, not from this class.
        return this.getResources()
                   .getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected boolean isDetailActivity() {
        return false;
    }


    @Override
    protected boolean isParentReachable() {
        // Up navigation is offered only when the helper reports the "material" theme.
        return helper.isTheme(this, "material");
    }


    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position, and the group id carries the action; both are
        // set by menu.add in onCreateContextMenu.
        final int index = item.getItemId();
        boolean result = true;

        // NO_POSITION is what getAdapterPosition reports when the holder has no position; such
        // items go to the superclass.
        if (index != RecyclerView.NO_POSITION) {
            // Group 1 is wallpaper and group 3 is share, matching onCreateContextMenu. Group 2
            // does nothing, and any other group goes to the superclass.
            switch (item.getGroupId()) {
                case 1:

                    if (canSetWallpaper) {
                        // The code and the position are stored before any request, because the
                        // grant may arrive later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemId = index;

                        // Writing to external storage is needed to copy the asset. If the
                        // permission is already granted, the wallpaper is set at once.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                                                               Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // This is true when the user has refused the permission before without
                            // blocking further prompts, so a message is shown before asking again.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface
                                    .OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button asks for the permission; cancel
                                        // falls through to default, so no wallpaper is set and no
                                        // request is made.
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery128939.this,
                                                                                  new String[] {
                                                                                      Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                                                  }, permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:

                                            default:
                                                break;
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message)
                                       .setPositiveButton(android.R.string.ok, dialogClickListener);
                                builder.setNegativeButton(android.R.string.cancel, dialogClickListener);
                                builder.create().show();
                            } else {
                                // permissionRequestCode must stay equal to the case in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                                                  new String[] {
                                                                      Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                                  }, permissionRequestCode);
                            }
                        } else {
                            // The permission is already held, so setWallpaper runs at once with
                            // the menu position.
                            this.setWallpaper(index);
                        }
                    }

                    break;

                case 2:
                    // No menu item in this class uses group 2, so this case is never reached from
                    // the items added here.
                    break;

                case 3:

                    if (canShare) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");

                        // An empty path means the array entry has no asset, and no share intent is
                        // started.
                        String assetPath = getAssetPath(index);

                        if (assetPath != "") {
                            // The asset path is appended to the provider's content URI. For
                            // example, a photo_files entry "a.jpg" becomes
                            // .../FileAssetProvider/Gallery128939/gallery_747670_660614_128939/a.jpg.
                            sendIntent.putExtra(Intent.EXTRA_STREAM,
                                                Uri.parse("content://com.mivorio.dev660614.app747670.provider.FileAssetProvider/" + assetPath));
                            sendIntent = Intent.createChooser(sendIntent,
                                                              getString(R.string.share_using));
                        } else {
                            sendIntent = null;
                        }

                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }

                    break;

                default:
                    // Items from other groups, such as those the superclass may add, are handled
                    // there.
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }


    /**
     *
     * Initializes the Main Content UI for the main Content Activity
     *
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the receiver so that our custom toast can be displayed upon wallpaper change in gallery
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the toast can fire only while this
        // activity exists.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (adIndex == -1) {
            adIndex = AdIndexProvider.getAdIndex(this);
        }

        setToolbarTitle(R.string.Gallery128939_activity_title);

        // If the layout has no view with this id, the whole grid setup is skipped, but the banner
        // below is still loaded.
        this.recyclerView = this.findViewById(R.id.recycler);

        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The starting thumbnail edge is a third of the shorter screen side. For example, on
            // an 800x1280 display it is min(266, 426) = 266.
            int minDimension = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
            this.thumbnailSize = minDimension;
            // Calculate the width of the container, divide by the thumbnail size to see how many columns will fit
            // If there is a remainder, we need to add one more column
            this.columnCount = display.getWidth() / minDimension;

            // Integer division drops any remainder, so a partial column is rounded up. For
            // example, 800/266 = 3, but 800/266.0 ≈ 3.008, so the grid gets 4 columns.
            if (columnCount < ((double) display.getWidth() / (double) minDimension)) {
                this.columnCount += 1;
            }

            // The final edge fills the width exactly: 800/4 = 200 pixels. On a 1080x1920 display
            // the same steps give 3 columns of 360 pixels.
            thumbnailSize = display.getWidth() / this.columnCount;

            // The adapter's item count is fixed by a resource array, so the RecyclerView's size
            // does not depend on its contents.
            this.recyclerView.setHasFixedSize(true);

            // Determine which layout manager to use

            switch (layoutType) {
                case 1:
                    this.layoutManager = new GridLayoutManager(this, columnCount);

                    break;

                case 0:
                default:
                    this.layoutManager = new LinearLayoutManager(this);
            }

            this.recyclerView.setLayoutManager(this.layoutManager);

            this.photoAdapter = new PhotoAdapter(this);

            if (this.layoutType == 1) {
                // Spacing is added only in grid mode, because in list mode the items are stacked
                // vertically.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            this.recyclerView.setAdapter(this.photoAdapter);
        }

        // Loaded whether or not the grid was set up, into the view with id contentAdLayout.
        AdManager.loadBanner(this,
                           findViewById(R.id.contentAdLayout), AdSettings.BannerType.CONTENT);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode){
            // Code 2 is the one used by the wallpaper menu action; on a grant, the position saved
            // in pendingItemId is used.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                    setWallpaper(pendingItemId);
                }

                // Returns here so that request code 2 is not passed on to the superclass.
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                                                 grantResults);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void setContentView() {
        // The layout supplies the views found in onCreate by the ids recycler and contentAdLayout.
        this.setContentView(R.layout.photo_index_main);
    }


    private Uri buildWallpaperUri(int index, boolean forWallpaper) {
        File file = null;
        String assetPath = getAssetPath(index);

        if (assetPath != "") {
            // The asset path is relative, so the last path segment is simply its file name.
            Uri uri = Uri.parse(assetPath);

            if (uri != null) {
                String fileName = uri.getLastPathSegment();

                // Extract the file extension from the asset path

                String ext = fileName.substring(fileName.lastIndexOf("."));

                // With forWallpaper the base name is always "wallpaper", so repeated sets
                // produce wallpaper.jpg, wallpaper1.jpg and so on. Otherwise the asset's own file
                // name is kept.
                if (forWallpaper) {
                    if ((fileName == null) || "".equals(fileName)) {
                        ext = ".jpg";
                        fileName = "wallpaper";
                    } else {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if ((fileName == null) || "".equals(fileName)) {
                        ext = ".jpg";
                        fileName = "image";
                    }
                }

                File pictureFolder = null;

                // From Froyo on, the platform's public Pictures directory is used; on older builds
                // the same location is put together by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                             File.separator + "Roblox");
                } else {
                    // SD Card
                    pictureFolder = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Roblox");
                }

                if (!pictureFolder.exists()) {
                    // Creates the folder and any missing parent folders before a file is written
                    // into it.
                    pictureFolder.mkdirs();
                }

                String folder = pictureFolder.getAbsolutePath();
                String targetFile = null;

                if (folder != null) {
                    targetFile = uniqueFileName(folder, fileName, ext);
                }

                Uri targetUri = null;

                if (targetFile != null) {
                    targetUri = Uri.parse(targetFile);

                    if (targetUri != null) {
                        file = new File(targetUri.getPath());
                    }
                } else {
                    targetUri = null;
                }

                if (file != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which is handled below.
                        copyAsset(this.getResources()
                                      .getAssets()
                                      .openFd(assetPath), file);

                        // Asks the system to index the new file; setWallpaper then queries the
                        // media store for it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                            targetUri);
                        this.sendBroadcast(mediaScanIntent);
                        return targetUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, but the URI is still returned. setWallpaper
                        // then relies on its media-store query and file.exists() check.
                        file.delete();
                        return targetUri;
                    }
                }

                return targetUri;
            }
        }

        return null;
    }


    // -----------------------------------------------------------------------
    // Custom Adapter for the Recycler View
    // -----------------------------------------------------------------------
    public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        private final LayoutInflater inflater;
        private Context context;
        private ThumbnailCache thumbnailCache = null;

        /**
         * Thumbnails come from this array, while getAssetPath reads photo_files at the same
         * position.
         */
        int photoArrayId = R.array.Gallery128939_photo_index_files;
        /**
         * Initialized from the outer activity when the adapter is constructed.
         */
        Resources resources = getResources();
        private String[] photoFiles;


        public PhotoAdapter(Context c) {
            // The names are read once, so the item count stays fixed for the adapter's lifetime.
            photoFiles = resources.getStringArray(photoArrayId);
            this.context = c;
            this.inflater = LayoutInflater.from(context);
            this.thumbnailCache = ThumbnailCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(PhotoViewHolder holder, int position) {
            if ((holder != null) && (holder.thumbnail != null)) {
                // Uses the same asset folder prefix as getAssetPath.
                String assetPath = "Gallery128939/gallery_747670_660614_128939/" + this.photoFiles[position];

                ThumbnailLoader loaderTask = new ThumbnailLoader(holder.thumbnail, assetPath);
                // The tag records which asset this view is waiting for; it is cleared below when
                // the cache returns a drawable at once.
                holder.thumbnail.setTag(assetPath);

                BitmapDrawable bd = this.thumbnailCache.get(assetPath,
                                                                      loaderTask);

                // When get returns null, nothing is set here, and the tag stays on the view
                // together with the loader task given to the cache.
                if (bd != null) {
                    holder.thumbnail.setImageDrawable(bd);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflating against the parent gives the layout params; attachToRoot is false because
            // RecyclerView attaches the view itself.
            final View view = layoutInflater.inflate(R.layout.index_grid_entry, parent, false);


            return new PhotoViewHolder(view);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener,
                       android.view.View.OnCreateContextMenuListener {

            ImageView thumbnail = null;


            public PhotoViewHolder(View view) {
                super(view);

                view.setOnClickListener(this);

                // The context menu is attached only when at least one of its two actions is
                // available.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);

                if (this.thumbnail != null) {
                    // Every thumbnail is square, with the edge computed in onCreate, so the grid
                    // cells fill the screen width.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,
                                                                                 thumbnailSize));
                }
            }

            @Override
            public final void onClick(final View v) {
                // If the holder has no position, getAdapterPosition returns NO_POSITION (-1), and
                // that value is passed on as the index.
                final int position = getAdapterPosition();

                try {
                    // The content activity is looked up by name; if the class cannot be found, the
                    // tap does nothing.
                    final Class containerActivity = Class.forName("com.mivorio.dev660614.app747670.Gallery128939_Content");
                    final Intent intent = new Intent(Gallery128939.this, containerActivity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The content activity receives the tapped position under the key
                    // "index_position".
                    intent.putExtra("index_position", position);

                    ActivityStarter.start(Gallery128939.this, intent);
                } catch (ClassNotFoundException e) {}
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, android.view.ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the item id of each entry, which onContextItemSelected
                // reads back.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    // Group 1 maps to wallpaper and group 3 to share in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Copies the asset to dest in 8 KB chunks and closes both streams in finally. A read or write
     * failure is printed and rethrown, so the caller can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File dest)
        throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            int len;

            // read returns -1 at end of stream; each write uses only the len bytes actually read,
            // which can be fewer than the buffer size.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    // Closing the buffered output flushes its last bytes, so a late write failure
                    // can surface here and is rethrown.
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }


    private static String uniqueFileName(String path, String prefix, String ext) {
        String name = prefix + ext;
        File file = new File(path, name);
        int index = 0;

        while (file.exists()) {
            index++;
            name = prefix + index + ext;
            file = new File(path, name);
        }

        return "file://" + path + File.separator + name;
    }

    private String getAssetPath(int index) {
        // The array is read again on every call. The index must be a valid position in
        // photo_files, and an empty entry returns "", which callers treat as having no asset.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery128939_photo_files);
        return !"".equals(photoFiles[index]) ? "Gallery128939/gallery_747670_660614_128939/" + photoFiles[index] : "";
    }


    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The broadcast arrives for any wallpaper change, so the toast appears only while the
            // flag is set, and clearing it keeps later changes made elsewhere from showing it.
            if (wallpaperSet) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                     .show();
                wallpaperSet = false;
            }
        }
    }
}
