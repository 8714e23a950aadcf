/*
 * Holds the table and column names for the support-record table, so SQL built elsewhere, such as
 * DBOpenHelper.onCreate, uses one spelling.
 */
package com.game.alarm.db;

public class Tables {

    public final static class SupportRecord {

        public static final String TABLE_NAME = "tb_support_record";
        public static final String COMMENT_ID = "comment_id";
        public static final String UID = "u_id";
        public static final String IS_SUPPORT = "is_support";

    }

    private Tables() {
    }
}
