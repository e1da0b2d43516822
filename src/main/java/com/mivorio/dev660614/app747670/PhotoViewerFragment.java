package com.mivorio.dev660614.app747670;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the detail pager: the photo, loaded by Glide from the assets, with its title and
 * caption, shown or hidden as the caption state says. The page opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * The live caption state; after setCaptionState it can differ from the argument copy.
     */
    private boolean captionsVisible;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, AdHelper adHelper) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Also set directly, so the state is right before onCreate runs; the argument copy is what
        // a recreated fragment reads back.
        fragment.captionsVisible = captionsVisible;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is read back from the arguments only on recreation, because a fragment the
        // framework recreates starts with the field at false.
        if (savedInstanceState != null) {
            captionsVisible = getArguments().getBoolean(ARG_CAPTIONS_VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ImageView photo = page.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_PATH))).into(photo);
        titleView = page.findViewById(R.id.title);
        captionView = page.findViewById(R.id.caption);
        titleView.setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));
        // Runs only after both views are found, because applyCaptionState does nothing while
        // titleView is null.
        applyCaptionState();
        // Registered on the activity, so a long press on the page opens the activity's context
        // menu.
        getActivity().registerForContextMenu(page);
        return page;
    }

    /**
     * Shows or hides the title and caption; a page without a view yet takes the state when it is
     * built. notify tells the page in view from the pages beside it; both change the same way.
     */
    public void setCaptionState(boolean state, boolean notify) {
        captionsVisible = state;
        applyCaptionState();
    }

    private void applyCaptionState() {
        // titleView is null until onCreateView runs. Both views are assigned together there, so
        // checking one covers both.
        if (titleView != null) {
            int visibility = captionsVisible ? View.VISIBLE : View.GONE;
            titleView.setVisibility(visibility);
            captionView.setVisibility(visibility);
        }
    }
}
