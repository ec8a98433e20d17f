/*
 * Shows and edits the signed-in user's account: avatar, nickname, phone, Wechat binding, password
 * reset and logout. The user data comes from the SCUserManager singleton, which this activity
 * observes; update re-reads it and redraws the rows. A new avatar takes this path: a gallery pick
 * (request 0), a storage permission check on API 23 and up (request 1), the system crop into
 * cut_image.png (request 2), then an upload through ImageUploader and a modifyUserInfo call with
 * the returned URL. On load it also sends the stored phone to the server with the first Wechat
 * entry, to bind the two.
 */
package com.milazo.scapp.ui.controller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.model.SCUserWechat;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.network.ConnectCallback;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.upload.ImageUploader;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.view.RoundImageView;
import com.milazo.scapp.util.ErrorCodeUtil;
import com.milazo.scapp.util.FileUtils;
import com.peltelix.network.http.task.HttpConnectCallback;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class SCAccountSettingsActivity extends SCBaseCompatActivity
        implements View.OnClickListener,
        ImageUploader.UploadListener,
        Observer {


    private RoundImageView headImage;
    private TextView nicknameText;
    private TextView phoneText;
    private RoundImageView wechatIcon;
    private TextView wechatDesc;
    private RelativeLayout wechatLayout;
    /**
     * Snapshot of the manager's user, set in readArguments, bindWechatPhone and update;
     * refreshUserViews draws nothing while it is null.
     */
    private SCUserInfo userInfo;

    private TextView headerTitle,
            nicknameTitle,
            phoneTitle,
            wechatTitle,
            resetPasswordTitle;

    /**
     * Gallery result kept in a field so onRequestPermissionsResult can still start the crop after
     * the permission dialog has closed.
     */
    private Uri selectedUri;

    /**
     * File URI of the crop output cut_image.png, set by cropPhoto and read when request 2 returns
     * to find the file to upload.
     */
    private Uri cameraUri;

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_activity_account_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so the singleton does not keep calling update on,
        // or holding, a destroyed activity.
        SCUserManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SCUserManager.getInstance().deleteObserver(this);
    }

    @Override
    public int getMenuResource() {
        return 0;
    }

    @Override
    public void readArguments(Bundle bundle) {
        userInfo = SCUserManager.getInstance().getUserInfo();
    }

    @Override
    public void onErrorCode(int code) {

    }

    @Override
    public void onResultCode(int code) {

    }

    /**
     * Request 0 is the gallery pick started by widgetClick and request 2 is the crop started by
     * cropPhoto; a cancelled result skips both, and super is called in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 0:

                    //调用裁减Activity
                    selectedUri = data.getData();
                    // On API 23 and up the storage permission is checked before cropping; below
                    // that, the crop starts directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // When the permission is missing, the crop waits for
                        // onRequestPermissionsResult with request code 1.
                        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        } else {
                            cropPhoto(selectedUri);
                        }
                    } else {
                        cropPhoto(selectedUri);
                    }

                    break;
                case 2:

                    // The crop result Intent is not used; the cropped image is read from the file
                    // cropPhoto chose, so nothing is uploaded if none was set.
                    if (cameraUri == null || TextUtils.isEmpty(cameraUri.toString())) {
                        return;
                    }

                    // The loading view stays up until onUploadResult runs.
                    showLoading();
                    ImageUploader uploader = ImageUploader.getInstance();
                    uploader.setListener(this);
                    try {
                        uploader.upload(new File(new URI(cameraUri.toString())), "image",
                                SCApplication.uploadConfig,
                                null);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the system crop on the picked image, asking for a 1:1 square scaled to 200 by 200 px
     * in PNG, with the result sent to request 2.
     */
    public void cropPhoto(Uri data) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(data, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);

            // Any old crop is deleted and an empty file is created, so the crop writes into a
            // fresh file; if creation fails, the IOException is only printed and no crop starts.
            File file = new File(FileUtils.getStorageDir(), "cut_image.png");
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
            Log.d(TAG, "CutForPhoto: " + file);
            cameraUri = Uri.fromFile(file);
            Log.d(TAG, "mCameraUri: " + cameraUri);
            // With return-data off, the crop writes the image to EXTRA_OUTPUT instead of putting a
            // bitmap in the result Intent, which is why request 2 reads cameraUri.
            intent.putExtra("return-data", false);
            if (data != null) {
                intent.setDataAndType(data, "image/*");
            }
            if (cameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            }
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.PNG.toString());
            startActivityForResult(intent, 2);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void widgetClick(View view) {
        // Only the nickname and reset-password rows set clz, and the activity is opened after the
        // switch; the other rows act inline and leave it null.
        Class<?> clz = null;
        switch (view.getId()) {
            case R.id.settings_header:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 0 brings the pick back to onActivityResult, which starts the crop.
                startActivityForResult(intent, 0);
                break;
            case R.id.settings_nickname:
                clz = SCNickNameSettingsActivity.class;
                break;
            case R.id.settings_wechat:
                authorizeWechat();
                break;
            case R.id.settings_resetpwd:
                clz = SCPasswordResetActivity.class;
                break;
            case R.id.btn_logout:
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("确定要退出登录")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The server logout has no callback, so the local session is
                                // cleared and the toast shown whatever the server answers.
                                AuthApi.logout(SCAccountSettingsActivity.this, (HttpConnectCallback) null);
                                SCUserManager.getInstance().logout();
                                showToast(getString(R.string.successed_logout), 1);
                                finishWithDelay();
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            default:
                break;
        }

        if (clz != null) {
            openActivity(clz);
        }
    }

    /**
     * Closes the activity 1800 ms after the call, leaving the screen up while the logout toast
     * shows.
     */
    private void finishWithDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1800);
    }

    /**
     * Only the first Wechat entry is shown. A bound row is made non-clickable, so authorizeWechat
     * cannot be started again from it. The unbound branch changes only the icon and leaves the
     * description as it was.
     */
    private void refreshWechatBinding() {
        ArrayList<SCUserWechat> wechatInfos = userInfo.getUserWechatInfos();

        if (wechatInfos.size() > 0) {
            String desc = wechatInfos.get(0).getNickname();
            wechatIcon.setImageResource(R.mipmap.logo_wechat_bind);
            wechatDesc.setText(desc);
            wechatDesc.setVisibility(View.VISIBLE);
            wechatLayout.setClickable(false);
        } else {
            wechatIcon.setImageResource(R.mipmap.logo_wechat_unbind);
        }
    }

    private void refreshUserViews() {
        if (userInfo == null) {
            return;
        }
        String header = userInfo.getHeadPortrait();
        if (!TextUtils.isEmpty(header)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).
                    cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(360)).build();
            ImageLoader.getInstance().displayImage(header, headImage, options);
        } else {
            headImage.setImageResource(R.mipmap.logo_circle_default_2);
        }
        nicknameText.setText(userInfo.getNickname());
        phoneText.setText(userInfo.getPhone());

        refreshWechatBinding();
    }

    private void authorizeWechat() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Without an installed Wechat client, the user gets a toast and no authorization starts.
        if (!wechat.isClientValid()) {
            showToast("未安装微信客户端", 1);
            return;
        }

        wechat.setPlatformActionListener(new ShareActionListener());
        wechat.SSOSetting(false);
        // Authorization and the user lookup run inside ShareSDK; their outcome goes to the
        // ShareActionListener set above.
        wechat.showUser(null);
    }

    /**
     * Reloads the user from the manager, then, if a Wechat entry exists, sends the stored phone
     * and that entry's request parameters to the server. A success saves the user again; a failure
     * shows the error code's message instead of the success text.
     */
    private void bindWechatPhone() {
        userInfo = SCUserManager.getInstance().getUserInfo();

        if (userInfo != null) {
            ArrayList<SCUserWechat> wechatInfo = userInfo.getUserWechatInfos();

            if (wechatInfo.size() > 0) {
                SCUserWechat info = wechatInfo.get(0);
                AuthApi.bindWechatPhone(this, userInfo.getPhone(), info.getReqeustParameter(),
                        new ConnectCallback() {
                            @Override
                            public void onConnectFinishParserResult(ResponseResult result) {
                                super.onConnectFinishParserResult(result);
                                String msg = getString(R.string.tips_wechat_bind_phone_successed);
                                if (ErrorCodeUtil.isSuccess(result.getCode())) {
                                    SCUserManager.getInstance().saveUserInfo(
                                            userInfo, false);
                                } else {
                                    msg = ErrorCodeUtil.getErrorMessage(result.getCode(),
                                            result.getMessage());
                                }

                                showToast(msg, 1);
                            }
                        });
            }
        }
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Runs each time the base class loads data, so the bind request is repeated on every load.
        bindWechatPhone();
    }

    @Override
    public void populateViews(Context context) {
        TitleBar.setTitle_text(getString(R.string.account_settings));

        headerTitle.setText(getString(R.string.account_header));
        nicknameTitle.setText(getString(R.string.nick_name));
        phoneTitle.setText(getString(R.string.account_phone));
        wechatTitle.setText(getString(R.string.wechat));
        resetPasswordTitle.setText(getString(R.string.reset_password));

        // Labels are set first, then the user rows, which are filled only if readArguments found a
        // user.
        refreshUserViews();
    }

    /**
     * On success, result is a JSON body whose "url" is sent to modifyUserInfo, and the loading
     * view is hidden in that call's callback. On failure, result itself is the message, or a
     * default when it is empty.
     */
    @Override
    public void onUploadResult(int resultCode, String result) {
        if (ErrorCodeUtil.isSuccess(resultCode)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                final String url = jsonObject.getString("url");

                if (TextUtils.isEmpty(url)) {
                    return;
                }

                AuthApi.modifyUserInfo(this, null, url, new ConnectCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        super.onConnectFinishParserResult(result);

                        hideLoading();
                        String msg = "";
                        if (ErrorCodeUtil.isSuccess(result.getCode())) {
                            msg = getString(R.string.tips_modify_successed);
                            // The URL is written into the manager's current user and saved, so the
                            // stored user carries the new avatar.
                            SCUserInfo caInfo = SCUserManager.getInstance().getUserInfo();
                            caInfo.setHeadPortrait(url);
                            SCUserManager.getInstance().saveUserInfo(caInfo, false);
                        } else {
                            msg = ErrorCodeUtil.getErrorMessage(result.getCode(),
                                    result.getMessage());

                            if (TextUtils.isEmpty(msg)) {
                                msg = getString(R.string.tips_modify_failed);
                            }
                        }
                        showToast(msg, 1);
                    }
                });

            } catch (JSONException e) {
                // A body without "url" or without valid JSON ends here and the profile is not
                // changed.
                hideLoading();
                e.printStackTrace();
            }
        } else {
            hideLoading();
            String msg = TextUtils.isEmpty(result) ? getString(R.string.tips_modify_failed) : result;
            showToast(msg, 1);
        }
    }

    @Override
    public void initView(View parentView) {
        // The rows reuse one item layout (item_title, item_desc, arrow_right, divider_line), so
        // each view is found inside its own row.
        RelativeLayout header = (RelativeLayout)parentView.findViewById(R.id.settings_header);
        RelativeLayout nickname = (RelativeLayout)parentView.findViewById(R.id.settings_nickname);
        RelativeLayout phone = (RelativeLayout)parentView.findViewById(R.id.settings_phone);
        wechatLayout = (RelativeLayout)parentView.findViewById(R.id.settings_wechat);
        RelativeLayout resetPwd = (RelativeLayout)parentView.findViewById(R.id.settings_resetpwd);
        TextView logout = (TextView)parentView.findViewById(R.id.btn_logout);

        // In the header row, the arrow_right view holds the avatar; in the Wechat row it holds the
        // binding icon.
        headImage = (RoundImageView) header.findViewById(R.id.arrow_right);
        nicknameText = (TextView)nickname.findViewById(R.id.item_desc);
        phoneText = (TextView)phone.findViewById(R.id.item_desc);
        RoundImageView arrowNickname = (RoundImageView)nickname.findViewById(R.id.arrow_right);
        arrowNickname.setVisibility(View.GONE);
        // The phone row gets no click listener below, so it stays read-only and shows no arrow or
        // divider.
        phone.findViewById(R.id.divider_line).setVisibility(View.GONE);
        RoundImageView arrowPhone = (RoundImageView)phone.findViewById(R.id.arrow_right);
        arrowPhone.setVisibility(View.GONE);

        nicknameText.setVisibility(View.VISIBLE);
        phoneText.setVisibility(View.VISIBLE);

        wechatIcon = (RoundImageView)wechatLayout.findViewById(R.id.arrow_right);
        wechatDesc = (TextView)wechatLayout.findViewById(R.id.item_desc);

        headerTitle = (TextView)header.findViewById(R.id.item_title);
        nicknameTitle = (TextView)nickname.findViewById(R.id.item_title);
        phoneTitle = (TextView)phone.findViewById(R.id.item_title);
        wechatTitle = (TextView)wechatLayout.findViewById(R.id.item_title);
        resetPasswordTitle = (TextView)resetPwd.findViewById(R.id.item_title);

        header.setOnClickListener(this);
        nickname.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        resetPwd.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the storage request from onActivityResult; granting it resumes the crop with
        // the stored selectedUri.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意使用write
                cropPhoto(selectedUri);
            } else {
                showToast("修改头像需要访问相册权限");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void update(Observable observable, Object o) {
        userInfo = SCUserManager.getInstance().getUserInfo();
        refreshUserViews();
    }
}
