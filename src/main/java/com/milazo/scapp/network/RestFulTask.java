/*
 * Runs the app's HTTP commands on the library's connection thread and adds one automatic token
 * refresh. After the first run, an app ResponseResult with code 4002 triggers a token refresh on
 * the same thread. If the refresh returns 1, each command's Authorization header gets the new
 * token and the commands run again, and that second result is returned whatever it holds.
 * onPostExecute then passes the status, message and result to the callback and drops its
 * references.
 */
package com.milazo.scapp.network;

import android.content.Context;
import android.text.TextUtils;

import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;
import com.peltelix.network.http.cmd.IHttpCommand;
import com.peltelix.network.http.cmd.impl.AbsHttpCommand;
import com.peltelix.network.http.task.AbsHttpHeadConnectCallback;
import com.peltelix.network.http.task.HttpConnectCallback;
import com.peltelix.network.http.task.HttpConnectThread;

import java.util.List;
import java.util.Map;

class RestFulTask<T, R> extends HttpConnectThread<T, R> {

    public RestFulTask(Context context) {
        super(context);
    }

    public RestFulTask(Context context, HttpConnectCallback<R> callback) {
        super(context, callback);
    }

    @Override
    protected com.peltelix.network.http.task.parse.ResponseResult<R> doInBackground(List<IHttpCommand> commands) {

        //check token
        com.peltelix.network.http.task.parse.ResponseResult<R> result = super.doInBackground(commands);


        // The refresh below runs in place on this background thread, and the commands are re-run
        // at most once, because the retried result is not checked for 4002 again.
        boolean needRefreshToken = false;
        // Only app ResponseResult bodies are checked, so results typed by other parsers never
        // trigger a refresh.
        if (result!=null &&  result.getResult()!=null && result.getResult() instanceof com.milazo.scapp.network.ResponseResult) {

            com.milazo.scapp.network.ResponseResult appResult =  (com.milazo.scapp.network.ResponseResult)result.getResult();
            int errorCode = appResult.getCode();
            LogUtil2.e("TAG_Network", "interrupter result code ->:" + errorCode);
            if (errorCode == 4002) {
                LogUtil2.e("TAG_Network", "token过期需要刷新；即将自动刷新token，刷新token后自动重发本次请求");
                needRefreshToken = true;
            }
        }
        //刷新token
        if (needRefreshToken && SCUserManager.getInstance().requestRefreshTokenInSync() == 1) {
            //更新请求头中的token
            for (IHttpCommand tempCommand : commands) {
                // Each command must extend AbsHttpCommand, or this cast throws.
                AbsHttpCommand  absHttpCommand = (AbsHttpCommand)tempCommand;
                String token = SCUserManager.getInstance().getZhicheToken();
                absHttpCommand.getRequestPropery().remove("Authorization");
                absHttpCommand.setRequestPropery("Authorization",token);
                try {

                    LogUtil2.e("TAG_Network", "即将重发请求->: " + tempCommand.getUrl());
                } catch (Exception e ) {
                    e.printStackTrace();
                }
            }
            //重发
            return super.doInBackground(commands);
        }
        // Reached when no refresh was needed, or when the refresh did not return 1, in which case
        // the original 4002 result goes to the callback.
        return result;
    }

    @Override
    protected void onPostExecute(int statusCode, String errMsg, Map<String, List<String>> header,
            R result) {
        // A cancelled task, or one with no callback, skips delivery but still closes and clears
        // below.
        if (mHttpConnectCallback != null && !isCanceled()) {
            // An empty message is filled from ErrorHandler's text for the status code.
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = ErrorHandler.getErrorMessage(statusCode);
            }
            // Callbacks that also want the response headers get the overload that takes them.
            if (mHttpConnectCallback instanceof AbsHttpHeadConnectCallback) {
                ((AbsHttpHeadConnectCallback) mHttpConnectCallback).onConnectFinish(statusCode,
                        errMsg, header, result);
            } else {
                mHttpConnectCallback.onConnectFinish(statusCode, errMsg, result);
            }
        }
        // Clearing the callback and context after delivery leaves the finished task holding no
        // Context or callback.
        close();
        mHttpConnectCallback = null;
        mContext = null;
    }

}
