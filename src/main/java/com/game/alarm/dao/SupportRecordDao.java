package com.game.alarm.dao;

import android.content.Context;

import com.game.alarm.beans.SupportRecord;
import com.game.alarm.db.DatabaseHelper;
import com.game.alarm.db.Tables;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论点赞记录的读写
 */
public class SupportRecordDao {

    private Dao<SupportRecord, ?> dao;

    @SuppressWarnings("unchecked")
    public SupportRecordDao(Context context) {
        try {
            dao = DatabaseHelper.getInstance(context).getDao(SupportRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insert(SupportRecord record) {
        try {
            dao.create(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** 用户点过赞的记录（未登录时 userId 为 null，查 u_id 为空的记录） */
    public List<SupportRecord> queryByUserId(String userId) {
        try {
            if (userId == null) {
                return dao.queryBuilder().where().isNull(Tables.SupportRecord.UID).query();
            }
            return dao.queryForEq(Tables.SupportRecord.UID, userId);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<SupportRecord>();
        }
    }
}
