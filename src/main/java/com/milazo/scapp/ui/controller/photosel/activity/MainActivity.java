/*
 * Builds the post screen: the shared selection in SelectedBitmaps.selectedPhotos is shown in a
 * three-column grid, and a tap one past the last photo opens a bottom popup offering camera, album
 * or cancel. onCreate restores any pending camera file, registers in ActivityStack, inflates the
 * layout and calls initViews, which wires the submit button, the popup and the grid. Camera
 * results return through onActivityResult under request code 1, and onRestart refreshes the grid
 * after other screens edit the shared list. A long press starts a drag handled by DragCallback,
 * whose listener drives the delete zone. Back finishes every tracked activity and ends the
 * process.
 */
package com.milazo.scapp.ui.controller.photosel.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milazo.scapp.ui.controller.photosel.adapter.PhotoAdapter;
import com.milazo.scapp.ui.controller.photosel.touch.DragCallback;
import com.milazo.scapp.ui.controller.photosel.touch.ItemClickListener;
import com.milazo.scapp.ui.controller.photosel.util.ActivityStack;
import com.milazo.scapp.ui.controller.photosel.util.Photo;
import com.milazo.scapp.ui.controller.photosel.util.PermissionUtil;
import com.milazo.scapp.ui.controller.photosel.util.ResourceUtil;
import com.milazo.scapp.ui.controller.photosel.util.SelectedBitmaps;
import com.peltelix.photosel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 图片选择
 * **/

public class MainActivity extends AppCompatActivity
{

	private Context appContext;
	private Button submitButton;//发送
	private EditText contentEditText;
	private RecyclerView recyclerView;
	private PhotoAdapter photoAdapter;//适配
	private PopupWindow popupWindow = null;//点击添加的pop
	private LinearLayout popupLayout;
	private View rootView;
	private ItemTouchHelper itemTouchHelper;//拖动
	private TextView deleteView;//删除
	/**
	 * Public and static, and decoded again on every onCreate.
	 */
	public static Bitmap addPicIcon;

	/**
	 * Target file for the camera app; saved in onSaveInstanceState and restored in onCreate so
	 * onActivityResult can still find it if the activity is recreated while the camera is open.
	 */
	private File cameraImageFile;

	/**
	 * Built by the submit button from the selected photo paths.
	 */
	private  String submitText ="";

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Only present when the activity is recreated after onSaveInstanceState stored a camera
		// file.
		if (bundle != null && bundle.getString("cameraImageFile") != null)
		{
			cameraImageFile = new File(bundle.getString("cameraImageFile"));
		}
		ResourceUtil.init(this);
		addPicIcon = BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused);
		ActivityStack.activities.add(this);
		rootView = getLayoutInflater().inflate(R.layout.activity_selectimg,null);
		setContentView(rootView);
		initViews();//初始化各控件

	}

	//生成选择弹出菜单
	private void initPopupWindow()
	{
		// An empty BitmapDrawable background together with focusable and outside-touchable lets
		// outside touches and Back dismiss the popup.
		popupWindow = new PopupWindow(this);
		View popupView = getLayoutInflater().inflate(R.layout.item_popupwindows,null);
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(popupView);
		popupLayout = (LinearLayout)popupView.findViewById(R.id.ll_popup);
		RelativeLayout parent = (RelativeLayout)popupView.findViewById(R.id.parent);
		Button bt1 = (Button)popupView.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button)popupView.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button)popupView.findViewById(R.id.item_popupwindows_cancel);
		// Each dismiss path also clears the slide-in animation that onItemClick starts on
		// popupLayout.
		parent.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});

		bt1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// openCamera may return early without permissions; the popup is dismissed either
				// way.
				openCamera();
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});


		bt2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(MainActivity.this, ShowAllPhotoActivity.class);
				// Passes the current selection size as an int extra.
				intent.putExtra("Bimp.tempSelectBitmap",SelectedBitmaps.selectedPhotos.size());
				startActivity(intent);
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindow.dismiss();
				popupLayout.clearAnimation();

			}
		});
	}

	// 初始化recyclerview的
	private void initRecyclerView()
	{
		photoAdapter = new PhotoAdapter(this.appContext);


		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
		recyclerView.setAdapter(photoAdapter);
		final DragCallback itemDragHelperCallBack = new DragCallback(photoAdapter,this);
		itemTouchHelper = new ItemTouchHelper(itemDragHelperCallBack);
		itemTouchHelper.attachToRecyclerView(recyclerView);

		//点击拖动监听
		recyclerView.addOnItemTouchListener(new ItemClickListener(recyclerView)
		{
			@Override
			public void onItemClick(RecyclerView.ViewHolder vh)
			{
				// The add tile sits at the position equal to the selection size; with two photos,
				// positions 0 and 1 open the preview and a tap at 2 opens the popup.
				if (SelectedBitmaps.selectedPhotos.size() == vh.getLayoutPosition())
				{
					popupLayout.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,R.anim.activity_translate_in));
					popupWindow.showAtLocation(rootView, Gravity.BOTTOM,0,0);
				}
				else
				{
					Intent intent = new Intent(MainActivity.this, PreviewPhotoActivity.class);
					// PreviewPhotoActivity parses this string with Integer.parseInt, so it must
					// stay numeric.
					intent.putExtra("position","1");
					// The tapped index becomes the preview's starting page.
					intent.putExtra("ID",vh.getLayoutPosition());
					startActivity(intent);
				}
			}

			@Override
			public void onItemLongClick(RecyclerView.ViewHolder vh)
			{
				// The add tile cannot be dragged; any photo can.
				if (vh.getLayoutPosition() != SelectedBitmaps.selectedPhotos.size())
				{
					itemTouchHelper.startDrag(vh);
				}
			}
		});

         //删除监听
		itemDragHelperCallBack.setDragListener(new DragCallback.PhotoDragListener() {
					@Override
					public void onDragStart() {

					}
					@Override
					public void onDragHover(boolean isAbove) {
						// true means the dragged item is over the delete zone: dark red with one
						// text, otherwise light red with the other.
						if (isAbove) {
							deleteView.setBackgroundResource(R.color.holo_red_dark);
							deleteView.setText(getResources().getString(R.string.post_delete_tv_s));
						}else {
							deleteView.setText(getResources().getString(R.string.post_delete_tv_d));
							deleteView.setBackgroundResource(R.color.holo_red_light);
						}
					}
					@Override
					public void onDeleteZoneVisibility(boolean isVisible) {
						// GONE hides the zone and frees its layout space.
						deleteView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
					}
				});
	}
	public void initViews()
	{
		// The application context, not the activity, is handed to PhotoAdapter.
		this.appContext = this.getApplicationContext();
		submitButton = (Button)findViewById(R.id.btn_submit);
		contentEditText = (EditText)findViewById(R.id.et_content);
		recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
		deleteView = (TextView)findViewById(R.id.tv_delete);

		//发送按钮的点击事件
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// For photos a.jpg and b.jpg one click appends "\na.jpg\nb.jpg" to whatever
				// submitText already holds.
				for (int i = 0; i < SelectedBitmaps.selectedPhotos.size(); i++)
				{
					String photoPath = SelectedBitmaps.selectedPhotos.get(i).getPath();
					submitText = submitText+"\n"+photoPath;
					SelectedBitmaps.selectedPhotos.size();
				}
			}
		});

		initPopupWindow();
		initRecyclerView();
	}

//判断文件是否存在
	public boolean fileExists(String strFile)
	{
		try
		{
			File f = new File(strFile);
			if (!f.exists())
			{
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	//打开相机拍照
	public void openCamera()
	{

		//检查权限
		if(!PermissionUtil.checkPermissions(this,requiredPermissions))
		{
			return;
		}

		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Calendar cal = Calendar.getInstance();

		// Names the file after the current time in milliseconds, so each shot gets a new name in
		// the same folder.
		cameraImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.scphototest.scphoto/", cal.getTimeInMillis() + ".jpg");

		File parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.scphototest.scphoto/");
		if(!parentFile.exists())
		{
			// mkdir creates only the last directory level; external storage itself must already
			// exist.
			parentFile.mkdir();
		}

		// The camera app writes through a content URI whose authority is the package name plus
		// ".fileprovider".
		Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName()+".fileprovider", cameraImageFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Request code 1 is the only one onActivityResult handles.
		startActivityForResult(openCameraIntent, 1);
	}

	static final String[] requiredPermissions = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A shot is kept only for request 1, RESULT_OK and fewer than nine selected photos; with
		// nine already selected the new file is not added.
		if(requestCode==1 && SelectedBitmaps.selectedPhotos.size()<9 &&resultCode==RESULT_OK)
		{
            String fileName = null;
            Bitmap bm = null;

			// If the file is absent, the Photo is still added with a null bitmap and null path.
			if(fileExists(cameraImageFile.getAbsolutePath()))
			{
				fileName =  cameraImageFile.getAbsolutePath();
				// Decodes the full-size image with no sampling.
				bm = BitmapFactory.decodeFile(cameraImageFile.getAbsolutePath());
			}

            Photo photo = new Photo();
            photo.setBitmap(bm);
            photo.setPath(fileName);
            SelectedBitmaps.selectedPhotos.add(photo);
		}
		List<String> temPhoto = new ArrayList<String>();
		for (int i = 0; i < SelectedBitmaps.selectedPhotos.size(); i++)
		{
			temPhoto.add(SelectedBitmaps.selectedPhotos.get(i).getPath());
		}



		// Runs for every result, including cancelled ones, so the grid always reflects the shared
		// list.
		photoAdapter.notifyDataSetChanged();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (cameraImageFile != null)
		{
			outState.putString("cameraImageFile", cameraImageFile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ActivityStack.activities.remove(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			// Finishes each non-null tracked activity; System.exit then ends the process, so the
			// return below is only reached for other keys.
			for(int i=0;i<ActivityStack.activities.size();i++)
			{
				if (ActivityStack.activities.get(i)!=null)
				{
					ActivityStack.activities.get(i).finish();
				}

			}
			System.exit(0);

		}

		// Other keys fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Other screens edit SelectedBitmaps.selectedPhotos in place, so the grid reloads whenever
		// this activity comes back.
		photoAdapter.notifyDataSetChanged();
	}
}
