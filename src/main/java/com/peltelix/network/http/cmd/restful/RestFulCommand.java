/*
 * Builds a REST request from three parameter multimaps: body values, query values, and path values
 * that fill "{name}" placeholders. getUrl joins domain and api, substitutes the path values, then
 * appends query strings whose make-up depends on the connect type, while formaterCmdPost turns the
 * body values into a JSON or plain-text stream. Both paths share formatValues and
 * formatValueByType, which turn stored objects into primitives or org.json objects and arrays.
 * Values accumulate per name across calls, and the target must come from setDomain and setApi
 * because setUrl refuses a URL.
 */
package com.peltelix.network.http.cmd.restful;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.peltelix.network.http.cmd.impl.AbsHttpCommand;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RestFul规范 GUID专URL， 参数走URL，body将只传递一个值
 *
 */
public class RestFulCommand extends AbsHttpCommand {

    /**
     * Body values per name; they are also sent as a query string for connect type 3 and for any
     * type not listed in getUrl.
     */
    protected Map<String, List<Object>> mParmeters = new HashMap<String, List<Object>>();
    protected Map<String, List<Object>> mUrlParmeters = new HashMap<String, List<Object>>();
    /**
     * Path values per placeholder name; formateGuidUrl joins several values for one name with "/".
     */
    protected Map<String, List<String>> mPathParmeters = new HashMap<String, List<String>>();
    private String mDomain = "";
    private String mApi = "";

    public RestFulCommand() {
        super();
        setUserAgent();
    }

    public RestFulCommand(String url) {
        super(url, 0);
        setUserAgent();
    }

    public RestFulCommand(String url, int type) {
        super(url, type);
        setUserAgent();
    }

    private String combimeUrl() {
        if (!mDomain.endsWith("/") && !mApi.startsWith("/"))
            return mDomain + "/" + mApi;
        return mDomain + mApi;
    }

    /**
     * Each query string goes through configUrl, which puts the "?" or "&" separator before it.
     */
    protected String configDeleteUrl(String urlPath, String paramString1, String paramString2) {
        if (!TextUtils.isEmpty(paramString1)) urlPath = configUrl(urlPath, paramString1);
        return configUrl(urlPath, paramString2);
    }

    /**
     * Non-empty params are joined with "&" and appended after "?" if the URL has none yet, else
     * after "&"; e.g. "/a?x=1" with "y=2" and "" gives "/a?x=1&y=2". If every param is empty, the
     * URL is returned unchanged.
     */
    protected String configUrl(String url, String... params) {
        StringBuffer tempBuffer = new StringBuffer();
        for (String tempString : params) {
            if (!TextUtils.isEmpty(tempString)) {
                if (tempBuffer.length() > 0) tempBuffer.append("&");
                tempBuffer.append(tempString);
            }
        }
        String tempParams = tempBuffer.toString();
        if (TextUtils.isEmpty(tempParams)) return url;

        if (url.indexOf("?") == -1)
            url += "?";
        else
            url += "&";
        return url += tempParams;
    }

    /**
     * 获取POST内容
     */
    protected InputStream formatParameter(Map<String, List<Object>> paramMap) throws JSONException {
        // An empty map gives a null stream, meaning no body.
        if (paramMap.isEmpty()) return null;
        String tempParamStr = "";
        // Several names become one JSON object keyed by name.
        if (paramMap.size() != 1) {
            JSONObject tempJson = new JSONObject();
            Iterator<String> tempKeys = paramMap.keySet().iterator();
            while (tempKeys.hasNext()) {
                String tempKey = tempKeys.next();
                tempJson.put(tempKey, formatValues(paramMap.get(tempKey)));
            }
            tempParamStr = tempJson.toString();
        } else {
            // With a single name the key is passed to formatValues, so one primitive value becomes
            // {"id":5}, while a list of several values becomes a bare JSON array without the name.
            String tempKey = paramMap.keySet().toArray()[0].toString();
            tempParamStr = formatValues(tempKey, paramMap.get(tempKey)).toString();
        }
        if (TextUtils.isEmpty(tempParamStr)) return null;
        return new ByteArrayInputStream(tempParamStr.getBytes());
    }

    /**
     * 获取URL后面所拼接的字符串
     */
    protected String formatUrlParameter(Map<String, List<Object>> paramMap)
            throws UnsupportedEncodingException, JSONException {
        // Each name with values becomes name=value, with the value formatted without a key and
        // URL-encoded as UTF-8, e.g. "q" with "a b" gives "q=a+b"; every pair ends with "&" and
        // the final character is cut off.
        if (paramMap.isEmpty()) return "";
        StringBuffer tempBuffer = new StringBuffer();
        Iterator<String> tempKeys = paramMap.keySet().iterator();
        while (tempKeys.hasNext()) {
            String tempKey = tempKeys.next();
            List<Object> tempValue = paramMap.get(tempKey);
            if (tempValue == null || tempValue.isEmpty()) continue;
            tempBuffer.append(tempKey + "=" + URLEncoder.encode(formatValues(tempValue).toString(), "UTF-8") + "&");
        }
        String tempString = tempBuffer.toString();
        return tempString.substring(0, tempString.length() - 1);
    }

    /**
     * 原始类型原样返回，JSON字符串转为JSON对象，其他对象序列化为JSON
     */
    protected Object formatValueByType(Object object) {
        // Null turns into "". Primitives are returned unchanged. Strings that look like JSON are
        // parsed. Any other object is serialized through Gson and re-parsed. If parsing fails, the
        // original object is returned.
        if (object == null) return "";
        // JSON-shaped strings fail the primitive check, so they reach the parsing branch below.
        if (isPrimtiveType(object))
            return object instanceof String ? (String) object : object;
        try {
            if (isJSON(object)) {
                if (object instanceof String) {
                    if (isJSONObject(object))
                        return new JSONObject(object.toString());
                    else if (isJSONArray(object))
                        return new JSONArray(object.toString());
                    else return object;
                } else if (object instanceof JSONObject)
                    return object;
                else if (object instanceof JSONArray)
                    return object;
            }

            // Any other object, Boolean included, is serialized by Gson and parsed back; a List
            // becomes a JSONArray and anything else a JSONObject.
            String tempValue = new Gson().toJson(object);
            if (object instanceof List)
                return new JSONArray(tempValue);
            else {
                return new JSONObject(tempValue);
            }
        } catch (Exception ex) {
        }
        return object;
    }

    protected Object formatValues(String key, List<Object> values) throws JSONException {
        if (values == null || values.isEmpty()) return "";
        // A single value skips the array wrapper.
        if (values.size() == 1) {
            Object tempValue = values.get(0);
            if (isPrimtiveType(tempValue))
                // 单个原始值
                if (!TextUtils.isEmpty(key)) {
                    JSONObject tempJson = new JSONObject();
                    tempJson.put(key, tempValue);
                    return tempJson;
                }
            return formatValueByType(values.get(0));
        } else {
            // Several values become a JSON array with each element formatted on its own, e.g.
            // [1,"a"].
            JSONArray tempArray = new JSONArray();
            for (Object tempValue : values) {
                tempArray.put(formatValueByType(tempValue));
            }
            return tempArray;
        }
    }

    protected Object formatValues(List<Object> values) throws JSONException {
        return formatValues("", values);
    }

    /**
     * Every "{name}" occurrence in the path is replaced by its value; e.g. "/u/{id}" with id
     * values "7" and "8" becomes "/u/7/8". Placeholders without a stored value stay as written.
     */
    protected String formateGuidUrl(String urlPath) {
        if (mPathParmeters.isEmpty()) {
            return urlPath;
        }
        Iterator<String> tempKeys = mPathParmeters.keySet().iterator();
        while (tempKeys.hasNext()) {
            String tempKey = tempKeys.next();
            List<String> tempValue = mPathParmeters.get(tempKey);
            if (tempValue == null || tempValue.isEmpty()) continue;

            if (tempValue.size() != 1) {
                StringBuffer tempBuffer = new StringBuffer();
                Iterator<String> tempValues = tempValue.iterator();
                while (tempValues.hasNext()) {
                    tempBuffer.append(tempValues.next() + "/");
                }
                String stempString = tempBuffer.toString();
                urlPath = urlPath.replace("{" + tempKey + "}", stempString.subSequence(0, stempString.length() - 1));
            } else {
                urlPath = urlPath.replace("{" + tempKey + "}", tempValue.get(0));
            }
        }
        return urlPath;
    }

    public String getApi() {
        return mApi;
    }


    public String getDomain() {
        return mDomain;
    }

    @Override
    public InputStream formaterCmdPost() throws UnsupportedEncodingException, JSONException {
        return formatParameter(mParmeters);
    }

    @Override
    public String getUrl() throws UnsupportedEncodingException, JSONException {
        // URL parameters are always appended. Body values also go into the query string for type 3
        // and for any type other than 1, 2 and 4, including the default 0.
        switch (this.getConnectType()) {
            case 1:
            case 2:
            case 4:
                return configUrl(formateGuidUrl(combimeUrl()),
                        formatUrlParameter(mUrlParmeters));
            // configDeleteUrl appends both query strings in the same order as the default branch.
            case 3:
                return configDeleteUrl(formateGuidUrl(combimeUrl()),
                        formatUrlParameter(mUrlParmeters), formatUrlParameter(mParmeters));
            default:
                return configUrl(formateGuidUrl(combimeUrl()),
                        formatUrlParameter(mUrlParmeters), formatUrlParameter(mParmeters));
        }
    }

    protected boolean isJSON(Object object) {
        if (object == null) return false;
        String tempValue = object.toString();
        if ((tempValue.startsWith("{") && tempValue.endsWith("}")) || (tempValue.startsWith("[") && tempValue.endsWith("]")))
            return true;
        return false;
    }

    protected boolean isJSONArray(Object object) {
        if (object == null) return false;
        String tempValue = object.toString();
        return tempValue.startsWith("[") && tempValue.endsWith("]");
    }

    protected boolean isJSONObject(Object object) {
        if (object == null) return false;
        String tempValue = object.toString();
        return tempValue.startsWith("{") && tempValue.endsWith("}");
    }

    /**
     * Only String, Integer, Double, Float and Long count; other numbers and Boolean are treated as
     * objects.
     */
    private boolean isPrimtiveType(Object object) {
        if (isJSON(object)) return false;
        if (object instanceof String) return true;
        if (object instanceof Integer) return true;
        if (object instanceof Double) return true;
        if (object instanceof Float) return true;
        if (object instanceof Long) return true;
        return false;
    }

    public void setApi(String api) {
        this.mApi = api;
    }

    public void setDomain(String domain) {
        this.mDomain = domain;
    }

    /**
     * Empty names or values are ignored. Repeated names collect values in call order, which sets
     * their order in the joined path.
     */
    public void setPathParmeters(String name, String value) {
        if (TextUtils.isEmpty(value)) return;
        if (TextUtils.isEmpty(name)) return;
        List<String> tempValues = mPathParmeters.get(name);
        if (tempValues == null) {
            tempValues = new ArrayList<String>();
            mPathParmeters.put(name, tempValues);
        }
        tempValues.add(value);
    }

    @Override
    public void setUrl(String url) {
        // getUrl builds its result only from domain and api, so a full URL is refused here.
        throw new IllegalArgumentException("no support,please replace setDomain and setApi");
    }

    @Override
    public void setUrlParmeters(String name, Object value) {
        // Empty names and null values are ignored. Each call adds another value for the name, and
        // formatUrlParameter later sends several values as a JSON array.
        if (TextUtils.isEmpty(name)) return;
        if (value == null) return;
        List<Object> tempValues = mUrlParmeters.get(name);
        if (tempValues == null) {
            tempValues = new ArrayList<Object>();
            mUrlParmeters.put(name, tempValues);
        }
        tempValues.add(value);
    }

    /**
     * The field exists only on the vendor ROM, so it is read by reflection; when it is missing the
     * exception is swallowed and no User-Agent header is set.
     */
    protected void setUserAgent() {
        try {
            // Runs from every constructor, so each command starts with this header whenever the
            // field can be read.
            this.setRequestPropery("User-Agent", "TigerOS Version:" + Build.class.getField("PELTELIX_OSVERSION").get(null));
        } catch (Exception e) {
        }
    }

    @Override
    public void setValue(String name, Object value) {
        // Empty names and null values are ignored.
        if (TextUtils.isEmpty(name)) return;
        if (value == null) return;
        List<Object> tempValues = mParmeters.get(name);
        if (tempValues == null) {
            tempValues = new ArrayList<Object>();
            mParmeters.put(name, tempValues);
        }
        // A List added under a key whose first stored value is a List is merged into it; otherwise
        // the value is added after the stored ones.
        if (tempValues.size() > 0 && value instanceof List && tempValues.get(0) instanceof List)
            ((List<Object>) tempValues.get(0)).addAll((List<Object>) value);
        else
            tempValues.add(value);
    }
}
