package com.brilarel.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

//this class will provide methods to adding, deleting and updating database
//with tables Alarms...
public class AlarmsDatabase {

    /**
     * One shared handle; each helper opens the database first if it is still null.
     */
    static SQLiteDatabase alarmDB = null;

    //this string stores name of database
    static final String ALARM_DB_NAME = "AlarmsDB";

    //this string stores name of table
    static final String ALARM_DB_TABLE = "AlarmsInstances";

    /**
     * Opens the file and creates the table only when it does not exist yet, so it can be called
     * repeatedly.
     */
    public static void createOrOpenAlarmDatabase(Context ctx) {

        //create database, or keep the handle that is still open
        if (alarmDB == null || !alarmDB.isOpen())
            alarmDB = ctx.openOrCreateDatabase(ALARM_DB_NAME, Context.MODE_PRIVATE, null);

        //create table with alarms
        alarmDB.execSQL("CREATE TABLE IF NOT EXISTS " + ALARM_DB_TABLE
                + " (_id integer primary key autoincrement, "
                + "hour integer, "
                + "minute integer, "
                + "setted integer, "
                + "monday integer, "
                + "tuesday integer, "
                + "wednesday integer, "
                + "thursday integer, "
                + "friday integer, "
                + "saturnday integer, "
                + "sunday integer, "
                + "name varchar(100), "
                + "prefNr varchar(100));");
        //if column '_id' is numeric primery key, it just has to be integer primary key
        //to autoincrement you have to add autoincrement after primary key
    }

    /**
     * Days are stored as 0 or 1 in the order Monday to Sunday, matching days[0] to days[6].
     */
    public static void addAlarmToDatabase(Clock c, Context ctx) {

        //create ContentValues
        int capacity = 14;
        ContentValues alarmValues = new ContentValues(capacity);

        alarmValues.put("hour", c.hour);
        alarmValues.put("minute", c.minute);
        alarmValues.put("setted", (c.setted ? 1 : 0));
        alarmValues.put("monday", (c.days[0] ? 1 : 0));
        alarmValues.put("tuesday", (c.days[1] ? 1 : 0));
        alarmValues.put("wednesday", (c.days[2] ? 1 : 0));
        alarmValues.put("thursday", (c.days[3] ? 1 : 0));
        alarmValues.put("friday", (c.days[4] ? 1 : 0));
        alarmValues.put("saturnday", (c.days[5] ? 1 : 0));
        alarmValues.put("sunday", (c.days[6] ? 1 : 0));
        alarmValues.put("name", c.name);
        alarmValues.put("prefNr", c.pref);

        // The database is opened lazily here because callers may run before anything else has
        // opened it.
        if (alarmDB == null)
            createOrOpenAlarmDatabase(ctx);

        //add row with data
        alarmDB.insert(ALARM_DB_TABLE, "hour", alarmValues);
    }

    /**
     * Rows have no key stored on Clock, so a row is matched on every field; duplicate rows with
     * equal values are all deleted.
     */
    public static void deleteAlarmFromDB(Clock c, Context ctx) {

        String name = fromStringToSqlVarchar(c.name);

        // The name is embedded with its quotes doubled; prefNr is compared without quotes.
        String where = "hour=" + its(c.hour) + " AND "
                + "minute=" + its(c.minute) + " AND "
                + "setted=" + bts(c.setted) + " AND "
                + "monday=" + bts(c.days[0]) + " AND "
                + "tuesday=" + bts(c.days[1]) + " AND "
                + "wednesday=" + bts(c.days[2]) + " AND "
                + "thursday=" + bts(c.days[3]) + " AND "
                + "friday=" + bts(c.days[4]) + " AND "
                + "saturnday=" + bts(c.days[5]) + " AND "
                + "sunday=" + bts(c.days[6]) + " AND "
                + "name='" + name + "' AND prefNr=" + c.pref;

        if (alarmDB == null) {
            createOrOpenAlarmDatabase(ctx);
        }

        //remove old one
        alarmDB.delete(ALARM_DB_TABLE, where, null);
    }

    /**
     * Finds the row by the old clock's values and writes the new ones in place.
     */
    public static void updateAlarmInDB(Clock from, Clock to, Context ctx) {

        String oldName = fromStringToSqlVarchar(from.name);
        String where = "hour=" + its(from.hour) + " AND "
                + "minute=" + its(from.minute) + " AND "
                + "setted=" + bts(from.setted) + " AND "
                + "monday=" + bts(from.days[0]) + " AND "
                + "tuesday=" + bts(from.days[1]) + " AND "
                + "wednesday=" + bts(from.days[2]) + " AND "
                + "thursday=" + bts(from.days[3]) + " AND "
                + "friday=" + bts(from.days[4]) + " AND "
                + "saturnday=" + bts(from.days[5]) + " AND "
                + "sunday=" + bts(from.days[6]) + " AND "
                + "name='" + oldName + "' AND prefNr=" + from.pref;

        int capacity = 14;
        ContentValues values = new ContentValues(capacity);

        values.put("hour", to.hour);
        values.put("minute", to.minute);
        values.put("setted", (to.setted ? 1 : 0));
        values.put("monday", (to.days[0] ? 1 : 0));
        values.put("tuesday", (to.days[1] ? 1 : 0));
        values.put("wednesday", (to.days[2] ? 1 : 0));
        values.put("thursday", (to.days[3] ? 1 : 0));
        values.put("friday", (to.days[4] ? 1 : 0));
        values.put("saturnday", (to.days[5] ? 1 : 0));
        values.put("sunday", (to.days[6] ? 1 : 0));
        values.put("name", to.name);
        // prefNr keeps the old clock's value, so the preferences file name never changes on
        // update.
        values.put("prefNr", from.pref);

        if (alarmDB == null) {
            createOrOpenAlarmDatabase(ctx);
        }

        alarmDB.update(ALARM_DB_TABLE, values, where, null);

    }

    /**
     * Always opens the database first, so it works even straight after boot.
     */
    static public Clock[] loadAlarmsFromDB(Context ctx) {

        createOrOpenAlarmDatabase(ctx);

        //get all clocks from database
        Clock[] clocks = {};

        // Column order here fixes the getInt/getString indexes read below: 0 hour, 1 minute, 2
        // setted, 3 to 9 days, 10 name, 11 prefNr.
        Cursor resultSet = alarmDB.rawQuery("SELECT hour, minute, setted, monday, tuesday, wednesday"
                + ", thursday, friday, saturnday, sunday, name, prefNr FROM " + ALARM_DB_TABLE, null);

        //set cursor to first row
        resultSet.moveToFirst();

        // An empty table leaves the cursor after the last row at once and returns an empty array.
        for (int i = 0; !resultSet.isAfterLast(); i++) {

            //create new temporary variabels
            int h = 0;
            int m = 0;
            boolean set = false;
            boolean d[] = new boolean[7];
            String n = "";
            String prefN = "";

            h = resultSet.getInt(0);
            m = resultSet.getInt(1);
            set = itb(resultSet.getInt(2));
            for (int j = 0; j < 7; j++)
                d[j] = itb(resultSet.getInt(j + 3));

            n = resultSet.getString(10);
            prefN = resultSet.getString(11);
            Clock instance = new Clock(h, m, set, d, n, prefN);

            // Advances before the array grows, so the loop test sees the next row.
            resultSet.moveToNext();

            //create temporary Clocks tab with 1 more spot
            Clock[] clocksTemp = new Clock[clocks.length + 1];

            //copy old ones
            for (int j = 0; j < clocks.length; j++) {
                // The array grows by one per row, so loading n rows copies about n squared over
                // two elements.
                clocksTemp[j] = clocks[j];
            }

            //and set new one
            clocksTemp[clocks.length] = new Clock(instance);
            //new Clock in tab clocks
            clocks = clocksTemp;
        }
        resultSet.close();
        return clocks;

    }

    //int to String
    private static String its(int i) {
        return Integer.toString(i);
    }

    //boolean to Sting
    private static String bts(boolean i) {
        String k = "";

        if (i) k = "1";
        else k = "0";

        return k;
    }

    //int to boolean
    private static boolean itb(int b) {
        // Only exactly 1 reads as true; any other stored value reads as false.
        if (b == 1) return true;
        return false;
    }

    //escapes single quotes for use inside an SQL string literal
    public static String fromStringToSqlVarchar(String str) {
        return str.replace("'", "''");
    }

    public static String fromSqlVarcharToString(String varchar) {
        return varchar.replace("''", "'");
    }
}
