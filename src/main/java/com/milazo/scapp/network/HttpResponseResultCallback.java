/*
 * Normalises a finished request into a ResponseResult, then reacts to its business code.
 * onConnectFinish logs first. On a non-success code it creates or reuses the result, writes the
 * transport code into code, swaps any message for the service text on 500, and clears businessObj;
 * on success it makes sure a result exists. onConnectFinishParserResult then handles session
 * codes: 4001 always logs out after a toast, and 4003 logs out at once or after a confirming
 * dialog.
 */
package com.milazo.scapp.network;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;

public class HttpResponseResultCallback extends HttpCallBack<ResponseResult> {
    public HttpResponseResultCallback() {
    }
    @Override
    public void onConnectFinish(int returnCode, String errMsg, ResponseResult responseResult) {

        super.onConnectFinish(returnCode, errMsg, responseResult);
        //基础错误处理
        if(!ErrorHandler.isSuccessCode(returnCode)){ //请求失败
            if(responseResult == null){
                responseResult = new ResponseResult();
            }
            // The transport code replaces any business code parsed from the body, so a 404 failure
            // arrives downstream as code 404.
            responseResult.setCode(returnCode);
            // When errMsg is empty, message keeps whatever the body parsed.
            if(!TextUtils.isEmpty(errMsg)){
                errMsg = returnCode==500?ErrorHandler.serviceErrorMessage:errMsg;
                responseResult.setMessage(errMsg);
            }
            // Clears businessObj so overrides never parse the body of a failed call.
            responseResult.setBusinessObj(null);
        } else if (responseResult == null) {
            // A success with no body, or one that failed to parse, still hands on a result (code 0,
            // no businessObj), as HttpResponseResultCallbackPoint does, so overrides can read it.
            responseResult = new ResponseResult();
        }
        onConnectFinishParserResult(responseResult);
    }

    /**
     * onConnectFinish处理后回调该方法，处理登录失效及服务器错误等错误码
     *
     * @param responseResult ResponseResult
     */
    public void onConnectFinishParserResult(ResponseResult responseResult) {
        LogUtil2.e("TAG_Network", "After parse to ResponseResult code:" + responseResult.getCode()
                + " errmsg:" + responseResult
                .getMessage() + " BusinessObj:" + responseResult.getBusinessObj());
        switch (responseResult.getCode()) {
            // Blanking the message makes the fall-through into 4003 find it empty and break, so
            // 4001 logs out right after the toast with no dialog.
            case 4001:
                responseResult.setMessage("");
                AppUtils.showToastWithGravity(SCApplication.getSharedApp(), "长时间未使用，请重新登录", Gravity.CENTER, 1);
            case 4003:
                String errorMsg = responseResult.getMessage();
                if (TextUtils.isEmpty(errorMsg)) {
                    break;
                } else {
                    final CustomDialog customDialog = ErrorHandler
                            .showServiceErrorDialog(errorMsg);
                    // With no dialog available, the method returns without logging out.
                    if (customDialog == null) {
                        return;
                    } else {
                        // With a message present, the logout waits until the user taps OK.
                        customDialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ErrorHandler.logoutAndRedirect();
                                customDialog.dismiss();
                            }
                        });
                    }
                    if (!customDialog.isShowing()) {
                        customDialog.show();
                    }
                    return;
                }
            // 500 only rewrites the message and does not log out.
            case 500:
                responseResult.setMessage(ErrorHandler.serviceErrorMessage);
                return;
            default:
                return;
        }
        // Reached only through the break above, that is 4001, or 4003 with an empty message.
        ErrorHandler.logoutAndRedirect();
    }


}
