/*
 * Shared constants, grouped into string keys under the app package prefix, fixed view IDs, pixel
 * sizes, and request codes. Interface fields are implicitly public, static and final, so every
 * implementer or caller reads the same compile-time values by name.
 */
package general;

public interface Info
{
    public String GENERAL_KEY="privalia.TripSheet.General";
    public String EDIT_KEY="privalia.TripSheet.edit";
    public String NOTES_KEY="privalia.TripSheet.Notes";
    public String CHECKLIST_KEY="privalia.TripSheet.checklist";
    public String CONTACT_PHONE="privalia.TripSheet.ContactPhone";
    public String CONTACT_NAME="privalia.TripSheet.ContactName";
    public String CONTACT_NOTES="privalia.TripSheet.ContactNotes";
    public String GROUP_DATE="privalia.TripSheet.groupdate";
    public String KEY_DATE_DIFFERENCE="privalia.TripSheet.datedifference";
    public String STARTDATE_GMT="privalia.TripSheet.startdateGMT";
    /**
     * Unlike the surrounding keys, these two tags carry no package prefix, so they match exactly
     * the plain strings "startdate" and "enddate".
     */
    public String TAG_START_DATE="startdate";
    public String TAG_END_DATE="enddate";
    public String TRID_ID_KEY="privalia.TripSheet.tripId";
    public String TRIP_NAME_KEY="privalia.TripSheet.tripName";
    public String KEY_STARTTIME="privalia.TripSheet.starttime";
    public String KEY_FROM_LOCATION="privalia.TripSheet.fromlocation";
    public String KEY_TO_LOCATION="privalia.TripSheet.tolocation";
    public String TRIPITEM_ID_KEY="privalia.TripSheet.tripItemId";
    public String TIMEZONE_ID="privalia.TripSheet.timezoneid";

    /**
     * NavigationBar gives itself NAVIGATIONBAR_ID, and BottomBar looks up the scroll view by
     * SCROLLVIEW_ID. Whichever code creates that scroll view must give it this ID, or the lookup
     * finds nothing.
     */
    public short NAVIGATIONBAR_ID=1000;
    public short CELLGROUP_ID=1001;
    public short SCROLLVIEW_ID=1002;

    public short MAX_LENGTH=100;
    public short ROUNDARROW_ID=2;

    public short CELLGROUP_PADDING=7;
    public short TOOLBAR_PANEL_WIDTH=50;
    public short EDITTEXT_PANEL_PADDING=5;

    public short ROUNDEDARROW_WIDTH=40;
    public short ARROW_WIDTH=20;
    public short ARROW_HEIGHT=35;
    public short BALLLON_BUTTON_WIDTH=50;

    public short GENERAL_REQUEST_CODE=10;
    public short NOTES_REQUEST_CODE=5;
    public short CONTACT_REQUEST_CODE=6;


}
