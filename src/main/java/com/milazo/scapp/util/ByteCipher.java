/*
 * Both methods use Base64.DEFAULT, which breaks long output into lines; decode expects what encode
 * produced.
 */
package com.milazo.scapp.util;

import android.util.Base64;

/**
 * PrefUtils 保存对象时使用的 base64 编解码。
 */
class ByteCipher {

    static byte[] encode(byte[] input) {
        return Base64.encode(input, Base64.DEFAULT);
    }

    static byte[] decode(byte[] input) {
        return Base64.decode(input, Base64.DEFAULT);
    }
}
