/*
 * Holds one server reply for the app's callbacks. It has a business code and message, the raw
 * businessObj JSON text, optional data and meta strings, point fields, and a status_code that the
 * point callback sets. The payload stays a string until a caller asks for it. getBusinessValue and
 * getBusinessArray parse businessObj with JsonParseHelper, first unwrapping an inner "result" or
 * "list" field when the text contains that key.
 */
package com.milazo.scapp.network;

import com.milazo.scapp.model.BaseBusiness;
import com.peltelix.network.parse.parse.json.JsonParseHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.json.JSONException;

public class ResponseResult {

    /**
     * Business code read by the 4001, 4002 and 4003 checks; HttpResponseResultCallback overwrites
     * it with the HTTP code on failure.
     */
    private int code;
    private String message;
    private String data;
    private String meta;

    private String errmsg;
    /**
     * Raw JSON text of the payload, cleared to null after a failure by both result callbacks.
     */
    private String businessObj;
    /**
     * HTTP status, set only by HttpResponseResultCallbackPoint.
     */
    private int status_code;
    private boolean result;
    private long point_number;

    private long points;




    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public long getPoint_number() {
        return point_number;
    }

    public void setPoint_number(long point_number) {
        this.point_number = point_number;
    }



    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }




    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getBusinessObj() {
        return businessObj;
    }

    public void setBusinessObj(String businessObj) {
        this.businessObj = businessObj;
    }
    public <T> List<T> getBusinessArray(Class<T> clazz) throws IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException {
        // Defaults the wrapper key to "result".
        return getBusinessArray(clazz, "result");
    }

    public <T> List<T> getBusinessArray(Class<T> clazz, String listKey) throws
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException, JSONException {
        JsonParseHelper jsonParseHelper = new JsonParseHelper();
        String resultObj = getBusinessObj();
        // With no payload, as after a failed call, this returns null rather than an empty list.
        if (resultObj == null) {
            return null;
        }
        // The key check is a substring search on the raw text, not a parse; for listKey "list" it
        // looks for the characters "list": anywhere in the text.
        if (listKey != null && resultObj.contains("\"" + listKey + "\":")) {
            BaseBusiness baseBusiness = jsonParseHelper.doParse(resultObj, BaseBusiness.class);
            // Only "list" reads BaseBusiness.getList; any other key falls back to getResult, so
            // listKey "items" would still unwrap "result".
            if(listKey.equals("list")){
                resultObj = baseBusiness.getList();
            }else {
                resultObj = baseBusiness.getResult();
            }

        }
        // When the key is absent or listKey is null, the whole text is parsed as the array.
        List<T> beanObjs = jsonParseHelper.doParseArray(resultObj, clazz);
        return beanObjs;
    }

    public <T> T getBusinessValue(Class<T> clazz) throws IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        JsonParseHelper jsonParseHelper = new JsonParseHelper();
        String resultObj = getBusinessObj();
        if (resultObj == null) {
            return null;
        }
        // Only the "result" wrapper is unwrapped here; there is no list variant for single values.
        if (resultObj.contains("\"result\":")) {
            BaseBusiness baseBusiness = jsonParseHelper.doParse(resultObj, BaseBusiness.class);

            resultObj = baseBusiness.getResult();

        }
        T object = jsonParseHelper.doParse(resultObj, clazz);
        return object;
    }
}
