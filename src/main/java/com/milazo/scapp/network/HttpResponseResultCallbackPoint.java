/*
 * Variant of the result callback used by the point calls. It keeps the business code parsed from
 * the body and records the HTTP status separately in status_code, on success and on failure. On
 * failure it takes message, or else errmsg, as the user-facing text, and clears businessObj, data,
 * meta and point_number. The session handling that follows matches HttpResponseResultCallback,
 * except that 500 gets no special message.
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

public class HttpResponseResultCallbackPoint extends HttpCallBack<ResponseResult> {
    public HttpResponseResultCallbackPoint() {
    }
    @Override
    public void onConnectFinish(int returnCode, String errMsg, ResponseResult responseResult) {

        super.onConnectFinish(returnCode, errMsg, responseResult);
        //基础错误处理
        if(!ErrorHandler.isSuccessCode(returnCode)){ //请求失败
            if(responseResult == null){
                responseResult = new ResponseResult();
            }
            // Sets code to its own value, so the body's business code survives, whereas
            // HttpResponseResultCallback overwrites it with the HTTP code.
            responseResult.setCode( responseResult.getCode() );
            responseResult.setStatus_code(returnCode);
            // message wins, and errmsg is copied into message only when message is empty, so later
            // code reads message alone; the errMsg argument only reaches the log in super.
            if(!TextUtils.isEmpty( responseResult.getMessage( ) )){
                errMsg = responseResult.getMessage( );
                responseResult.setMessage(errMsg);
            }else {
                if(!TextUtils.isEmpty( responseResult.getErrmsg( ) )){
                    errMsg = responseResult.getErrmsg( );
                    responseResult.setMessage(errMsg);
                }
            }

            // On failure every payload field is reset, so no caller reads data from a failed call.
            responseResult.setBusinessObj(null);
            responseResult.setData( null );
            responseResult.setMeta(null);
            responseResult.setPoint_number( 0L );
        }else {
            // A success with no body still gets an empty result carrying only status_code.
            if(responseResult == null){
                responseResult = new ResponseResult();
            }
            responseResult.setStatus_code(returnCode);
        }
        onConnectFinishParserResult(responseResult);
    }

    /**
     * onConnectFinish处理后回调该方法，处理登录失效等错误码
     *
     * @param responseResult ResponseResult
     */
    public void onConnectFinishParserResult(ResponseResult responseResult) {
        // The log shows status_code, but the switch below decides on code, the business code from
        // the body.
        LogUtil2.e("TAG_Network", "After parse to ResponseResult code:" + responseResult.getStatus_code()
                + " errmsg:" + responseResult
                .getMessage() + " BusinessObj:" + responseResult.getBusinessObj());
        switch (responseResult.getCode()) {
            // Blanking the message makes the fall-through into 4003 break, so 4001 logs out
            // straight after the toast.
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
            default:
                return;
        }
        // Reached only through the break above, that is 4001, or 4003 with an empty message.
        ErrorHandler.logoutAndRedirect();
    }


}
