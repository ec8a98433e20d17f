/*
 * Turns the single HTTP response of a REST call into the library's ResponseResult. It copies the
 * status code, headers and an error message derived from the code, then reads the body as UTF-8
 * text and hands it to parseResultString to build R. A null or empty command map gives null, and a
 * map with more than one command is rejected.
 */
package com.milazo.scapp.network;

import android.content.Context;

import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;
import com.peltelix.network.http.HttpResponse;
import com.peltelix.network.http.cmd.IHttpCommand;
import com.peltelix.network.http.task.parse.AbsHttpResponseParse;

import java.io.InputStream;
import java.util.Map;

public class BaseRestFulParser<R> extends AbsHttpResponseParse<R> {
    public BaseRestFulParser(Class<R> clazzR) {
        super(clazzR);
    }
    @Override
    protected com.peltelix.network.http.task.parse.ResponseResult<R> doParseResponse(Context context,
                                                Map<IHttpCommand, HttpResponse> commands, Class<R> parseClass) {
        // Nothing was sent, so there is no result object at all, not even a status code.
        if (commands == null || commands.isEmpty()) {
            return null;
        }
        // The loop below returns on its first pass, so only one command per parse is supported.
        if (commands.size() > 1) {
            throw new IllegalArgumentException("RestFulHttpResponseParse only support one command!");
        }

        com.peltelix.network.http.task.parse.ResponseResult<R> responseResult =
                new com.peltelix.network.http.task.parse.ResponseResult<R>();

        try {
            for (IHttpCommand httpCommand : commands.keySet()) {
                HttpResponse response = commands.get(httpCommand);
                //设置status_code
                responseResult.setStatusCode(response.getStatusCode());
                //设置错误信息
                responseResult.setErrMsg(getErrorMsg(response.getStatusCode()));
                //cookie设置处理
                responseResult.setHeader(response.getHeader());

                InputStream inputStream = response.getEntity().getContent();
                byte[] strbyte = getResult(inputStream);
                // With no body bytes, the result still carries its status, message and headers,
                // but has no parsed object.
                if (strbyte == null) {
                    return responseResult;
                }
                String str = new String(strbyte, "UTF-8");//设置utf-8,不会乱码
                LogUtil2.e("TAG_Network", "before parse result string ->:" + str);
                //放入结果对象
                R result = parseResultString(str, parseClass);
                responseResult.setResult(result);
                return responseResult;
            }

        } catch (Exception e) {
            // Any exception while reading or parsing leaves the partly filled result unused, and
            // null is returned below.
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Only 200 maps to "OK"; every other code, including other 2xx codes, takes ErrorHandler's
     * text.
     */
    protected String getErrorMsg(int returnCode) {
        String errorMsg = null;
        switch (returnCode) {
            case 200:
                errorMsg = "OK";
                break;
            default:
                errorMsg = ErrorHandler.getErrorMessage(returnCode);
        }
        return errorMsg;
    }
}
