/*
 * Keeps one shared SQLite connection and reads and writes the per-folder widget actions and folder
 * themes stored in the tables from Tables. The nested helper creates the schema and seeds folders
 * 1 and 2 with default actions, and its upgrade path adds actions introduced in later schema
 * versions. Seeding goes through insertWidgetActionIfMissing, which skips actions the device does
 * not support and any action already present in that folder. Reads build SettingToggleAction
 * objects from cursor columns taken by position, so they rely on the column order in Tables.
 */
package com.belrolia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrolia.db.Tables.ActionWidget;
import com.belrolia.db.Tables.FolderTable;
import com.belrolia.librarywidget.R;
import com.belrolia.model.ActionFactory;
import com.belrolia.model.ActionFactoryHelper;
import com.belrolia.model.FolderModel;
import com.belrolia.model.SettingToggleAction;

import java.util.ArrayList;
import java.util.List;

public class DbAction {

    /**
     * Schema version passed to the helper; raising it makes SQLiteOpenHelper call onUpgrade with
     * the previous value on the next open.
     */
    public static int version = 4;
    public static DbAction Instance;

    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;
    
    private Context mContext;

    /**
     * Creates the shared instance and opens the database on the first call only; later calls
     * return that instance and ignore their context argument.
     */
    public static DbAction getInstance(Context context) {
        if (Instance == null) {
            Instance = new DbAction(context);
            Instance.open();
        }
        return Instance;
    }

    private DbAction(Context context) {
        mContext = context;
    }


    /**
     * getWritableDatabase creates the file and runs onCreate or onUpgrade when needed, so the
     * instance queries below need open to have run first.
     */
    public void open() {
        mDbHelper = new DatabaseHelper(mContext);
        mDb = mDbHelper.getWritableDatabase();
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        Context mContext;

        public DatabaseHelper(Context context) {
            super(context, "actionwidget.db", null, version);
            mContext = context;
        }

        /**
         * Folders are inserted before the actions that reference them. Action 14 is added here
         * directly because inserDefaultAction covers ids 1 to 12 only.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            ActionWidget.setup(db);
            FolderTable.setup(db);
            initFolderTable(db, mContext);
            inserDefaultAction(mContext, db, 1);
            inserDefaultAction(mContext, db, 2);
            
            SettingToggleAction a1 = new SettingToggleAction(14, 0, 1, 0);
	    	insertWidgetActionIfMissing(mContext, a1, db);
	    	SettingToggleAction a2 = new SettingToggleAction(14, 0, 2, 0);
	    	insertWidgetActionIfMissing(mContext, a2, db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The checks are not exclusive, so an install at version 1 gets every later block as
            // well. Duplicates are skipped by insertWidgetActionIfMissing.
            if (oldVersion <= 1) {
                inserDefaultAction(mContext, db, 1);
                inserDefaultAction(mContext, db, 2);
            }

            // For an install at version 2 this block is what adds action 12 to both folders; at
            // version 1 the block above has already added it, so these inserts are skipped.
            if (oldVersion <= 2) {
                SettingToggleAction a1 = new SettingToggleAction(12, 0, 1, 0);
                insertWidgetActionIfMissing(mContext, a1, db);
                SettingToggleAction a2 = new SettingToggleAction(12, 0, 2, 0);
                insertWidgetActionIfMissing(mContext, a2, db);
            }
            
            // Brings installs up to version 3 level with what onCreate seeds on a fresh install by
            // adding action 14 to both folders.
            if (oldVersion <= 3) {
            	SettingToggleAction a1 = new SettingToggleAction(14, 0, 1, 0);
	    	insertWidgetActionIfMissing(mContext, a1, db);
            	SettingToggleAction a2 = new SettingToggleAction(14, 0, 2, 0);
	    	insertWidgetActionIfMissing(mContext, a2, db);
            }
        }
    }

    /**
     * Seeds action ids 1 to 12 into one folder with a last toggle of 0. Ids 1 to 6 get pins 6 down
     * to 1 and the rest get pin 0, so getActionsWithPin can select them by pin value.
     */
    public static void inserDefaultAction(Context context, SQLiteDatabase db, int idFolder) {
        SettingToggleAction a1 = new SettingToggleAction(1, 0, idFolder, 6);
        insertWidgetActionIfMissing(context, a1, db);
        SettingToggleAction a2 = new SettingToggleAction(2, 0, idFolder, 5);
        insertWidgetActionIfMissing(context, a2, db);
        SettingToggleAction a3 = new SettingToggleAction(3, 0, idFolder, 4);
        insertWidgetActionIfMissing(context, a3, db);
        SettingToggleAction a4 = new SettingToggleAction(4, 0, idFolder, 3);
        insertWidgetActionIfMissing(context, a4, db);
        SettingToggleAction a5 = new SettingToggleAction(5, 0, idFolder, 2);
        insertWidgetActionIfMissing(context, a5, db);
        SettingToggleAction a6 = new SettingToggleAction(6, 0, idFolder, 1);
        insertWidgetActionIfMissing(context, a6, db);
        SettingToggleAction a7 = new SettingToggleAction(7, 0, idFolder, 0);
        insertWidgetActionIfMissing(context, a7, db);
        SettingToggleAction a8 = new SettingToggleAction(8, 0, idFolder, 0);
        insertWidgetActionIfMissing(context, a8, db);
        SettingToggleAction a9 = new SettingToggleAction(9, 0, idFolder, 0);
        insertWidgetActionIfMissing(context, a9, db);
        SettingToggleAction a10 = new SettingToggleAction(10, 0, idFolder, 0);
        insertWidgetActionIfMissing(context, a10, db);
        SettingToggleAction a11 = new SettingToggleAction(11, 0, idFolder, 0);
        insertWidgetActionIfMissing(context, a11, db);
        SettingToggleAction a12 = new SettingToggleAction(12, 0, idFolder, 0);
        insertWidgetActionIfMissing(context, a12, db);
    }

    /**
     * Inserts only when the action is supported on this device and isActionMissing finds no row
     * with the same action and folder, so repeating a call with the same pair leaves the table
     * unchanged. The stored last toggle is the action's own value rather than the current time.
     */
    public static void insertWidgetActionIfMissing(Context context, SettingToggleAction action, SQLiteDatabase db) {
        if (action.isSupported(context)) {
            if (isActionMissing(db, action.getIdAction(), action.getIdFolder())) {
                ContentValues values = new ContentValues();
                values.put(ActionWidget.IDAction, action.getIdAction());
                values.put(ActionWidget.LastToggle, action.getLast_toogle());
                values.put(ActionWidget.Pin, action.getPin());
                values.put(ActionWidget.IdFolder, action.getIdFolder());
                db.insert(ActionWidget.TableName, null, values);
            }
        }
    }

    /**
     * Any exception from the query is swallowed and null is returned; mapFromCursor turns a null
     * cursor into an empty list.
     */
    public Cursor getCursorActionsWithPin(int idFolder, int numPin) {
        Cursor cursor = null;

        try {
            cursor = mDb.query(ActionWidget.TableName, ActionWidget.COLUMNS, ActionWidget.IdFolder + "= ? AND " + ActionWidget.Pin + "= ?",
                    new String[]{String.valueOf(idFolder), String.valueOf(numPin)}, null, null, null);
        } catch (Throwable e) {

        }

        return cursor;
    }

    public List<SettingToggleAction> getActionsWithPin(Context context, int idFolder, int numPin) {
        Cursor cursor = getCursorActionsWithPin(idFolder, numPin);
        return mapFromCursor(context, cursor);
    }

    /**
     * Same null-on-failure behaviour as getCursorActionsWithPin, but filtering on folder only.
     */
    public Cursor getAllCursorrActionByFolderId(int idFolder) {
        Cursor cursor = null;

        try {
            cursor = mDb.query(ActionWidget.TableName, ActionWidget.COLUMNS, ActionWidget.IdFolder + "= ?",
                    new String[]{String.valueOf(idFolder)}, null, null, null);
        } catch (Throwable e) {

        }

        return cursor;
    }

    public List<SettingToggleAction> getAllSettingActionByFolderId(Context context, int idFolder) {
        Cursor cursor = getAllCursorrActionByFolderId(idFolder);
        return mapFromCursor(context, cursor);
    }

    public static Cursor getCursorWidgetActionByIdAction(SQLiteDatabase db, int idAction, int idFolder) {
        String selection = ActionWidget.IDAction + "= ? AND " + ActionWidget.IdFolder + "= ?";
        String[] selectionArgs = new String[]{String.valueOf(idAction), String.valueOf(idFolder)};
        return db.query(ActionWidget.TableName, ActionWidget.COLUMNS, selection, selectionArgs, null, null, null);
    }

    // Returns true when no row exists yet for this action in the folder.
    public static boolean isActionMissing(SQLiteDatabase db, int idAction, int idFolder) {
        // The cursor is closed before returning. A query failure here is thrown to the caller,
        // unlike in the instance query methods.
        Cursor cursor = getCursorWidgetActionByIdAction(db, idAction, idFolder);
        boolean result = cursor.getCount() <= 0;
        cursor.close();
        return result;
    }

    /**
     * Unlike insertWidgetActionIfMissing, this does not check for an existing row, so calling it
     * twice for the same action and folder leaves two rows. LastToggle is set to the current time.
     */
    public void insertWidgetAction(Context context, SettingToggleAction action) {
        if (action.isSupported(context)) {
            ContentValues values = new ContentValues();
            values.put(ActionWidget.IDAction, action.getIdAction());
            values.put(ActionWidget.LastToggle, System.currentTimeMillis());
            values.put(ActionWidget.Pin, action.getPin());
            values.put(ActionWidget.IdFolder, action.getIdFolder());
            mDb.insert(ActionWidget.TableName, null, values);
        }
    }

    /**
     * Reads columns by position: 0 IdAction, 1 LastToggle, 2 Pin, 3 IdFolder, matching
     * ActionWidget.COLUMNS. Rows whose id the factory cannot build, or whose action is unsupported
     * for the given context, are dropped. The factory is looked up with the context kept by this
     * instance, not the argument, and the cursor is closed afterward.
     */
    public List<SettingToggleAction> mapFromCursor(Context context, Cursor cursor) {

        List<SettingToggleAction> list = new ArrayList<SettingToggleAction>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ActionFactory factory = ActionFactoryHelper.get(mContext);
                do {
                    int idAction = cursor.getInt(0);
                    SettingToggleAction action = factory.create(idAction);
                    if (action != null) {
                        action.setLast_toogle(cursor.getLong(1));
                        action.setPin(cursor.getInt(2));
                        action.setIdFolder(cursor.getInt(3));
                        if (action.isSupported(context)) {
                            list.add(action);
                        }
                    }
                } while (cursor.moveToNext());
            }
            tryClose(cursor);
        }
        return list;
    }

    private void tryClose(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Stamps the current time on every row matching the action's id and folder; when nothing
     * matches, nothing changes.
     */
    public void updateLastToggleAction(SettingToggleAction action) {
        ContentValues values = new ContentValues();
        values.put(ActionWidget.LastToggle, System.currentTimeMillis());
        mDb.update(ActionWidget.TableName, values, ActionWidget.IDAction + "= ? AND " + ActionWidget.IdFolder + "= ?", new String[]{String.valueOf(action.getIdAction()), String.valueOf(action.getIdFolder())});
    }

    /**
     * Writes the action's pin to every row matching its id and folder.
     */
    public void updatePinAction(SettingToggleAction action) {
        ContentValues values = new ContentValues();
        values.put(ActionWidget.Pin, action.getPin());
        mDb.update(ActionWidget.TableName, values, ActionWidget.IDAction + "= ? AND " + ActionWidget.IdFolder + "= ?", new String[]{String.valueOf(action.getIdAction()), String.valueOf(action.getIdFolder())});
    }

    // **********************************FOLDER
    // TABLE*******************************

    public int getKeyThemeCurrent(int idFolder) {

        // Returns -1 when the folder has no row, the ThemeCurrent value (index 1 of
        // FolderTable.COLUMNS) of the first matching row otherwise, and 0 when the query throws.
        int theme = -1;
        try {
            Cursor cursor = mDb.query(FolderTable.TableName, FolderTable.COLUMNS, FolderTable.IdFolder + "= ?", new String[]{String.valueOf(idFolder)}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // From the position before the first row, moveToNext lands on the first row.
                    cursor.moveToNext();
                    theme = cursor.getInt(1);
                }
                cursor.close();
            }
        } catch (Throwable e) {
            theme = 0;
        }

        return theme;
    }

    /**
     * Folder 1 takes the default widget theme and folder 2 the default notification theme, both
     * read from integer resources.
     */
    public static void initFolderTable(SQLiteDatabase db, final Context context) {
        FolderModel folderModel1 = new FolderModel(1, context.getResources().getInteger(R.integer.theme_default_widget));
        insertFolder(folderModel1, db);
        FolderModel folderModel2 = new FolderModel(2, context.getResources().getInteger(R.integer.theme_default_notification));
        insertFolder(folderModel2, db);
    }

    /**
     * Inserts without checking whether the folder id already exists.
     */
    public static void insertFolder(FolderModel folderModel, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(FolderTable.IdFolder, folderModel.getmIDFolder());
        values.put(FolderTable.ThemeCurrent, folderModel.getmThemeCurrent());
        db.insert(FolderTable.TableName, null, values);
    }

    /**
     * Only the theme is written; the folder id selects the row.
     */
    public void updateTableFolder(FolderModel folderModel) {
        ContentValues values = new ContentValues();
        values.put(FolderTable.ThemeCurrent, folderModel.getmThemeCurrent());
        mDb.update(FolderTable.TableName, values, FolderTable.IdFolder + "= ?", new String[]{String.valueOf(folderModel.getmIDFolder())});

    }

}
