/*
 * Keeps a baby-tracking log in a local SQLite database with one table each for babies, timed
 * activities, alarms, vaccines, medicines, doctor visits and sleeps, which the nested helper
 * creates the first time the file is opened. Every public method builds a new helper from the
 * stored Context, opens the database, runs one query, insert, update or delete, and most of them
 * close it again before returning, so no connection is held between calls. Which baby is current
 * lives only in the Baby.selected column: insertBaby, selectBaby and deleteBaby rewrite it, and
 * the getters for the selected baby read it. All times are stored as milliseconds since the epoch.
 * The period reads turn them into local calendar days inside SQL with strftime, and
 * getSleepsByPeriod then splits and trims sleeps in Java. Write methods catch every exception and
 * return their starting value of 0, so a failure shows only through the return value.
 */
package com.sn.babyreport.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.a.a.o;

import com.sn.babyreport.model.ActivityEntry;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.model.DoctorVisitEntry;
import com.sn.babyreport.model.MedicineEntry;
import com.sn.babyreport.model.SleepEntry;
import com.sn.babyreport.model.VaccineEntry;

/**
 * Data access object for the baby log. It holds only the Context, and each method builds its own
 * BabyReportDbHelper from it, so an instance keeps no open database between calls and can be
 * created freely.
 */
public class BabyReportDao {
	/**
	 * Set once by the constructor. Every method passes it to a new BabyReportDbHelper, so it must
	 * stay non-null for the whole life of the object.
	 */
	Context context;

	public BabyReportDao(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns the _id of a row with selected=1, or 0 when no row is selected. 0 can mean "none"
	 * because AUTOINCREMENT ids start at 1. If several rows had selected=1, the first row the
	 * cursor yields is used.
	 */
	public int getSelectedBabyId() {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		int selected = 0;
		String[] columns = { "_id" };
		// A null selection-args array is fine here because the condition is a fixed literal with
		// no placeholders.
		Cursor query = db.query("Baby", columns, "selected=1", null, null, null, null);
		if (query.getCount() != 0) {
			query.moveToFirst();
			selected = query.getInt(query.getColumnIndex("_id"));
		}

		query.close();
		db.close();
		dbHelper.close();

		return selected;
	}

	/**
	 * Deletes one baby by id and returns the number of rows removed: 1 on a match, 0 when no row
	 * matched or an exception was caught. Only the Baby row goes; Activities, Sleep, Alarm and the
	 * other tables keep their rows with this babyID.
	 */
	public long deleteBaby(int itemID) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowsAffected = 0;
		try {
			rowsAffected = db.delete("Baby", "_id = ? ", new String[] { String.valueOf(itemID) });
			// The selection check runs after the delete and through its own helper while db is
			// still open, so it already sees the row gone. A count of 0 skips the re-selection, so
			// deleting an unknown id never moves the selection.
			if (rowsAffected > 0 && getSelectedBabyId() == 0) {
				values.put("selected", 1);
				// After a delete that removed the selected baby, the baby with the highest
				// remaining _id is marked selected; any other delete keeps the selection. If no
				// babies remain, getLatestBabyId returns 0, no row has that id, and nothing is
				// updated.
				db.update("Baby", values, "_id = ? ", new String[] { String.valueOf(getLatestBabyId()) });
			}
		} catch (Exception ex) {
			// The message is fetched and discarded, so nothing is logged. The same pattern appears
			// in every catch block below, and the caller learns of a failure only from the default
			// return value.
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowsAffected;
	}

	/**
	 * Moves one activity to newDate, given in ms since the epoch. Returns the rows changed: 1 for
	 * an existing _id, 0 for an unknown id or a caught exception.
	 */
	public long updateActivityDate(int itemID, long newDate) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowsAffected = 0;
		try {
			values.put("dateAct", newDate);

			rowsAffected = db.update("Activities", values, "_id = ? ", new String[] { String.valueOf(itemID) });
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowsAffected;
	}

	/**
	 * Overwrites both ends of one sleep in a single update. A row whose dateFin is set here no
	 * longer counts as open for isSleeping or endSleep, because both of those look for dateFin is
	 * null.
	 */
	public long updateSleep(int itemID, long newDateDeb, long newDateFin) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowsAffected = 0;
		try {
			values.put("dateDeb", newDateDeb);
			values.put("dateFin", newDateFin);

			rowsAffected = db.update("Sleep", values, "_id = ? ", new String[] { String.valueOf(itemID) });
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowsAffected;
	}

	/**
	 * Rewrites name, sex, birth date and picture path together. The selected column is not in the
	 * values, so editing a baby never changes which one is current.
	 */
	public long updateBaby(int itemID, String name, String sex, long dateNais, String path) {

		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowsAffected = 0;
		try {
			values.put("nameBaby", name);
			values.put("sexeBaby", sex);
			values.put("datenaisBaby", dateNais);
			values.put("pictureBaby", path);

			// The id is bound through a placeholder, so any int value only narrows the match and
			// never changes the statement.
			rowsAffected = db.update("Baby", values, "_id = ? ", new String[] { String.valueOf(itemID) });
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowsAffected;
	}

	/**
	 * Updates a vaccine's name, note and date. dateM is a boxed Long, and ContentValues stores a
	 * null Long as SQL NULL, so a null date clears dateVac rather than failing.
	 */
	public long updateVaccine(int itemID, String name, String note, Long dateM) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowsAffected = 0;
		try {
			values.put("nomVac", name);
			values.put("noteVac", note);
			values.put("dateVac", dateM);

			rowsAffected = db.update("Vaccine", values, "_id = ? ", new String[] { String.valueOf(itemID) });
		} catch (Exception ex) {
			ex.getMessage();
		}
		return rowsAffected;
	}

	/**
	 * Rewrites name, dose, note and date of a medicine row. The dose is kept as free text in a
	 * VARCHAR column, so a value such as "5 ml" is stored exactly as entered.
	 */
	public long updateMedicine(int itemID, String name, String dose, String note, Long dateM) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowsAffected = 0;
		try {
			values.put("nomMed", name);
			values.put("doseMed", dose);
			values.put("noteMed", note);
			values.put("dateMed", dateM);

			rowsAffected = db.update("Medicine", values, "_id = ? ", new String[] { String.valueOf(itemID) });
		} catch (Exception ex) {
			ex.getMessage();
		}
		return rowsAffected;
	}

	/**
	 * weight and height arrive as user-entered text. A null string throws on replace before the
	 * update runs, the catch swallows it, and the method returns 0 with the row unchanged.
	 */
	public long updateDoctorVisit(int itemID, String name, String weight, String height, String note, Long dateM) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowsAffected = 0;
		try {
			values.put("nomDoc", name);
			// A decimal comma is turned into a dot before storing in the FLOAT columns. For
			// example, "3,5" becomes "3.5".
			values.put("poids", weight.replace(",", "."));
			values.put("taille", height.replace(",", "."));
			values.put("noteDoc", note);
			values.put("dateDoc", dateM);
			rowsAffected = db.update("DoctorVisit", values, "_id = ? ", new String[] { String.valueOf(itemID) });
		} catch (Exception ex) {
			ex.getMessage();
		}
		return rowsAffected;
	}

	/**
	 * Inserts a vaccine linked to babyId. It returns the new row id, -1 when SQLite rejects the
	 * row, or 0 when an exception is caught.
	 */
	public long insertVaccine(String name, String note, long dateM, int babyId) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowId = 0;
		try {
			values.put("nomVac", name);
			values.put("noteVac", note);
			values.put("dateVac", dateM);
			values.put("babyID", babyId);

			rowId = db.insert("Vaccine", null, values);
		} catch (Exception ex) {
			ex.getMessage();
		}
		return rowId;
	}

	/**
	 * Adds a baby and sets the selection in the same step. Every existing row is first set to
	 * selected=0, and the new row takes the caller's value. Passing 1 makes the new baby the only
	 * selected one; passing 0 leaves no baby selected at all.
	 */
	public long insertBaby(String name, String sex, long dateNais, String path, int selected) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowId = 0;
		try {
			values = new ContentValues();
			values.put("selected", 0);

			// A null where clause applies the update to every row of Baby. That is what clears any
			// earlier selection before the insert.
			db.update("Baby", values, null, null);

			// A fresh ContentValues is built here so that the selected=0 used for the clearing
			// update cannot leak into the new row.
			values = new ContentValues();
			values.put("nameBaby", name);
			values.put("sexeBaby", sex);
			values.put("datenaisBaby", dateNais);
			values.put("pictureBaby", path);
			values.put("selected", selected);

			// insert returns the new row id, or -1 when SQLite rejects the row; 0 is returned if an
			// exception is caught.
			rowId = db.insert("Baby", null, values);
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowId;
	}

	/**
	 * Inserts a medicine for babyId and returns the new row id, -1 when SQLite rejects the row, or
	 * 0 after a caught exception.
	 */
	public long insertMedicine(String name, String dose, String note, Long dateM, int babyId) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowId = 0;
		try {
			values.put("nomMed", name);
			values.put("doseMed", dose);
			values.put("noteMed", note);
			values.put("dateMed", dateM);
			values.put("babyID", babyId);

			rowId = db.insert("Medicine", null, values);
		} catch (Exception ex) {
			ex.getMessage();
		}
		return rowId;
	}

	/**
	 * Applies the same decimal-comma conversion as updateDoctorVisit before inserting. A null
	 * weight or height throws inside the try, so no row is written and 0 is returned.
	 */
	public long insertDoctorVisit(String name, String weight, String height, String note, Long dateM, int babyId) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowId = 0;
		try {
			values.put("nomDoc", name);
			values.put("poids", weight.replace(",", "."));
			values.put("taille", height.replace(",", "."));
			values.put("noteDoc", note);
			values.put("dateDoc", dateM);
			values.put("babyID", babyId);

			rowId = db.insert("DoctorVisit", null, values);
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowId;
	}

	/**
	 * Keeps at most one alarm per baby and activity type. The old row is always deleted first, and
	 * a new one is inserted only when enabled is true. Disabling therefore removes the alarm and
	 * returns 0; enabling returns the new row id.
	 */
	public long setAlarm(boolean enabled, int babyId, int actType, long newTime) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowId = 0;
		try {
			// The where clause is built from the two int arguments. Running the delete before the
			// insert means a repeated call replaces the alarm instead of adding a second row.
			db.delete("Alarm", "babyID = " + babyId + " and typeAct=" + actType, null);
			if (enabled) {
				values.put("babyID", babyId);
				values.put("typeAct", actType);
				values.put("alarmTime", newTime);

				rowId = db.insert("Alarm", null, values);
			}
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowId;
	}

	/**
	 * Lists one baby's activities of one type whose dateAct falls on today's local date, newest
	 * first. It returns an empty list, never null, when there are none.
	 */
	public ArrayList<ActivityEntry> getTodayActivities(int babyId, int actType) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Today is formatted as yyyyMMdd in the default time zone, the same pattern
		// strftime('%Y%m%d', …, 'localtime') produces in the query, so the two strings can be
		// compared directly.
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String today = mdformat.format(new Date());
		// For Arabic and Persian locales the default formatter can emit non-ASCII digits, which
		// would never equal strftime's ASCII output. In that case the string is rebuilt with
		// Locale.ENGLISH.
		if (Locale.getDefault().getLanguage().equals("ar")
				|| Locale.getDefault().getLanguage().equals("fa")) {
			SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
			today = mdformat2.format(new Date());
		}
		// dateAct holds milliseconds, and dividing by 1000 gives the Unix seconds that
		// date(…,'unixepoch','localtime') expects. For example, 1,000,000,000,000 ms becomes
		// 1,000,000,000 s.
		Cursor query = db.query("Activities", new String[] { "_id", "dateAct", "babyID", "typeAct" }, "typeAct=" + actType + " and babyID=" + babyId
				+ " and strftime('%Y%m%d',date(dateAct/1000,'unixepoch','localtime')) = '" + today + "'", null, null, null, "dateAct DESC");
		ArrayList<ActivityEntry> items = new ArrayList<ActivityEntry>();
		if (query.getCount() > 0) {
			while (query.moveToNext()) {
				ActivityEntry item = new ActivityEntry();
				item.id = query.getInt(query.getColumnIndex("_id"));
				item.timestamp = query.getLong(query.getColumnIndex("dateAct"));
				item.babyId = query.getInt(query.getColumnIndex("babyID"));
				item.actType = query.getInt(query.getColumnIndex("typeAct"));

				items.add(item);
			}
		}

		query.close();
		db.close();
		dbHelper.close();
		return items;
	}

	/**
	 * Lists one baby's activities of one type for a period, newest first. Period 0 is today, 1 is
	 * yesterday, 2 runs from seven days ago through yesterday, 3 from thirty days ago through
	 * yesterday, 4 is the current calendar month and 5 the previous month. Any other value leaves
	 * the date clause empty and returns every activity of that type.
	 */
	public ArrayList<ActivityEntry> getActivitiesByPeriod(int period, int babyId, int actType) {
		Long timeInMilliSeconds = 0L;
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The fragment starts with "and" so that it can be appended after the type and baby
		// conditions. An empty string simply adds nothing.
		String together = "";
		if (period == 0) {
			SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			String today = mdformat.format(new Date());
			if (Locale.getDefault().getLanguage().equals("ar")
					|| Locale.getDefault().getLanguage().equals("fa")) {
				SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
				today = mdformat2.format(new Date());
			}

			together = "and strftime('%Y%m%d',date(dateAct/1000,'unixepoch','localtime')) = '" + today + "'";

		} else if (period == 1) {
			SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			// 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int, so one day can be
			// subtracted without a cast.
			String yesterday = mdformat.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
			if (Locale.getDefault().getLanguage().equals("ar")
					|| Locale.getDefault().getLanguage().equals("fa")) {
				SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
				yesterday = mdformat2.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
			}
			together = "and strftime('%Y%m%d',date(dateAct/1000,'unixepoch','localtime')) = '" + yesterday + "'";

		} else if (period == 2) {
			// The cast makes the product a long. Seven days is 604,800,000 ms and would still fit
			// in an int, but the thirty-day branch needs the cast: 2,592,000,000 is above the int
			// maximum of 2,147,483,647.
			timeInMilliSeconds = (long) 7 * 24 * 60 * 60 * 1000;
			SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			// Both bounds are yyyyMMdd strings, which sort in date order, so the text comparisons
			// >= d1 and <= d2 give an inclusive day range. d2 is yesterday, so today's activities
			// are left out of the seven-day and thirty-day periods.
			String d1 = mdformat.format(new Date(System.currentTimeMillis() - timeInMilliSeconds));
			String d2 = mdformat.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
			if (Locale.getDefault().getLanguage().equals("ar")
					|| Locale.getDefault().getLanguage().equals("fa")) {
				SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
				d1 = mdformat2.format(new Date(System.currentTimeMillis() - timeInMilliSeconds));
				d2 = mdformat2.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
			}
			together = "and (strftime('%Y%m%d',date(dateAct/1000,'unixepoch','localtime')) >= '" + d1
					+ "' and strftime('%Y%m%d',date(dateAct/1000,'unixepoch','localtime')) <= '" + d2 + "')";

		} else if (period == 3) {
			timeInMilliSeconds = (long) 30 * 24 * 60 * 60 * 1000;
			SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			String d1 = mdformat.format(new Date(System.currentTimeMillis() - timeInMilliSeconds));
			String d2 = mdformat.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
			if (Locale.getDefault().getLanguage().equals("ar")
					|| Locale.getDefault().getLanguage().equals("fa")) {
				SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
				d1 = mdformat2.format(new Date(System.currentTimeMillis() - timeInMilliSeconds));
				d2 = mdformat2.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
			}
			together = "and (strftime('%Y%m%d',date(dateAct/1000,'unixepoch','localtime')) >= '" + d1
					+ "' and strftime('%Y%m%d',date(dateAct/1000,'unixepoch','localtime')) <= '" + d2 + "')";

		} else if (period == 4) {
			// Month and year are matched separately as text. The "MM" pattern is zero-padded
			// exactly like strftime('%m'), so a month such as 3 compares as "03" on both sides.
			SimpleDateFormat mdformat = new SimpleDateFormat("MM", Locale.getDefault());
			String month = mdformat.format(new Date());
			SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyy", Locale.getDefault());
			String year = mdformat2.format(new Date());
			if (Locale.getDefault().getLanguage().equals("ar")
					|| Locale.getDefault().getLanguage().equals("fa")) {
				SimpleDateFormat englishMonthFormat = new SimpleDateFormat("MM", Locale.ENGLISH);
				month = englishMonthFormat.format(new Date());
				SimpleDateFormat englishYearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
				year = englishYearFormat.format(new Date());
			}
			together = "and strftime('%m', date(dateAct/1000,'unixepoch','localtime')) = '" + month + "'"
					+ " and strftime('%Y', date(dateAct/1000,'unixepoch','localtime')) = '" + year + "'";
		} else if (period == 5) {
			SimpleDateFormat mdformat = new SimpleDateFormat("MM", Locale.getDefault());
			int month = Integer.parseInt(mdformat.format(new Date()));
			SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyy", Locale.getDefault());
			int year = Integer.parseInt(mdformat2.format(new Date()));
			if (Locale.getDefault().getLanguage().equals("ar")
					|| Locale.getDefault().getLanguage().equals("fa")) {
				SimpleDateFormat englishMonthFormat = new SimpleDateFormat("MM", Locale.ENGLISH);
				month = Integer.parseInt(englishMonthFormat.format(new Date()));
				SimpleDateFormat englishYearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
				year = Integer.parseInt(englishYearFormat.format(new Date()));
			}
			// Steps back one month. January becomes December and the year drops by one; any other
			// month decreases by one, for example 3 becomes 2.
			if (month == 1) {
				month = 12;
				year = year - 1;
			} else
				month = month - 1;

			// strftime('%m') yields a two-digit month
			together = "and strftime('%m', date(dateAct/1000,'unixepoch','localtime')) = '" + String.format(Locale.ENGLISH, "%02d", month) + "'"
					+ " and strftime('%Y', date(dateAct/1000,'unixepoch','localtime')) = '" + year + "'";

		}
		// Logs the built date fragment at verbose level under the tag kml_period.
		Log.v("kml_period", together);
		Cursor query = db.query("Activities", new String[] { "_id", "dateAct", "babyID", "typeAct" }, "typeAct=" + actType + " and babyID=" + babyId + " "
				+ together, null, null, null, "dateAct DESC");
		ArrayList<ActivityEntry> items = new ArrayList<ActivityEntry>();
		if (query.getCount() > 0) {
			while (query.moveToNext()) {
				ActivityEntry item = new ActivityEntry();
				item.id = query.getInt(query.getColumnIndex("_id"));
				item.timestamp = query.getLong(query.getColumnIndex("dateAct"));
				item.babyId = query.getInt(query.getColumnIndex("babyID"));
				item.actType = query.getInt(query.getColumnIndex("typeAct"));

				items.add(item);
			}
		}

		query.close();
		db.close();
		dbHelper.close();
		return items;
	}

	/**
	 * Counts every Baby row through the cursor's row count. The result is 0 when the table is
	 * empty.
	 */
	public int getBabyCount() {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		int count = 0;
		String[] columns = { "_id" };
		Cursor query = db.query("Baby", columns, null, null, null, null, null);
		if (query.getCount() != 0) {
			count = query.getCount();
		}

		query.close();
		db.close();
		dbHelper.close();

		return count;
	}

	/**
	 * Records an activity at the current time; the caller cannot pass a time. A different moment
	 * can be set afterwards with updateActivityDate. Returns the new row id, -1 on rejection, or 0
	 * after an exception.
	 */
	public long insertActivity(int babyId, int actType) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowId = 0;
		try {
			values.put("typeAct", actType);
			values.put("dateAct", Calendar.getInstance().getTimeInMillis());
			values.put("babyID", babyId);
			rowId = db.insert("Activities", null, values);
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowId;
	}

	/**
	 * Makes babyID the only selected baby. All rows are cleared first and then the one row is set;
	 * in the reverse order the clearing update would undo the new selection. If no row has this
	 * id, no baby ends up selected.
	 */
	public void selectBaby(int babyID) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();

			values.put("selected", 0);

			db.update("Baby", values, null, null);

			values = new ContentValues();

			values.put("selected", 1);

			// The id is concatenated into the clause. Because it is an int, the clause can only
			// ever be "_id=" followed by a number.
			db.update("Baby", values, "_id=" + babyID, null);
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();
	}

	/**
	 * Returns the highest _id in Baby, which with AUTOINCREMENT belongs to the most recently
	 * inserted baby still present. Returns 0 when the table is empty. deleteBaby relies on this to
	 * pick the next selection.
	 */
	public int getLatestBabyId() {

		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		int latestId = 0;
		String[] columns = { "_id" };
		// Descending order with a limit of "1" makes the cursor hold a single row, the largest id.
		Cursor query = db.query("Baby", columns, null, null, null, null, "_id DESC", "1");
		if (query.getCount() != 0) {
			query.moveToFirst();
			latestId = query.getInt(query.getColumnIndex("_id"));
		}

		query.close();
		db.close();
		dbHelper.close();

		return latestId;
	}

	/**
	 * Returns the earliest dateAct for this baby and type, or 0 when none exist.
	 * getLastActivityDate runs the same query sorted descending.
	 */
	public long getFirstActivityDate(int babyId, int actType) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor query = db.query("Activities", new String[] { "dateAct" }, "typeAct=" + actType + " and babyID=" + babyId, null, null, null, "dateAct ASC", "1");
		long date = 0;
		if (query.getCount() > 0) {
			query.moveToFirst();
			date = query.getLong(query.getColumnIndex("dateAct"));
		}

		query.close();
		db.close();
		dbHelper.close();
		return date;
	}

	/**
	 * Returns a filled BabyEntry for the id, or null when no row matches. The entry is created
	 * before the query and replaced by null on a miss.
	 */
	public BabyEntry getBaby(int itemID) {
		BabyEntry item = null;
		item = new BabyEntry();
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] columns = { "_id", "nameBaby", "sexeBaby", "datenaisBaby", "pictureBaby", "selected" };
		Cursor query = db.query("Baby", columns, "_id=" + itemID, null, null, null, null);
		if (query.getCount() > 0) {
			query.moveToFirst();
			item.babyId = query.getInt(query.getColumnIndex("_id"));
			item.name = query.getString(query.getColumnIndex("nameBaby"));
			item.gender = query.getString(query.getColumnIndex("sexeBaby"));
			item.birthDate = query.getLong(query.getColumnIndex("datenaisBaby"));
			item.picture = query.getString(query.getColumnIndex("pictureBaby"));
			item.selected = query.getInt(query.getColumnIndex("selected"));
		} else {
			item = null;
		}
		query.close();
		db.close();
		dbHelper.close();
		return item;
	}

	/**
	 * Returns the latest dateAct for this baby and type, or 0 when there are none.
	 */
	public long getLastActivityDate(int babyId, int actType) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor query = db.query("Activities", new String[] { "dateAct" }, "typeAct=" + actType + " and babyID=" + babyId, null, null, null, "dateAct DESC", "1");
		long date = 0;
		if (query.getCount() > 0) {
			query.moveToFirst();
			date = query.getLong(query.getColumnIndex("dateAct"));
		}

		query.close();
		db.close();
		dbHelper.close();
		return date;
	}

	/**
	 * Returns the activity with this _id, or null when it does not exist. The entry is created
	 * only after a row is found.
	 */
	public ActivityEntry getActivity(int itemID) {
		ActivityEntry item = null;
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Log.v("kml_htc", "itemID 3:" + itemID);
		Cursor query = db.query("Activities", new String[] { "_id", "dateAct", "babyID", "typeAct" }, "_id=" + itemID, null, null, null, null);
		if (query.getCount() > 0) {
			query.moveToFirst();
			item = new ActivityEntry();
			item.id = query.getInt(query.getColumnIndex("_id"));
			item.timestamp = query.getLong(query.getColumnIndex("dateAct"));
			item.babyId = query.getInt(query.getColumnIndex("babyID"));
			item.actType = query.getInt(query.getColumnIndex("typeAct"));
		}
		query.close();
		db.close();
		dbHelper.close();
		return item;
	}

	/**
	 * Same column mapping as getBaby, but it picks the row with selected=1. Returns null when no
	 * baby is currently selected.
	 */
	public BabyEntry getSelectedBaby() {
		BabyEntry item = null;
		item = new BabyEntry();
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] columns = { "_id", "nameBaby", "sexeBaby", "datenaisBaby", "pictureBaby", "selected" };
		Cursor query = db.query("Baby", columns, "selected=1", null, null, null, null);
		if (query.getCount() > 0) {
			query.moveToFirst();
			item.babyId = query.getInt(query.getColumnIndex("_id"));
			item.name = query.getString(query.getColumnIndex("nameBaby"));
			item.gender = query.getString(query.getColumnIndex("sexeBaby"));
			item.birthDate = query.getLong(query.getColumnIndex("datenaisBaby"));
			item.picture = query.getString(query.getColumnIndex("pictureBaby"));
			item.selected = query.getInt(query.getColumnIndex("selected"));
		} else {
			item = null;
		}
		query.close();
		db.close();
		dbHelper.close();
		return item;
	}

	/**
	 * Returns the sleep with this id, or null when absent. For a sleep still in progress the NULL
	 * dateFin is read through getLong, as in getSleepsByPeriod.
	 */
	public SleepEntry getSleep(int itemID) {
		SleepEntry item = null;
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Log.v("kml_htc", "itemID 3:" + itemID);
		Cursor query = db.query("Sleep", new String[] { "_id", "dateDeb", "dateFin", "babyID" }, "_id=" + itemID, null, null, null, null);
		if (query.getCount() > 0) {
			query.moveToFirst();
			item = new SleepEntry();
			item.id = query.getInt(query.getColumnIndex("_id"));
			item.startTime = query.getLong(query.getColumnIndex("dateDeb"));
			item.endTime = query.getLong(query.getColumnIndex("dateFin"));
			item.babyId = query.getInt(query.getColumnIndex("babyID"));
		}
		query.close();
		db.close();
		dbHelper.close();
		return item;
	}

	/**
	 * Returns the stored alarm for this baby and type as local H:mm, or "--:--" when no alarm row
	 * exists. Only hour and minute are shown, so the alarm's day is dropped.
	 */
	public String getAlarmTime(int babyId, int actType) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor query = db.query("Alarm", new String[] { "alarmTime" }, "typeAct=" + actType + " and babyID=" + babyId, null, null, null, null);
		long time = 0;
		String ret = "--:--";
		if (query.getCount() > 0) {
			query.moveToFirst();
			time = query.getLong(query.getColumnIndex("alarmTime"));
			Calendar calendar = Calendar.getInstance();

			calendar.setTimeInMillis(time);
			int aHour = calendar.get(Calendar.HOUR_OF_DAY);
			int aMinute = calendar.get(Calendar.MINUTE);
			// The hour is not padded but the minute is. For example, 7 and 5 give "7:05", and 14
			// and 30 give "14:30".
			ret = "" + aHour + ":" + (aMinute < 10 ? "0" + aMinute : aMinute);
		}

		query.close();
		db.close();
		dbHelper.close();
		return ret;
	}

	/**
	 * Returns every baby except the selected one, or null, not an empty list, when there are none,
	 * so callers must check for null. A row whose selected is SQL NULL also fails the != test and
	 * is left out.
	 */
	public ArrayList<BabyEntry> getOtherBabies() {
		ArrayList<BabyEntry> items = null;
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor query = db.query("Baby", new String[] { "_id", "nameBaby", "sexeBaby", "datenaisBaby", "pictureBaby", "selected" }, "selected!=1", null, null,
				null, null);
		if (query.getCount() > 0) {
			items = new ArrayList<BabyEntry>();
			while (query.moveToNext()) {
				BabyEntry item = new BabyEntry();
				item.babyId = query.getInt(query.getColumnIndex("_id"));
				item.name = query.getString(query.getColumnIndex("nameBaby"));
				item.gender = query.getString(query.getColumnIndex("sexeBaby"));
				item.birthDate = query.getLong(query.getColumnIndex("datenaisBaby"));
				item.picture = query.getString(query.getColumnIndex("pictureBaby"));
				item.selected = query.getInt(query.getColumnIndex("selected"));
				items.add(item);
			}
		}

		query.close();
		db.close();
		dbHelper.close();
		return items;
	}

	/**
	 * Deletes one activity by id and returns the rows removed, 0 for an unknown id or a caught
	 * exception.
	 */
	public long deleteActivity(int itemID) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long rowsAffected = 0;
		try {
			rowsAffected = db.delete("Activities", "_id = ? ", new String[] { String.valueOf(itemID) });
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowsAffected;
	}

	/**
	 * Returns one baby's sleeps for a period, using the same period codes as
	 * getActivitiesByPeriod. The SQL keeps a row if its start day or its end day is in range. Java
	 * then splits multi-day sleeps into one entry per day and drops entries whose start lies
	 * outside the period.
	 */
	public ArrayList<SleepEntry> getSleepsByPeriod(int period, int babyId) {
		Long timeInMilliSeconds = 0L;
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String together = "";
		if (period == 0) {
			SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			String today = mdformat.format(new Date());
			if (Locale.getDefault().getLanguage().equals("ar")
					|| Locale.getDefault().getLanguage().equals("fa")) {
				SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
				today = mdformat2.format(new Date());
			}

			// A sleep matches today if it started today or ended today. A sleep from 22:00 last
			// night to 06:00 this morning therefore passes the query, and the later filter decides
			// which of its pieces remain.
			together = "and (strftime('%Y%m%d',date(dateDeb/1000,'unixepoch','localtime')) = '" + today
					+ "' or strftime('%Y%m%d',date(dateFin/1000,'unixepoch','localtime')) = '" + today + "')";

		} else if (period == 1) {
			SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			String yesterday = mdformat.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
			if (Locale.getDefault().getLanguage().equals("ar")
					|| Locale.getDefault().getLanguage().equals("fa")) {
				SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
				yesterday = mdformat2.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
			}
			together = "and (strftime('%Y%m%d',date(dateDeb/1000,'unixepoch','localtime')) = '" + yesterday
					+ "' or strftime('%Y%m%d',date(dateFin/1000,'unixepoch','localtime')) = '" + yesterday + "')";

		} else if (period == 2) {
			timeInMilliSeconds = (long) 7 * 24 * 60 * 60 * 1000;
			SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			String d1 = mdformat.format(new Date(System.currentTimeMillis() - timeInMilliSeconds));
			String d2 = mdformat.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
			if (Locale.getDefault().getLanguage().equals("ar")
					|| Locale.getDefault().getLanguage().equals("fa")) {
				SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
				d1 = mdformat2.format(new Date(System.currentTimeMillis() - timeInMilliSeconds));
				d2 = mdformat2.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
			}
			// A row passes if either endpoint's day lies in the inclusive range d1..d2. A sleep
			// that started before d1 but ended inside the range is therefore kept.
			together = "and ((strftime('%Y%m%d',date(dateDeb/1000,'unixepoch','localtime')) >= '" + d1
					+ "' and strftime('%Y%m%d',date(dateDeb/1000,'unixepoch','localtime')) <= '" + d2 + "')" + " or "
					+ "(strftime('%Y%m%d',date(dateFin/1000,'unixepoch','localtime')) >= '" + d1 + "'"
					+ " and strftime('%Y%m%d',date(dateFin/1000,'unixepoch','localtime')) <= '" + d2 + "'))";

		} else if (period == 3) {
			timeInMilliSeconds = (long) 30 * 24 * 60 * 60 * 1000;
			SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			String d1 = mdformat.format(new Date(System.currentTimeMillis() - timeInMilliSeconds));
			String d2 = mdformat.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
			if (Locale.getDefault().getLanguage().equals("ar")
					|| Locale.getDefault().getLanguage().equals("fa")) {
				SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
				d1 = mdformat2.format(new Date(System.currentTimeMillis() - timeInMilliSeconds));
				d2 = mdformat2.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
			}
			together = "and ((strftime('%Y%m%d',date(dateDeb/1000,'unixepoch','localtime')) >= '" + d1
					+ "' and strftime('%Y%m%d',date(dateDeb/1000,'unixepoch','localtime')) <= '" + d2 + "')" + " or "
					+ "(strftime('%Y%m%d',date(dateFin/1000,'unixepoch','localtime')) >= '" + d1 + "'"
					+ " and strftime('%Y%m%d',date(dateFin/1000,'unixepoch','localtime')) <= '" + d2 + "'))";

		} else if (period == 4) {
			SimpleDateFormat mdformat = new SimpleDateFormat("MM", Locale.getDefault());
			String month = mdformat.format(new Date());
			SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyy", Locale.getDefault());
			String year = mdformat2.format(new Date());
			if (Locale.getDefault().getLanguage().equals("ar")
					|| Locale.getDefault().getLanguage().equals("fa")) {
				SimpleDateFormat englishMonthFormat = new SimpleDateFormat("MM", Locale.ENGLISH);
				month = englishMonthFormat.format(new Date());
				SimpleDateFormat englishYearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
				year = englishYearFormat.format(new Date());
			}
			together = "and ((strftime('%m', date(dateDeb/1000,'unixepoch','localtime')) = '" + month + "'"
					+ " and strftime('%Y', date(dateDeb/1000,'unixepoch','localtime')) = '" + year + "')" + " or "
					+ "(strftime('%m', date(dateFin/1000,'unixepoch','localtime')) = '" + month + "'"
					+ " and strftime('%Y', date(dateFin/1000,'unixepoch','localtime')) = '" + year + "'))";
		} else if (period == 5) {
			SimpleDateFormat mdformat = new SimpleDateFormat("MM", Locale.getDefault());
			int month = Integer.parseInt(mdformat.format(new Date()));
			SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyy", Locale.getDefault());
			int year = Integer.parseInt(mdformat2.format(new Date()));
			if (Locale.getDefault().getLanguage().equals("ar")
					|| Locale.getDefault().getLanguage().equals("fa")) {
				SimpleDateFormat englishMonthFormat = new SimpleDateFormat("MM", Locale.ENGLISH);
				month = Integer.parseInt(englishMonthFormat.format(new Date()));
				SimpleDateFormat englishYearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
				year = Integer.parseInt(englishYearFormat.format(new Date()));
			}
			if (month == 1) {
				month = 12;
				year = year - 1;
			} else
				month = month - 1;

			// strftime('%m') yields a two-digit month
			String monthText = String.format(Locale.ENGLISH, "%02d", month);
			together = "and ((strftime('%m', date(dateDeb/1000,'unixepoch','localtime')) = '" + monthText + "'"
					+ " and strftime('%Y', date(dateDeb/1000,'unixepoch','localtime')) = '" + year + "')" + " or "
					+ "(strftime('%m', date(dateFin/1000,'unixepoch','localtime')) = '" + monthText + "'"
					+ " and strftime('%Y', date(dateFin/1000,'unixepoch','localtime')) = '" + year + "'))";

		}
		// Rows come newest start first. All pieces of one split row are added together, so entries
		// that share an id sit next to each other in the list.
		Cursor query = db.query("Sleep", new String[] { "_id", "dateDeb", "babyID", "dateFin" }, "babyID=" + babyId + " " + together, null, null, null,
				"dateDeb DESC");
		ArrayList<SleepEntry> items = new ArrayList<SleepEntry>();
		if (query.getCount() > 0) {
			while (query.moveToNext()) {
				Date d1 = null;
				Date d2 = null;
				SimpleDateFormat mdformat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
				try {
					// Formatting to "dd/MM/yyyy" and parsing back drops the time of day. d1 and d2
					// become local midnight of the start and end days, so equal values mean the
					// sleep began and ended on the same calendar day. For example, 22:30 and 23:50
					// on one day both map to 00:00 of that day. An ongoing sleep (NULL dateFin) ends
					// today, and its last piece keeps endTime 0.
					d1 = mdformat.parse(mdformat.format(new Date(query.getLong(query.getColumnIndex("dateDeb")))));
					d2 = mdformat.parse(mdformat.format(new Date(query.isNull(query.getColumnIndex("dateFin")) ? System.currentTimeMillis()
							: query.getLong(query.getColumnIndex("dateFin")))));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Start and end fall on the same day, so a single entry keeps the stored times
				// unchanged.
				if (d1.getTime() == d2.getTime()) {
					SleepEntry item = new SleepEntry();
					item.id = query.getInt(query.getColumnIndex("_id"));
					item.startTime = query.getLong(query.getColumnIndex("dateDeb"));
					item.babyId = query.getInt(query.getColumnIndex("babyID"));
					item.endTime = query.getLong(query.getColumnIndex("dateFin"));
					items.add(item);
				} else {
					// a sleep spanning several days is split into one entry per day
					o dt = new o(d1.getTime());
					o end = new o(d2.getTime());
					// Each pass adds one entry carrying the row's _id, so a sleep spanning three
					// days yields three entries with the same id.
					while (dt.b(end) || dt.c(end)) {
						SleepEntry item = new SleepEntry();
						item.id = query.getInt(query.getColumnIndex("_id"));
						if (dt.c(new o(d1.getTime()))) {
							item.startTime = query.getLong(query.getColumnIndex("dateDeb"));
						} else {
							item.startTime = dt.d().c();
						}
						item.babyId = query.getInt(query.getColumnIndex("babyID"));
						if (dt.c(end)) {
							item.endTime = query.getLong(query.getColumnIndex("dateFin"));
						} else {
							// For a piece that does not end the sleep, the end is moved to 23:59
							// of that piece's day. SECOND and MILLISECOND are not reset, so they
							// keep the values of the instant set on the line above.
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(dt.e().getTime());
							calendar.set(Calendar.HOUR_OF_DAY, 23);
							calendar.set(Calendar.MINUTE, 59);
							item.endTime = calendar.getTimeInMillis();
						}

						items.add(item);
						dt = dt.b(1);
					}
				}
			}

			// The post-filter runs only when the cursor had rows, and it tests each entry's own
			// startTime. It can therefore drop some pieces of a split sleep while keeping others.
			if (period == 0) {
				Calendar calendar = null;
				for (Iterator it = items.iterator(); it.hasNext();) {
					SleepEntry item = (SleepEntry) it.next();
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					// Today: the lower bound is local midnight, and any piece starting before it
					// is removed, such as the part of last night's sleep that lies before
					// midnight. There is no upper bound.
					if (item.startTime < calendar.getTimeInMillis())
						it.remove();
				}
			} else if (period == 1) {
				Calendar calendar = null;
				Calendar calendar1 = null;
				for (Iterator it = items.iterator(); it.hasNext();) {
					SleepEntry item = (SleepEntry) it.next();
					calendar = Calendar.getInstance();
					// Yesterday: pieces are kept only if they start between 00:00:00.000 and
					// 23:59:59.000 of the previous day.
					calendar.setTimeInMillis(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					calendar1 = Calendar.getInstance();
					calendar1.setTimeInMillis(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
					calendar1.set(Calendar.HOUR_OF_DAY, 23);
					calendar1.set(Calendar.MINUTE, 59);
					calendar1.set(Calendar.SECOND, 59);
					calendar1.set(Calendar.MILLISECOND, 0);
					if (item.startTime < calendar.getTimeInMillis() || item.startTime > calendar1.getTimeInMillis())
						it.remove();
				}
			} else if (period == 2) {
				Calendar calendar = null;
				Calendar calendar1 = null;
				for (Iterator it = items.iterator(); it.hasNext();) {
					SleepEntry item = (SleepEntry) it.next();
					calendar = Calendar.getInstance();
					// Seven days: the lower bound is midnight of the day seven days ago and the
					// upper bound is 23:59:59 yesterday, matching the d1..d2 day range used in
					// SQL.
					calendar.setTimeInMillis(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000);
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					calendar1 = Calendar.getInstance();
					calendar1.setTimeInMillis(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
					calendar1.set(Calendar.HOUR_OF_DAY, 23);
					calendar1.set(Calendar.MINUTE, 59);
					calendar1.set(Calendar.SECOND, 59);
					calendar1.set(Calendar.MILLISECOND, 0);
					if (item.startTime < calendar.getTimeInMillis() || item.startTime > calendar1.getTimeInMillis())
						it.remove();
				}
			} else if (period == 3) {
				Calendar calendar = null;
				Calendar calendar1 = null;
				for (Iterator it = items.iterator(); it.hasNext();) {
					SleepEntry item = (SleepEntry) it.next();
					calendar = Calendar.getInstance();
					// The cast is needed here for the same reason as in the SQL clause above: 30
					// days in ms overflows int. The 7-day bound in the period 2 pass above is
					// 604,800,000 ms, which still fits in an int.
					calendar.setTimeInMillis(System.currentTimeMillis() - (long) 30 * 24 * 60 * 60 * 1000);
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					calendar1 = Calendar.getInstance();
					calendar1.setTimeInMillis(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
					calendar1.set(Calendar.HOUR_OF_DAY, 23);
					calendar1.set(Calendar.MINUTE, 59);
					calendar1.set(Calendar.SECOND, 59);
					calendar1.set(Calendar.MILLISECOND, 0);
					if (item.startTime < calendar.getTimeInMillis() || item.startTime > calendar1.getTimeInMillis())
						it.remove();
				}
			} else if (period == 4) {
				Calendar calendar = null;
				Calendar calendar1 = null;
				for (Iterator it = items.iterator(); it.hasNext();) {
					SleepEntry item = (SleepEntry) it.next();
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					// Current month: pieces are kept from the 1st at 00:00 through today at
					// 23:59:59.
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					calendar1 = Calendar.getInstance();
					calendar1.setTimeInMillis(System.currentTimeMillis());
					calendar1.set(Calendar.HOUR_OF_DAY, 23);
					calendar1.set(Calendar.MINUTE, 59);
					calendar1.set(Calendar.SECOND, 59);
					calendar1.set(Calendar.MILLISECOND, 0);
					if (item.startTime < calendar.getTimeInMillis() || item.startTime > calendar1.getTimeInMillis())
						it.remove();
				}
			} else if (period == 5) {
				// The previous month is worked out again here with the default-locale formatter,
				// independently of the SQL branch, using the same January-to-December rollover.
				SimpleDateFormat mdformat = new SimpleDateFormat("MM", Locale.getDefault());
				int month = Integer.parseInt(mdformat.format(new Date()));
				SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyy", Locale.getDefault());
				int year = Integer.parseInt(mdformat2.format(new Date()));
				if (month == 1) {
					month = 12;
					year = year - 1;
				} else
					month = month - 1;
				Calendar calendar = null;
				Calendar calendar1 = null;
				for (Iterator it = items.iterator(); it.hasNext();) {
					SleepEntry item = (SleepEntry) it.next();
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					// Calendar.MONTH is zero-based, so month - 1 converts the one-based value. A
					// previous month of 2 becomes Calendar value 1.
					calendar.set(Calendar.MONTH, month - 1);
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					calendar1 = Calendar.getInstance();
					calendar1.setTimeInMillis(System.currentTimeMillis());
					calendar1.set(Calendar.MONTH, month - 1);
					calendar1.set(Calendar.YEAR, year);
					// The last day is taken from calendar, which already sits in the target month
					// and year. getActualMaximum therefore gives 30 or 31, or 28 or 29 for
					// February.
					calendar1.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
					calendar1.set(Calendar.HOUR_OF_DAY, 23);
					calendar1.set(Calendar.MINUTE, 59);
					calendar1.set(Calendar.SECOND, 59);
					calendar1.set(Calendar.MILLISECOND, 0);
					if (item.startTime < calendar.getTimeInMillis() || item.startTime > calendar1.getTimeInMillis())
						it.remove();
				}
			}
		}

		query.close();
		db.close();
		dbHelper.close();

		return items;
	}

	/**
	 * Removes the alarms of every baby whose alarmTime is now or earlier. resetAlarms does the
	 * same for a single baby.
	 */
	public void deleteExpiredAlarms() {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// The current time is concatenated as a long literal, so the comparison is numeric
			// against the stored milliseconds.
			db.delete("Alarm", " alarmTime<=" + System.currentTimeMillis(), null);
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();
	}

	/**
	 * The time is bound as a string. SQLite still compares it numerically, because alarmTime is
	 * declared DATETIME, which gives the column NUMERIC affinity, and that affinity is applied to
	 * the bound text.
	 */
	public void resetAlarms(int babyId) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// This baby's alarms whose time is now or earlier are removed.
			db.delete("Alarm", "babyID=? and alarmTime<=?",
					new String[] { String.valueOf(babyId), String.valueOf(System.currentTimeMillis()) });
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();
	}

	/**
	 * Returns the earliest dateDeb among the baby's sleeps, open or closed, or 0 when the baby has
	 * no sleeps.
	 */
	public long getFirstSleepStart(int babyId) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor query = db.query("Sleep", new String[] { "dateDeb" }, "babyID=" + babyId, null, null, null, "dateDeb ASC", "1");
		long date = 0;
		if (query.getCount() > 0) {
			query.moveToFirst();
			date = query.getLong(query.getColumnIndex("dateDeb"));
		}

		query.close();
		db.close();
		dbHelper.close();
		return date;
	}

	/**
	 * Lists all vaccines for the baby, most recent dateVac first, mapping each row's id, date,
	 * baby, name and note into a VaccineEntry.
	 */
	public ArrayList<VaccineEntry> getVaccines(int babyID) {
		ArrayList<VaccineEntry> items = null;
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor query = db.query("Vaccine", new String[] { "_id", "dateVac", "babyID", "nomVac", "noteVac" }, "babyID=" + babyID, null, null, null, "dateVac DESC");

		items = new ArrayList<VaccineEntry>();
		if (query.getCount() > 0) {
			while (query.moveToNext()) {
				VaccineEntry item = new VaccineEntry();
				// The list is empty, not null, when there are none.
				item.id = query.getInt(query.getColumnIndex("_id"));
				item.timestamp = query.getLong(query.getColumnIndex("dateVac"));
				item.babyId = query.getInt(query.getColumnIndex("babyID"));
				item.name = query.getString(query.getColumnIndex("nomVac"));
				item.note = query.getString(query.getColumnIndex("noteVac"));
				items.add(item);
			}
		}

		query.close();
		db.close();
		dbHelper.close();
		return items;
	}

	/**
	 * Deletes one vaccine by id and returns the rows removed, 0 for an unknown id or a caught
	 * exception.
	 */
	public long deleteVaccine(int itemID) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long rowsAffected = 0;
		try {
			rowsAffected = db.delete("Vaccine", "_id = ? ", new String[] { String.valueOf(itemID) });
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowsAffected;
	}

	/**
	 * Returns the vaccine with this id, or null when no row matches.
	 */
	public VaccineEntry getVaccine(int itemID) {
		VaccineEntry item = null;
		item = new VaccineEntry();
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] columns = { "_id", "dateVac", "nomVac", "noteVac", "babyID" };
		Cursor query = db.query("Vaccine", columns, "_id=" + itemID, null, null, null, null);
		if (query.getCount() > 0) {
			query.moveToFirst();
			item.id = query.getInt(query.getColumnIndex("_id"));
			item.timestamp = query.getLong(query.getColumnIndex("dateVac"));
			item.name = query.getString(query.getColumnIndex("nomVac"));
			item.note = query.getString(query.getColumnIndex("noteVac"));
			item.babyId = query.getInt(query.getColumnIndex("babyID"));
		} else {
			item = null;
		}
		query.close();
		db.close();
		dbHelper.close();
		return item;
	}

	/**
	 * Lists all medicines for the baby, newest dateMed first. The list is created before the
	 * query, so it comes back empty rather than null when the baby has none.
	 */
	public ArrayList<MedicineEntry> getMedicines(int babyID) {
		ArrayList<MedicineEntry> items = null;
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor query = db.query("Medicine", new String[] { "_id", "dateMed", "babyID", "nomMed", "noteMed", "doseMed" }, "babyID=" + babyID, null, null,
				null, "dateMed DESC");

		items = new ArrayList<MedicineEntry>();
		if (query.getCount() > 0) {
			while (query.moveToNext()) {
				MedicineEntry item = new MedicineEntry();
				item.id = query.getInt(query.getColumnIndex("_id"));
				item.timestamp = query.getLong(query.getColumnIndex("dateMed"));
				item.babyId = query.getInt(query.getColumnIndex("babyID"));
				item.name = query.getString(query.getColumnIndex("nomMed"));
				item.note = query.getString(query.getColumnIndex("noteMed"));
				item.dose = query.getString(query.getColumnIndex("doseMed"));
				items.add(item);
			}
		}

		query.close();
		db.close();
		dbHelper.close();
		return items;
	}

	/**
	 * Returns the medicine with this id, or null when no row matches.
	 */
	public MedicineEntry getMedicine(int itemID) {
		MedicineEntry item = null;
		item = new MedicineEntry();
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] columns = { "_id", "dateMed", "nomMed", "doseMed", "noteMed", "babyID" };
		Cursor query = db.query("Medicine", columns, "_id=" + itemID, null, null, null, null);
		if (query.getCount() > 0) {
			query.moveToFirst();
			item.id = query.getInt(query.getColumnIndex("_id"));
			item.timestamp = query.getLong(query.getColumnIndex("dateMed"));
			item.name = query.getString(query.getColumnIndex("nomMed"));
			item.dose = query.getString(query.getColumnIndex("doseMed"));
			item.note = query.getString(query.getColumnIndex("noteMed"));
			item.babyId = query.getInt(query.getColumnIndex("babyID"));
		} else {
			item = null;
		}
		query.close();
		db.close();
		dbHelper.close();
		return item;
	}

	/**
	 * Deletes one medicine by id and returns the rows removed.
	 */
	public long deleteMedicine(int itemID) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long rowsAffected = 0;
		try {
			rowsAffected = db.delete("Medicine", "_id = ? ", new String[] { String.valueOf(itemID) });
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowsAffected;
	}

	/**
	 * Lists the baby's doctor visits, newest first. poids and taille are FLOAT columns, so text
	 * stored as "3.5" after the comma-to-dot step is held as a real number and read back here as
	 * 3.5f.
	 */
	public ArrayList<DoctorVisitEntry> getDoctorVisits(int babyID) {
		ArrayList<DoctorVisitEntry> items = null;
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor query = db.query("DoctorVisit", new String[] { "_id", "dateDoc", "babyID", "nomDoc", "noteDoc", "poids", "taille" }, "babyID=" + babyID, null,
				null, null, "dateDoc DESC");

		items = new ArrayList<DoctorVisitEntry>();
		if (query.getCount() > 0) {
			while (query.moveToNext()) {
				DoctorVisitEntry item = new DoctorVisitEntry();
				item.id = query.getInt(query.getColumnIndex("_id"));
				item.timestamp = query.getLong(query.getColumnIndex("dateDoc"));
				item.babyId = query.getInt(query.getColumnIndex("babyID"));
				item.name = query.getString(query.getColumnIndex("nomDoc"));
				item.note = query.getString(query.getColumnIndex("noteDoc"));
				item.weight = query.getFloat(query.getColumnIndex("poids"));
				item.height = query.getFloat(query.getColumnIndex("taille"));

				items.add(item);
			}
		}

		query.close();
		db.close();
		dbHelper.close();
		return items;
	}

	/**
	 * Returns the doctor visit with this id, or null when no row matches. Weight and height are
	 * read as floats, as in getDoctorVisits.
	 */
	public DoctorVisitEntry getDoctorVisit(int itemID) {
		DoctorVisitEntry item = null;
		item = new DoctorVisitEntry();
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String[] columns = { "_id", "dateDoc", "nomDoc", "poids", "taille", "noteDoc", "babyID" };
		Cursor query = db.query("DoctorVisit", columns, "_id=" + itemID, null, null, null, null);
		if (query.getCount() > 0) {
			query.moveToFirst();
			item.id = query.getInt(query.getColumnIndex("_id"));
			item.timestamp = query.getLong(query.getColumnIndex("dateDoc"));
			item.name = query.getString(query.getColumnIndex("nomDoc"));
			item.weight = query.getFloat(query.getColumnIndex("poids"));
			item.height = query.getFloat(query.getColumnIndex("taille"));
			item.note = query.getString(query.getColumnIndex("noteDoc"));
			item.babyId = query.getInt(query.getColumnIndex("babyID"));
		} else {
			item = null;
		}
		query.close();
		db.close();
		dbHelper.close();
		return item;
	}

	/**
	 * Deletes one doctor visit by id and returns the rows removed.
	 */
	public long deleteDoctorVisit(int itemID) {

		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long rowsAffected = 0;
		try {
			rowsAffected = db.delete("DoctorVisit", "_id = ? ", new String[] { String.valueOf(itemID) });
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowsAffected;
	}

	/**
	 * Returns dateAct for one activity, or 0 when the id does not exist.
	 */
	public long getActivityDate(int itemID) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor query = db.query("Activities", new String[] { "dateAct" }, "_id=" + itemID, null, null, null, null);
		long date = 0;
		if (query.getCount() > 0) {
			query.moveToFirst();
			date = query.getLong(query.getColumnIndex("dateAct"));
		}

		query.close();
		db.close();
		dbHelper.close();
		return date;
	}

	/**
	 * Returns the baby's sleeps that started or ended today, newest start first. Unlike
	 * getSleepsByPeriod with period 0, rows come back as stored, with no splitting or trimming, so
	 * a sleep from 22:00 yesterday to 06:00 today appears once with its full times.
	 */
	public ArrayList<SleepEntry> getTodaySleeps(int babyId) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String today = mdformat.format(new Date());
		if (Locale.getDefault().getLanguage().equals("ar")
				|| Locale.getDefault().getLanguage().equals("fa")) {
			SimpleDateFormat mdformat2 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
			today = mdformat2.format(new Date());
		}
		Cursor query = db.query("Sleep", new String[] { "_id", "dateDeb", "babyID", "dateFin" }, "babyID=" + babyId + " and"
				+ " (strftime('%Y%m%d',date(dateDeb/1000,'unixepoch','localtime')) = '" + today + "'"
				+ " or strftime('%Y%m%d',date(dateFin/1000,'unixepoch','localtime')) = '" + today + "')", null, null, null, "dateDeb DESC");
		ArrayList<SleepEntry> items = new ArrayList<SleepEntry>();
		if (query.getCount() > 0) {
			while (query.moveToNext()) {
				SleepEntry item = new SleepEntry();
				item.id = query.getInt(query.getColumnIndex("_id"));
				item.startTime = query.getLong(query.getColumnIndex("dateDeb"));
				item.endTime = query.getLong(query.getColumnIndex("dateFin"));
				item.babyId = query.getInt(query.getColumnIndex("babyID"));

				items.add(item);
			}
		}

		query.close();
		db.close();
		dbHelper.close();
		return items;
	}

	/**
	 * Opens a sleep by inserting only the current time as its start. dateFin stays NULL until
	 * endSleep, and that NULL is what isSleeping, getOngoingSleepStart and endSleep look for. A
	 * second call while a sleep is open adds another open row.
	 */
	public long startSleep(int babyId) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowId = 0;
		try {
			values.put("dateDeb", Calendar.getInstance().getTimeInMillis());
			values.put("babyID", babyId);
			rowId = db.insert("Sleep", null, values);
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowId;
	}

	/**
	 * Closes every open sleep of the baby at the current time. Returns how many rows were closed,
	 * 0 when none was open or an exception was caught.
	 */
	public long endSleep(int babyId) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		long rowsAffected = 0;
		try {
			values.put("dateFin", Calendar.getInstance().getTimeInMillis());
			// "dateFin is null" limits the update to open sleeps, so finished sleeps keep their
			// recorded ends.
			rowsAffected = db.update("Sleep", values, "babyID=" + babyId + " and dateFin is null", null);
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowsAffected;
	}

	/**
	 * True when at least one sleep of this baby has no end yet, which is the state between
	 * startSleep and endSleep.
	 */
	public boolean isSleeping(int babyId) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor query = db.query("Sleep", new String[] { "_id" }, "babyID=" + babyId + " and dateFin is null", null, null, null, null);
		boolean result = false;
		if (query.getCount() > 0) {
			result = true;
		}

		query.close();
		db.close();
		dbHelper.close();
		return result;
	}

	/**
	 * Returns the start of an open sleep, or 0 when the baby is not sleeping. The query has no
	 * ordering, so if several rows are open the first one the cursor yields is used.
	 */
	public long getOngoingSleepStart(int babyId) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor query = db.query("Sleep", new String[] { "dateDeb" }, "babyID=" + babyId + " and dateFin is null", null, null, null, null);
		long date = 0;
		if (query.getCount() > 0) {
			query.moveToFirst();
			date = query.getLong(query.getColumnIndex("dateDeb"));
		}

		query.close();
		db.close();
		dbHelper.close();
		return date;
	}

	public long deleteSleep(int itemID) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long rowsAffected = 0;
		try {
			rowsAffected = db.delete("Sleep", "_id = ? ", new String[] { String.valueOf(itemID) });
		} catch (Exception ex) {
			ex.getMessage();
		}

		db.close();
		dbHelper.close();

		return rowsAffected;
	}

	/**
	 * Returns the most recent end time among finished sleeps. Open sleeps are excluded by the
	 * not-null test, and 0 comes back when no sleep has finished.
	 */
	public long getLastSleepEnd(int babyId) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor query = db.query("Sleep", new String[] { "dateFin" }, "babyID=" + babyId + " and dateFin is not null", null, null, null, "dateFin DESC", "1");
		long date = 0;
		if (query.getCount() > 0) {
			query.moveToFirst();
			date = query.getLong(query.getColumnIndex("dateFin"));
		}

		query.close();
		db.close();
		dbHelper.close();
		return date;
	}

	/**
	 * Returns dateDeb for one sleep id, or 0 when the id does not exist.
	 */
	public long getSleepStart(int sleepId) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor query = db.query("Sleep", new String[] { "dateDeb" }, "_id=" + sleepId, null, null, null, null);
		long date = 0;
		if (query.getCount() > 0) {
			query.moveToFirst();
			date = query.getLong(query.getColumnIndex("dateDeb"));
		}

		query.close();
		db.close();
		dbHelper.close();
		return date;
	}

	/**
	 * Returns dateFin for one sleep id, or 0 when the id does not exist; an open sleep's NULL end
	 * is read through getLong as well.
	 */
	public long getSleepEnd(int sleepId) {
		BabyReportDbHelper dbHelper = new BabyReportDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor query = db.query("Sleep", new String[] { "dateFin" }, "_id=" + sleepId, null, null, null, null);
		long date = 0;
		if (query.getCount() > 0) {
			query.moveToFirst();
			date = query.getLong(query.getColumnIndex("dateFin"));
		}

		query.close();
		db.close();
		dbHelper.close();
		return date;
	}

	/**
	 * Opens babyreport.db at schema version 21 through SQLiteOpenHelper, which calls onCreate only
	 * when the file does not yet exist.
	 */
	static class BabyReportDbHelper extends SQLiteOpenHelper {

		private Context context;

		public BabyReportDbHelper(Context context) {
			super(context, "babyreport.db", null, 21);
			this.context = context;
		}

		/**
		 * The body is empty, so opening an existing file whose stored version is lower changes no
		 * tables or data; the helper only records the new version.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * Creates the seven tables and two indexes. Dates are declared DATETIME, but the DAO
		 * writes them as millisecond integers. If a statement throws, the remaining ones are
		 * skipped and the message is only logged under the tag kml.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// Baby.selected is a plain integer that the DAO sets to 0 or 1. Nothing in the
				// schema limits how many rows hold 1; only the DAO's update order does.
				db.execSQL("CREATE TABLE Baby (_id INTEGER PRIMARY KEY AUTOINCREMENT, nameBaby VARCHAR(50), sexeBaby VARCHAR(1), datenaisBaby DATETIME, pictureBaby VARCHAR(255), selected INTEGER);");
				db.execSQL("CREATE TABLE Activities (_id INTEGER PRIMARY KEY AUTOINCREMENT, typeAct INTEGER, dateAct DATETIME, babyID INTEGER);");
				db.execSQL("CREATE INDEX index_act ON Activities (_id);");
				db.execSQL("CREATE TABLE Alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, alarmTime DATETIME, typeAct INTEGER, babyID INTEGER);");
				db.execSQL("CREATE TABLE Vaccine (_id INTEGER PRIMARY KEY AUTOINCREMENT, dateVac DATETIME, nomVac VARCHAR(50), noteVac VARCHAR(255), babyID INTEGER);");
				db.execSQL("CREATE TABLE Medicine (_id INTEGER PRIMARY KEY AUTOINCREMENT, dateMed DATETIME, nomMed VARCHAR(50), noteMed VARCHAR(255), doseMed VARCHAR(50), babyID INTEGER);");
				db.execSQL("CREATE TABLE DoctorVisit (_id INTEGER PRIMARY KEY AUTOINCREMENT, dateDoc DATETIME, nomDoc VARCHAR(50), noteDoc VARCHAR(255), poids FLOAT, taille FLOAT, babyID INTEGER);");
				db.execSQL("CREATE TABLE Sleep (_id INTEGER PRIMARY KEY AUTOINCREMENT, dateDeb DATETIME, dateFin DATETIME, babyID INTEGER);");
				db.execSQL("CREATE INDEX index_sleep ON Sleep (_id);");
			} catch (Exception ex) {
				Log.v("kml", "" + ex.getMessage());
			}

		}
	}
}
