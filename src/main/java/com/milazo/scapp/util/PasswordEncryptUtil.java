/*
 * NO_WRAP keeps the result on one line with no trailing newline, so it can go straight into a
 * request body. A null password throws NullPointerException.
 */
package com.milazo.scapp.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 密码加密：发送给服务器前将密码按 UTF-8 编码后做 Base64。
 */
public class PasswordEncryptUtil {

    public static String encrypt(String password) {
        return Base64.encodeToString(password.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
