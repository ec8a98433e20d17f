/*
 * Base callback that ignores connection start and only logs the return code, message and result on
 * finish; subclasses call super to keep that log.
 */
package com.milazo.scapp.network;

import com.milazo.scapp.util.LogUtil2;
import com.peltelix.network.http.task.HttpConnectCallback;

public class HttpCallBack<R> implements HttpConnectCallback<R> {
    @Override
    public void onStartConnect() {
    }
    public void onConnectFinish(int returnCode, String errMsg, R result) {
        LogUtil2.e("TAG_Network", "http return code:" + returnCode + " errmsg:" + errMsg
                + " result:" + result);
    }


}
