/*
 * Shows one photo page. newInstance puts the path, texts and caption state into the arguments,
 * which survive recreation, and hands the cache over directly, which does not survive it.
 * onCreateView fills the page and loads the photo through the cache. setCaptionsVisible toggles
 * the texts and, optionally, the action bar.
 */
package com.mivorio.dev623845.app720479;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Set only by newInstance, so it is null again after the system recreates the fragment.
     */
    private BitmapCache cache;
    private TextView title;
    private TextView caption;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsShown, BitmapCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionsShown", captionsShown);
        fragment.setArguments(args);
        // A plain field rather than an argument, since a Bundle cannot carry the cache.
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        title = view.findViewById(R.id.title);
        caption = view.findViewById(R.id.caption);
        title.setText(args.getString("title"));
        caption.setText(args.getString("caption"));

        String path = args.getString("path");
        ImageView photo = view.findViewById(R.id.photo);
        if (cache == null) {
            // A fragment that the system recreated has no cache handed in.
            cache = BitmapCache.getInstance(getActivity());
        }
        // Tagged before the lookup so that ImageLoadTask, which shows its bitmap only while the
        // tag equals the path, can deliver into this view.
        photo.setTag(path);
        BitmapDrawable drawable = cache.loadDrawable(path, new ImageLoadTask(photo, path));
        // A hit starts no task, so the tag is cleared here just as the task would clear it.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // Long-pressing the photo opens the hosting activity's context menu.
        getActivity().registerForContextMenu(photo);
        // False leaves the action bar as it is while the page is built.
        setCaptionsVisible(args.getBoolean("captionsShown"), false);
        return view;
    }

    /**
     * Shows or hides the title and caption; with pinSystemUI the action bar goes with them.
     */
    public void setCaptionsVisible(boolean visible, boolean pinSystemUI) {
        // Kept in the arguments so that a view made later, or after a rotation, shows the same.
        getArguments().putBoolean("captionsShown", visible);
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Before onCreateView only the argument changes; title and caption are set together, so
        // one check covers both.
        if (title != null) {
            title.setVisibility(visibility);
            caption.setVisibility(visibility);
        }
        // getActivity is null once the fragment is detached, and then the action bar is left
        // alone.
        if (pinSystemUI && getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (visible) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        }
    }
}
