/*
 * Shows the photos in the shared static list SelectedBitmaps.selectedPhotos as a RecyclerView
 * grid, with a trailing add-picture tile until nine photos are chosen. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which delegate to createPhotoViewHolder and
 * bindPhotoViewHolder. Both the item count and binding read that list's size, so binding stays
 * consistent only while the list matches the last count. Each holder sizes its cell to a third of
 * the screen width.
 */
package com.milazo.scapp.ui.controller.photosel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltelix.photosel.R;

// 图片适配器，列表中的图片
public class PhotoSelectAdapter extends RecyclerView.Adapter {

	private final Context context;
	private final LayoutInflater inflater;
	private DisplayImageOptions imageOptions;

	public PhotoSelectAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250)).build();
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 30dp at density 2.0 gives
	 * 60.5, then 60.
	 */
	public int dpToPx(float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_post_activity, parent, false);
		PhotoViewHolder photoViewHolder = new PhotoViewHolder(view);

		return photoViewHolder;
	}

	public void bindPhotoViewHolder(PhotoViewHolder holder, int position) {
		// 最后一项显示加号
		if (position == com.milazo.scapp.ui.controller.photosel.util.SelectedBitmaps.selectedPhotos.size()) {
			ImageLoader.getInstance().displayImage("drawable://"
							+ R.drawable.icon_addpic_unfocused,
					holder.image);
			if (position == 9) {
				holder.image.setVisibility(View.GONE);
			}
		} else {
			ImageLoader.getInstance().displayImage("file://" + com.milazo.scapp.ui.controller.photosel.util.SelectedBitmaps.selectedPhotos.get(position).imagePath,
					holder.image);
		}
	}

	@Override
	public int getItemCount() {
		// With 3 photos this returns 4 (three plus the add tile); at 9 it returns 9, so the add
		// tile drops out at the cap.
		int count = com.milazo.scapp.ui.controller.photosel.util.SelectedBitmaps.selectedPhotos.size() == 9 ? com.milazo.scapp.ui.controller.photosel.util.SelectedBitmaps.selectedPhotos.size()
				: com.milazo.scapp.ui.controller.photosel.util.SelectedBitmaps.selectedPhotos.size() + 1;
		return count;
	}

	// 图片的ViewHolder
	public class PhotoViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
		ImageView image;
		RelativeLayout container;

		public PhotoViewHolder(View v) {
			super(v);
			image = (ImageView) v.findViewById(R.id.sdv);
			container = (RelativeLayout) v.findViewById(R.id.rl_layout);

			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams containerParams = container.getLayoutParams();
			// For a 1080px screen at density 3 the container gets (1080 - 90) / 3 = 330px and the
			// image (1080 - 120) / 3 = 320px, leaving a margin around each picture.
			containerParams.width = (width - dpToPx(30))/3;
			containerParams.height = containerParams.width;
			container.setLayoutParams(containerParams);

			RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
			ivParams.width = (width - dpToPx(40))/3;
			ivParams.height = ivParams.width;
			image.setLayoutParams(ivParams);
		}
	}

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only PhotoViewHolder instances.
        bindPhotoViewHolder((PhotoViewHolder)holder, position);
	}

	@Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
	}

}
