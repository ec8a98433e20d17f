/*
 * Lets a caller send one bare value as the whole request body instead of a name-to-value object.
 * setValue(Object) clears the body values and stores the value under a generated key. Any later
 * named setValue removes that key, so the two modes never mix in the body.
 */
package com.peltelix.network.http.cmd.restful;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model与Wrapper直接为一对一时,且在Http Body中只放这一组数据, 这样会使最终传递的数据一致
 *
 */
public class RestFulCommandV2 extends RestFulCommand {

    protected String mIgnoreKey = "";

    public RestFulCommandV2() {
        super();
    }

    public RestFulCommandV2(String url) {
        super(url);
    }

    public RestFulCommandV2(String url, int type) {
        super(url, type);
    }

    @Override
    protected InputStream formatParameter(Map<String, List<Object>> paramMap)
            throws JSONException {
        if (paramMap.isEmpty()) return null;
        String tempParamStr = "";
        // Without the generated key, every name goes into a JSON object, even a single one. With
        // it, that key is the only entry, so the first key is this one; its value is formatted
        // with an empty key, e.g. setValue("abc") sends abc.
        if (TextUtils.isEmpty(mIgnoreKey) || !paramMap.containsKey(this.getIgnoreKey())) {
            JSONObject tempJson = new JSONObject();
            Iterator<String> tempKeys = paramMap.keySet().iterator();
            while (tempKeys.hasNext()) {
                String tempKey = tempKeys.next();
                tempJson.put(tempKey, formatValues(paramMap.get(tempKey)));
            }
            tempParamStr = tempJson.toString();
        } else {
            String tempKey = paramMap.keySet().toArray()[0].toString();
            tempParamStr = formatValues("", paramMap.get(tempKey)).toString();
        }
        if (TextUtils.isEmpty(tempParamStr)) return null;
        return new ByteArrayInputStream(tempParamStr.getBytes());
    }

    protected String getIgnoreKey() {
        if (TextUtils.isEmpty(mIgnoreKey)) {
            // A random UUID is generated once per instance and reused, which makes a clash with
            // caller names unlikely.
            mIgnoreKey = UUID.randomUUID().toString();
        }
        return mIgnoreKey;
    }

    public void setValue(Object value) {
        this.mParmeters.clear();
        this.setValue(getIgnoreKey(), value);
    }

    @Override
    public void setValue(String key, Object value) {
        if (!TextUtils.isEmpty(mIgnoreKey))
            this.mParmeters.remove(mIgnoreKey);
        super.setValue(key, value);
    }
}
