package com.milazo.scapp.util;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.milazo.scapp.model.SCUserInfo;

import java.sql.SQLException;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * SQLCipher-backed ORMLite helper that opens smartcarnews1.db with a per-device password and keeps
 * a single SCUserInfo table.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper{
    private static final String TAG = DBHelper.class.getCanonicalName();

    public static final String DB_NAME = "smartcarnews.db";
    public static final String DB_NAME_1 = "smartcarnews1.db";

    // any time you make changes to your database objects, you may have to increase the database version
    private static final int VERSION = 1;
    public static String KEY="T";

    // the DAO object we use to access the SCUserInfo table
    private RuntimeExceptionDao<SCUserInfo, Integer> mUserInfoDao = null;
    private Context mContext;


    public DBHelper(Context context) {
        // The password depends on the Android ID, so a change in that ID makes the existing file
        // unopenable with the new key.
        super(context, DB_NAME_1, null, VERSION,getKEY(context));
        mContext=context;
    }

    // Database password derived from KEY and the device id
    public  static String getKEY(Context context){
        StringBuffer str = new StringBuffer(KEY);
        str.append(DeviceUtils.getAndroidId(context));
        // The same KEY and Android ID always give the same password, so KEY must not change once a
        // database exists.
        return XorCodec.xorTransform(str.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            LogUtil2.log(TAG, "onCreate");
            // Errors are only printed, so a failed create shows up later as failing DAO calls.
            TableUtils.createTableIfNotExists(connectionSource, SCUserInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {

    }


    /**
     * Closes the connection source.
     */
    @Override
    public void close() {
        super.close();
        // Drops the cached DAO so getmUserInfoDao builds a new one after the helper is reopened.
        mUserInfoDao = null;
    }


    /**
     * Returns the RuntimeExceptionDao (Database Access Object) version of a Dao for our SCUserInfo class. It will
     * create it or just give the cached value. RuntimeExceptionDao only throws RuntimeExceptions.
     */
    public RuntimeExceptionDao<SCUserInfo, Integer> getmUserInfoDao() {
        if (mUserInfoDao == null) {
            mUserInfoDao = getRuntimeExceptionDao(SCUserInfo.class);
        }
        return mUserInfoDao;
    }

    /**
     * Returns null when the table is empty or the query fails.
     */
    public SCUserInfo getUserInfo() {
        SCUserInfo userInfo = null;
        try{
            userInfo= getmUserInfoDao().queryBuilder().queryForFirst();
        }catch (SQLException e){
            e.printStackTrace();
        }
        return userInfo;
    }
    public int updateUser(SCUserInfo userInfo){

        RuntimeExceptionDao<SCUserInfo,Integer> userDao=getmUserInfoDao();

        // createOrUpdate matches on the id, so this can leave more than one row, unlike
        // setUserInfo.
        int result=userDao.createOrUpdate(userInfo).getNumLinesChanged();
        return result;
    }

    public int setUserInfo(SCUserInfo userInfo){
        RuntimeExceptionDao<SCUserInfo,Integer> userDao=getmUserInfoDao();
        //每次都保证只存在一条数据
        List<SCUserInfo> listUser = userDao.queryForAll();
        if (listUser!=null&&listUser.size()>0){
            userDao.delete(listUser);
        }
        return userDao.createOrUpdate(userInfo).getNumLinesChanged();
    }
    /**
     * Returns the number of rows deleted, or 0 when the table was already empty.
     */
    public int delUserInfo(){
        RuntimeExceptionDao<SCUserInfo,Integer> userDao=getmUserInfoDao();
        List<SCUserInfo> listUser = userDao.queryForAll();
        if (listUser!=null && listUser.size()>0){
            return userDao.delete(listUser);
        }else {
            return 0;
        }
    }
}
