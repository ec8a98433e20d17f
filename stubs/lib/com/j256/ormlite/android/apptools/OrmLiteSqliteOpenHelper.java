// Stand-in for the SQLCipher flavour of ORMLite's open helper (not served here; SQLCipher's
// native libraries can't load on this JVM). It takes the password as the real one does and hands
// on to android.database.sqlite through ORMLite's own AndroidConnectionSource. It replaces the
// plain helper of the same name from ormlite-android.
package com.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import java.sql.SQLException;

public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {
    protected AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);
    private final String password;

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, CursorFactory factory,
                                   int databaseVersion, String password) {
        super(context, databaseName, factory, databaseVersion);
        // Only stored: the database opens as plain SQLite, where the SQLCipher helper keys the
        // encrypted file with this password.
        this.password = password;
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                   int oldVersion, int newVersion);

    @Override
    public final void onCreate(android.database.sqlite.SQLiteDatabase db) {
        // Passes a new connection source over db, not the connectionSource field the library's
        // helper passes.
        onCreate(new SQLiteDatabase(db), new AndroidConnectionSource(db));
    }

    @Override
    public final void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(new SQLiteDatabase(db), new AndroidConnectionSource(db), oldVersion, newVersion);
    }

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz) {
        try {
            BaseDaoImpl<T, ?> dao = DaoManager.createDao(connectionSource, clazz);
            @SuppressWarnings("unchecked")
            D castDao = (D) new RuntimeExceptionDao<>(dao);
            return castDao;
        } catch (SQLException e) {
            throw new RuntimeException("no DAO for " + clazz, e);
        }
    }

    @Override
    public void close() {
        super.close();
        connectionSource.close();
    }
}
