package com.game.alarm.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.game.alarm.beans.SupportRecord;
import com.game.alarm.dao.SupportRecordDao;
import com.game.alarm.download.DownloadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheLastTestsDatabase() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void freshInstallCreatesTheTables() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        helper.getDao(DownloadInfo.class).create(new DownloadInfo("7", "com.demo.game", "http://h/g.apk", "Demo", "c.png", false, 0));
        assertEquals(1, helper.getDao(DownloadInfo.class).queryForAll().size());
        assertEquals(0, helper.getDao(SupportRecord.class).queryForAll().size());
    }

    @Test
    public void upgradeKeepsDownloadRows() throws Exception {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("anfanqh.db"), null);
        old.execSQL("CREATE TABLE `DownloadInfo` (`downloadUrl` VARCHAR PRIMARY KEY, `gameId` VARCHAR, `packageName` VARCHAR,"
                + " `name` VARCHAR, `cover` VARCHAR, `filePath` VARCHAR, `state` INTEGER, `progress` BIGINT, `fileLength` BIGINT)");
        old.execSQL("INSERT INTO `DownloadInfo` VALUES ('http://h/old.apk', '3', 'com.old.game', 'Old', 'o.png', '/f/old.apk', 4, 10, 10)");
        old.setVersion(1);
        old.close();

        List<DownloadInfo> rows = DatabaseHelper.getInstance(context).getDao(DownloadInfo.class).queryForAll();

        assertEquals(1, rows.size());
        assertEquals("com.old.game", rows.get(0).getPackageName());
        assertEquals(4, rows.get(0).getState());
    }

    @Test
    public void findsALikeOnlyForItsUser() {
        SupportRecordDao dao = new SupportRecordDao(context);
        dao.insert(new SupportRecord("u1", 5L, 1));
        dao.insert(new SupportRecord("u2", 6L, 1));

        List<SupportRecord> mine = dao.queryByUserId("u1");

        assertEquals(1, mine.size());
        assertEquals(5L, mine.get(0).getComment_id());
        assertEquals(0, dao.queryByUserId("u3").size());
    }
}
