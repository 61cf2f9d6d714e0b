/*
 * Keeps one SQLite file behind a single helper from getHandler, and the static methods open the
 * writable database on each call. Trips are keyed by job_id and hold the trip JSON plus toll,
 * stops, wait time and an offline flag. Location points and fare estimates are appended rows, read
 * back in the order of their id. addTollToDB and addOfflineToDB only update, so the trip must
 * already have a row from addTripToDB or updateTripToDB. deleteDataBase closes and forgets the
 * helper, so the next call starts a new, empty file.
 */
package driver.cab.com.communication.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import driver.cab.com.communication.models.ServerFareCalculation;

/**
 * The local trip database: trips the driver is running (so they work offline), each trip's
 * trail of location points, and saved fare estimates per company.
 */
public class SQLiteDatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "driver_trips.db";
    /**
     * Raising this runs onUpgrade, which drops all three tables together with their data.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_TRIPS = "trips";
    private static final String TABLE_POINTS = "trip_points";
    private static final String TABLE_CALCULATIONS = "calculations";
    /**
     * The one helper all the static methods share; deleteDataBase sets it back to null.
     */
    private static SQLiteDatabaseHandler instance;

    private SQLiteDatabaseHandler(Context context) {
        // Uses the application context so the long-lived helper does not keep an activity alive.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized, so two threads cannot each create a helper over the same file.
     */
    public static synchronized SQLiteDatabaseHandler getHandler(Context context) {
        if (instance == null) {
            instance = new SQLiteDatabaseHandler(context);
        }
        return instance;
    }

    private static SQLiteDatabase db(Context context) {
        // getWritableDatabase opens the file on first use, running onCreate if needed, and then
        // returns the same open database, so calling it per operation does not reopen the file.
        return getHandler(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // job_id is the primary key, so each trip has at most one row; toll, stops, wait_time and
        // offline stay 0 until they are set.
        db.execSQL("CREATE TABLE " + TABLE_TRIPS + " (job_id TEXT PRIMARY KEY, job_info TEXT, toll REAL DEFAULT 0,"
                + " stops INTEGER DEFAULT 0, wait_time REAL DEFAULT 0, offline INTEGER DEFAULT 0)");
        // Points are linked only by a job_id value, so deleteTripFromDB leaves a trip's trail
        // until deleteTripTrailFromDB runs.
        db.execSQL("CREATE TABLE " + TABLE_POINTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, job_id TEXT,"
                + " latitude REAL, longitude REAL, time TEXT, job_status TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CALCULATIONS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, company_id TEXT,"
                + " calculation TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table before onCreate rebuilds them, so an upgrade keeps no stored trips,
        // points or estimates.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRIPS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_POINTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALCULATIONS);
        onCreate(db);
    }

    /** Stores the trip (TripInfo JSON); an existing row keeps its extras and gets the new JSON. */
    public static void addTripToDB(Context context, String jobId, String tripJson) {
        updateTripToDB(context, jobId, tripJson);
    }

    public static void updateTripToDB(Context context, String jobId, String tripJson) {
        ContentValues values = new ContentValues();
        values.put("job_info", tripJson);
        // Tries an update first; if it changes 0 rows, inserts with job_id. An existing row keeps
        // its toll, stops, wait time and offline flag, because only job_info is in values.
        if (db(context).update(TABLE_TRIPS, values, "job_id = ?", new String[]{jobId}) == 0) {
            values.put("job_id", jobId);
            db(context).insert(TABLE_TRIPS, null, values);
        }
    }

    public static void addTollToDB(Context context, String jobId, double toll, int stops, double waitTime) {
        ContentValues values = new ContentValues();
        values.put("toll", toll);
        values.put("stops", stops);
        values.put("wait_time", waitTime);
        // Updates only: for a job_id with no trip row, nothing is stored.
        db(context).update(TABLE_TRIPS, values, "job_id = ?", new String[]{jobId});
    }

    /** @param offline 1 = changed while offline (to sync), 0 = synced */
    public static void addOfflineToDB(Context context, String jobId, int offline) {
        ContentValues values = new ContentValues();
        values.put("offline", offline);
        db(context).update(TABLE_TRIPS, values, "job_id = ?", new String[]{jobId});
    }

    /** @return the trip, or null when it is not stored */
    public static TripObject getTripFromDB(Context context, String jobId) {
        List<TripObject> trips = queryTrips(context, "job_id = ?", new String[]{jobId});
        // job_id is unique, so at most one row matches.
        return trips.isEmpty() ? null : trips.get(0);
    }

    public static List<TripObject> getMyTripsFromDB(Context context) {
        return queryTrips(context, null, null);
    }

    /** The stored trips; the caller skips those whose TripInfo status is "finished". */
    public static List<TripObject> getActiveTripIDsFromDB(Context context) {
        return queryTrips(context, null, null);
    }

    private static List<TripObject> queryTrips(Context context, String where, String[] args) {
        List<TripObject> trips = new ArrayList<>();
        try (Cursor c = db(context).query(TABLE_TRIPS, new String[]{"job_id", "job_info", "toll", "stops", "wait_time", "offline"},
                where, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                // The column indexes follow the projection order above.
                trips.add(new TripObject(c.getString(0), c.getString(1), c.getDouble(2), c.getInt(3), c.getDouble(4), c.getInt(5)));
            }
        }
        return trips;
    }

    public static void deleteTripFromDB(Context context, String jobId) {
        db(context).delete(TABLE_TRIPS, "job_id = ?", new String[]{jobId});
    }

    public static void addLocationPoints(Context context, DataBaseJobPoints point) {
        ContentValues values = new ContentValues();
        values.put("job_id", point.getJobId());
        values.put("latitude", point.getLatitude());
        values.put("longitude", point.getLongitude());
        values.put("time", point.getTime());
        values.put("job_status", point.getJobStatus());
        db(context).insert(TABLE_POINTS, null, values);
    }

    /** The trip's trail in the order it was recorded. */
    public static List<DataBaseJobPoints> getLocationPoints(Context context, String jobId) {
        List<DataBaseJobPoints> points = new ArrayList<>();
        try (Cursor c = db(context).query(TABLE_POINTS, new String[]{"job_id", "latitude", "longitude", "time", "job_status"},
                "job_id = ?", new String[]{jobId}, null, null, "id")) {
            while (c.moveToNext()) {
                points.add(new DataBaseJobPoints(c.getString(0), c.getDouble(1), c.getDouble(2), c.getString(3), c.getString(4)));
            }
        }
        return points;
    }

    public static void deleteTripTrailFromDB(Context context, String jobId) {
        db(context).delete(TABLE_POINTS, "job_id = ?", new String[]{jobId});
    }

    /** Saves a fare estimate for the company. */
    public static void addCalculationCard(Context context, String companyId, ServerFareCalculation card) {
        ContentValues values = new ContentValues();
        values.put("company_id", companyId);
        // Stored as Gson JSON, which getCalculationCardById parses back into the same class.
        values.put("calculation", new Gson().toJson(card));
        db(context).insert(TABLE_CALCULATIONS, null, values);
    }

    /** The fare estimates saved for the company. */
    public List<ServerFareCalculation> getCalculationCardById(Context context, String companyId) {
        List<ServerFareCalculation> cards = new ArrayList<>();
        // With no company id it returns an empty list without querying.
        if (companyId == null) {
            return cards;
        }
        Gson gson = new Gson();
        try (Cursor c = db(context).query(TABLE_CALCULATIONS, new String[]{"calculation"}, "company_id = ?",
                new String[]{companyId}, null, null, "id")) {
            while (c.moveToNext()) {
                cards.add(gson.fromJson(c.getString(0), ServerFareCalculation.class));
            }
        }
        return cards;
    }

    /** Drops everything stored (logout). */
    public static synchronized void deleteDataBase(Context context) {
        if (instance != null) {
            // Closes the connection before the file is deleted; clearing instance makes the next
            // getHandler build a new helper that runs onCreate again.
            instance.close();
            instance = null;
        }
        context.deleteDatabase(DATABASE_NAME);
    }
}
