// Stand-in for SQLCipher's database class (its native libraries can't load on this JVM):
// wraps the android.database.sqlite database that the stand-in ORMLite helper opens.
package net.sqlcipher.database;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    public android.database.sqlite.SQLiteDatabase getDatabase() {
        return database;
    }
}
