/*
 * Logs app events as a single-bit action code plus an ON (1) or OFF (2) value. Events are sent to
 * a LogAdapter implementation picked at runtime by init, and e drops them until init succeeds. The
 * is* predicates test those same bits in an event mask. getEventLog and setEventLog keep that mask
 * in preferences, and setEventLog toggles bits rather than setting them. createFile dumps
 * LogDetail entries to a text file and returns it.
 */
package com.belrolia.batrsaver.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.mivavan.util.PrefUtils;
import com.belrolia.batrsaver.model.LogDetail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppLog {

	/**
	 * Null until init succeeds; every event passes through it.
	 */
	private static LogAdapter logAdapter;
	/**
	 * Shared static stream, replaced and closed within each createFile call.
	 */
	private static PrintStream printStream;

	interface LogAdapter {
		void e(Context context, int event, int action, String description);
	}
	
	/**
	 * Appends the millisecond part without zero padding. For example, a time ending in 567 ms
	 * gives ":567", and one ending in 5 ms gives ":5".
	 */
	public static String convertTime(Date date) {
		DateFormat formatter = DateFormat.getDateTimeInstance(
				DateFormat.MEDIUM, DateFormat.MEDIUM);

		String dateTime = formatter.format(date);
		long millis = date.getTime() % 1000;
		dateTime += ":" + millis;
		return dateTime;

	}
	
	public static void e(Context context, int event, int action, String desc) {
		if (logAdapter != null)
			logAdapter.e(context, event, action, desc);

	}

	@SuppressLint("NewApi")
	public static File createFile(Context context, ArrayList<LogDetail> events) {
		File file = null;
		

		// From FROYO on, the file goes in the app's external cache dir. Before that, it is a bare
		// relative path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			final String TEMP_FILENAME = "batr_log.txt";
			final File tempDir = context.getExternalCacheDir();
			file = new File(tempDir + File.separator + TEMP_FILENAME);
		} else {
			final String TEMP_FILENAME = "batr_log.txt";
			file = new File(TEMP_FILENAME);
		}

		try {
			FileOutputStream fout;
			// Append is false, so each call overwrites the previous log.
			fout = new FileOutputStream(file, false);
			printStream = new PrintStream(fout);

			// An empty list still produces a file holding a placeholder line. An entry whose
			// toString throws is skipped.
			if (events.isEmpty()) {
				printStream.println("log null");
			} else {
				printStream.println("");
				for (LogDetail event : events) {
					try {
						printStream.println(event.toString());
					} catch (Exception e) {
					}
				}
			}
			printStream.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		return file;
	}
	
	public static int getEventLog(Context mContext) {
		// The default mask has the low 14 bits set, from 1 to 8192. That turns on every action
		// code getStringAction knows.
		return PrefUtils.getInt(mContext, "com.rootuninstall.batrsaver.listlog", 0b00011111111111111);
	}
	
	/**
	 * Codes are single bits. A combined or unknown value yields an empty string.
	 */
	public static String getStringAction(int action) {
		String strAction = "";
		switch (action) {
		case 1:
			strAction = "Service";
			break;
		case 2:
			strAction = "Deepsleep";
			break;
		case 4:
			strAction = "Screen";
			break;
		case 8:
			strAction = "Airplane";
			break;
		case 16:
			strAction = "WIFI";
			break;
		case 32:
			strAction = "Data";
			break;
		case 64:
			strAction = "Bluetooth";
			break;
		case 128:
			strAction = "GPS";
			break;
		case 256:
			strAction = "Discharge";
			break;
		case 512:
			strAction = "Recharge";
			break;
		case 1024:
			strAction = "Rollback Settings";
			break;
		case 2048:
			strAction = "Prepare deepsleep";
			break;
		case 4096:
			strAction = "Traffic";
			break;
		case 8192:
			strAction = "Autosync";
			break;
		
		default:
			break;
		}
		return strAction;
	}
	
	public static String getStringOnOff(int onOff) {
		String strOnOff = "";
		switch (onOff) {
		case 1:
			strOnOff = "ON";
			break;

		case 2:
			strOnOff = "OFF";
			break;
		}
		return strOnOff;
	}
	
	
	/**
	 * Needs an accessible no-argument constructor. On failure, logAdapter keeps its previous
	 * value.
	 */
	public static void init(Class<? extends LogAdapter> adapter) {
		try {
			logAdapter = adapter.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean  isAirplane(int event) {
		return (event & 0x8) != 0b00000000;
	}
	
	public static boolean  isAutoSync(int event) {
		return (event & 0x2000) != 0b00000000;
	}
	

	public static boolean  isBluetooth(int event) {
		return (event & 0x40) != 0b00000000;
	}
	

	public static boolean  isData(int event) {
		return (event & 0x20) != 0b00000000;
	}
	

	public static boolean isDeepsleep(int event) {
		return (event & 0x2) != 0b00000000;
	}
	

	public static boolean  isDisCharge(int event) {
		return (event & 0x100) != 0b00000000;
	}
	

	public static boolean  isGPS(int event) {
		return (event & 0x80) != 0b00000000;
	}
	
	public static boolean  isPREPARE_DEEPSLEEP(int event) {
		return (event & 0x800) != 0b00000000;
	}


	
	public static boolean isRecharge(int event) {
		return (event & 0x200) != 0b00000000;
	}
	
	public static boolean  isRollBackSetting(int event) {
		return (event & 0x400) != 0b00000000;
	}
	

	public static boolean  isScreen(int event) {
		return (event & 0x4) != 0b00000000;
	}
	

	public static boolean  isService(int event) {
		return (event & 0x1) != 0b00000000;
	}
	

	/**
	 * The mask 0xf covers the service, deepsleep, screen and airplane bits, so any one of them
	 * makes this true.
	 */
	public static boolean isSmartCellRadio(int event) {
		return (event & 0xf) != 0b00000000;
	}
	
	/**
	 * The mask 0xe is the same set without the service bit.
	 */
	public static boolean isSmartWifi(int event) {
		return (event & 0xe) != 0b00000000;
	}
	
	public static boolean isTrafic(int event) {
		return (event & 0x1000) != 0b00000000;
	}
	

	public static boolean isWifi(int event) {
		return (event & 0x10) != 0b00000000;
	}
	
	/**
	 * Only value 1 is logged as ON; any other int is logged as OFF.
	 */
	public static void setAirPlaneMode(Context context, int value) {
		int onOff = 2;
		if (value == 1) {
			onOff = 1;
		}
			
		e(context, 8, onOff,
				"Control Airplane");
	}
	
	public static void setAutoSync(Context context, boolean value) {
		int onOff = 2;

		if (value) {
			onOff = 1;
		}
			
		e(context, 8192, onOff,
				"Control auto Sync");
	}
	
	

	public static void setBluetoothEnable(Context context, boolean value) {
		int onOff = 2;

		if (value) {
			onOff = 1;
		}

		e(context, 64, onOff,
				"Control bluetooth");
	}
	
	public static void setEventLog(int event, Context context) {
		int listEvent = getEventLog(context);
		// XOR flips the given bits, so a second call with the same event undoes the first. For
		// example, the default mask with event 16 clears the WIFI bit.
		PrefUtils.setInt(context, "com.rootuninstall.batrsaver.listlog", listEvent ^ event);
	}
	
	public static void setMobileDataEnable(Context context, boolean value) {
		int onOff = 2;

		if (value) {
			onOff = 1;
		}

		e(context, 32, onOff,
				"Control mobile data");

	}
	
	public static void setWifiEnable(Context context, boolean value) {
		int onOff = 2;

		if (value) {
			onOff = 1;
		}

		e(context, 16, onOff, "Control wifi");
	}
	
	public static void setWimaxEnable(Context context, boolean value) {
		int onOff = 2;

		if (value) {
			onOff = 1;
		}

		// Uses action code 32, so these entries carry the "Data" label.
		e(context, 32, onOff,
				"Control WiMax data");
	}
	

	
}
