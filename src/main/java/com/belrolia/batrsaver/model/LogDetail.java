package com.belrolia.batrsaver.model;

import com.belrolia.batrsaver.util.AppLog;

import java.util.Date;

/**
 * One log entry; toString renders it as a single newline-terminated line.
 */
public class LogDetail {
	public long time;
	public int eventType;
	public int eventTypeStatus;
	public String detail;

	public void setLog(int eventType, int eventTypeStatus, String detail,
			long time) {
		this.eventType = eventType;
		this.eventTypeStatus = eventTypeStatus;
		this.detail = detail;
		this.time = time;
	}

	@Override
	public String toString() {
		return AppLog.convertTime(new Date(this.time)) + ": "
				+ AppLog.getStringAction(this.eventType) + " "
				+ AppLog.getStringOnOff(this.eventTypeStatus) + "( "
				+ this.detail + ")\n";
	}

}
