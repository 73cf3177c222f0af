/*
 * Stores each log entry as a database row, stamped with the current time, but only while the
 * save-log setting is on. A failed insert is printed and dropped, so logging never throws to the
 * caller.
 */
package com.belrolia.batrsaver.util;

import android.content.Context;

import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.LogDetail;

import java.util.Calendar;

public class Logger implements AppLog.LogAdapter {
    @Override
    public void e(Context context, int mType, int mLevelAppLog, String mLog) {
        if (Config.get(context).getStatusSaveLog()) {
            LogDetail mLogDetail = new LogDetail();
            mLogDetail.setLog(mType, mLevelAppLog, mLog,
                    Calendar.getInstance().getTimeInMillis());

            try {
                DbHelper.getInstance(context).insertLogEvent(mLogDetail);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
