/*
 * Names of the SQLite columns that DataBaseHelper's create statements define, grouped by table.
 * Several constants share one value because the same column name appears in more than one table.
 * Interface fields are implicitly public static final, so any implementing or importing class uses
 * these values as compile-time constants.
 */
package database;

public interface Column {

    public final String SORTORDER="Sortorder";
    
    /**
     * ID, TRIP_ID and PACKAGE_ID are all "_id", the autoincrement primary key of every table.
     */
    public final String ID="_id";
    /**
     * Same value as CHECKLIST_CHECKLISTID, the Checklist table's Checklist_id column.
     */
    public final String TRIPITEM_CHECKLISTID="Checklist_id";
    // Trip
    public final String TRIP_ID="_id";
    public final String TRIP_TITTLE="Title";
    
    /**
     * Both the Trip and TripItems tables have these time-zone and GMT columns.
     */
    public final String STARTDATE_TIMEZONEID="StartDateTimeZoneId";
    public final String ENDDATE_TIMEZONEID="EndDateTimeZoneId";
    
    public final String STARTDATE_GMT="startDateGMT";
    public final String ENDDATE_GMT="endDateGMT";
    
    public final String TRIP_STARTDATE="Startdate";
    public final String TRIP_ENDDATE="Enddate";
    /**
     * Same value as PACKAGE_TRIPID; every table with a Trip_id column holds the trip's _id there.
     */
    public final String TRIPID="Trip_id";
    
    // Package
    public final String PACKAGE_ID="_id";
    public final String PACKAGE_TRIPID="Trip_id";
    public final String PACKAGE_NAME="Packagename";
    public final String PACKAGE_PACKED="Packed";

    // Trip Items
    public final String TRIPITEMS_TO_DATE="ToDate";
    public final String TRIPITEMS_CONFIRMATION="Confirmation";
    public final String TRIPITEMS_DESCRIPTION="Description";
    public final String TRIPITEMS_FROM_LOCATION="FromLocation";
    public final String TRIPITEMS_TO_LOCATION="ToLocation";
    public final String TRIPITEMS_ITEM_TYPE="ItemType";
    public final String TRIPITEMS_FROM_DATE="FromDate";
    public final String TRIPITEMS_NOTIFYALERT="notifyAlertSet";
    
    // Trip Items Group
    public final String TRIPITEMSGROUP_GROUPTYPE="Grouptype";
    public final String TRIPITEMSGROUP_ITEMGROUP="ItemGroup";
    
    //Check list
    public final String CHECKLIST_CHECKLISTID="Checklist_id";
    public final String CHECKLIST_TASK="Task";
    public final String CHECKLIST_COMPLETED="Completed";

    //Contacts
    public final String CONTACT_NOTES="contactNotes";
    public final String CONTACT_NAME="contactName";
    public final String CONTACT_PHONE="contactPhone";
    
    public final String CONTACT_TRIPITEM_ID="TripItem_id";
    
    //Settings 
    public final String SETTINGS_TRAVEL="Travel";
    public final String SETTINGS_SCHEDULE="Schedule";
    public final String SETTINGS_CHECKLIST="Checklist";
    public final String SETTINGS_HOTEL="Hotel";
    public final String SETTINGS_SHOWTIMEZONE="showTimeZone";
    public final String SETTINGS_NOTIFY_SCHEDULE="schedulenotify";
    /**
     * Prefixed SETTING_ rather than SETTINGS_, but it names the Settings table's travelnotify
     * column.
     */
    public final String SETTING_NOTIFY_TRAVEL="travelnotify"; 
    public final String SETTINGS_NOTIFY_CHECKLIST="checklistnotify";
    public final String SETTINGS_NOTIFY_HOTEL="hotelnotify";
}
