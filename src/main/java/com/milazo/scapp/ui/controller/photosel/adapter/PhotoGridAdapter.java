/*
 * Feeds a grid of photo thumbnails. Each cell has a tick toggle and a chosen marker that reflect
 * whether the photo is in the shared SelectedBitmaps.addedPhotos list. The adapter only shows that
 * state and never changes addedPhotos. A tap on a toggle goes to the OnSelectListener with the
 * toggle, position, new checked state and marker, and whatever the listener changes shows on the
 * next bind.
 */
package com.milazo.scapp.ui.controller.photosel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.controller.photosel.util.BitmapCache;
import com.milazo.scapp.ui.controller.photosel.util.Photo;
import com.milazo.scapp.ui.controller.photosel.util.SelectedBitmaps;

import java.util.ArrayList;

/**
 * The album grid: a thumbnail per photo with a tick toggle; ticked photos are those in
 * SelectedBitmaps.addedPhotos.
 */
public class PhotoGridAdapter extends BaseAdapter {
    public interface OnSelectListener {
        void onSelect(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
    }

    private final LayoutInflater inflater;
    private final ArrayList<Photo> photos;
    /**
     * When false, the toggles are hidden, but the chosen marker still shows on photos already in
     * addedPhotos.
     */
    private final boolean selectable;
    private OnSelectListener listener;

    public PhotoGridAdapter(Context context, ArrayList<Photo> photos, boolean selectable) {
        this.inflater = LayoutInflater.from(context);
        this.photos = photos;
        this.selectable = selectable;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, so every view below is reset on each bind to keep a cell from
        // showing the previous photo's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo_grid, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.image_view);
        final ToggleButton toggle = convertView.findViewById(R.id.toggle_button);
        final Button chosen = convertView.findViewById(R.id.choosedbt);
        Photo photo = photos.get(position);
        BitmapCache.load(image, photo.path, true, null);
        // Membership relies on Photo's equals, so a photo counts as ticked only if an equal Photo
        // is in addedPhotos.
        boolean checked = SelectedBitmaps.addedPhotos.contains(photo);
        toggle.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // setChecked does not fire the click listener, so binding never reports a selection.
        toggle.setChecked(checked);
        chosen.setVisibility(checked ? View.VISIBLE : View.GONE);
        // A fresh listener is set on every bind, replacing the recycled cell's old one, so the
        // captured position always matches the photo shown.
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // By the time a click arrives, the toggle has already flipped, so isChecked
                    // gives the state the user just chose.
                    listener.onSelect(toggle, position, toggle.isChecked(), chosen);
                }
            }
        });
        return convertView;
    }
}
