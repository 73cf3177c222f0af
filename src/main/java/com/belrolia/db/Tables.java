/*
 * Defines the two SQLite tables used by DbAction: per-folder actions with their last toggle time
 * and pin, and per-folder current themes. Each setup creates its table only when it is absent. The
 * COLUMNS arrays fix the order in which DbAction reads cursor columns by index.
 */
package com.belrolia.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class Tables {

    public static class ActionWidget implements BaseColumns {

        public static String TableName = "tbActionWidget";
        public static String IDAction = "IdAction";
        public static String LastToggle = "LastToggle";
        public static String Pin = "Pin";
        public static String IdFolder = "IdFolder";

        /**
         * Changing this order shifts the indexes read in DbAction.mapFromCursor.
         */
        public static String[] COLUMNS = new String[]{IDAction, LastToggle,
            Pin, IdFolder};

        public static void setup(SQLiteDatabase db) {
            // The _ID column from BaseColumns is the auto-incrementing key, and IdFolder is
            // declared as a foreign key to the folder table's IdFolder column.
            db.execSQL(String
                    .format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s INTEGER,%s INTEGER, FOREIGN KEY(%s) REFERENCES %s(%s))",
                    TableName, _ID, IDAction, LastToggle, Pin, IdFolder, IdFolder,
                    FolderTable.TableName, FolderTable.IdFolder));
        }
    }

    public static class FolderTable implements BaseColumns {

        public static String TableName = "tbFolder";
        public static String IdFolder = "IdFolder";
        public static String ThemeCurrent = "ThemeCurrent";
                
        /**
         * getKeyThemeCurrent reads index 1, so ThemeCurrent must stay second.
         */
        public static String[] COLUMNS = new String[]{IdFolder, ThemeCurrent};

        public static void setup(SQLiteDatabase db) {
            db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER)",
                            TableName,  _ID, IdFolder, ThemeCurrent));

        }
    }
}
