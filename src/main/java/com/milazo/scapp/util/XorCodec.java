/*
 * XORs every byte of the string's default-charset encoding with one fixed constant and logs the
 * result, so the same call is used to both encode and decode.
 */
package com.milazo.scapp.util;

import android.text.TextUtils;

/**
 * 异或编解码
 */

public class XorCodec {

    private static final String TAG = "";

    public static String xorTransform(String content) {   //异或编解码
        if (TextUtils.isEmpty(content)) {
            // Null and empty strings are returned unchanged.
            return content;
        }
        byte[] buf = content.getBytes();
        int len = content.getBytes().length;
        for (int i = 0; i < len; i++) {
            buf[i] ^= 0x12;  //异或编码
        }
        String buf1 = new String(buf);
        LogUtil2.e(TAG, buf1 + "");
        return buf1;
    }
}
