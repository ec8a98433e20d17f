/*
 * A settings screen for when videos play automatically, offering three rows whose choice is saved
 * as an int under the "atuo_type" preference key. initView binds the rows, and initData labels
 * them and marks the stored choice. A tap saves the new choice, reports result code 4 and closes
 * the screen. selectAutoType is the one place that both writes the preference and moves the check
 * mark.
 */
package com.milazo.scapp.ui.controller.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.view.RoundImageView;
import com.milazo.scapp.util.PrefUtils;

public class SCLimitVideoAutoBroadcastActivity extends SCBaseCompatActivity {

    private TextView fourGWifiTitle, wifiTitle, closeTitle;
    private RoundImageView fourGWifiArrow, wifiArrow, closeArrow;
    private RelativeLayout autoFourGWifiItem, autoWifiItem, autoCloseItem;




    @Override
    public int getContentLayoutId() {
        return R.layout.activity_limit_video_auto_broadcast;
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

    }

    @Override
    public void initData(Context self) {
        titleBar.setTitle_text(getString(R.string.item_auto_broadcast_title));
        fourGWifiTitle.setText(getString(R.string.auto_video_4g_wifi));
        wifiTitle.setText(getString(R.string.auto_video_wifi));
        closeTitle.setText(getString(R.string.auto_video_close));
        //0:关闭 1:WIFI 2:4G+WIFI
        int atuoType = PrefUtils.getInt(this, "atuo_type",0);
        // This saves again the value just read, because every matched case in selectAutoType
        // writes the preference.
        selectAutoType(atuoType);
    }

    @Override
    public void initView(View view) {
        autoFourGWifiItem = view.findViewById(R.id.rl_auto_4g_wifi);
        // The three rows reuse the same child ids, so each lookup is scoped to its row container
        // to get three distinct views.
        fourGWifiTitle = autoFourGWifiItem.findViewById(R.id.item_title);
        fourGWifiArrow = autoFourGWifiItem.findViewById(R.id.arrow_right);

        autoWifiItem = view.findViewById(R.id.rl_auto_wifi);
        wifiTitle = autoWifiItem.findViewById(R.id.item_title);
        wifiArrow = autoWifiItem.findViewById(R.id.arrow_right);

        autoCloseItem = view.findViewById(R.id.rl_atuo_close);
        closeTitle = autoCloseItem.findViewById(R.id.item_title);
        closeArrow = autoCloseItem.findViewById(R.id.arrow_right);

        autoFourGWifiItem.setOnClickListener(this);
        autoWifiItem.setOnClickListener(this);
        autoCloseItem.setOnClickListener(this);

    }



    @Override
    public void widgetClick(View v) {
        // All three rows are disabled at once, so a second tap cannot change the choice during the
        // 100 ms before the screen closes.
        autoFourGWifiItem.setEnabled(false);
        autoWifiItem.setEnabled(false);
        autoCloseItem.setEnabled(false);
        switch (v.getId()){
            case R.id.rl_auto_4g_wifi:
                selectAutoType(2);
                break;
            case R.id.rl_auto_wifi:
                selectAutoType(1);
                break;
            case R.id.rl_atuo_close:
                selectAutoType(0);
                break;
        }

        Handler handler=new Handler();
        // The caller gets result code 4 after this delay, and the choice is already saved by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(4);
                finish();
            }
        },100);
    }

    @SuppressLint("ResourceType")
    private void clearCheckMarks(){
        fourGWifiArrow.setImageResource(-1);
        wifiArrow.setImageResource(-1);
        closeArrow.setImageResource(-1);
    }

    private void selectAutoType(int atuoType){
        clearCheckMarks();
        // Each matched case writes the preference before setting its mark; any other value only
        // clears the marks.
        switch (atuoType){
            case 1:
                PrefUtils.putInt2(this,"atuo_type", 1);
                wifiArrow.setImageResource(R.mipmap.wifi_choose);
                break;
            case 2:
                PrefUtils.putInt2(this,"atuo_type", 2);
                fourGWifiArrow.setImageResource(R.mipmap.wifi_choose);
                break;
            case 0:
                PrefUtils.putInt2(this,"atuo_type", 0);
                closeArrow.setImageResource(R.mipmap.wifi_choose);
                break;
        }
    }

}
