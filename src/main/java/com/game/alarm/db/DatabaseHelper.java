/*
 * Opens the app's OrmLite-backed SQLite database as one shared instance per process, built from
 * the application context and a version read from an integer resource. On first creation it builds
 * the DownloadInfo and SupportRecord tables. On upgrade it adds missing DownloadInfo columns,
 * calling hasColumn before each ALTER so a column that is already there is not added twice. getDao
 * caches each DAO by simple class name, so repeated lookups reuse one object.
 */
package com.game.alarm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.game.alarm.R;
import com.game.alarm.beans.SupportRecord;
import com.game.alarm.download.DownloadInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * <数据库帮助类>
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Set by the first getInstance call and returned to every later caller for the life of the
     * process.
     */
    private static DatabaseHelper instance;

    /**
     * Keyed by the entity class's simple name, for example DownloadInfo, and filled lazily by
     * getDao.
     */
    private Map<String, Dao> daoCache = new HashMap<String, Dao>();

    private DatabaseHelper(Context context) {
        // The file name is fixed. Raising the database_version resource is what makes the platform
        // call onUpgrade on an existing file.
        super(context, "anfanqh.db", null, context.getResources().getInteger(R.integer.database_version));
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // The singleton keeps the application context rather than the caller's, so a short-lived
        // activity passed in is not referenced for the life of the process.
        Context applicationContext = context.getApplicationContext();

        // Only the first call constructs the helper. Later calls get the same instance whatever
        // context they pass.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(applicationContext);
                }
            }
        }
        return instance;

    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // If DownloadInfo fails, SupportRecord is not attempted either. The exception is only
            // printed, so opening the database still completes.
            TableUtils.createTableIfNotExists(connectionSource, DownloadInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, SupportRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.e(DatabaseHelper.class.getName(), " oldVersion:" + oldVersion + ",newVersion:" + newVersion);
        try {
            // isInstall and isCover are added only when the upgrade spans more than one version
            // step. Upgrading from 3 to 5 runs this block, but from 4 to 5 it does not.
            if (oldVersion < newVersion - 1) {
                if (!hasColumn(sqLiteDatabase, "DownloadInfo", "isInstall")) {
                    getDao(DownloadInfo.class).executeRawNoArgs("ALTER TABLE `DownloadInfo` ADD COLUMN isInstall INTEGER DEFAULT 0;");
                }
                if (!hasColumn(sqLiteDatabase, "DownloadInfo", "isCover")) {
                    getDao(DownloadInfo.class).executeRawNoArgs("ALTER TABLE `DownloadInfo` ADD COLUMN isCover INTEGER DEFAULT 0;");
                }
            }

            //新增pointMark字段
            if (!hasColumn(sqLiteDatabase, "DownloadInfo", "pointMark")) {
                // This runs on every upgrade, whatever the version gap. The hasColumn check keeps
                // the ALTER from failing once pointMark exists.
                getDao(DownloadInfo.class).executeRawNoArgs("ALTER TABLE `DownloadInfo` ADD COLUMN pointMark INTEGER DEFAULT 0;");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the table's row in sqlite_master and checks whether its stored CREATE statement
     * contains the column name as a substring. The result starts as true and turns false when no
     * row matches or the query throws.
     */
    private boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = true;
        Cursor cc = null;
        try {
            // The name is wrapped in wildcards, so for pointMark the pattern is %pointMark%,
            // matched against the whole CREATE TABLE text.
            cc = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
            if (!(cc != null && cc.moveToFirst())) {
                result = false;
            }
        } catch (Exception e) {
            // A failed query counts as the column being absent, which makes onUpgrade attempt the
            // ALTER.
            result = false;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cc != null && !cc.isClosed()) {
                cc.close();
                cc = null;
            }
        }
        return result;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        // A miss, or a stored null, falls through to OrmLite's own getDao, and the result is saved
        // for the next call.
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
            if (dao != null) {
                dao = null;
            }
        }
    }
}
