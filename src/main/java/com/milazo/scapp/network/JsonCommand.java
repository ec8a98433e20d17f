/*
 * Sends a preset string as the POST body, set through setPostBodyStr before the request runs, in
 * place of the library's own body formatting.
 */
package com.milazo.scapp.network;

import android.text.TextUtils;

import com.peltelix.network.http.cmd.restful.RestFulCommand;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/*
*  post格式json修改
* */
public class JsonCommand extends RestFulCommand {

    private String postBodyStr;

    @Override
    public InputStream formaterCmdPost() {
        // A null or empty body yields a null stream rather than an empty one.
        if (TextUtils.isEmpty(this.postBodyStr)) {
            return null;
        }
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        return new ByteArrayInputStream(getPostBodyStr().getBytes());
    }

    public String getPostBodyStr() {
        return postBodyStr;
    }

    public void setPostBodyStr(String postBodyStr) {
        this.postBodyStr = postBodyStr;
    }
}
