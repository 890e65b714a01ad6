/*
 * Stores an inspection workflow's local records in one SQLite database through Android's
 * SQLiteOpenHelper, across five tables: questions, sub-questions, params, sub-params and an extra
 * sub-param table keyed by an "extra" value. Callers insert rows with the add methods, flip a
 * status text (queries look for 'n' or 'y') with the update methods, and read rows back as open
 * Cursors filtered by station, user, date and often a token. Each write opens the writable
 * database and closes it before returning, while each read leaves the database open and hands the
 * Cursor to the caller. A version change drops every table and recreates the empty schema.
 */
package com.elvetix.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each method builds its SQL from the private table and column constants below, so renaming a
 * constant renames the column in both the schema and every query that uses it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the database file the helper opens or creates in the app's private database storage.
     */
    private static final String DB_NAME = "beatle_baris";
    /**
     * Any increase in this number makes SQLiteOpenHelper call onUpgrade on the next open, which
     * deletes all stored rows in every table.
     */
    private static final int DB_VERSION = 11;

    /**
     * Column names for the question table; the "id" column is the autoincrement row key, while
     * que_id holds the caller-supplied question identifier.
     */
    private static final String TABLE_QUESTION = "beatle_question";
    private static final String COLUMN_QUESTION_ID = "id";
    private static final String COLUMN_QUESTION_QUE_ID = "que_id";
    private static final String COLUMN_QUESTION_QUE_NAME = "que_name";
    private static final String COLUMN_QUESTION_STATION_ID = "st_id";
    private static final String COLUMN_QUESTION_USER_ID = "user_id";
    private static final String COLUMN_QUESTION_DATE = "date";
    private static final String COLUMN_QUESTION_CREATED_DATE = "created_date";
    private static final String COLUMN_QUESTION_STATUS = "status";
    private static final String COLUMN_QUESTION_COACHNO = "coachno";

    /**
     * Sub-question columns; rows link to a question only through que_id, with no foreign key
     * enforcing it.
     */
    private static final String TABLE_SUBQUESTION = "beatle_subquestion";
    private static final String COLUMN_SUBQUESTION_ID = "id";
    private static final String COLUMN_SUBQUESTION_SUBQUE_ID = "subque_id";
    private static final String COLUMN_SUBQUESTION_SUBQUE_NAME = "subque_name";
    private static final String COLUMN_SUBQUESTION_QUE_ID = "que_id";
    private static final String COLUMN_SUBQUESTION_STATION_ID = "st_id";
    private static final String COLUMN_SUBQUESTION_USER_ID = "user_id";
    private static final String COLUMN_SUBQUESTION_DATE = "date";
    private static final String COLUMN_SUBQUESTION_CREATED_DATE = "created_date";
    private static final String COLUMN_SUBQUESTION_STATUS = "status";
    private static final String COLUMN_SUBQUESTION_TYPE = "subqueType";

    /**
     * Param columns; status is declared TINYINT but the queries compare it with the text 'n' or
     * 'y', which SQLite keeps as text because such values are not numeric.
     */
    private static final String TABLE_PARAM = "beatle_param";
    private static final String COLUMN_PARAM_ID = "id";
    private static final String COLUMN_PARAM_NAME = "name";
    private static final String COLUMN_PARAM_COACH_NO = "coach_no";
    private static final String COLUMN_PARAM_QUE_ID = "que_id";
    private static final String COLUMN_PARAM_STATION_ID = "st_id";
    private static final String COLUMN_PARAM_USER_ID = "user_id";
    private static final String COLUMN_PARAM_DATE = "date";
    private static final String COLUMN_PARAM_CREATED_DATE = "created_date";
    private static final String COLUMN_PARAM_STATUS = "status";
    private static final String COLUMN_PARAM_TRAINNO = "trainno";
    private static final String COLUMN_PARAM_DEPART = "depart_time";
    private static final String COLUMN_PARAM_TOTALCOACHCOUNT = "total_coach_count";
    private static final String COLUMN_PARAM_TOKEN = "token";
    private static final String COLUMN_PARAM_ARRIVAL = "arrival_time";
    private static final String COLUMN_PARAM_WORKSTART = "workstart_time";
    private static final String COLUMN_PARAM_WORKCOMPLETE = "workcomplete_time";

    /**
     * Sub-param columns repeat most param fields and add param_id, subque_id and auditorname, so
     * one row carries the whole context without a join.
     */
    private static final String TABLE_SUBPARAM = "beatle_subparam";
    private static final String COLUMN_SUBPARAM_ID = "id";
    private static final String COLUMN_SUBPARAM_PARAM_ID = "param_id";
    private static final String COLUMN_SUBPARAM_QUE_ID = "que_id";
    private static final String COLUMN_SUBPARAM_SUBQUE_ID = "subque_id";
    private static final String COLUMN_SUBPARAM_STATION_ID = "st_id";
    private static final String COLUMN_SUBPARAM_USER_ID = "user_id";
    private static final String COLUMN_SUBPARAM_DATE = "date";
    private static final String COLUMN_SUBPARAM_CREATED_DATE = "created_date";
    private static final String COLUMN_SUBPARAM_STATUS = "status";
    private static final String COLUMN_SUBPARAM_TOKEN = "token";
    private static final String COLUMN_SUBPARAM_AUDITORNAME = "auditorname";
    private static final String COLUMN_SUBPARAM_TRAINNO = "trainno";
    private static final String COLUMN_SUBPARAM_DEPART = "depart_time";
    private static final String COLUMN_SUBPARAM_TOTALCOACHCOUNT = "total_coach_count";
    private static final String COLUMN_SUBPARAM_ARRIVAL = "arrival_time";
    private static final String COLUMN_SUBPARAM_WORKSTART = "workstart_time";
    private static final String COLUMN_SUBPARAM_WORKCOMPLETE = "workcomplete_time";
    private static final String COLUMN_SUBPARAM_NAME = "name";
    private static final String COLUMN_SUBPARAM_COACH_NO = "coach_no";

    /**
     * Columns for the extra sub-param table, where the "extra" value together with param_id picks
     * the rows that updateSubParamExStatus changes.
     */
    private static final String TABLE_SUBPARAM_EX = "beatle_subparam_ex";
    private static final String COLUMN_SUBPARAM_EX_ID = "id";
    private static final String COLUMN_SUBPARAM_EX_PARAM_ID = "param_id";
    private static final String COLUMN_SUBPARAM_EX_QUE_ID = "que_id";
    private static final String COLUMN_SUBPARAM_EX_SUBQUE_ID = "subque_id";
    private static final String COLUMN_SUBPARAM_EX_STATION_ID = "st_id";
    private static final String COLUMN_SUBPARAM_EX_USER_ID = "user_id";
    private static final String COLUMN_SUBPARAM_EX_DATE = "date";
    private static final String COLUMN_SUBPARAM_EX_CREATED_DATE = "created_date";
    private static final String COLUMN_SUBPARAM_EX_STATUS = "status";
    private static final String COLUMN_SUBPARAM_EX_TOKEN = "token";
    private static final String COLUMN_SUBPARAM_EX_EXTRA = "extra";

    /**
     * Passing a null CursorFactory gives the default cursors; no database file is opened until
     * getReadableDatabase or getWritableDatabase is first called.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate only when the database file does not exist yet, and again
        // from onUpgrade after the tables are dropped.
        db.execSQL("CREATE TABLE " + TABLE_QUESTION + "(" + COLUMN_QUESTION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_QUESTION_QUE_ID + " INTEGER, " + COLUMN_QUESTION_QUE_NAME + " VARCHAR, " + COLUMN_QUESTION_STATION_ID + " INTEGER, " + COLUMN_QUESTION_USER_ID + " INTEGER, " + COLUMN_QUESTION_DATE + " DATE, " + COLUMN_QUESTION_CREATED_DATE + " DATETIME, " + COLUMN_QUESTION_STATUS + " VARCHAR, " + COLUMN_QUESTION_COACHNO + " VARCHAR);");

        db.execSQL("CREATE TABLE " + TABLE_SUBQUESTION + "(" + COLUMN_SUBQUESTION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SUBQUESTION_SUBQUE_ID + " INTEGER, " + COLUMN_SUBQUESTION_SUBQUE_NAME + " VARCHAR, " + COLUMN_SUBQUESTION_QUE_ID + " INTEGER, " + COLUMN_SUBQUESTION_STATION_ID + " INTEGER, " + COLUMN_SUBQUESTION_USER_ID + " INTEGER, " + COLUMN_SUBQUESTION_DATE + " DATE, " + COLUMN_SUBQUESTION_CREATED_DATE + " DATETIME, " + COLUMN_SUBQUESTION_STATUS + " VARCHAR, " + COLUMN_SUBQUESTION_TYPE + " VARCHAR);");

        // Column order here sets the order of SELECT * results: user_id comes before st_id, so a
        // caller reading by fixed index rather than getColumnIndex depends on this order.
        db.execSQL("CREATE TABLE " + TABLE_PARAM + "(" + COLUMN_PARAM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PARAM_NAME + " VARCHAR, " + COLUMN_PARAM_COACH_NO + " VARCHAR, " + COLUMN_PARAM_QUE_ID + " INTEGER, "
                + COLUMN_PARAM_USER_ID + " INTEGER, " + COLUMN_PARAM_STATION_ID + " INTEGER, " + COLUMN_PARAM_DATE + " DATE, "
                + COLUMN_PARAM_CREATED_DATE + " DATETIME, " + COLUMN_PARAM_STATUS + " TINYINT, " + COLUMN_PARAM_TRAINNO + " VARCHAR, "
                + COLUMN_PARAM_DEPART + " VARCHAR, " + COLUMN_PARAM_TOTALCOACHCOUNT + " VARCHAR, " + COLUMN_PARAM_TOKEN + " VARCHAR, "
                + COLUMN_PARAM_ARRIVAL + " VARCHAR, " + COLUMN_PARAM_WORKSTART + " VARCHAR, " + COLUMN_PARAM_WORKCOMPLETE + " VARCHAR); ");
        // INTEGER columns receive Java Strings from the add methods; SQLite's integer affinity
        // turns numeric text such as "12" into the integer 12, and leaves non-numeric text as
        // text.
        db.execSQL("CREATE TABLE " + TABLE_SUBPARAM + "(" + COLUMN_SUBPARAM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SUBPARAM_PARAM_ID + " INTEGER, " + COLUMN_SUBPARAM_QUE_ID + " INTEGER, " + COLUMN_SUBPARAM_SUBQUE_ID + " INTEGER, "
                + COLUMN_SUBPARAM_USER_ID + " INTEGER, " + COLUMN_SUBPARAM_STATION_ID + " INTEGER, " + COLUMN_SUBPARAM_DATE + " DATE, "
                + COLUMN_SUBPARAM_CREATED_DATE + " DATETIME, " + COLUMN_SUBPARAM_STATUS + " TINYINT, " + COLUMN_SUBPARAM_TOKEN + " VARCHAR, "
                + COLUMN_SUBPARAM_AUDITORNAME + " VARCHAR, "
                + COLUMN_SUBPARAM_TRAINNO + " VARCHAR, " + COLUMN_SUBPARAM_DEPART + " VARCHAR, " + COLUMN_SUBPARAM_TOTALCOACHCOUNT + " VARCHAR, "
                + COLUMN_SUBPARAM_ARRIVAL + " VARCHAR, " + COLUMN_SUBPARAM_WORKSTART + " VARCHAR, " + COLUMN_SUBPARAM_WORKCOMPLETE + " VARCHAR, "
                + COLUMN_SUBPARAM_NAME + " VARCHAR, " + COLUMN_SUBPARAM_COACH_NO + " VARCHAR); ");
        // The extra column is plain VARCHAR, so the equality match on it in the update and query
        // is an exact text comparison.
        db.execSQL("CREATE TABLE " + TABLE_SUBPARAM_EX + "(" + COLUMN_SUBPARAM_EX_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SUBPARAM_EX_PARAM_ID + " INTEGER, " + COLUMN_SUBPARAM_EX_QUE_ID + " INTEGER, " + COLUMN_SUBPARAM_EX_SUBQUE_ID + " INTEGER, "
                + COLUMN_SUBPARAM_EX_USER_ID + " INTEGER, " + COLUMN_SUBPARAM_EX_STATION_ID + " INTEGER, " + COLUMN_SUBPARAM_EX_DATE + " DATE, "
                + COLUMN_SUBPARAM_EX_CREATED_DATE + " DATETIME, " + COLUMN_SUBPARAM_EX_STATUS + " TINYINT, " + COLUMN_SUBPARAM_EX_TOKEN + " VARCHAR, "
                + COLUMN_SUBPARAM_EX_EXTRA + " VARCHAR); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped on any version change, whatever the old and new numbers are, so
        // no data migrates between versions.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBQUESTION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARAM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBPARAM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBPARAM_EX);
        // Recreating through onCreate keeps the schema defined in one place, so an upgraded
        // database ends up with the same empty tables as a new install.
        onCreate(db);
    }


    /**
     * Inserts one question row from string arguments and returns true; the row id that insert
     * returns, which is -1 on failure, is not checked, so true comes back whether or not the row
     * was stored.
     */
    public boolean addQuestion(String queId, String queName, String stId, String userId, String date, String created_date, String status, String coachno) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // ContentValues stores each String as given; a null argument becomes a SQL NULL in that
        // column instead of being skipped.
        values.put(COLUMN_QUESTION_QUE_ID, queId);
        values.put(COLUMN_QUESTION_QUE_NAME, queName);
        values.put(COLUMN_QUESTION_STATION_ID, stId);
        values.put(COLUMN_QUESTION_USER_ID, userId);
        values.put(COLUMN_QUESTION_DATE, date);
        values.put(COLUMN_QUESTION_CREATED_DATE, created_date);
        values.put(COLUMN_QUESTION_STATUS, status);
        values.put(COLUMN_QUESTION_COACHNO, coachno);

        // The null second argument is the nullColumnHack, which only matters when values is empty;
        // here every column is always put, so it has no effect.
        db.insert(TABLE_QUESTION, null, values);
        // Closing after each insert means every add call reopens the database through
        // getWritableDatabase.
        db.close();
        return true;
    }

    /**
     * Inserts one sub-question row tied to its question by queId; like addQuestion, the true
     * result does not reflect whether the insert succeeded.
     */
    public boolean addSubQuestion(String subque_id, String subque_name, String queId, String stId, String userId, String date, String created_date, String status, String subqueType) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SUBQUESTION_SUBQUE_ID, subque_id);
        values.put(COLUMN_SUBQUESTION_SUBQUE_NAME, subque_name);
        values.put(COLUMN_SUBQUESTION_QUE_ID, queId);
        values.put(COLUMN_SUBQUESTION_STATION_ID, stId);
        values.put(COLUMN_SUBQUESTION_USER_ID, userId);
        values.put(COLUMN_SUBQUESTION_DATE, date);
        values.put(COLUMN_SUBQUESTION_CREATED_DATE, created_date);
        values.put(COLUMN_SUBQUESTION_STATUS, status);
        values.put(COLUMN_SUBQUESTION_TYPE, subqueType);

        db.insert(TABLE_SUBQUESTION, null, values);
        db.close();
        return true;
    }

    /**
     * Inserts one param row with the train and timing fields as text; the argument order differs
     * from the column order in onCreate, but ContentValues maps by name, so only the key used for
     * each value matters.
     */
    public boolean addParam(String name, String coach_no, String que_id, String st_id, String user_id, String date, String created_date, String status, String trainno, String depart, String totalcoachcount, String token, String arrival, String workstart, String workcomplete) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_PARAM_NAME, name);
        values.put(COLUMN_PARAM_COACH_NO, coach_no);
        values.put(COLUMN_PARAM_QUE_ID, que_id);
        values.put(COLUMN_PARAM_USER_ID, user_id);
        values.put(COLUMN_PARAM_STATION_ID, st_id);
        values.put(COLUMN_PARAM_DATE, date);
        values.put(COLUMN_PARAM_CREATED_DATE, created_date);
        // Status is whatever text the caller passes; the read methods below only recognise the
        // exact values 'n' and 'y'.
        values.put(COLUMN_PARAM_STATUS, status);
        values.put(COLUMN_PARAM_TRAINNO, trainno);
        values.put(COLUMN_PARAM_DEPART, depart);
        values.put(COLUMN_PARAM_TOTALCOACHCOUNT, totalcoachcount);
        values.put(COLUMN_PARAM_TOKEN, token);
        values.put(COLUMN_PARAM_ARRIVAL, arrival);
        values.put(COLUMN_PARAM_WORKSTART, workstart);
        values.put(COLUMN_PARAM_WORKCOMPLETE, workcomplete);

        db.insert(TABLE_PARAM, null, values);
        db.close();
        return true;
    }

    /**
     * Inserts a sub-param row carrying its param_id plus copies of the param's train, timing, name
     * and coach fields; the copies are not kept in step if the param row changes later.
     */
    public boolean addSubParam(String param_id, String que_id, String subque_id, String st_id, String user_id, String date, String created_date, String status, String token, String auditorname, String trainno, String depart, String totalcoachcount, String arrival, String workstart, String workcomplete, String name, String coach_no) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SUBPARAM_PARAM_ID, param_id);
        values.put(COLUMN_SUBPARAM_QUE_ID, que_id);
        values.put(COLUMN_SUBPARAM_SUBQUE_ID, subque_id);
        values.put(COLUMN_SUBPARAM_USER_ID, user_id);
        values.put(COLUMN_SUBPARAM_STATION_ID, st_id);
        values.put(COLUMN_SUBPARAM_DATE, date);
        values.put(COLUMN_SUBPARAM_CREATED_DATE, created_date);
        values.put(COLUMN_SUBPARAM_STATUS, status);
        values.put(COLUMN_SUBPARAM_TOKEN, token);
        values.put(COLUMN_SUBPARAM_AUDITORNAME, auditorname);
        values.put(COLUMN_SUBPARAM_TRAINNO, trainno);
        values.put(COLUMN_SUBPARAM_DEPART, depart);
        values.put(COLUMN_SUBPARAM_TOTALCOACHCOUNT, totalcoachcount);
        values.put(COLUMN_SUBPARAM_ARRIVAL, arrival);
        values.put(COLUMN_SUBPARAM_WORKSTART, workstart);
        values.put(COLUMN_SUBPARAM_WORKCOMPLETE, workcomplete);
        values.put(COLUMN_SUBPARAM_NAME, name);
        values.put(COLUMN_SUBPARAM_COACH_NO, coach_no);

        db.insert(TABLE_SUBPARAM, null, values);
        db.close();
        return true;
    }

    /**
     * Inserts one row into the extra sub-param table; the extra argument later selects the row in
     * updateSubParamExStatus and getSubParamExOfCurrentUser.
     */
    public boolean addSubParamEx(String param_id, String que_id, String subque_id, String st_id, String user_id, String date, String created_date, String status, String token, String extra) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SUBPARAM_EX_PARAM_ID, param_id);
        values.put(COLUMN_SUBPARAM_EX_QUE_ID, que_id);
        values.put(COLUMN_SUBPARAM_EX_SUBQUE_ID, subque_id);
        values.put(COLUMN_SUBPARAM_EX_USER_ID, user_id);
        values.put(COLUMN_SUBPARAM_EX_STATION_ID, st_id);
        values.put(COLUMN_SUBPARAM_EX_DATE, date);
        values.put(COLUMN_SUBPARAM_EX_CREATED_DATE, created_date);
        values.put(COLUMN_SUBPARAM_EX_STATUS, status);
        values.put(COLUMN_SUBPARAM_EX_TOKEN, token);
        values.put(COLUMN_SUBPARAM_EX_EXTRA, extra);
        db.insert(TABLE_SUBPARAM_EX, null, values);
        db.close();
        return true;
    }

    /**
     * Sets the status of the question row whose autoincrement id matches, so at most one row
     * changes.
     */
    public void updateQuestionStatus(int id, String status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_QUESTION_STATUS, status);
        // The id is written into the WHERE text in quotes; because the id column has integer
        // affinity, SQLite converts the quoted text, so id 7 matches the where clause "id='7'".
        db.update(TABLE_QUESTION, values, COLUMN_QUESTION_ID + "='" + id + "'", null);
        db.close();
    }

    /**
     * Matches on subque_id rather than the row id, so every sub-question row sharing that
     * subque_id is updated, across all stations, users and dates.
     */
    public void updateSubQuestionStatus(int sub_que_id, String status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SUBQUESTION_STATUS, status);
        db.update(TABLE_SUBQUESTION, values, COLUMN_SUBQUESTION_SUBQUE_ID + "='" + sub_que_id + "'", null);
        db.close();
    }

    /**
     * Updates the single param row whose autoincrement id equals the given int.
     */
    public void updateParamStatus(int id, String status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_PARAM_STATUS, status);

        db.update(TABLE_PARAM, values, COLUMN_PARAM_ID + "=" + id, null);
        db.close();
    }

    /**
     * Matches on param_id, so all sub-param rows belonging to one param get the same status in one
     * call.
     */
    public void updateSubParamStatus(int parm_id, String status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SUBPARAM_STATUS, status);

        db.update(TABLE_SUBPARAM, values, COLUMN_SUBPARAM_PARAM_ID + "=" + parm_id, null);
        db.close();
    }

    /**
     * Unlike updateSubParamStatus, this matches the sub-param row's own id, so only one row
     * changes.
     */
    public void updateSubParamStatus_SC(int id, String status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SUBPARAM_STATUS, status);

        db.update(TABLE_SUBPARAM, values, COLUMN_SUBPARAM_ID + "=" + id, null);
        db.close();
    }

    /**
     * Both the param_id and the extra text must match; the extra value is bound as an argument, so
     * a param with several extra values is updated one extra at a time.
     */
    public void updateSubParamExStatus(int id, String extra, String status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SUBPARAM_EX_STATUS, status);

        // String.valueOf on a null extra gives the text "null", which only matches rows whose
        // extra holds that literal text, never rows where extra is NULL.
        db.update(TABLE_SUBPARAM_EX, values, COLUMN_SUBPARAM_EX_PARAM_ID + "=" + id + " and " + COLUMN_SUBPARAM_EX_EXTRA + "=?", new String[]{String.valueOf(extra)});
        db.close();
    }

    /**
     * Writes the auditor name into every sub-param row that has the given token, so all rows of
     * one token share a single name afterwards.
     */
    public void updateSubParamAudiorName(String name, String token) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SUBPARAM_AUDITORNAME, name);

        db.update(TABLE_SUBPARAM, values, COLUMN_SUBPARAM_TOKEN + "=?", new String[]{String.valueOf(token)});
        db.close();
    }


    /**
     * Returns every question row, oldest created_date first; the database stays open and the
     * caller must close the Cursor.
     */
    public Cursor getQuestion() {
        SQLiteDatabase db = getReadableDatabase();
        // created_date is text, so the ascending order is a string sort and follows time only when
        // all values use the same fixed-width format.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_QUESTION + " ORDER BY " + COLUMN_QUESTION_CREATED_DATE + " ASC;", null);

        return cursor;
    }

    /**
     * Returns the question rows matching all four filters together; duplicates are possible since
     * nothing in the schema makes this combination unique.
     */
    public Cursor getQuestionById(String station_id, String user_id, String date, String que_id) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_QUESTION + " WHERE " + COLUMN_QUESTION_STATION_ID + " = ? and " + COLUMN_QUESTION_USER_ID + " = ? and " + COLUMN_QUESTION_DATE + " = ? " + "and " + COLUMN_QUESTION_QUE_ID + " = ?;";

        // The bind values fill the ? marks left to right, so the array order must match the order
        // of the conditions in the query text.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date), String.valueOf(que_id)});
        return cursor;
    }

    /**
     * Despite the name, this returns a Cursor of all question rows for the date rather than a
     * number; the count is the Cursor's getCount.
     */
    public Cursor getQuestionCount(String date) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_QUESTION + " WHERE " + COLUMN_QUESTION_DATE + " = ?;";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(date)});
        return cursor;
    }

    /**
     * Filters questions by station, user and date only, so every question of that user on that day
     * is returned.
     */
    public Cursor getQuestionOfCurrentUser(String station_id, String user_id, String date) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_QUESTION + " WHERE " + COLUMN_QUESTION_STATION_ID + " = ? and " + COLUMN_QUESTION_USER_ID + " = ? and " + COLUMN_QUESTION_DATE + " = ?;";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date)});
        return cursor;
    }

    /**
     * Same three filters as getQuestionOfCurrentUser, applied to the sub-question table.
     */
    public Cursor getSubQuestionOfCurrentUser(String station_id, String user_id, String date) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_SUBQUESTION + " WHERE " + COLUMN_SUBQUESTION_STATION_ID + " = ? and " + COLUMN_SUBQUESTION_USER_ID + " = ? and " + COLUMN_SUBQUESTION_DATE + " = ?;";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date)});
        return cursor;
    }

    /**
     * Returns all param rows ordered by created_date text, with no filtering by user or date.
     */
    public Cursor getParam() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PARAM + " ORDER BY " + COLUMN_PARAM_CREATED_DATE + " ASC;", null);

        return cursor;
    }

    /**
     * Looks up a param by its autoincrement id, but also requires station, user and date to match,
     * so a correct id with another date gives an empty Cursor.
     */
    public Cursor getParamById(String station_id, String user_id, String date, String id) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_PARAM + " WHERE " + COLUMN_PARAM_STATION_ID + " = ? and " + COLUMN_PARAM_USER_ID + " = ? and " + COLUMN_PARAM_DATE + " = ? and " + COLUMN_PARAM_ID + " = ?;";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date), String.valueOf(id)});
        return cursor;
    }

    /**
     * Returns all param rows for the date across every station and user; the count comes from the
     * Cursor.
     */
    public Cursor getParamCount(String date) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_PARAM + " WHERE " + COLUMN_PARAM_DATE + " = ?;";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(date)});
        return cursor;
    }

    /**
     * Adds the token to the station, user and date filters, giving only the params saved under
     * that token.
     */
    public Cursor getParamOfCurrentUser(String station_id, String user_id, String date, String token) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_PARAM + " WHERE " + COLUMN_PARAM_STATION_ID + " = ? and " + COLUMN_PARAM_USER_ID + " = ? and " + COLUMN_PARAM_DATE + " = ? and " + COLUMN_PARAM_TOKEN + " = ?;";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date), String.valueOf(token)});
        return cursor;
    }

    /**
     * Same as getParamOfCurrentUser but keeps only rows whose status is exactly the text 'n'.
     */
    public Cursor getParamOfCurrentUser_no(String station_id, String user_id, String date, String token) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_PARAM + " WHERE " + COLUMN_PARAM_STATION_ID + " = ? and " + COLUMN_PARAM_USER_ID + " = ? and " + COLUMN_PARAM_DATE + " = ? and " + COLUMN_PARAM_TOKEN + " = ? and " + COLUMN_PARAM_STATUS + " = 'n';";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date), String.valueOf(token)});
        return cursor;
    }

    /**
     * The parameters list que_id before date, but the query tests date before que_id.
     */
    public Cursor getParamOfCurrentUser_no_without_token(String station_id, String user_id, String que_id, String date) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_PARAM + " WHERE " + COLUMN_PARAM_STATION_ID + " = ? and " + COLUMN_PARAM_USER_ID + " = ? and " + COLUMN_PARAM_DATE + " = ? and " + COLUMN_PARAM_QUE_ID + " = ? and " + COLUMN_PARAM_STATUS + " = 'n';";

        // The bind array follows the query order, date then que_id, not the parameter order;
        // swapping them would compare the date with que_id and return nothing.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date), String.valueOf(que_id)});
        return cursor;
    }

    /**
     * Returns the user's params for the date with status 'y', regardless of token or question.
     */
    public Cursor getParamOfCurrentUser_yes(String station_id, String user_id, String date) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_PARAM + " WHERE " + COLUMN_PARAM_STATION_ID + " = ? and " + COLUMN_PARAM_USER_ID + " = ? and " + COLUMN_PARAM_DATE + " = ? and " + COLUMN_PARAM_STATUS + " = 'y';";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date)});
        return cursor;
    }

    /**
     * Sub-param rows for one sub-question under a given token, station, user and date, with any
     * status.
     */
    public Cursor getSubParamOfCurrentUser(String subque_id, String station_id, String user_id, String date, String token) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_SUBPARAM + " WHERE " + COLUMN_SUBPARAM_SUBQUE_ID + " = ? and " + COLUMN_SUBPARAM_STATION_ID + " = ? and " + COLUMN_SUBPARAM_USER_ID + " = ? and " + COLUMN_SUBPARAM_DATE + " = ? and " + COLUMN_SUBPARAM_TOKEN + " = ?;";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(subque_id), String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date), String.valueOf(token)});
        return cursor;
    }

    /**
     * Sub-params for the token with status 'n', across all sub-questions.
     */
    public Cursor getSubParamOfCurrentUser_no(String station_id, String user_id, String date, String token) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_SUBPARAM + " WHERE " + COLUMN_SUBPARAM_STATION_ID + " = ? and " + COLUMN_SUBPARAM_USER_ID + " = ? and " + COLUMN_SUBPARAM_DATE + " = ? and " + COLUMN_SUBPARAM_TOKEN + " = ? and " + COLUMN_SUBPARAM_STATUS + " = 'n';";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date), String.valueOf(token)});
        return cursor;
    }

    /**
     * Filters by que_id and subque_id instead of token, so rows saved under different tokens are
     * all included.
     */
    public Cursor getSubParamOfCurrentUser_no_without_token(String subque_id, String station_id, String user_id, String que_id, String date) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_SUBPARAM + " WHERE " + COLUMN_SUBPARAM_SUBQUE_ID + " = ? and " + COLUMN_SUBPARAM_STATION_ID + " = ? and " + COLUMN_SUBPARAM_USER_ID + " = ? and " + COLUMN_SUBPARAM_DATE + " = ? and " + COLUMN_SUBPARAM_QUE_ID + " = ? and " + COLUMN_SUBPARAM_STATUS + " = 'n';";

        // Bind values again follow the query's condition order, date before que_id, not the
        // method's parameter order.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(subque_id), String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date), String.valueOf(que_id)});
        return cursor;
    }

    /**
     * Requires all seven values to match, including param_id and extra, so it finds the rows for
     * one extra value of one param.
     */
    public Cursor getSubParamExOfCurrentUser(String subque_id, String station_id, String user_id, String date, String token, String param_id, String extra) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_SUBPARAM_EX + " WHERE " + COLUMN_SUBPARAM_EX_SUBQUE_ID + " = ? and " + COLUMN_SUBPARAM_EX_STATION_ID + " = ? and " + COLUMN_SUBPARAM_EX_USER_ID + " = ? and " + COLUMN_SUBPARAM_EX_DATE + " = ? and " + COLUMN_SUBPARAM_EX_TOKEN + " = ? and " + COLUMN_SUBPARAM_EX_PARAM_ID + " = ?" + " and " + COLUMN_SUBPARAM_EX_EXTRA + " = ?;";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(subque_id), String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date), String.valueOf(token), String.valueOf(param_id), String.valueOf(extra)});
        return cursor;
    }

    /**
     * Same filters minus extra, keeping only rows with status 'n', so it finds the extra entries
     * of a param that are still unmarked.
     */
    public Cursor getSubParamExOfCurrentUser_no(String subque_id, String station_id, String user_id, String date, String token, String param_id) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_SUBPARAM_EX + " WHERE " + COLUMN_SUBPARAM_EX_SUBQUE_ID + " = ? and " + COLUMN_SUBPARAM_EX_STATION_ID + " = ? and " + COLUMN_SUBPARAM_EX_USER_ID + " = ? and " + COLUMN_SUBPARAM_EX_DATE + " = ? and " + COLUMN_SUBPARAM_EX_TOKEN + " = ? and " + COLUMN_SUBPARAM_EX_PARAM_ID + " = ?" + " and " + COLUMN_SUBPARAM_EX_STATUS + " = 'n';";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(subque_id), String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date), String.valueOf(token), String.valueOf(param_id)});
        return cursor;
    }

    /**
     * Looks up a sub-param by its own row id, again restricted to the given station, user and
     * date.
     */
    public Cursor getSubParamById(String station_id, String user_id, String date, String id) {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM " + TABLE_SUBPARAM + " WHERE " + COLUMN_SUBPARAM_STATION_ID + " = ? and " + COLUMN_SUBPARAM_USER_ID + " = ? and " + COLUMN_SUBPARAM_DATE + " = ?" + " and " + COLUMN_SUBPARAM_ID + " = ?;";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(station_id), String.valueOf(user_id), String.valueOf(date), String.valueOf(id)});
        return cursor;
    }

    /**
     * Deletes every param row with the given date, for all stations, users and tokens; the
     * sub-param rows of those params stay until deleteSubParam is called.
     */
    public void deleteParam(String date) {
        SQLiteDatabase db = getReadableDatabase();
        // execSQL with bind arguments runs a statement that returns no rows; the database is left
        // open afterwards.
        db.execSQL("delete from " + TABLE_PARAM + " where " + COLUMN_PARAM_DATE + " = ? ", new Object[]{String.valueOf(date)});
    }

    /**
     * Deletes all sub-param rows with the date; the extra sub-param table is not touched by either
     * delete method.
     */
    public void deleteSubParam(String date) {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("delete from " + TABLE_SUBPARAM + " where " + COLUMN_SUBPARAM_DATE + " = ? ", new Object[]{String.valueOf(date)});
    }
}
