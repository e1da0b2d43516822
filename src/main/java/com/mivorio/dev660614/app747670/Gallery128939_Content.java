/*
 * Shows bundled photo assets in a swipeable pager and lets the user share a photo, toggle captions
 * or set a photo as wallpaper. The photos are listed by three parallel string-array resources
 * holding file names, titles and captions. onCreate restores caption visibility, builds the
 * PhotoPagerAdapter and jumps to the page given by the "index_position" extra. Page-change
 * callbacks and the captions menu item push the shared captionsVisible flag into live fragments.
 * Wallpaper requests go through checkStoragePermission into setAsWallpaper, which either streams
 * the asset straight to WallpaperManager or copies it into public Pictures storage and offers a
 * chooser. A receiver registered in onCreate and removed in onDestroy shows a success toast when
 * the wallpaper changes while awaitingWallpaperResult is set.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery128939_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
 
    /**
     * Static, so every instance shares it; here it is only used by isParentReachable to test for
     * the material theme.
     */
    private static MivorioActivity.ThemeHelper activityHelper = new MivorioActivity.ThemeHelper();

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int lastIndex = -1;
    /**
     * onCreate reads the "index_position" extra only while this is true.
     */
    private boolean applyIndexExtra = true;
    /**
     * Evaluated once when the activity object is built. It gates the wallpaper context item, the
     * wallpaper options item and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !WallpaperCompat.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * When false, onCreateOptionsMenu removes the captions toggle, and onCreate uses this value
     * when there is no saved state.
     */
    private boolean captionsDefault = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set just before this activity writes the wallpaper directly and cleared on failure or after
     * the toast, so wallpaper changes made elsewhere show no toast.
     */
    private boolean awaitingWallpaperResult = false;
    /**
     * Read by getItem when a fragment is built and by the page-change callbacks. It is saved under
     * "CaptionState" across recreation.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Created in onCreate and handed to every fragment built by the adapter, so it is null until
     * then.
     */
    private AdHelper adHelper = null;

    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is consumed here, so only one toast appears for each direct wallpaper
            // write.
            if (awaitingWallpaperResult) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                awaitingWallpaperResult = false;
            }
        }
    }
    
    private Uri saveImageToPictures(int index, boolean forWallpaper){
        String filePath = getPhotoAssetPath(index);
        Uri savedAssetUri  = null;
        if(filePath != ""){
            Uri assetUri = Uri.parse(filePath);
            if(assetUri != null){
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "beach.png" gives ".png".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                if (forWallpaper){
                    if(fileName == null || "".equals(fileName)){
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if(fileName == null || "".equals(fileName)){
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }
             
                File parentFolder;
                // Older platforms lack getExternalStoragePublicDirectory, so the same Pictures
                // path is built by hand from the storage root.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.FROYO) {
                    //Use Environment.DIRECTORY_PICTURES ("Pictures") for API 8+
                    parentFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Roblox");
                } else {
                    //For older API, use hard-coded "Pictures" string
                    parentFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +File.separator + "Roblox");
                }
                if(!parentFolder.exists()){
                    parentFolder.mkdirs();
                }
                String destinationPath = parentFolder.getAbsolutePath();   
                //Build a unique filename
                if(destinationPath != null){
                    String uniqueName = buildUniqueFilePath(destinationPath, fileName, fileExt);
                    savedAssetUri = Uri.parse(uniqueName);
                }
                File file;
                if(savedAssetUri != null){
                    file = new File(savedAssetUri.getPath());
                } else {
                    file = null;
                }
                if(file != null){
                    try {
                        // openFd takes the asset-relative path that getPhotoAssetPath built.
                        copyAssetToFile(getResources().getAssets().openFd(filePath), file);
                        // Asks the media scanner to index the new file. setAsWallpaper later looks
                        // the file up in MediaStore by its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedAssetUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes whatever was partly written so a broken image is not left in
                        // Pictures.
                        file.delete();
                    }
                }
                
                
            }
        }
        return savedAssetUri;
    }
    
    private static String buildUniqueFilePath(String parent, String fileBase, String fileExt){
        int count = 0;
        String result;

        result = fileBase + fileExt;
        File testFile = new File(parent, result);

        while(testFile.exists()){
            count ++;
            result = fileBase + count + fileExt;
            testFile = new File(parent, result);
        }
        return "file://" + parent + File.separator + result;

    }
    
    /**
     * Request code shared by both permission requests below. It must match the case handled in
     * onRequestPermissionsResult.
     */
    private int storageRequestCode;
    /**
     * Entry point for both wallpaper menu items. When write access is already granted it sets the
     * current page as wallpaper at once. Otherwise it shows a rationale dialog or requests the
     * permission directly, and the wallpaper is set later from onRequestPermissionsResult.
     */
    private void checkStoragePermission(){
        storageRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String permissionRequest = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Cancelling the dialog ends the flow with no request and no wallpaper.
                        switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery128939_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(permissionRequest)
                .setPositiveButton(android.R.string.ok, dialogListener)
                .setNegativeButton(android.R.string.cancel, dialogListener)
                .create()
                .show();

            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(Gallery128939_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);

                // The callback method gets the result of the request.
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        // Matches storageRequestCode, used by both requests above.
        case 2: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The page is read when the result arrives, so if the user swiped meanwhile, the
                // page now showing is the one used.
                int index = pager.getCurrentItem();
                setAsWallpaper(index);

            }
            return;
        }

        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds one PhotoViewerFragment per position from the resource arrays. It keeps weak
     * references keyed by position so the activity can reach live fragments for caption updates
     * without keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Read directly by onOptionsItemSelected. An entry may hold a cleared reference after
         * destroyItem, so get() can return null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            Resources res = getResources();
            if (res != null) {
                // The three arrays are indexed in parallel. getCount counts only the file array,
                // so titles and captions need at least as many entries.
                String[] photoFileNames = res.getStringArray(R.array.Gallery128939_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery128939_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery128939_photo_captions);
                if (photoFileNames != null && photoTitles != null && photoCaptions != null) {
                    // The fragment receives the caption flag as it is at creation time. Pages
                    // built later pick up toggles made in between.
                    fragment = PhotoViewerFragment.newInstance("Gallery128939/gallery_747670_660614_128939/" + photoFileNames[position], photoTitles[position], photoCaptions[position], captionsVisible, adHelper);

                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter returns the existing fragment for a position it already
            // holds. setFragmentCaptionState relies on this to reach live pages.
            Object o = super.instantiateItem(container, position);
            if (o != null) {
                PhotoViewerFragment f = (PhotoViewerFragment) o;

                // Any older reference for the same position is cleared before it is replaced.
                WeakReference<Fragment> prevRef = fragments.get(position);
                if (prevRef != null) {
                    prevRef.clear();
                }

                fragments.put(position, new WeakReference<Fragment>(f));
            }

            return o;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays but its reference is cleared, so lookups for this position yield
            // null until the page is built again.
            WeakReference<Fragment> prevRef = fragments.get(position);
            if (prevRef != null) {
                prevRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // Reads the array on every call, so the count always follows the resource.
            Resources res = getResources();
            String[] photoFileNames = res.getStringArray(R.array.Gallery128939_photo_files);
            return photoFileNames.length;
        }

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both position and position+1 are visible, so both are updated without
        // notifying. setFragmentCaptionState ignores position+1 past the last page.
        setFragmentCaptionState(position, captionsVisible, false);
        setFragmentCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.currentView = null;
        setFragmentCaptionState(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery128939_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart and leaves any other style as it
     * is.
     */
    @Override
    protected int getDetailOverridesResId() {
        int defaultStyle = super.getDetailOverridesResId();
        if (defaultStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (defaultStyle == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return defaultStyle;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Returns the class names held in the activity_000_classes array resource.
     */
    @Override
    public String[] getParentClassNamesArray() {
        Resources res = this.getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
     * is consumed and does nothing.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
        // Wallpaper
        case 1:
            if (wallpaperEnabled){
                checkStoragePermission(); // the wallpaper method will be called from here...
            }
            return true;
        case 2:
            return true;
            // Share
        case 3:
            if (shareEnabled) {
                // createShareIntent returns null when the page has no asset, and then nothing is
                // started.
                Intent intent = createShareIntent(index);
                if (intent != null) {
                    startActivity(intent);
                }
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first, so the layout from setContentView exists before
        // findViewById below.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery128939_activity_title);
        if (savedInstanceState != null) {
            // A missing key defaults to showing captions. The fresh-start path uses
            // captionsDefault instead.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }
        
        // Created before the adapter so fragments built for the first pages receive it.
        adHelper = AdHelper.create(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels, for example 32px at a display density of
        // 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (applyIndexExtra) {

            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // Jumps without animation. An index of -1 means the extra was absent, and the
                // pager stays on page 0.
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout bannerView = findViewById(R.id.contentAdLayout);
        AdManager.loadBanner(this, bannerView, AdSettings.BannerType.CONTENT);
    }
    
    /**
     * Returns the asset-relative path for index. It returns an empty string when the index is out
     * of range or its file name is blank, and callers test for that result before using it.
     */
    private String getPhotoAssetPath(int index) {
        String path = "";
        Resources res = getResources();
        String[] photoFileNames = res.getStringArray(R.array.Gallery128939_photo_files);
        if (index >= 0 && index < photoFileNames.length && !"".equals(photoFileNames[index])) {
            path = "Gallery128939/gallery_747670_660614_128939/" + photoFileNames[index];
        }
        return path;
    }

    /**
     * Sets the photo at index as wallpaper in one of two ways. On old platforms where
     * WallpaperCompat does not prefer a chooser, it streams the asset to WallpaperManager.
     * Otherwise it copies the image to Pictures, finds or creates a MediaStore row for it and
     * offers an ACTION_ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // set wallpaper
            boolean useChooser;
            // useChooser is false only below Gingerbread when WallpaperCompat does not prefer a
            // chooser. Every later version takes the chooser path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.prefersChooser()) {
                useChooser = false;
            } else {
                useChooser = true;
            }
            if(!useChooser){
                String asset = getPhotoAssetPath(index);
                if (asset != "") {
                    try {
                        // Raised before setStream so the WALLPAPER_CHANGED broadcast this write
                        // causes produces the success toast.
                        awaitingWallpaperResult = true;
                        InputStream is = getResources().getAssets().open(asset);
                        WallpaperManager.getInstance(this).setStream(is);
                        is.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        awaitingWallpaperResult = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                String asset = getPhotoAssetPath(index);
                if (asset != "") {
                    // wallpaperEnabled is known to be true here, so the copy is saved under the
                    // "wallpaper" base name.
                    Uri savedUri = saveImageToPictures(index, wallpaperEnabled);
                    File imageFile = new File(savedUri.getPath());
                    String imgPath = imageFile.getAbsolutePath();
                    Uri photoContentUri = null;
                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path.
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] {
                        MediaStore.Images.Media._ID                
                    },
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[] {imgPath }, null);
                    if (c != null && c.moveToFirst()) {
                        //We found a _ID
                        int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                        photoContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // The media scanner may not have indexed the file yet. In that case the
                        // row is inserted directly, which gives a content Uri right away.
                        if(imageFile.exists()){
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imgPath);
                            photoContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (c != null) {
                        c.close();
                    }
                    if(photoContentUri != null){
                        // allow the user to pick which app they want to set the wallpaper
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA); 
                        intent.setDataAndType(photoContentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the receiving app read the MediaStore Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // If no app handles the chooser, it tries WallpaperCompat's picker
                            // first and then a direct WallpaperManager write from the asset.
                            if(WallpaperCompat.hasFallbackPicker()){
                                WallpaperCompat.openFallbackPicker(this);
                            } else{
                                try{
                                    try{
                                        awaitingWallpaperResult = true;
                                        InputStream is = getResources().getAssets().open(asset);
                                        WallpaperManager.getInstance(this).setStream(is);
                                        is.close();
                                        getActivityTitleForAnalytics();
                                    } catch (IOException t) {
                                        awaitingWallpaperResult = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                } catch (NullPointerException npe){
                                    
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Item group ids set here are the ones onContextItemSelected switches on.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // The captions toggle stays in the menu only when captionsDefault is true.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Added in code rather than from the menu resource and always shown as an action with
            // the share icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }
    
    /**
     * Builds an ACTION_SEND chooser whose stream is a content Uri under the app's
     * FileAssetProvider authority with the asset path appended. It returns null when shareEnabled
     * is false or the index has no asset.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String asset = getPhotoAssetPath(index);
            if (asset != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660614.app747670.provider.FileAssetProvider/" + asset));
            } else {
                shareIntent = null;
            }
            if (shareIntent != null){
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.set_as_wallpaper:
            checkStoragePermission(); // the wallpaper method will be called from here...
            return true;
        case R.id.captions:

            // The current page is updated with notify true. Other live pages are reached through
            // the adapter's weak references and updated silently. Pages not yet built read the new
            // flag in getItem.
            captionsVisible = !captionsVisible;
            int currentIndex = pager.getCurrentItem();
            setFragmentCaptionState(currentIndex, captionsVisible, true);
            for(int i = 0; i < pagerAdapter.getCount(); i++) {
                WeakReference<Fragment> f = pagerAdapter.fragments.get(i);
                PhotoViewerFragment pvf = null;
                if (f != null) {
                    pvf = (PhotoViewerFragment) f.get();
                }
                if ((i != currentIndex) && (pvf != null)) {
                    pvf.setCaptionState(captionsVisible, false);
                }
            }

            return true;
        case R.id.share:
            startActivity(createShareIntent(pager.getCurrentItem()));
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Copies the descriptor's stream into file in 8 KB chunks. Read or write errors are printed
     * and rethrown, so the caller can delete the partial file. Both streams are closed in the
     * finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File file) throws IOException
    {
        InputStream in = null;
        BufferedOutputStream out = null;
        try
        {
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(assetFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            while ((len = in.read(buf)) != -1) 
            {
                out.write(buf, 0, len);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after onCreate and sets the same flag from the same key.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Applies a caption state to the fragment at index and silently skips indexes outside
     * 0..getCount()-1. It uses instantiateItem to get the fragment already held for that position.
     */
    private void setFragmentCaptionState(final int index, final boolean state, final boolean notify) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (f != null) {
                f.setCaptionState(state, notify);
            }
        }
    }

    @Override
    protected void setContentView() {
        // Uses the photo_main layout, which provides the pager and contentAdLayout views that
        // onCreate looks up.
        setContentView(R.layout.photo_main);
    }

}
