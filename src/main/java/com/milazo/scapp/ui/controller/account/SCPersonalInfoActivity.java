/*
 * Lets the user view and edit their profile (avatar, nickname, gender, birthday, address and
 * introduction) and save it in one step. Values come from SCUserManager, which this activity also
 * observes. Edits are held in the pending fields and the views and are written back only when the
 * title bar's Save runs saveProfile. Saving is a chain of callbacks: updateUserInfo sends the text
 * fields, then uploadAvatar uploads a cropped image if there is one, then onUploadResult stores
 * its URL with modifyUserInfo, and each path ends in showSaveSuccessAndFinish or an error toast.
 * Avatar edits go from gallery pick through the storage permission and crop to a local preview,
 * while nickname and introduction come back from their own screens through onActivityResult.
 */
package com.milazo.scapp.ui.controller.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.SCAddressAllInfo;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.time.ImageUploader;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.view.RoundImageView;
import com.milazo.scapp.ui.view.SCCustomTitleBar;
import com.milazo.scapp.ui.view.SCSexAndBirthChoosePopup;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.FileUtils;
import com.milazo.scapp.util.ImageSaver;
import com.milazo.scapp.util.LogUtil2;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class SCPersonalInfoActivity extends SCBaseCompatActivity implements ImageUploader.UploadListener, Observer
{

    private TextView labelAccountHeader;
    private RoundImageView imgHeadPortrait;
    private TextView labelNickname;
    private TextView valueNickname;
    private TextView labelSex;
    private TextView valueSex;
    private TextView labelBirthday;
    private TextView valueBirthday;
    private TextView labelAddress;
    private TextView valueAddress;
    private TextView labelPhone;
    private TextView valuePhone;
    private TextView labelBrief;
    private TextView valueBrief;

    private SCSexAndBirthChoosePopup sexBirthPopup;


    /**
     * Image chosen in the gallery, the input to cropImage.
     */
    private Uri pickedUri;
    /**
     * file: Uri of the crop output set in cropImage. While it is non-null, a save also uploads the
     * avatar. It is cleared by a cancelled crop or once the new avatar URL is stored.
     */
    private Uri cameraUri;

    /**
     * Profile taken from SCUserManager in initArguments; submitProfile updates this same object
     * after the server accepts a save.
     */
    private SCUserInfo userInfo;

    private CityPickerView cityPicker = new CityPickerView();
    /**
     * Last choices from the city picker; the address actually sent is the text held in
     * pendingAddress.
     */
    private SCAddressAllInfo selectedProvince;
    private SCAddressAllInfo selectedCity;
    private SCAddressAllInfo selectedDistrict;

    /**
     * Edits waiting for Save. pendingGender holds the display text 男 or 女, not the server code.
     * pendingIntroduction holds the full text even when the row shows a shortened one.
     */
    private String pendingGender;
    private String pendingBirthday;
    private String pendingAddress;
    private String pendingNickname;
    private String pendingIntroduction;

    /**
     * Set once a cropped image is previewed, so later refreshes do not load the stored remote
     * avatar over the preview.
     */
    private boolean headPortraitChanged = false;

    @Override
    public View createContentView()
    {
        return null;
    }

    public void loadData(int i)
    {

    }

    @Override
    public void initData(Context context)
    {
        titleBar.setTitle_text(getString(R.string.item_personal_msg_title));
        titleBar.setRight_button_text(getString(R.string.save));

        // 设置content
        labelAccountHeader.setText(getString(R.string.account_header));
        labelNickname.setText(getString(R.string.nick_name));
        labelSex.setText(getString(R.string.sex));
        labelBirthday.setText(getString(R.string.birthday));
        labelAddress.setText(getString(R.string.address));
        labelPhone.setText(getString(R.string.account_phone));
        labelBrief.setText(getString(R.string.brief));

        // Full refresh, which also seeds the pending gender, birthday and address from the stored
        // profile.
        refreshUserInfo(true);
    }

    /**
     * With full false, as used by the observer callback, it redraws avatar, nickname, introduction
     * and phone but leaves gender, birthday and address, so unsaved choices there stay on screen.
     * The introduction, however, is reset from the stored profile. A null userInfo leaves every
     * view as it is.
     */
    private void refreshUserInfo(boolean full) {

        if (userInfo == null) {
            return;
        }

        String headPortrait = userInfo.getHeadPortrait();
        if (!TextUtils.isEmpty(headPortrait)) {
            // Skipped while a local crop preview is shown.
            if (!headPortraitChanged) {
                // display options for the head portrait
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .displayer(new RoundedBitmapDisplayer(360))
                        .build();
                ImageLoader.getInstance().displayImage(headPortrait, imgHeadPortrait, options);
            }
        } else {
            imgHeadPortrait.setImageResource(R.mipmap.comment_item_icon_d);
        }
        valueNickname.setText(userInfo.getNickname());

        setIntroduction(userInfo.getIntroduction());

        valuePhone.setText(userInfo.getPhone());

        if (!full) {
            return;
        }

        // The stored gender is a numeric code: 0 shows 男, any other number shows 女, and an empty
        // value shows nothing. submitProfile converts back the same way.
        pendingGender = TextUtils.isEmpty(userInfo.getGender()) ? "" : Integer.parseInt(userInfo.getGender()) == 0 ? "男" : "女";
        valueSex.setText(pendingGender);

        pendingBirthday = TextUtils.isEmpty(userInfo.getBirthday()) ? "" : userInfo.getBirthday();
        valueBirthday.setText(pendingBirthday);

        pendingAddress = TextUtils.isEmpty(userInfo.getAddress()) ? "" : userInfo.getAddress();
        valueAddress.setText(pendingAddress);

    }

    @Override
    public void initArguments(Bundle bundle)
    {
        // Registers for profile changes so update redraws on each notification; onDestroy removes
        // the registration.
        SCUserManager.getInstance().addObserver(this);

        userInfo = SCUserManager.getInstance().getUserInfo();
    }

    @Override
    public int getLayoutId()
    {
        return 0;
    }

    public void onItemClick(int position)
    {

    }

    @Override
    public void onUploadResult(int resultCode, String result)
    {
        // Last step of a save with a new avatar, called by ImageUploader with the server reply as
        // JSON. On success the reply's url is sent with modifyUserInfo. The progress dialog is
        // dismissed in that call's callback or, when the upload failed, in the else branch here.
        if (ErrorHandler.isSuccessCode(resultCode)) {
            // 上传成功
            try {
                JSONObject resultObj = new JSONObject(result);
                // A reply without url throws JSONException, which is caught below and only
                // printed; an empty url returns here.
                final String url = resultObj.getString("url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                api.modifyUserInfo(this, null, url, new HttpResponseResultCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult rp) {

                        super.onConnectFinishParserResult(rp);

                        dismissProgress();

                        String errorMsg = null;
                        if (ErrorHandler.isSuccessCode(rp.getCode())) {
                            // Reads the profile from the manager, stores the new avatar URL and
                            // saves it. Clearing cameraUri keeps a later Save from uploading the
                            // same file again.
                            SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();
                            userInfo.setHeadPortrait(url);
                            SCUserManager.getInstance().saveUserInfo(userInfo, false);

                            cameraUri = null;

                            showSaveSuccessAndFinish();
                        } else {
                            // Falls back to the generic avatar-failure text when no message is
                            // found for the code.
                            errorMsg = ErrorHandler.getErrorMessageOrDefault(rp.getCode(), rp.getMessage());
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = getString(R.string.tips_icon_failed);
                            }
                        }

                        showToast(errorMsg, Toast.LENGTH_LONG);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            dismissProgress();
            showToast(getString(R.string.tips_icon_failed), Toast.LENGTH_LONG);
        }
    }

    @Override
    public int getContentLayoutId()
    {
        return R.layout.activity_personal_info;
    }

    private void initCityPicker()
    {
        // Feeds the picker its region data read from the stored BusinessObj file.
        cityPicker.init(this, FileUtils.readFile(this, "BusinessObj", "BusinessObj"));

        CityConfig cityConfig = new CityConfig.Builder().build();
        cityPicker.setConfig(cityConfig);

        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener()
        {
            @Override
            public void onCancel()
            {
                super.onCancel();
            }

            @Override
            public void onSelected(SCAddressAllInfo province, SCAddressAllInfo city, SCAddressAllInfo district) {
                super.onSelected(province, city, district);
                // 省份
                StringBuffer sb = new StringBuffer();
                if (province != null) {
                    sb.append(province.getName() + " ");
                    selectedProvince = province;
                }

                // 城市
                if (city != null) {
                    sb.append(city.getName() + " ");
                    selectedCity = city;
                }

                // 地区
                if (district != null) {
                    sb.append(district.getName());
                    selectedDistrict = district;
                }

                valueAddress.setText(sb.toString());
                pendingAddress = valueAddress.getText().toString().trim();
            }

        });

    }


    @Override
    public void initView(View parentView)
    {
        // The right title button is Save. saveProfile shows the progress
        // dialog and starts the save chain.
        titleBar.setOnRightClickListener(new SCCustomTitleBar.TitleBarRightOnClickListener() {
            @Override
            public void onRightClick() {
                saveProfile();
            }
        });

        // Every row uses the same item layout, so its label and value are found by the shared ids
        // item_title and item_desc inside its own container. In the header row, the arrow_right
        // view is the round avatar image.
        RelativeLayout headerLayout = (RelativeLayout)parentView.findViewById(R.id.settings_header);
        labelAccountHeader = (TextView)headerLayout.findViewById(R.id.item_title);
        labelAccountHeader.setTextColor(getResources().getColor(R.color.color_666666));
        imgHeadPortrait = (RoundImageView)headerLayout.findViewById(R.id.arrow_right);
        imgHeadPortrait.setMode(1);

        RelativeLayout nicknameLayout = (RelativeLayout)parentView.findViewById(R.id.settings_nickname);
        labelNickname = (TextView)nicknameLayout.findViewById(R.id.item_title);
        labelNickname.setTextColor(getResources().getColor(R.color.color_666666));
        valueNickname = (TextView) nicknameLayout.findViewById(R.id.item_desc);
        valueNickname.setVisibility(View.VISIBLE);

        RelativeLayout sexLayout = (RelativeLayout)parentView.findViewById(R.id.settings_sex);
        labelSex = (TextView)sexLayout.findViewById(R.id.item_title);
        labelSex.setTextColor(getResources().getColor(R.color.color_666666));
        valueSex = (TextView)sexLayout.findViewById(R.id.item_desc);
        valueSex.setVisibility(View.VISIBLE);

        RelativeLayout birthdayLayout = (RelativeLayout)parentView.findViewById(R.id.settings_birthday);
        labelBirthday = (TextView)birthdayLayout.findViewById(R.id.item_title);
        labelBirthday.setTextColor(getResources().getColor(R.color.color_666666));
        valueBirthday = (TextView)birthdayLayout.findViewById(R.id.item_desc);
        valueBirthday.setVisibility(View.VISIBLE);

        RelativeLayout addressLayout = (RelativeLayout)parentView.findViewById(R.id.settings_address);
        labelAddress = (TextView)addressLayout.findViewById(R.id.item_title);
        labelAddress.setTextColor(getResources().getColor(R.color.color_666666));
        valueAddress = (TextView)addressLayout.findViewById(R.id.item_desc);
        valueAddress.setVisibility(View.VISIBLE);

        RelativeLayout phoneLayout = (RelativeLayout)parentView.findViewById(R.id.settings_phone);
        labelPhone = (TextView)phoneLayout.findViewById(R.id.item_title);
        labelPhone.setTextColor(getResources().getColor(R.color.color_666666));
        valuePhone = (TextView)phoneLayout.findViewById(R.id.item_desc);
        valuePhone.setVisibility(View.VISIBLE);
        // The phone row hides its arrow and gets no click listener below, so the phone number is
        // display only.
        RoundImageView rightArrow = (RoundImageView) phoneLayout.findViewById(R.id.arrow_right);
        rightArrow.setVisibility(View.GONE);

        RelativeLayout briefLayout = (RelativeLayout)parentView.findViewById(R.id.settings_brief);
        labelBrief = (TextView)briefLayout.findViewById(R.id.item_title);
        labelBrief.setTextColor(getResources().getColor(R.color.color_666666));
        valueBrief = (TextView)briefLayout.findViewById(R.id.item_desc);
        valueBrief.setVisibility(View.VISIBLE);

        // The introduction row is the last, so its divider is hidden.
        View dividerLine = briefLayout.findViewById(R.id.divider_line);
        dividerLine.setVisibility(View.GONE);

        // 设置点击事件监听
        headerLayout.setOnClickListener(this);
        // Like the header, these rows pass the activity as listener, and widgetClick switches on
        // the same ids; the phone row is left out.
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        briefLayout.setOnClickListener(this);

        // Set up here so the address row can open the picker.
        initCityPicker();
    }

    /**
     * Keeps the full text for saving and shows at most 15 characters. A 20-character introduction
     * shows its first 15 characters followed by "...". Null or empty shows a blank row.
     */
    private void setIntroduction(String introduction) {
        pendingIntroduction = introduction;

        if (TextUtils.isEmpty(pendingIntroduction)) {
            valueBrief.setText("");
            return;
        }

        String brief = pendingIntroduction;
        if (brief.length() > 15) {
            brief = brief.substring(0, 15) + "...";
        }

        valueBrief.setText(brief);
    }

    /**
     * Starts the save chain. The dialog shown here is dismissed by whichever step ends the chain:
     * submitProfile on failure, uploadAvatar when there is no image, or the upload callbacks.
     */
    private void saveProfile() {
        showProgress();
        submitProfile();
    }

    /**
     * Shows the chosen value and keeps the trimmed text as the pending value to save.
     */
    private void setSexOrBirthday(boolean isSex, String sexOrBirthday){
        if (isSex) {
            valueSex.setText(sexOrBirthday);
            pendingGender = valueSex.getText().toString().trim();
        } else {
            valueBirthday.setText(sexOrBirthday);
            pendingBirthday = valueBirthday.getText().toString().trim();
        }
    };

    /**
     * The popup comes from getInstance, isSex selects gender or birthday mode, and the current
     * pending value is passed as the starting selection.
     */
    public void showSexOrBirthPicker(boolean isSex){
        sexBirthPopup = SCSexAndBirthChoosePopup.getInstance(this);
        sexBirthPopup.setShowSexOrBirth(isSex);
        sexBirthPopup.addChangeDataListenerListener(new SCSexAndBirthChoosePopup.ResultOfChooseListener() {
            @Override
            public void onChosen(boolean isSex, String sexOrBirthday) {

                // 检查所选日期
                if (!isSex && ( !AppUtils.isValidDate(sexOrBirthday) || AppUtils.isFutureDate(sexOrBirthday))) {

                    // A birthday that fails the AppUtils date check or lies in the future is
                    // refused with this toast and not applied; gender is not checked.
                    showShortToast("您选择的日期有误，请重新选择");
                    return;
                }

                setSexOrBirthday(isSex, sexOrBirthday);
            }
        });

        // 显示popwindow

        String date = (isSex ? pendingGender : pendingBirthday);

        sexBirthPopup.showThisPopupWindow(R.id.rl_personal_info, date);

    };

    /**
     * First request of a save. It sends the nickname read from its row, the pending introduction,
     * the gender code, birthday and address, with the user's guid. Only after the server accepts
     * them is the cached profile updated, with the numeric gender code rather than the display
     * text, saved through SCUserManager, and handed on to uploadAvatar.
     */
    private void submitProfile() {

        pendingNickname = valueNickname.getText().toString().trim();

        // 男 is sent as "0" and 女 as "1"; with no gender chosen none is sent.
        final String genderCode = TextUtils.isEmpty(pendingGender) ? "" : "男".equals(pendingGender) ? "0" : "1";

        this.api.updateUserInfo(this, this.userInfo.getGuid(), pendingNickname, pendingIntroduction, genderCode, pendingBirthday, pendingAddress, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult rp) {

                super.onConnectFinishParserResult(rp);

                if (ErrorHandler.isSuccessCode(rp.getCode())) {
                    // 用户信息保存成功
                    userInfo.setGender(genderCode);
                    userInfo.setNickname(pendingNickname);
                    userInfo.setIntroduction(pendingIntroduction);
                    userInfo.setBirthday(pendingBirthday);
                    userInfo.setAddress(pendingAddress);
                    SCUserManager.getInstance().saveUserInfo(userInfo, false);

                    uploadAvatar();

                } else {
                    // A rejected save stops here with no avatar upload, showing the server message
                    // when there is one.
                    dismissProgress();
                    if (TextUtils.isEmpty(rp.getMessage())) {
                        showShortToast("保存失败，请重试");
                    } else {
                        showShortToast(rp.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Second step of a save. With no cropped image the save is complete. Otherwise the crop file
     * is uploaded to SCApplication.imageUploadUrl, and the result arrives in onUploadResult
     * because this activity is set as the shared uploader's listener.
     */
    private void uploadAvatar() {

        if (cameraUri == null) {
            dismissProgress();
            showSaveSuccessAndFinish();
            return;
        }

        if (TextUtils.isEmpty(cameraUri.toString())) {
            return;
        }

        ImageUploader uploader = ImageUploader.getInstance();
        uploader.setUploadListener(this);

        File imageFile = null;
        try {
            // The file: Uri made by Uri.fromFile in cropImage converts to a java.net.URI that File
            // accepts; a URISyntaxException is only printed.
            imageFile = new File(new URI(cameraUri.toString()));
            uploader.upload(imageFile, "image", SCApplication.imageUploadUrl, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the activity 200 * 4 = 800 ms after the success toast, posted on a Handler bound to
     * the calling thread's looper.
     */
    private void showSaveSuccessAndFinish() {

        showShortToast("保存成功");

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SCPersonalInfoActivity.this.finish();
            }
        }, 200 * 4);
    }

    @Override
    public void widgetClick(View v)
    {
        Intent intent;
        switch (v.getId()) {
            // Request codes in this class: 0 gallery, 1 storage permission, 2 crop, 3 nickname
            // screen, 4 introduction screen.
            case R.id.settings_header:
                // On API 23 and above the storage permission is checked first. Below that, the
                // gallery opens directly.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    //android6.0申请权限
                    int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                        // Returns without opening the gallery; onRequestPermissionsResult opens it
                        // once request 1 is granted.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        return;
                    }else {
                        pickImageFromGallery();
                    }
                } else {
                    pickImageFromGallery();
                }
                break;

                case R.id.settings_nickname:
                    intent = new Intent(this, SCNickNameSettingsActivity.class);
                    startActivityForResult(intent, 3);
                    break;

                case R.id.settings_sex:
                    showSexOrBirthPicker(true);
                    break;

                case R.id.settings_birthday:
                    showSexOrBirthPicker(false);
                    break;

                case R.id.settings_address:
                    cityPicker.showCityPicker();
                    break;

                case R.id.settings_brief:
                    intent = new Intent(this, SCBriefintroductionSettingsActivity.class);
                    startActivityForResult(intent, 4);
                    break;
        }
    }
    /*调用图库*/
    private void pickImageFromGallery(){
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 0);
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){

        // A cancelled crop (request 2) drops cameraUri, so Save uploads no avatar. Other cancelled
        // requests reach the second switch, which ignores them.
        if (resultCode == RESULT_CANCELED) {
            // the activity was canceled.
            if (requestCode == 2) {
                cameraUri = null;
            }
        }else{

            switch (requestCode) {
                //调用图库
                case 0:
                    // The pick is kept in pickedUri. If the permission is still missing it is
                    // requested, and a grant then opens the gallery again rather than cropping
                    // this pick.
                    pickedUri = data.getData();

                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        //android6.0申请权限
                        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }else {
                            cropImage(pickedUri);
                        }
                    } else {
                        cropImage(pickedUri);
                    }
                    break;

                case 2:
                    // cameraUri is set in cropImage before the crop starts. It is null if the
                    // activity was recreated while the crop screen was open.
                    if (cameraUri == null || TextUtils.isEmpty(cameraUri.toString())) {
                        return;
                    }

                    // From here on the local preview survives refreshes, and the next Save uploads
                    // the file behind cameraUri.
                    headPortraitChanged = true;

                    imgHeadPortrait.setImageURI(cameraUri);
                    break;
            }
        }

        // Results 3 and 4 come from the nickname and introduction screens and carry their values
        // in the extras nickname and brief.
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_CANCELED) {
                    break;
                }

                if (data.hasExtra("nickname")) {
                    // Only the row text changes; submitProfile reads the nickname back from this
                    // view.
                    valueNickname.setText(data.getStringExtra("nickname"));
                }
                break;

            case 4:
                if (resultCode == RESULT_CANCELED) {
                    break;
                }

                if (data.hasExtra("brief")) {
                    setIntroduction(data.getStringExtra("brief"));
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Launches the crop action for a square 1:1 crop scaled to 200 by 200, written as PNG to the
     * fixed file cut_image.png in a temp folder under external storage. The file is deleted and
     * recreated, and its Uri becomes cameraUri before the crop starts, so the request 2 result can
     * preview it. With return-data false, the image comes back only through EXTRA_OUTPUT, not in
     * the result intent. An IOException while creating the file is printed and no crop is started.
     */
    public void cropImage(Uri uri){
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            //是否裁剪
            intent.putExtra("crop", "true");
            //是否保持宽高比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            //输出的大小
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            File cameraIconFolder = new File(ImageSaver.getExternalStorageDir() + "/Singuato/temp");
            //如果路径不存在
            if (!cameraIconFolder.exists()) {
                //创建文件夹
                cameraIconFolder.mkdirs();
            }
            File cutFile = new File(cameraIconFolder, "cut_image.png");
            //判断图片是否存在
            if(cutFile.exists()){
                //存在删除
                cutFile.delete();
            }
            //创建裁剪输出文件
            cutFile.createNewFile();
            LogUtil2.log(className, "CutForPhoto: " + cutFile);

            Uri uriCut = Uri.fromFile(cutFile);
            cameraUri = uriCut;

            LogUtil2.log(className, "mCameraUri: " + cameraUri);

            //落地数据
            intent.putExtra("return-data", false);

            if (uri != null) {
                intent.setDataAndType(uri, "image/*");
            }
            if (uriCut != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCut);
            }
            intent.putExtra("noFaceDetection", true);// no face detection
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

            startActivityForResult(intent, 2);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Paired with addObserver in initArguments, so the manager stops calling update on this
        // finished activity.
        SCUserManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Request 1 comes from the avatar row and from the gallery result. Either way, a grant
        // opens the gallery and a denial shows a toast.
        if (requestCode == 1)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                pickImageFromGallery();
            }
            else
            {
                this.showShortToast("修改头像需要访问相册权限");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Partial refresh, so unsaved gender, birthday and address edits survive a profile change
        // notification.
        refreshUserInfo(false);
    }
}
