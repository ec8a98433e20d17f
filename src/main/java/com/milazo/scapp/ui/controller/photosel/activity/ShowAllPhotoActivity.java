/*
 * Shows the photos of all albums in one grid and lets the user toggle them into the shared
 * selection held in SelectedBitmaps, capped at ActivityStack.maxSelectCount. onCreate registers a
 * refresh receiver, builds the views and adapter, then seeds the counter and the per-session lists
 * from the existing selection. Each toggle updates pickedPhotos, removedPhotos, addedPhotos and
 * the counter, then relabels the finish button. Finish and preview merge the session into
 * selectedPhotos through commitSelection, while cancel and the back key may clear it instead.
 */
package com.milazo.scapp.ui.controller.photosel.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.milazo.scapp.ui.controller.photosel.adapter.PhotoGridAdapter;
import com.milazo.scapp.ui.controller.photosel.util.ActivityCollector;
import com.milazo.scapp.ui.controller.photosel.util.ActivityStack;
import com.milazo.scapp.ui.controller.photosel.util.Album;
import com.milazo.scapp.ui.controller.photosel.util.AlbumManager;
import com.milazo.scapp.ui.controller.photosel.util.BitmapCache;
import com.milazo.scapp.ui.controller.photosel.util.Photo;
import com.milazo.scapp.ui.controller.photosel.util.ResourceUtil;
import com.milazo.scapp.ui.controller.photosel.util.SelectedBitmaps;
import com.peltelix.photosel.R;

import java.util.ArrayList;
import java.util.List;

public class ShowAllPhotoActivity extends AppCompatActivity {


	/**
	 * Reassigned on every initViews from AlbumManager.getAlbums(true); the grid's photo list is
	 * built from it.
	 */
	public static List<Album> albums;

	private GridView gridView;// 图片cell遍历
	private PhotoGridAdapter adapter;// 图片cell遍历支配器
	private TextView emptyText;// 图片为空显示
	private Button okButton;// 完毕按钮
	private TextView backButton;// 返回按钮
	private ImageView cancelButton;// 撤除按钮
	private TextView previewButton;
	private Intent intent;
	private ArrayList<Photo> photos;
	/**
	 * Decoded in each onCreate from the no-pictures drawable and held statically.
	 */
	public static Bitmap gf;
	/**
	 * Set in onCreate and nulled in onDestroy.
	 */
	public static ShowAllPhotoActivity instance = null;
	/**
	 * Zero unless the launching intent carries the extra; zero makes cancel and the back key clear
	 * selectedPhotos.
	 */
	private int selectedPosition;
	private Context context;
	private AlbumManager albumManager;

	@SuppressLint("SetTextI18n")
	private void initViews() {

		// When the extra is absent, selectedPosition stays 0, so cancel and back then clear the
		// committed selection.
		if (getIntent().hasExtra("Bimp.tempSelectBitmap")) {
			selectedPosition = getIntent().getIntExtra("Bimp.tempSelectBitmap", 0);
		}
		albumManager = AlbumManager.getInstance();
		albumManager.init(getApplicationContext());
		albums = albumManager.getAlbums(true);

		photos = new ArrayList<Photo>();
		photos.clear();

		// Photos are concatenated in album order, and a grid position indexes this list, so
		// onSelect can map viewPosition straight to photos.get(viewPosition).
		for (int i = 0; i < albums.size(); i++) {
			photos.addAll(albums.get(i).photos);
		}

		backButton = (TextView) findViewById(ResourceUtil.id("back"));
		cancelButton = (ImageView) findViewById(ResourceUtil.id("cancel"));
		cancelButton.setOnClickListener(new CancelClickListener());

		backButton.setOnClickListener(new BackClickListener());
		previewButton = (TextView) findViewById(ResourceUtil.id("preview"));
		previewButton.setOnClickListener(new PreviewClickListener());
		intent = getIntent();
		intent.getExtras();
		gridView = (GridView) findViewById(ResourceUtil.id("myGrid"));
		adapter = new PhotoGridAdapter(this,photos,true);
		gridView.setAdapter(adapter);
		emptyText = (TextView) findViewById(ResourceUtil.id("myText"));
		gridView.setEmptyView(emptyText);
		okButton = (Button) findViewById(ResourceUtil.id("ok_button"));
	}



	private void bindListeners() {
		adapter.setOnSelectListener(new PhotoGridAdapter.OnSelectListener() {

			@SuppressLint("SetTextI18n")
			@Override
			public void onSelect(ToggleButton toggleButton, int viewPosition, boolean isChecked, Button chooseBt) {
				if (isChecked) {
					// Only the label button of grid position 0 is stored in
					// SelectedBitmaps.firstItemLabel.
					if (viewPosition == 0) {
						SelectedBitmaps.firstItemLabel = chooseBt;
					}
					chooseBt.setVisibility(View.VISIBLE);
					// selectPhoto may reject the pick at the cap and uncheck the toggle; the
					// button is refreshed either way.
					selectPhoto(photos.get(viewPosition), toggleButton, chooseBt);
				} else {
					chooseBt.setVisibility(View.GONE);
					deselectPhoto(photos.get(viewPosition));
				}
				refreshFinishButton();
			}
		});

		okButton.setOnClickListener(new FinishClickListener());

	}

	/**
	 * 确定选择
	 */
	public void commitSelection() {
		// Photos deselected in this session leave the selection first; then every photo picked
		// here is removed and re-appended, so the selection keeps no duplicates and these photos
		// move to the end in picking order.
		for (Photo photo : SelectedBitmaps.removedPhotos) {
			SelectedBitmaps.selectedPhotos.remove(photo);
		}

		for (Photo photo : SelectedBitmaps.pickedPhotos) {
			SelectedBitmaps.selectedPhotos.remove(photo);
		}
		SelectedBitmaps.selectedPhotos.addAll(SelectedBitmaps.pickedPhotos);
	}

	public void deselectPhoto(Photo photo) {
		// Each uncheck lowers the counter by one. The photo enters removedPhotos only once, even
		// after repeated unchecks, so commitSelection drops it from selectedPhotos.
		SelectedBitmaps.selectedCount--;
		SelectedBitmaps.pickedPhotos.remove(photo);
		if (!SelectedBitmaps.removedPhotos.contains(photo)) {
			SelectedBitmaps.removedPhotos.add(photo);
		}
		SelectedBitmaps.addedPhotos.remove(photo);
	}

	/**
	 * 选择图片刷新UI
	 *
	 */
	public void selectPhoto(Photo photo, ToggleButton toggleButton, Button chooseBt) {
		// Example: with a cap of 9 and 9 already selected, the toggle is reverted, its label
		// hidden and a toast shown, and no list or counter changes.
		if (SelectedBitmaps.selectedCount >= ActivityStack.maxSelectCount) {
			toggleButton.setChecked(false);
			chooseBt.setVisibility(View.GONE);
			Toast.makeText(ShowAllPhotoActivity.this, ResourceUtil.string("only_choose_num"), Toast.LENGTH_SHORT).show();
			return;
		}
		SelectedBitmaps.selectedCount++;
		// Removing before adding keeps pickedPhotos free of duplicates and moves the photo to the
		// end; taking it out of removedPhotos undoes an earlier uncheck in this session.
		SelectedBitmaps.pickedPhotos.remove(photo);
		SelectedBitmaps.pickedPhotos.add(photo);
		SelectedBitmaps.removedPhotos.remove(photo);
		SelectedBitmaps.addedPhotos.add(photo);
	}

	/**
	 * 刷新完成按钮和预览按钮的状态
	 */
	@SuppressLint("SetTextI18n")
	public void refreshFinishButton() {
		// With 3 of 9 selected, the label is the finish string followed by "(3/9)".
		okButton.setText(ResourceUtil.string("finish") + "(" + SelectedBitmaps.selectedCount + "/" + ActivityStack.maxSelectCount + ")");
		// At zero, preview stops being clickable; its listener also checks the count.
		if (SelectedBitmaps.selectedCount > 0) {
			previewButton.setTextColor(Color.parseColor("#ffffff"));
			previewButton.setClickable(true);
			okButton.setPressed(true);
			okButton.setTextColor(Color.WHITE);
		} else {
			previewButton.setTextColor(Color.parseColor("#999999"));
			previewButton.setClickable(false);
			okButton.setPressed(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.getInstance().addActivity(this);
		setContentView(ResourceUtil.layout("plugin_camera_album"));
		// Removed again in onDestroy.
		ActivityStack.activities.add(this);
		instance = this;
		context = this;
		// 注册广播，收到后刷新图片列表
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		// Unregistered in onDestroy; each broadcast only redraws the grid.
		this.registerReceiver(this.receiver, filter);
		gf = BitmapFactory.decodeResource(getResources(), ResourceUtil.drawable("plugin_camera_no_pictures"));
		initViews();// 初始化view
		bindListeners();
		// The counter starts from the selection the post screen already holds (camera shots
		// included), which stays as it is; addedPhotos is seeded with it, and pickedPhotos starts
		// empty.
		SelectedBitmaps.selectedCount = SelectedBitmaps.selectedPhotos.size();
		SelectedBitmaps.pickedPhotos.clear();
		SelectedBitmaps.removedPhotos.clear();
		SelectedBitmaps.addedPhotos.clear();
		SelectedBitmaps.addedPhotos.addAll(SelectedBitmaps.selectedPhotos);
		// Called after seeding, so the label shows the count carried in from the existing
		// selection.
		refreshFinishButton();
	}


	// 收到广播时刷新图片列表
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The photo list is not rebuilt; the adapter just redraws from the same list.
			adapter.notifyDataSetChanged();
		}
	};


	@Override

	protected void onDestroy() {
		instance = null;
		this.unregisterReceiver(this.receiver);
		super.onDestroy();
		ActivityStack.activities.remove(this);
		// Frees the bitmaps cached under SelectedBitmaps.cacheKey once this screen is gone.
		BitmapCache.release(SelectedBitmaps.cacheKey, true);
	}

	// 取消按钮的监听器
	private class CancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The session lists are left as they are; only selectedPhotos is cleared, and only
			// when selectedPosition is 0.
			if (selectedPosition == 0) {
                SelectedBitmaps.selectedPhotos.clear();
            }
			finish();
		}

	}

	// 返回按钮监听
	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Reuses the launching intent, so its extras, including Bimp.tempSelectBitmap, go on
			// to PhotoFileActivity; this activity is not finished.
			intent.setClass(ShowAllPhotoActivity.this, PhotoFileActivity.class);
			startActivity(intent);

		}

	}

	// 完毕按钮的监听
	private class FinishClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			commitSelection();
			// Applied after the merge and before finish, so the closing uses these animations.
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, the back key included even after finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (selectedPosition == 0) {
                SelectedBitmaps.selectedPhotos.clear();
            }
			finish();
		}
		return false;
	}

	@Override
	protected void onRestart() {
		// Redraws the grid and label on return, so changes made to the shared selection while this
		// screen was stopped show up.
		adapter.notifyDataSetChanged();
		refreshFinishButton();
		super.onRestart();
	}

	private class PreviewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (SelectedBitmaps.selectedCount > 0) {
				// The preview shows and edits the selection, so this session's picks go in first.
				commitSelection();
				// Puts the string "1", not an int, under "position" on the reused intent, then
				// switches its target to the preview screen.
				intent.putExtra("position", "1");
				intent.setClass(ShowAllPhotoActivity.this, PreviewPhotoActivity.class);
				startActivity(intent);
			}
		}
	}
}
