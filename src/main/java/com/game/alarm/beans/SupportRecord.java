/*
 * Maps a like record onto three ORMLite columns, u_id, comment_id and is_support, and can also
 * build one from a raw Android Cursor row.
 */
package com.game.alarm.beans;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;

/**
 * 点赞的记录  便于区分用户和管理数据
 */

public class SupportRecord {

    @DatabaseField(columnName = "u_id")
    public String u_id;
    @DatabaseField(columnName = "comment_id")
    public long comment_id;
    @DatabaseField(columnName = "is_support")
    public int is_support;

    /**
     * No-arg constructor, which ORMLite uses to create instances when it reads rows.
     */
    public SupportRecord() {
    }

    public SupportRecord(String u_id, long comment_id, int is_support) {
        this.u_id = u_id;
        this.comment_id = comment_id;
        this.is_support = is_support;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public int getIs_support() {
        return is_support;
    }

    public void setIs_support(int is_support) {
        this.is_support = is_support;
    }


    /**
     * Returns null for a null or empty cursor. Otherwise it moves one row forward from the
     * cursor's current position, so a fresh cursor yields its first row and a cursor already on
     * the last row yields null. Only comment_id at column index 1 and is_support at column index 3
     * are read, by position, so u_id stays null.
     */
    public static SupportRecord getInstanceFromRowCursor(Cursor cursor) {
        SupportRecord supportRecord = null;
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToNext();
            if (!cursor.isAfterLast()) {
                supportRecord = new SupportRecord();
                supportRecord.setComment_id(cursor.getLong(1));
                // getShort is widened to int for setIs_support.
                supportRecord.setIs_support(cursor.getShort(3));
            }
        }
        return supportRecord;
    }


}
