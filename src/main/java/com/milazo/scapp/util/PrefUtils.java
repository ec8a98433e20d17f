/*
 * Keeps app settings in four private SharedPreferences files: "config", "login_config", "follow"
 * and "lead". Each file is opened on first use and cached in a static field shared by every method
 * that uses it. Most methods read or write a single primitive value. putObject and getObject store
 * arbitrary objects by Java-serializing them, passing the bytes through ByteCipher.encode and
 * saving the result as a string; getObject reverses those steps.
 */
package com.milazo.scapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 配置信息工具类
 */

public class PrefUtils {
    /**
     * Once one of these fields is set, later calls reuse it and ignore their context argument for
     * that file.
     */
    private static SharedPreferences configPrefs,loginConfigPrefs, followPrefs, leadPrefs;
    public static String currentUserKey = "current_user";//用户信息
    public static String currentPrivacyPolicyKey = "current_privacy_policy";//隐私策略
    private static String defaultValue = "";

    /**
     * 从SP读取对象
     *
     * @param context
     * @param key
     * @return
     */

    public static Object getObject(Context context, String key) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // The null default makes a missing key fall through to the empty check below and return
        // null.
        String wordBase64 = configPrefs.getString(key, null);
        if (TextUtils.isEmpty(wordBase64)) {
            return null;
        }
        // Undoes the ByteCipher.encode step done in putObject before the bytes are deserialized.
        byte[] base64 = ByteCipher.decode(wordBase64.getBytes());

        // 将base64转换成inputStream
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        Object o = null;
        try {
            ObjectInputStream bis = new ObjectInputStream(bais);
            o = bis.readObject();
            bis.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public static void clearFollow(Context context) {
        if (followPrefs == null) {
            followPrefs = context.getSharedPreferences("follow", Context.MODE_PRIVATE);
        }
        // Removes every key in the "follow" file; apply updates memory at once and writes to disk
        // in the background.
        followPrefs.edit().clear().apply();
    }

    /**
     * 保存一个int值
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putInt2(Context context, String key, int value) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // All put methods use apply, so a read right after a write sees the new value even before
        // the disk write finishes.
        configPrefs.edit().putInt(key, value).apply();
    }

    /**
     * 保存一个long值
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putLong2(Context context, String key, long value) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        configPrefs.edit().putLong(key, value).apply();
    }

    /**
     * 保存对象到SP中，使用Base64编码存储
     *
     * @param context
     * @param key
     * @param object
     */
    public static void putObject(Context context, String key, Object object) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(object);
            // 将字节流编码成base64的字符串
            String object_base64New = new String(ByteCipher.encode(baos.toByteArray()), "utf-8");
            // The key is overwritten only after serialization succeeds, so a failed write leaves
            // any earlier value in place.
            configPrefs.edit().putString(key, object_base64New).apply();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存一个String值
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putString2(Context context, String key, String value) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        configPrefs.edit().putString(key, value).apply();
    }

    /**
     * 保存一个boolean值
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putBoolean2(Context context, String key, boolean value) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        configPrefs.edit().putBoolean(key, value).apply();
    }

    /**
     * 得到int值
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static int getInt(Context context, String key, int defValue) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // Returns defValue when the key is absent; SharedPreferences throws ClassCastException if
        // the key holds a value of another type.
        return configPrefs.getInt(key, defValue);
    }

    /**
     * 得到Long值
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static long getLong(Context context, String key, long defValue) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return configPrefs.getLong(key, defValue);
    }

    /**
     * 得到String值
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static String getString(Context context, String key, String defValue) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return configPrefs.getString(key, defValue);
    }

    /**
     * 保存一个布尔值
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putLoginBoolean(Context context, String key, boolean value) {
        if (loginConfigPrefs == null) {
            loginConfigPrefs = context.getSharedPreferences("login_config", Context.MODE_PRIVATE);
        }
        // Login flags live in their own file, apart from "config", so the same key name can hold a
        // separate value here.
        loginConfigPrefs.edit().putBoolean(key, value).apply();
    }

    public static void putFollowBoolean(Context context, String key, boolean value) {
        if (followPrefs == null) {
            followPrefs = context.getSharedPreferences("follow", Context.MODE_PRIVATE);
        }
        // Uses the same "follow" file that clearFollow empties, so these flags are lost after a
        // clear.
        followPrefs.edit().putBoolean(key, value).apply();
    }

    /**
     * 得到存储的布尔值
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean getFollowBoolean(Context context, String key, boolean value) {
        if (followPrefs == null) {
            followPrefs = context.getSharedPreferences("follow", Context.MODE_PRIVATE);
        }
        // The value argument is the default returned when the key has never been set.
        return followPrefs.getBoolean(key, value);
    }

    public static void putLeadBoolean(Context context, String key, boolean value) {
        if (leadPrefs == null) {
            leadPrefs = context.getSharedPreferences("lead", Context.MODE_PRIVATE);
        }
        // Values for "lead" are kept in their own file and are not affected by clearFollow.
        leadPrefs.edit().putBoolean(key, value).apply();
    }

    /**
     * 得到存储的布尔值
     *
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean getLeadBoolean(Context context, String key, boolean value) {
        if (leadPrefs == null) {
            leadPrefs = context.getSharedPreferences("lead", Context.MODE_PRIVATE);
        }
        return leadPrefs.getBoolean(key, value);
    }

    /**
     * 得到存储的布尔值
     *
     * @param context  context
     * @param key      key
     * @param value    defValue
     * @return boolean
     */
    public static boolean getBoolean(Context context, String key, boolean value) {
        if (configPrefs == null) {
            configPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // Reads from "config", so it sees booleans written by putBoolean2, not those written by
        // the login, follow or lead setters.
        return configPrefs.getBoolean(key, value);
    }

    /**
     * 取出一个登录布尔值
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean getLoginBoolean(Context context, String key, boolean val) {
        if (loginConfigPrefs == null) {
            loginConfigPrefs = context.getSharedPreferences("login_config", Context.MODE_PRIVATE);
        }
        // Reads only "login_config", which is written by putLoginBoolean.
        return loginConfigPrefs.getBoolean(key, val);
    }
}
