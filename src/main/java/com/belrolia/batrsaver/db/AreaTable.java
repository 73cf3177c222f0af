/*
 * Defines the SQLite schema for three tables: saved locations, the cell identifiers learned for
 * each location, and a charge history. Each nested class holds its table name, its column names, a
 * Columns array of those names in declaration order, and a setup method that issues the CREATE
 * statement. Cell rows point back to location rows through a LocationID foreign key. The location
 * table's name and key column come from TableLocation's fields. Every setup uses "if not exists",
 * so calling it against a database that already has the table leaves that table unchanged.
 */
package com.belrolia.batrsaver.db;

import android.database.sqlite.SQLiteDatabase;

public class AreaTable {

    public static class TableLocation {
        public static String tableName = "tbLocationInfo";

        public static String locationID   = "LocationID";
        public static String locationName = "LocationName";
        public static String profileID    = "ProfileID";

        /**
         * Columns copies the column strings once, at class initialisation; if a column field is
         * reassigned later, Columns still holds the old name while setup uses the new one.
         */
        public static String[] Columns = {
                locationID,
                locationName,
                profileID
        };

        public static void setup(SQLiteDatabase db){
            // LocationID is the autoincrement key; ProfileID is required but LocationName may be
            // null.
            db.execSQL(
                    String.format(
                            "create table if not exists %s (" +
                            "%s INTEGER PRIMARY KEY autoincrement, " +
                            "%s TEXT, " +
                            "%s INTEGER NOT NULL );",
                            tableName,
                            locationID,
                            locationName,
                            profileID
            ));
        }
    }

    public static class TableCellLocation {
        public static String tableName = "tbCellInfo";

        public static String cellID     = "CellID";
        public static String cid        = "Cid";
        public static String lac        = "Lac";
        public static String psc        = "Psc";
        public static String locationID = "LocationID";
        public static String createAt   = "create_at";

        public static String[] Columns = {
            cellID,
            cid,
            lac,
            psc,
            locationID,
            createAt
        };

        public static void setup(SQLiteDatabase db) {
            // Cid, Lac, Psc and LocationID are all NOT NULL; create_at is the only column that may
            // be left null.
            db.execSQL(
                String.format(
                    "create table if not exists %s (" +
                    "%s INTEGER PRIMARY KEY autoincrement, " +
                    "%s INTEGER NOT NULL, " +
                    "%s INTEGER NOT NULL, " +
                    "%s INTEGER NOT NULL, " +
                    "%s INTEGER NOT NULL, " +
                    "%s INTEGER," +
                    "FOREIGN KEY(%s)REFERENCES %s(%s) );",
                    tableName,
                    cellID,
                    cid,
                    lac,
                    psc,
                    locationID,
                    createAt,
                    locationID,
                    TableLocation.tableName,
                    TableLocation.locationID
            ));
        }
    }

    public static class TableHistoryCharge {
        public static String tableName = "tbHistoryCharge";

        public static String historyID = "HistoryID";
        /**
         * The Java field is statusName, but the column it names is "Status".
         */
        public static String statusName = "Status";
        public static String time = "Time";
        public static String scale = "Scale";

        public static String[] Columns = {
                historyID,
                statusName,
                time,
                scale
        };

        public static void setup(SQLiteDatabase db){
            db.execSQL(
                    String.format(
                            "create table if not exists %s (" +
                                    "%s INTEGER PRIMARY KEY autoincrement, " +
                                    "%s INTEGER, " +
                                    "%s INTEGER, " +
                                    "%s INTEGER );",
                            tableName,
                            historyID,
                            statusName,
                            time,
                            scale
                    ));
        }
    }
}
