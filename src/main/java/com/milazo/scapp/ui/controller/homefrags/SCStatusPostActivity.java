/*
 * Composes and publishes a status made of text and photos. Text input is cut to 140 characters and
 * a label shows how many remain. Selected photos live in the shared static list
 * SelectedBitmaps.selectedPhotos, shown in a three-column grid that can be reordered by dragging;
 * the cell after the last photo opens a popup for camera or gallery. Publishing either posts text
 * at once or decodes every photo on a worker thread, then messages the main-thread handler, which
 * builds the request. postStatus shows a loading dialog, calls the API, and on any reply recycles
 * the decoded bitmaps. Back and discard can finish every activity held in
 * ActivityStack.activities.
 */
package com.milazo.scapp.ui.controller.homefrags;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.UploadImage;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.ui.base.SCBaseSteepStatusBarActivity;
import com.milazo.scapp.ui.controller.photosel.activity.PreviewPhotoActivity;
import com.milazo.scapp.ui.controller.photosel.activity.ShowAllPhotoActivity;
import com.milazo.scapp.ui.controller.photosel.adapter.PhotoSelectAdapter;
import com.milazo.scapp.ui.controller.photosel.helper.DragCallback;
import com.milazo.scapp.ui.controller.photosel.helper.ItemClickListener;
import com.milazo.scapp.ui.controller.photosel.util.ActivityStack;
import com.milazo.scapp.ui.controller.photosel.util.Photo;
import com.milazo.scapp.ui.controller.photosel.util.PermissionUtil;
import com.milazo.scapp.ui.controller.photosel.util.ResourceUtil;
import com.milazo.scapp.ui.controller.photosel.util.SelectedBitmaps;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.time.StatusBarUtil;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.ui.view.CustomProgressDialog;
import com.milazo.scapp.ui.view.SCCustomTitleBar;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.KeyboardUtils;
import com.milazo.scapp.util.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class SCStatusPostActivity extends SCBaseSteepStatusBarActivity {

    private static boolean enabled = true;
    /**
     * Decoded from the add-picture icon in each onCreate; public and static so other classes can
     * read it.
     */
    public static Bitmap addPicBitmap;
    SCJierStatus jierStatus;
    EditText commentInput;
    TextView commentNumText;
    /**
     * Enforced in afterTextChanged, which deletes anything past this length.
     */
    public final int maxCommentLength = 140;
    private PopupWindow popupWindow = null;
    private View photoSelRoot;
    private LinearLayout popupLayout;
    private EditText contentInput;
    private RecyclerView recyclerView;
    private LinearLayout deleteLayout;
    private ImageView deleteImage;
    private TextView deleteText;
    private Context context;
    /**
     * The worker thread appends a newline and then each selected path every time photos are
     * decoded.
     */
    private String imagePaths = "";
    /**
     * Set by postStatus and cleared in its callback; onRightClick reads it to reject a second
     * publish.
     */
    boolean isPosting = false;
    /**
     * Both the camera and gallery actions return early unless every one of these is granted.
     */
    static final String[] PERMISSIONS = new String[] {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Capture target for the camera. It is saved in onSaveInstanceState and restored in onCreate,
     * so onActivityResult can still find it if the activity is recreated while the camera is open.
     */
    private File cameraFile;
    private Dialog loadingDialog;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread even though message 0 is sent from the photo-decoding worker.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what ==0){
                // Re-reads the input when the message arrives, so text typed during decoding is
                // included.
                String s = commentInput.getText().toString().trim();
                if(!TextUtils.isEmpty(s)) {
                }else{
                    // A count above one is treated as having photos. In that case empty text is
                    // replaced by a default caption; with no photos a prompt is shown and nothing
                    // is posted.
                    if(photoAdapter.getItemCount()>1){
                        s="分享图片";
                    }else{
                        ToastUtils.showShortToast(SCStatusPostActivity.this,"写点什么吧");
                        return;
                    }
                }
                postStatusWithImages(s);
            }
        }

    };

    /**
     * Frees the native memory of each decoded bitmap not yet recycled, then empties the list. It
     * runs before a new decode pass and after every API reply, success or failure.
     */
    private void recycleUploadImages(){
        if(getUploadImages().size()!= 0){
            Bitmap ib;
            for(UploadImage ui:getUploadImages()){
                ib = ui.getBitmap();
                if(!ib.isRecycled()){
                    ib.recycle();
                }
            }
        }
        getUploadImages().clear();
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            // Created lazily once and reused for every later post.
            loadingDialog = CustomProgressDialog.createLoadingDialog(this, getResources().getString(R.string.commit_jierstatus));
        }
        if (!loadingDialog.isShowing()) {
            // Posted through runOnUiThread, so callers on other threads can use it too.
            runOnUiThread(new Runnable() {
                public void run() {
                    loadingDialog.show();
                }
            });
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * The background drawable together with focusable and outside-touchable lets a touch outside
     * the popup close it. Every close path ends in dismissPopupWindow, which restores the window
     * alpha that onItemClick dimmed.
     */
    private void initPopupWindow() {
        popupWindow = new PopupWindow(this);
        View mRootView = this.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        popupWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(mRootView);
        popupLayout = (LinearLayout) mRootView.findViewById(R.id.ll_popup);
        RelativeLayout rel_photo = (RelativeLayout) mRootView.findViewById(R.id.parent);
        Button item_popupwindows_camera = (Button) mRootView.findViewById(R.id.item_popupwindows_camera);
        Button item_popupwindows_Photo = (Button) mRootView.findViewById(R.id.item_popupwindows_Photo);
        Button item_popupwindows_cancel = (Button) mRootView.findViewById(R.id.item_popupwindows_cancel);
        rel_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });

        item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCamera();
                dismissPopupWindow();
            }
        });

        item_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns without opening the gallery if any permission in PERMISSIONS is missing.
                if (!PermissionUtil.checkPermissions(SCStatusPostActivity.this, PERMISSIONS)) {
                    return;
                }
                Intent intent = new Intent(SCStatusPostActivity.this, ShowAllPhotoActivity.class);
                // Passes the number of photos already selected, under the key the gallery screen
                // reads.
                intent.putExtra("Bimp.tempSelectBitmap", SelectedBitmaps.selectedPhotos.size());
                startActivity(intent);
                dismissPopupWindow();
            }
        });

        item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Routing the dismiss event here restores the window alpha however the popup was
                // closed, including by a touch outside it.
                dismissPopupWindow();
            }
        });

    }

    /**
     * Safe to call when the popup is already closed; it still restores alpha and stops the
     * slide-in animation.
     */
    private void dismissPopupWindow() {
        AppUtils.restoreWindowAlpha(this);
        if (popupWindow != null)
            popupWindow.dismiss();
        if (popupLayout != null)
            popupLayout.clearAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSteepStatusBar(true);
        super.onCreate(savedInstanceState);
        initTitleBar();
        jierStatus = new SCJierStatus();
        // Restores the camera target saved by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
        // The activity is registered here and again a few lines below. onDestroy removes both
        // entries, because removeAll with a singleton drops every occurrence.
        ActivityStack.activities.add(this);
        ResourceUtil.init(SCStatusPostActivity.this);
        addPicBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
        ActivityStack.activities.add(this);
        // The selection list is static and shared, so it is cleared to start each new post empty.
        // onDestroy clears it again.
        SelectedBitmaps.selectedPhotos.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every entry that refers to this activity, so the shared list holds no destroyed
        // screen.
        ActivityStack.activities.removeAll(Collections.singleton(this));
        SelectedBitmaps.selectedPhotos.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    private PhotoSelectAdapter photoAdapter;
    private ItemTouchHelper itemTouchHelper;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With no text and no photos, back finishes every registered activity, this one included,
        // and consumes the key. Otherwise the discard dialog is shown and false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String content = commentInput.getText().toString().trim();
            if (TextUtils.isEmpty(content) && photoAdapter.getItemCount()<=1) {
                for (int i = 0; i < ActivityStack.activities.size(); i++) {
                    if (ActivityStack.activities.get(i) != null) {
                        ActivityStack.activities.get(i).finish();
                    }
                }
                return true;
            }
            showDiscardDialog();
            return false;

        }
        // Other keys fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the photo grid. Taps and long presses are told apart by comparing the tapped position
     * with the size of the shared selection, because the add cell sits at that index.
     */
    private void initPhotoGrid() {
        photoAdapter = new PhotoSelectAdapter(this);
        // Three columns, scrolling vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager1 =new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager1);
        recyclerView.setAdapter(photoAdapter);
        DragCallback callback = new DragCallback(photoAdapter, this);
        // ItemTouchHelper passes drag gestures to DragCallback, which also reports changes to the
        // delete area through the listener set below.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnItemTouchListener(new ItemClickListener(recyclerView) {
            @Override
            public void onItemClick(final RecyclerView.ViewHolder itemHolder) {
                // The add cell: the keyboard is hidden, the window dimmed and the popup slid in
                // from the bottom. For example, with 2 photos a tap at position 2 opens the popup,
                // while a tap at 0 or 1 opens the preview with that position as "ID".
                if (SelectedBitmaps.selectedPhotos.size() == itemHolder.getLayoutPosition()) {
                    KeyboardUtils.hideKeyboard(SCStatusPostActivity.this,SCStatusPostActivity.this);
                    AppUtils.dimWindow(SCStatusPostActivity.this);
                    popupLayout.startAnimation(AnimationUtils.loadAnimation(SCStatusPostActivity.this, R.anim.activity_translate_in));
                    popupWindow.showAtLocation(photoSelRoot, Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(SCStatusPostActivity.this, PreviewPhotoActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", itemHolder.getLayoutPosition());
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder itemHolder) {
                // Only photo cells can start a drag; the add cell stays fixed.
                if(itemHolder.getLayoutPosition() != SelectedBitmaps.selectedPhotos.size()) {
                    itemTouchHelper.startDrag(itemHolder);
                }
            }
        });

        // 删除区域
        callback.setPhotoDragListener(new DragCallback.PhotoDragListener() {
            @Override
            public void onDragStart() {
            }

            @Override
            public void onSelectionChanged(boolean isActive) {
                // Switches the delete bar between its armed look and its normal look while a photo
                // is being dragged.
                if (isActive) {
                    deleteLayout.setBackgroundColor(getResources().getColor(R.color.color_delete_pics_ready));
                    deleteImage.setImageDrawable(getResources().getDrawable(R.mipmap.delete_pic_has_choose_ready));
                    deleteText.setText(getResources().getString(R.string.post_delete_tv_s));
                } else {
                    deleteLayout.setBackgroundColor(getResources().getColor(R.color.color_delete_pics));
                    deleteImage.setImageDrawable(getResources().getDrawable(R.mipmap.delete_pic_has_choose));
                    deleteText.setText(getResources().getString(R.string.post_delete_tv_d));
                }
            }

            @Override
            public void onToolbarVisibilityChanged(boolean toolbarVisible) {
                // Shows the delete bar only while the callback reports the toolbar as visible.
                deleteLayout.setVisibility(toolbarVisible?View.VISIBLE:View.GONE);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The gallery and preview screens change the same static list, so the grid is refreshed on
        // return.
        photoAdapter.notifyDataSetChanged();
    }

    private void showDiscardDialog(){
        final CustomDialog dialog = new CustomDialog(this,"提示", "将丢失编辑内容，是否确认返回？", getString(R.string.dialog_cancel),
                getString(R.string.dialog_ok), true, true, false, true, true,true);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, every registered activity is finished and then this one, which also
                // covers a list that is null.
                dialog.dismiss();
                if (ActivityStack.activities != null) {
                    for (int i = 0; i < ActivityStack.activities.size(); i++) {
                        if (ActivityStack.activities.get(i) != null) {
                            ActivityStack.activities.get(i).finish();
                        }
                    }
                }
                finish();
            }
        });
        dialog.show();
    }

    private void postStatus(SCJierStatus jierStatus){
        // Set before the request so onRightClick can reject repeat taps until the callback clears
        // it.
        isPosting = true;
        showLoadingDialog();
        api.requestV2JierStatusPost(SCStatusPostActivity.this, jierStatus, new HttpCallBack<SCJierStatus>() {
            @Override
            public void onConnectFinish(int status, String info, SCJierStatus responseData) {
                super.onConnectFinish(status, info, responseData);
                isPosting = false;
                // On success a preference flag is set to true, the bitmaps are freed, the dialog
                // is closed, a toast is shown and the screen finishes.
                if (ErrorHandler.isSuccessCode(status)){
                    PrefUtils.putBoolean2(SCStatusPostActivity.this,"HASNEW_JIERSTATUS",true);
                    recycleUploadImages();
                    dismissLoadingDialog();
                    showToast(getResources().getString(R.string.commit_jierstatus_succ));
                    finish();
                }else {
                    // On failure the decoded bitmaps are freed as well, so a retry decodes the
                    // photos again. The server's message is shown when present, otherwise a
                    // generic failure string.
                    recycleUploadImages();
                    dismissLoadingDialog();
                    if(TextUtils.isEmpty(info)) {
                        showToast(getResources().getString(R.string.commit_jierstatus_fail));
                    }else{
                        showToast(info);
                    }
                }
            }
        });
    }

    /**
     * Starts this screen from any context.
     */
    public static void launch(Context context) {
        Intent launch = new Intent();
        launch.setClass(context, SCStatusPostActivity.class);
        context.startActivity(launch);
    }

    private void postTextStatus(String s){
        // Used when no photos are selected; only the content is set before posting.
        this.jierStatus.setContent(s);
        postStatus(this.jierStatus);
    }

    private void postStatusWithImages(String s){
        this.jierStatus.setContent(s);
        // Attaches the list the worker filled. The handler calls this only after the last photo
        // was added, so the list is complete by then.
        this.jierStatus.setUploadImages(uploadImages);
        postStatus(this.jierStatus);
    }

    private void initTitleBar() {
        showTitleBar();
        titleBar.setLeft_button_imageId(R.mipmap.left_arrow_black);
        titleBar.setOnLeftClickListener(new SCCustomTitleBar.TitleBarLeftOnClickListener() {
            @Override
            public void onLeftClick() {
                // Same emptiness test as the back key, but only this activity is finished, not the
                // whole stack.
                String content = commentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content) && photoAdapter.getItemCount()<=1) {
                    finish();
                    return;
                }

                showDiscardDialog();
            }
        });
        titleBar.setOnRightClickListener(new SCCustomTitleBar.TitleBarRightOnClickListener() {
            @Override
            public void onRightClick() {
                // Publishing stops at once when canSubmit returns false.
                if(!canSubmit()){
                    return;
                }
                final String content=commentInput.getText().toString().trim();
                String s = content;
                if(TextUtils.isEmpty(content)){
                    if(photoAdapter.getItemCount()>1){
                        s="分享图片";
                    }else{
                        ToastUtils.showShortToast(SCStatusPostActivity.this,"写点什么吧");
                        return;
                    }
                }

                // Rejects a repeat publish only while a post is running and its dialog is not
                // showing. loadingDialog is not null here, because isPosting becomes true only in
                // postStatus, after showLoadingDialog has created it.
                if (isPosting && !loadingDialog.isShowing() ){
                    showToast("正在发布，请勿重复发布");
                    return;
                }

                // Clears bitmaps left from an earlier attempt before decoding again.
                recycleUploadImages();
                // With no photos selected the text is posted right away, with no worker thread.
                if(SelectedBitmaps.selectedPhotos.size() == 0){
                    postTextStatus(s);
                    return;
                }

                // Shown before decoding starts, since decoding large images can take a while.
                showLoadingDialog();
                // Decodes each selected photo in list order into an UploadImage, with the bitmap
                // sized for a limit of 1280. After the last index it sends message 0 to the
                // handler. For example, with 3 photos the message goes out when i is 2, after all
                // three are added.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for(int i=0;i<SelectedBitmaps.selectedPhotos.size();i++){
                            String path= SelectedBitmaps.selectedPhotos.get(i).getPath();
                            imagePaths = imagePaths+"\n"+path;
                            File file = new File(path);
                            String s = null;
                            // Uses the file's own name when it exists, otherwise a timestamp in
                            // milliseconds followed by ".png".
                            if(file.exists()){
                                s=file.getName();
                            }else {
                                s = Calendar.getInstance().getTimeInMillis() + ".png";
                            }

                            Bitmap bitmap = ContentFormatter.decodeSampledBitmap(path,1280);
                            UploadImage image = new UploadImage();
                            image.setName(s);
                            image.setBitmap(bitmap);
                            getUploadImages().add(image);
                            if ( i == SelectedBitmaps.selectedPhotos.size() -1){
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }
                }).start();

            }
        });
        titleBar.setTitle_text("发布动态");
        // Title and publish button colour, size and text.
        titleBar.setTitle_textColor(Color.parseColor("#333333"));
        titleBar.setTitle_textSize(TypedValue.COMPLEX_UNIT_SP,18);
        titleBar.setRight_button_text("发布");
        titleBar.setRight_button_textColor(Color.parseColor("#ff8c00"));
        titleBar.setRight_button_textSize(TypedValue.COMPLEX_UNIT_SP,18);
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void setupStatusBar(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarColor(this, Color.WHITE, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scstatus_post;
    }

    /**
     * Returns false when the file is missing or when building or checking it throws, for example a
     * null path, which makes the File constructor throw.
     */
    public boolean fileExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public int getMenuId() {
        return 0;
    }

    /**
     * Looks the views up through the activity rather than the passed view. The popup is built
     * before the grid, whose click handler uses popupLayout and popupWindow.
     */
    public void initPhotoDragView(View view) {
        // Stores the application context, not the activity.
        context = getApplicationContext();
        photoSelRoot = findViewById(R.id.rl_photo_sel);
        contentInput = findViewById(R.id.et_content);
        recyclerView = findViewById(R.id.recyclerView);
        deleteLayout = findViewById(R.id.ll_delete);
        deleteImage = findViewById(R.id.img_delete);
        deleteText = findViewById(R.id.tv_delete);
        initPopupWindow();
        initPhotoGrid();
    }

    @Override
    public void initView(View view) {
        commentInput = view.findViewById(R.id.edt_input_comment);
        commentNumText = view.findViewById(R.id.tv_comment_num);
        // Sets the starting count label before the watcher is attached; later updates come from
        // afterTextChanged.
        commentNumText.setText(R.string.coment_send_dialog_num_0);
        commentInput.addTextChangedListener(createCommentWatcher());
        // Must run after commentInput is set, because the title bar handlers read it.
        initPhotoDragView(view);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from openCamera.
        switch (requestCode) {
            case 1:
                // A captured photo is added only when the result is OK and fewer than nine photos
                // are selected, so a tenth is never added this way.
                if (SelectedBitmaps.selectedPhotos.size() <9 && resultCode == RESULT_OK) {
                    String path = null; //file路径
                    // If the captured file is not found, the path stays null and no Photo is
                    // added.
                    if(fileExists(cameraFile.getAbsolutePath())) {
                        path = cameraFile.getAbsolutePath();
                    }
                    if (path != null) {
                        Photo photoModel = new Photo();
                        photoModel.setPath(path);
                        SelectedBitmaps.selectedPhotos.add(photoModel);
                    }
                }
                break;
        }
        ArrayList<String> tempSelectBitmap = new ArrayList<String>();
        for (int i=0;i<SelectedBitmaps.selectedPhotos.size();i++){
            tempSelectBitmap.add(SelectedBitmaps.selectedPhotos.get(i).getPath());
        }
        // Refreshes the grid for every request code, not just the camera.
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the watcher that enforces the length limit and updates the counter.
     */
    protected TextWatcher createCommentWatcher() {

        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting from the Editable triggers this callback again; on that pass the length
                // is exactly 140, so nothing more is removed. For example, pasting to 150
                // characters deletes 140 to 150 and leaves 0 remaining.
                if (s.length() > maxCommentLength) {
                    s.delete(maxCommentLength, s.length());
                }
                // Uses the literal 140, which matches maxCommentLength.
                int leftNum = 140 - s.length();
                commentNumText.setText(leftNum + getString(R.string.coment_send_dialog_num));
            }
        };
    }

    @Override
    public void widgetClick(View v) {
    }


    private ArrayList<UploadImage> uploadImages;
    /**
     * Created lazily. The worker thread adds to the list and the main thread reads and clears it;
     * the handler message puts those steps in order.
     */
    public ArrayList<UploadImage> getUploadImages(){
        if(uploadImages == null)
            uploadImages = new ArrayList<>();
        return uploadImages;
    }

    /**
     * Returns early without permission. Otherwise it makes a timestamped .jpg target in a folder
     * on external storage and starts the camera with request code 1, which onActivityResult
     * matches.
     */
    public void openCamera() {
        if (!PermissionUtil.checkPermissions(this, PERMISSIONS)) {
            return;
        }
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 定义Uri指向这个file
        cameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/com.scphototest.scphoto/"
                + Calendar.getInstance().getTimeInMillis() + ".jpg");
        File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/com.scphototest.scphoto/");
        // mkdir creates only this one folder level, which is enough because its parent is the
        // external storage root.
        if (!file.exists()){
            file.mkdir();
        }
        //设置拍照后图片保存到文件中
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile));
        // The FileProvider URI, with authority package name plus ".fileprovider", is passed as
        // EXTRA_OUTPUT, so the camera writes the full image to cameraFile rather than returning a
        // thumbnail.
        startActivityForResult(openCameraIntent, 1);
    }
}
