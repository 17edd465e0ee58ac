/*
 * Creates and opens the local SQLite database named TripSheet, with seven tables: trips, packages,
 * trip items, item groups, checklists, contacts and settings. The constructor only names the
 * database and its version; SQLiteOpenHelper opens the file on first use and calls onCreate if the
 * file is new. onCreate runs each create statement once. The table-name fields are protected for
 * subclasses, and each name must match its create statement. There are no foreign-key clauses, so
 * the Trip_id and TripItem_id columns link rows only by the values code writes into them.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME       ="TripSheet";
    /**
     * SQLiteOpenHelper stores this number in the database file. onCreate runs only for a new file,
     * so an existing install reaches a schema change only through onUpgrade, after this value is
     * raised.
     */
    private static final short  DATABASE_VERSION    = 1;
    
    /**
     * Each value must match a table name in the create statements below, for example "Trip" for
     * TRIP_TABLE.
     */
    protected final String Trip                     = "Trip";
    protected final String Package                  = "Package";
    protected final String TRIPITEMS                = "TripItems";
    protected final String TRIPITEMS_GROUP          = "TripItemsGroup";
    protected final String TRIPITEMS_CHECKLIST      = "Checklist";
    protected final String TRIPITEM_CONTACTS        = "Contacts";
    protected final String SETTINGS                 = "Settings";
    
    /**
     * SQLite gives a DateTime column NUMERIC affinity, so a value that looks like a number is
     * stored as a number, and any other value is kept as text.
     */
    private final String   TRIP_TABLE               = "create table Trip (" +
                                                        "_id integer primary key autoincrement," +
                                                        "Title text," +
                                                        "Startdate DateTime,"+
                                                        "Enddate DateTime,"+
                                                        "StartDateTimeZoneId text,"+
                                                        "EndDateTimeZoneId text,"+
                                                        "startDateGMT DateTime,"+
                                                        "endDateGMT DateTime)";
    //Trip_id is the trip's _id
    private final String   PACKAGE_TABLE            = "create table Package (" +
                                                        "_id integer primary key autoincrement," +
                                                        "Trip_id integer,"+
                                                        "Packagename text," +
                                                        "Packed boolean," +
                                                        "Sortorder integer)";
    //Trip_id is the trip's _id
    private final String   TRIPITEMS_TABLE          = "create table TripItems (" +
                                                        "_id integer primary key autoincrement,"+
                                                        "Trip_id integer,"+
                                                        "Confirmation text," +
                                                        "FromDate DateTime,"+
                                                        "ToDate DateTime,"+
                                                        "Description text," +
                                                        "FromLocation text," +
                                                        "ToLocation text," +
                                                        "ItemType text," +
                                                        "StartDateTimeZoneId text,"+
                                                        "EndDateTimeZoneId text,"+
                                                        "startDateGMT DateTime,"+
                                                        "endDateGMT DateTime,"+
                                                        "notifyAlertSet boolean)";
    
    /**
     * Besides its own _id, each row carries a Checklist_id and a Trip_id, plus a Sortorder for
     * ordering tasks.
     */
    private final String   CHECKLIST_TABLE          = "create table Checklist (" +
                                                        "_id integer primary key autoincrement,"+
                                                        "Checklist_id integer,"+
                                                        "Trip_id integer," +
                                                        "Task text," +
                                                        "Completed boolean," +
                                                        "Sortorder integer)";

    //Trip_id is the trip's _id
    private final String   TRIPITEMS_GROUP_TABLE    = "create table TripItemsGroup (" +
                                                        "_id integer primary key autoincrement,"+
                                                        "ItemGroup DateTime," +
                                                        "Grouptype text,"+
                                                        "Trip_id integer)";

    /**
     * Each contact links to a trip and to a trip item, through Trip_id and TripItem_id.
     */
    private final String   TRIP_CONTACTS_TABLE      = "create table Contacts (" +
                                                        "_id integer primary key autoincrement,"+
                                                        "Trip_id integer,"+
                                                        "TripItem_id integer,"+
                                                        "contactName text," +
                                                        "contactPhone text," +
                                                        "contactNotes text)";

    /**
     * The four travel-type flags are booleans, and each notify column is an integer.
     */
    private final String   SETTINGS_TABLE           = "create table Settings (" +
                                                        "_id integer primary key autoincrement,"+
                                                        "Travel boolean,"+
                                                        "Schedule boolean," +
                                                        "Checklist boolean," +
                                                        "Hotel boolean," +
                                                        "showTimeZone boolean," +
                                                        "travelnotify integer," +
                                                        "schedulenotify integer," +
                                                        "checklistnotify integer,"+
                                                        "hotelnotify integer)";


    /**
     * A null factory makes SQLite use the default cursor; no file is opened until a readable or
     * writable database is first requested.
     */
    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * SQLiteOpenHelper calls this inside a transaction, so if one statement fails, none of the
     * tables are created. Since no table references another, the order of the statements doesn't
     * matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TRIP_TABLE);
        db.execSQL(PACKAGE_TABLE);
        db.execSQL(TRIPITEMS_TABLE);
        db.execSQL(TRIPITEMS_GROUP_TABLE);
        db.execSQL(CHECKLIST_TABLE);
        db.execSQL(TRIP_CONTACTS_TABLE);
        db.execSQL(SETTINGS_TABLE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
