/*
 * Form for a delivery address, opened through start with an optional SCAddressInfo and a mode (1
 * to add, 2 to edit). initArguments reads the bundle, initView builds the city picker and finds
 * the fields, and initData fills the fields from the original address. Tapping the area field
 * opens the picker, whose choice sets the province, city and district fields. Save checks the
 * inputs, builds a new SCAddressInfo and sends it through api.addressAdd; leaving asks first
 * through hasUnsavedChanges and a discard dialog.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.SCAddressAllInfo;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.milazo.scapp.R;
import com.milazo.scapp.model.SCAddressInfo;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.util.FileUtils;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;

/**
 * Form for adding (editMode 1) or editing (editMode 2) a delivery address. The area comes from a
 * city picker fed by the area list fetched from the server and stored in the "BusinessObj" file.
 */
public class SCAddressEditorActivity extends SCBaseCompatActivity {

    private EditText receiverInput;
    private EditText phoneInput;
    private EditText areaInput;
    private EditText detailInput;
    private Switch defaultSwitch;

    /**
     * Created with the activity object, before a Context exists; setupCityPicker, called from
     * initView, supplies the Context and the area data.
     */
    private CityPickerView cityPicker;

    /**
     * Picker selections; all three stay null until the user picks an area, which tells save and
     * the change check to use the original address's area.
     */
    private SCAddressAllInfo province;
    private SCAddressAllInfo city;
    private SCAddressAllInfo district;

    /**
     * 1 means a new address and 2 an edit; it stays 1 when no bundle arrives.
     */
    private int editMode = 1;
    private SCAddressInfo originalAddress;

    public SCAddressEditorActivity() {
        cityPicker = new CityPickerView();
    }

    /**
     * The bundle is built only when info is non-null, so callFrom is dropped without an address
     * and the screen opens in add mode.
     */
    public static void start(Context context,
                             SCAddressInfo info,
                             int callFrom) {
        Intent intent = new Intent();
        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("address", info);
            bundle.putInt("fromWhere", callFrom);
            intent.putExtras(bundle);
        }
        intent.setClass(context, SCAddressEditorActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_address_editor;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            originalAddress = arguments.getParcelable("address");
            editMode = arguments.getInt("fromWhere", 1);
        }
    }

    @Override
    public void initData(Context context) {
        // Only an address passed through start is copied into the fields; the area text joins
        // province, city and area with no separator.
        if (originalAddress != null) {
            receiverInput.setText(originalAddress.getRecieverName());
            phoneInput.setText(originalAddress.getRecieverPhone());
            areaInput.setText(originalAddress.getProvince() +
                    originalAddress.getCity() +
                    originalAddress.getArea());
            detailInput.setText(originalAddress.getDeliveryAddress());
            defaultSwitch.setChecked(originalAddress.getIsDefault() ==
                SCAddressInfo.DEFAULT);

            // In edit mode a default address has its switch locked on and dimmed to alpha 0.2, so
            // it cannot be unset here; a non-default one starts unchecked. With an address and any
            // other mode, the switch starts checked.
            if (editMode == 2) {
                if (originalAddress.getIsDefault() ==
                        SCAddressInfo.DEFAULT) {
                    defaultSwitch.setChecked(true);
                    defaultSwitch.setClickable(false);
                    defaultSwitch.setAlpha(0.2f);
                } else {
                    defaultSwitch.setClickable(true);
                    defaultSwitch.setChecked(false);
                }
            } else {
                defaultSwitch.setClickable(true);
                defaultSwitch.setChecked(true);
            }
        }
    }

    @Override
    public void initView(View parentView) {
        setTitle(R.string.title_address);

        titleBar.setRight_button_text(
                getString(R.string.address_editor_save));

        // The picker is set up before the fields exist; its listener reaches areaInput only when a
        // selection is made.
        setupCityPicker();

        receiverInput = (EditText)findViewById(R.id.et_receiver);
        phoneInput = (EditText)findViewById(R.id.et_phone);
        areaInput = (EditText)findViewById(R.id.et_area);
        detailInput = (EditText)findViewById(R.id.et_area_detail);
        defaultSwitch = (Switch)findViewById(R.id.sw_myself);

        // The area field works as a button: a tap opens the picker instead of editing text.
        areaInput.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.right_click_large_bg:
                saveAddress();
                break;
            case R.id.et_area:
                openCityPicker();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isFinishOnLeftClick() {
        // A true result lets the left button close the page; false means the discard dialog is
        // showing.
        return hasUnsavedChanges();
    }

    @Override
    public void onBackPressed() {
        // Back goes ahead only when nothing is unsaved; otherwise the dialog's OK button does the
        // closing.
        if (hasUnsavedChanges()) {
            super.onBackPressed();
        }
    }

    // Returns true when the page may be left; otherwise asks whether to discard the edits.
    public boolean hasUnsavedChanges() {
        boolean hasChange = true;
        int messageId = R.string.address_add_dialog_des;
        if (editMode == 2 && originalAddress != null) { // 编辑地址

            // Each area level is compared only if a new one was picked, since a null pick means
            // the original area is kept. For example, changing only the phone makes this false, so
            // the dialog shows and the method returns false.
            if (originalAddress.getRecieverName().
                    equals(receiverInput.getText().toString()) &&
                    originalAddress.getRecieverPhone().
                            equals(phoneInput.getText().toString()) &&
                    originalAddress.getDeliveryAddress().
                            equals(detailInput.getText().toString()) &&
                    (province == null || originalAddress.getProvinceId().
                            equals(province.getId())) &&
                    (city == null || originalAddress.getCityId().
                            equals(city.getId())) &&
                    (district == null || originalAddress.getAreaId().
                            equals(district.getId())) &&
                    originalAddress.getIsDefault() ==
                            (defaultSwitch.isChecked() ? SCAddressInfo.DEFAULT :
                                    SCAddressInfo.DEFAULT_NOT)) {

                hasChange = false;
            }

            messageId = R.string.address_editor_dialog_des;

        } else if (editMode == 1) { // 新地址

            // A new address counts as changed once any of the four text fields has text; the
            // switch is not checked.
            if (TextUtils.isEmpty(receiverInput.getText().toString()) &&
                    TextUtils.isEmpty(phoneInput.getText().toString()) &&
                    TextUtils.isEmpty(areaInput.getText().toString()) &&
                    TextUtils.isEmpty(detailInput.getText().toString())) {
                hasChange = false;
            } else {
                hasChange = true;
            }

            messageId = R.string.address_add_dialog_des;
        } else {
            // Any other mode never asks and always lets the page close.
            hasChange = false;
        }

        if (hasChange) {
            showDiscardDialog(
                    getString(messageId));

            return false;
        }

            return true;
    }

    /**
     * Needs all three picker selections to be non-null.
     */
    private void fillAreaInfo(SCAddressInfo info) {
        info.setArea(district.getName());
        info.setAreaId(district.getId());
        info.setCity(city.getName());
        info.setCityId(city.getId());
        info.setProvince(province.getName());
        info.setProvinceId(province.getId());
    }

    private void saveAddress() {
        String tip = "";
        // The empty checks run in field order, and the phone format is tested only after all four
        // fields have text; the first failure shows its toast and stops the save.
        if (TextUtils.isEmpty(receiverInput.getText().toString())) {
            tip = getString(R.string.address_editor_receiver_null);
            showShortToast(tip);
            return;
        } else if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            tip = getString(R.string.address_editor_phone_null);
            showShortToast(tip);
            return;
        } else if (TextUtils.isEmpty(areaInput.getText().toString())) {
            tip = getString(R.string.address_editor_area_null);
            showShortToast(tip);
            return;
        } else if (TextUtils.isEmpty(detailInput.getText().toString())) {
            tip = getString(R.string.address_editor_area_detail_null);
            showShortToast(tip);
            return;
        } else if (!AppUtils.isPhoneNumber(phoneInput.getText().toString())) {
            tip = getString(R.string.address_editor_phone_error);
            showShortToast(tip);
            return;
        }

        final SCAddressInfo info = new SCAddressInfo();

        info.setDeliveryAddress(detailInput.getText().toString());
        info.setIsDefault(defaultSwitch.isChecked() ? SCAddressInfo.DEFAULT :
                SCAddressInfo.DEFAULT_NOT);
        info.setRecieverName(receiverInput.getText().toString());
        info.setRecieverPhone(phoneInput.getText().toString());

        String tags = "";
        // An edit keeps the original area when no new district was picked, and keeps the original
        // address id and tags; a new address gets its area from the picker and empty tags.
        if (editMode == 2 && originalAddress != null) {
            if (district == null) {
                info.setArea(originalAddress.getArea());
                info.setAreaId(originalAddress.getAreaId());
                info.setCity(originalAddress.getCity());
                info.setCityId(originalAddress.getCityId());
                info.setProvince(originalAddress.getProvince());
                info.setProvinceId(originalAddress.getProvinceId());
            } else {
                fillAreaInfo(info);
            }
            info.setAddressId(originalAddress.getAddressId());
            tags = originalAddress.getTags();
        } else {
            fillAreaInfo(info);
        }

        info.setTags(tags);

        showProgress();
        // The boolean tells addressAdd whether this is an edit of an existing address; the
        // progress dialog is dismissed in the callback before the result is read.
        api.addressAdd(this, info, editMode == 2, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                dismissProgress();
                if (ErrorHandler.isSuccessCode(result.getCode())) {
                    // The success toast depends on the mode, falling back to the server message
                    // for any other mode, and the page closes only on success.
                    if (editMode == 1) {
                        showShortToast(getString(R.string.toast_address_add));
                    } else if (editMode == 2) {
                        showShortToast(getString(R.string.toast_address_editor));
                    } else {
                        showShortToast(result.getMessage());
                    }
                    SCAddressEditorActivity.this.finish();
                } else {
                    showErrorToast(result.getCode(), result.getMessage());
                }
            }
        });

    }

    /**
     * Cancel only closes the dialog and leaves the edits in place; OK closes the dialog and
     * finishes the activity without saving.
     */
    private void showDiscardDialog(String des) {
        final CustomDialog dialog = new CustomDialog(this,
                getString(R.string.address_editor_dialog_title),
                des,
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_ok),
                true, true, false, true);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    private void setupCityPicker() {
        // The picker data is read from the area list the app stored in the "BusinessObj" file.
        cityPicker.init(SCAddressEditorActivity.this,
                FileUtils.
                        readFile(SCAddressEditorActivity.this,
                                "BusinessObj",
                                "BusinessObj"));
        CityConfig cityConfig = new CityConfig.Builder().build();
        cityPicker.setConfig(cityConfig);

        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onSelected(SCAddressAllInfo province,
                                   SCAddressAllInfo city,
                                   SCAddressAllInfo district) {
                super.onSelected(province, city, district);

                StringBuffer sb = new StringBuffer();
                // Each level that is present is added to the area text and kept in its field; a
                // missing level leaves the earlier selection for that level in place.
                if (province != null) {
                    sb.append(province.getName());
                    SCAddressEditorActivity.this.province = province;
                }
                if (city != null) {
                    sb.append(city.getName());
                    SCAddressEditorActivity.this.city = city;
                }
                if (district != null) {
                    sb.append(district.getName());
                    SCAddressEditorActivity.this.district = district;
                }
                areaInput.setText(sb.toString());
            }
        });

    }

    private void openCityPicker() {
        InputMethodManager inputMethodManager =
                (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden so it does not cover the picker (through the window's token, as
        // no view may have focus).
        inputMethodManager.hideSoftInputFromWindow(
                getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        // The picker is shown only after the keyboard has been hidden.
        cityPicker.showCityPicker();
    }

}
