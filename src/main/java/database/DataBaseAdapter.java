/*
 * Wraps one SQLite database for a trip-planning app. open() gets a writable database, adds a
 * single Settings row when the table is empty, and copies its flags into the public fields. The
 * other methods build SQL around the trip, trip-item, group, package, checklist and contact
 * tables, and return cursors, row ids, affected-row counts or aggregate counts. Many write methods
 * share one ContentValues buffer, which each clears before use, and every query goes through db,
 * so open() must come first. The filter flags also rebuild the public where string each time
 * settings are read or updated through updateSettings.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import privalia.TripSheet.MyApplication;

public class DataBaseAdapter 
{
	/**
	 * Used only to clear a trip item's notification alert before that item is deleted.
	 */
	private MyApplication app=null;
	private DataBaseHelper dbHelper=null;
	private SQLiteDatabase db=null;
	/**
	 * Shared scratch row for the insert and update helpers; each clears it first so columns from
	 * an earlier call are not written again by the next one.
	 */
	private ContentValues values=null;
	/**
	 * SQL value list of item-type letters built by makeWhere from the four filter flags, for
	 * example ('S','H').
	 */
	public String where=null;
	
	/**
	 * In-memory copies of the Settings columns, which are stored as 0 or 1 and turned back into
	 * booleans by readSettings.
	 */
	public boolean travel;
	public boolean schedule;
	public boolean checklist;
	public boolean hotel;
	public boolean showTimeZone;
	
	/**
	 * Filled only by readSettings; updateNotifyAlert writes the column without touching these
	 * fields, so they hold the last values read.
	 */
	public short notifyAlert_travel;
	public short notifyAlert_schedule;
	public short notifyAlert_checklist;
	public short notifyAlert_hotel;
	
	/**
	 * The application object behind the context must be a MyApplication, or the cast throws; no
	 * database is opened here.
	 */
	public DataBaseAdapter(Context context)
	{
		app=(MyApplication)context.getApplicationContext();
		values=new ContentValues();
		dbHelper=new DataBaseHelper(context);
	}
	
	/**
	 * Must run before any other method that touches db; if getWritableDatabase throws, the error
	 * is only logged and the settings steps below still run.
	 */
	public void open()
	{
		try
		{
			db=dbHelper.getWritableDatabase();
		}catch(Exception e)
		{
			Log.v("data base" , ""+e.getMessage());
		}
		// Adds a row on first use so that readSettings, which reads the first row without
		// checking, has one to read.
		if(getSettingsCount()==0)
		{
			initializeSettings() ;
		}
		
		readSettings();
		
	}
	/**
	 * Dereferences db, so open() must have been called first; the same holds for close().
	 */
	public boolean isOpen()
	{
		return db.isOpen();
	}
	public void close()
	{
		db.close();
	}

	/**
	 * Boolean values put into ContentValues are stored by SQLite as 1 or 0, which is what
	 * readSettings compares against. The notify fields are not reset here and keep their current
	 * values.
	 */
	public void initializeSettings() 
	{
			values.clear();
			values.put("Travel", false);
			values.put("Schedule", false);
			values.put("Checklist", false);
			values.put("Hotel", false);
			values.put("showTimeZone",false);
			values.put("travelnotify" ,0);
			values.put("schedulenotify", 0);
			values.put("checklistnotify", 0);
			values.put("hotelnotify", 0);
			
			db.insert("Settings", null, values);
			travel=false;
			schedule=false;
			checklist=false;
			hotel=false;
			showTimeZone=false;
	
	}
	

	public void readSettings()
	{
		// Reads the whole table but uses only the first row, since open() keeps a single settings
		// row.
		Cursor cursor=db.query("Settings", null, null, null, null, null, null);
		cursor.moveToFirst();
		
		// A stored 1 becomes true; any other value, including 0, becomes false.
		travel=cursor.getShort(cursor.getColumnIndex("Travel"))==1;
		schedule=cursor.getShort(cursor.getColumnIndex("Schedule"))==1;
		checklist=cursor.getShort(cursor.getColumnIndex("Checklist"))==1;
		hotel=cursor.getShort(cursor.getColumnIndex("Hotel"))==1;
		showTimeZone=cursor.getShort(cursor.getColumnIndex("showTimeZone"))==1;
		
		notifyAlert_travel=cursor.getShort(cursor.getColumnIndex("travelnotify"));
		notifyAlert_schedule=cursor.getShort(cursor.getColumnIndex("schedulenotify"));
		notifyAlert_checklist=cursor.getShort(cursor.getColumnIndex("checklistnotify"));
		notifyAlert_hotel=cursor.getShort(cursor.getColumnIndex("hotelnotify"));
		
		
		cursor.close();
		// Keeps where in step with the flags just loaded.
		makeWhere();
	}

	/**
	 * Callers set the public flags first and then call this; the null where clause writes them to
	 * every Settings row. showTimeZone and the notify columns are left as stored.
	 */
	public void updateSettings()
	{
		values.clear();
		values.put("Travel", travel);
		values.put("Schedule", schedule);
		values.put("Checklist", checklist);
		values.put("Hotel", hotel);
		db.update("Settings", values, null, null);
		makeWhere();
	}
	
	/**
	 * Updates the field and the column together, so no readSettings is needed afterwards.
	 */
	public void updateTimeZoneSetting(boolean localTimeZoneSetting) {
		values.clear();
		values.put("showTimeZone",localTimeZoneSetting);
		showTimeZone=localTimeZoneSetting;
		db.update("Settings", values, null, null);
	}
	/**
	 * notifyAlertType is used directly as the Settings column name, such as "travelnotify".
	 */
	public void updateNotifyAlert(short value,String notifyAlertType)
	{
		values.clear();
		values.put(notifyAlertType,value);
		db.update("Settings", values, null, null);
		
	}

	/**
	 * With travel and hotel set, the string grows to ('O','F','B','R','H', and the final substring
	 * drops the trailing comma before closing it: ('O','F','B','R','H').
	 */
	private void makeWhere() 
	{
		where="(";
		if(travel)
		{
			where+="'O','F','B','R',";
		}
		if(schedule)
		{
			where+="'S',";
		}
		if(checklist)
		{
			where+="'C',";
		}
		if(hotel)
		{
			where+="'H',";
		}
		try
		{
			where=where.substring(0,where.length()-1)+")";
		}catch(Exception e)
		{}
	}
	
	/**
	 * Counts rows by running a full select and taking the cursor's row count.
	 */
	private short getSettingsCount() 
	{
		String query=" select * "+" from "+"Settings";
		Cursor cursor=db.rawQuery(query, null);
		short count=(short) cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Returns one row per trip item with its FromDate as column1, plus a second row holding ToDate
	 * for items of trip 1 whose ToDate is non-zero. The caller owns and must close the cursor.
	 */
	public Cursor mergecolumn() 
	{
		String query="select " + "FromLocation" + "," +
						"FromDate" + " as column1 From "+"TripItems"+
						" UNION ALL select "+
						"FromLocation" +","+"ToDate" +" as column1 From "+"TripItems"+" where "+
						"Trip_id"+" = 1 and "+"ToDate"+" <> 0";
		Cursor cursor=db.rawQuery(query,null);
		return cursor;
	}
	
	/**
	 * Removes the rows in the five dependent tables that carry this Trip_id, logging each deleted
	 * count, and then deletes the trip itself. Returns the number of Trip rows removed, which is 0
	 * when the id does not exist.
	 */
	public int deleteTrip(long id) 
	{
		
		Log.v("package", ""+db.delete("Package", "Trip_id" + " = " + id, null));
		
		Log.v("Group", ""+db.delete("TripItemsGroup", "Trip_id" + " = " + id, null));
		Log.v("Contact", ""+db.delete("Contacts", "Trip_id"+ " = " + id, null));
		Log.v("Checklist", ""+db.delete("Checklist", "Trip_id" + " = " + id, null));
		Log.v("Trip item", ""+db.delete("TripItems", "Trip_id" + " = " + id, null));
		return db.delete("Trip", "_id" + " = " + id, null);
	}
	
	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure.
	 */
	public long newTrip(ContentValues initialValues) 
	{
		return db.insert("Trip", null, initialValues);
	}

	/**
	 * New items always start unpacked; the caller chooses the sort position.
	 */
	public long newPackageItem(String item,long tripId,short sortOrder ) 
	{
		values.clear();	
		values.put("Packagename", item);
		values.put("Trip_id" ,tripId);
		values.put("Sortorder",sortOrder);
		values.put("Packed",false);
		return db.insert("Package", null, values);
	}
	
	public long newTravel(long tripId,String itemType,String fromLocation,String toLocation,
			long fromDate,long toDate) 
	{

		values.clear();
		values.put("Trip_id" ,tripId);
		values.put("ItemType" , itemType);
		values.put("FromLocation",fromLocation);
		values.put("ToLocation" ,toLocation);
		values.put("FromDate" ,fromDate);
		values.put("ToDate", toDate);
		
		return db.insert("TripItems", null, values);
	}
	
	/**
	 * ItemGroup works as a date key: other methods match it against a travel date and sort groups
	 * by it.
	 */
	public long newGroup(long tripId ,long itemGroup,String groupType)
	{
	
		values.clear();
		values.put("Trip_id" , tripId);
		values.put("ItemGroup" ,itemGroup );
		values.put("Grouptype" ,groupType);
		return db.insert("TripItemsGroup", null, values);
	}
	public long newTripItems(ContentValues values) 
	{
		return db.insert("TripItems", null, values);
	}
	
	public long newChecklist(ContentValues values) 
	{
		return db.insert("Checklist", null, values);
	}
	
	public long newContact(ContentValues values) 
	{
		return db.insert("Contacts", null, values);
	}
	/**
	 * Returns the number of rows changed, which is 0 when no group has that id.
	 */
	public long updateGroup(long id, String groupType) 
	{
		values.clear();
		values.put("Grouptype", groupType);
		return db.update("TripItemsGroup", values, "_id" + " = " + id, null);
	}
	/**
	 * Turns every 'HE' group of the trip into 'NE'; the trip-level group list queries skip 'HE'
	 * rows.
	 */
	public long updateGroup(long tripId) 
	{
		values.clear();
		values.put("Grouptype", "NE");
		return db.update("TripItemsGroup", values, "Trip_id" + " = " + tripId+
				" and "+"Grouptype"+"= 'HE'", null);
	}
	
	public long updateTrip(ContentValues values, long rowId) 
	{
		return db.update("Trip", values, "_id" + " = " + rowId, null);
	}
	
	public long updateTripItems(ContentValues values, long rowId) 
	{
		return db.update("TripItems", values, "_id" + " = " + rowId, null);
	}
	
	/**
	 * No where clause, so the values are written to every trip item of every trip.
	 */
	public long updateAllTripItemsNotifyAlert(ContentValues values) 
	{
		return db.update("TripItems", values, null, null);
	}
	/**
	 * whereClause is used as given; null updates every package row.
	 */
	public int updatePackageItem(ContentValues initialValues,String whereClause) 
	{
		return db.update("Package", initialValues, whereClause, null);
	}
	/**
	 * Sets the Packed flag on all package items of one trip at once.
	 */
	public void updatePackageItems(long tripId, boolean Selected) 
	{
		values.clear();
		values.put("Packed", Selected);
		String sqlWhereClause="Trip_id" + " = " + tripId;
		db.update("Package", values, sqlWhereClause, null);
	}
	
	public int updateChecklistItem( ContentValues contentValues ,String sqlWhereClause )
	{
		return db.update("Checklist", contentValues, sqlWhereClause, null);
	}
	public int updateContact(ContentValues values ,long contactId)
	{
		return db.update("Contacts", values, "_id" +" = "+contactId, null);
	}
	
	public int deletePackageItem(String whereClause) 
	{
		return db.delete("Package", whereClause, null);
	}
	
	/**
	 * The alert id is the row id cast to int. Any failure while clearing it is ignored so that the
	 * item's contacts and the item itself are still deleted.
	 */
	public int deleteTripItemLISTFromId(long id) {
		try {
			app.clearNotifyAlert((int)id);
		} catch (Exception e) {

		}
		deleteContact("TripItem_id"+" = "+id);
		return db.delete("TripItems", "_id" + " = " + id, null);
	}

	public int deleteAllCheckList(long id) {
		// Matches on Checklist_id only, so items of that checklist type are removed whatever trip
		// they belong to.
		return db.delete("Checklist", "Checklist_id"+ " = " + id, null);
	}
	
	public int deleteCheckListItem(long id) {
		return db.delete("Checklist", "_id"+ " = " + id, null);
	}
	
	public int deleteContact(long contactId) {
		return db.delete("Contacts", "_id"+ " = " + contactId, null);
	}
	
	public int deleteContact(String sqlWhereClause) {
		return db.delete("Contacts", sqlWhereClause, null);
	}
	public int deleteTripGroup(long itemId)
	{
		String sqlWhereClause="_id"+ " = " + itemId; 
		return db.delete("TripItemsGroup", sqlWhereClause, null);
	}
	
	public String fetchGroupTypeFromId(long groupId)
	{
		// Returns an empty string when no group has that id.
		String groupType="";
		String[] tempColumns={"Grouptype"};
		Cursor mcursor=db.query("TripItemsGroup", tempColumns, "_id"+" =" +groupId , null,null, null, null);
		if((mcursor.moveToFirst()))
		{
			groupType=mcursor.getString(0);
			mcursor.close();
	}
		else
		{
			mcursor.close();
		}
		return groupType;	
	}
	
	public Cursor fetchAllTrips(String sortField) 
	{
		// sortField becomes the ORDER BY clause; null leaves the order to SQLite.
		return db.query("Trip", null, null, null,null, null, sortField);
	}
	
	public Cursor fetchTripFromId(String[] columns,long id)
	{
		return db.query("Trip", columns, "_id"+" = "+id, null, null, null, null);
	}
	public Cursor fetchCurrentTrip(long currentDate) 
	{
		String[] columns={"_id","Title"}; 
		// Both bounds are inclusive: a trip from 100 to 200 matches for currentDate values 100
		// through 200.
		String whereClause="Startdate"+" <= "+currentDate+" and "+"Enddate"+" >= "+currentDate;
		return db.query("Trip", columns,whereClause,null, null, null, null);
	}

	public Cursor fetchItemsFrom(String[] columns ,String whereClause ,String orderBy ) 
	{
		return db.query("Package",columns, whereClause, null, null, null, orderBy);
	}
	
	public short fetchPackedItemsCount(long tripId)
	{
		short packedCount=0;
		// count(Packed) skips NULL values; with the Packed = 1 filter it equals the number of
		// packed items.
		String sqlQuery="select count(Packed) from "+"Package"+" where "+"Trip_id"+" = "+tripId+
				        " and "+"Packed"+" = 1";
		Cursor cursor=db.rawQuery(sqlQuery, null);
		if(cursor.moveToFirst())
		{
			packedCount=cursor.getShort(0);
		}
		cursor.close();
		return packedCount;
	}

	/* Trip List items list*/	
	public Cursor fetchTripItemList(String[] columns,String whereClause ,String orderBy) 
     {
		return db.query("TripItems",columns, whereClause, null, null, null, orderBy);
	 }
     
     public Cursor fetchTripItemListWithArrival(String firstSelectQuery , String secondSelectQuery)
     {
    	 // The trailing comma lets each select append its own date as column1. The result lists
    	 // every matching item once by FromDate and once by ToDate, sorted by that date and then
    	 // by _id. Both arguments are pasted after WHERE and must be complete conditions.
    	 String columns="_id,"+"Trip_id"+","+"FromLocation"+","+
   			  "ToLocation"+","+"FromDate"+","+"ToDate"+","+
   			"Confirmation"+","+"Description"+","+"ItemType"+","+
   			"StartDateTimeZoneId"+","+"EndDateTimeZoneId"+",";
		 String sqlQuery="select "+columns+"FromDate"+ " as column1 From "+"TripItems"+" where "+ firstSelectQuery
					+" UNION ALL select "+columns+"ToDate"+" as column1 From "+"TripItems"+" where " 
					+secondSelectQuery+" order by column1,_id"; 
		
			  Cursor cursor=db.rawQuery(sqlQuery,null);
     return cursor;
	}
     
    public Cursor fetchAllTripItem(String countryTimeZoneId,String[] columns)
    {
    	// The time zone id is placed between single quotes as a string literal.
    	String whereClause="StartDateTimeZoneId"+" = '" + countryTimeZoneId + "'";
		Cursor cursor = db.query("TripItems", columns, whereClause, null,
							null, null, null);
		return cursor;
    }
	
   /* group details*/
	public Cursor fetchTripItemGroupList(String[] columns, long tripID) 
     {
		// Lists a trip's groups in ItemGroup order, leaving out those typed 'HE'.
		String whereClause = "Trip_id"+" = "+tripID+" and "+"Grouptype"+" <> 'HE'";
		Cursor mCursor = db.query("TripItemsGroup",columns,whereClause,null,null,null,"ItemGroup");
		return mCursor;
     }

	public Cursor fetchTripItemGroupList(String[] columns, long tripID, long itemDate) 
	{
		// Same as above, but only groups whose ItemGroup is on or after itemDate.
		String whereClause = "Trip_id"+" = "+tripID+" and "+"ItemGroup"+" >= "+itemDate+
				" and "+"Grouptype"+" <> 'HE'";
		Cursor mCursor = db.query("TripItemsGroup", columns, whereClause, null,
							     null, null,"ItemGroup");
		return mCursor;
	}
     
   public Cursor fetchTripItemGroupList(String[] columns, String whereClause) 
    {
	  
		// The caller's where clause is used unchanged; the rows are still sorted by ItemGroup.
		Cursor mcursor= db.query("TripItemsGroup", columns,whereClause,null,null,null,"ItemGroup");
		
	    return mcursor;
    }
    
   public Cursor fetchTripItemGroupFromId(long groupId,String[] columns)
   {
	    Cursor cursor=db.query("TripItemsGroup", columns, "_id"+" = "+groupId, null, null, null, null);	
	   return cursor;
   }

   public Cursor fetchTripItemForId(long itemId) {
		Cursor cursor = db.query("TripItems", null, "_id" + " = " + itemId, null, null, null, null);
		
		return cursor;

   }
   
   public Cursor fetchTripItemForId(long itemId,String[] columns) {
		Cursor mcursor = db.query("TripItems",columns, "_id" + " = " + itemId, null, null, null, null);
		
		return mcursor;
   }
   
   public Cursor fetchNotifyAlertAssignedTripItemsForAllTrips(String[] columns)
   {
	   // This local where hides the where field, which this query does not use.
	   String where="notifyAlertSet"+" = 1";
	   
	   Cursor mcursor = db.query("TripItems",columns, where, null, null, null, null);
	   return mcursor;
   }
   
   public Cursor fetchAllTripItemFromMillis(long millis,String[] columns,String countryTimeZoneId)
   {
	   // Strictly later than millis: an item starting exactly at millis is not returned.
	   String whereClause="FromDate"+" > "+millis+" and "+"StartDateTimeZoneId"+" = '" + countryTimeZoneId +"'";
	   Cursor cursor = db.query("TripItems", columns, whereClause,null,null,null,null);
		return cursor;
   }
   
   public Cursor fetchNotifyAlertAssignedTripItemsForAllTrips(String[] columns, long tripID)
   {
	   String where="notifyAlertSet"+" = 1 and "+"Trip_id"+" = "+tripID ;
	    Cursor mCursor = db.query("TripItems", columns, where, null, null, null, null);
	  
	   
	   return mCursor;
   }
   
	public Cursor fetchAllChecklist(long tripId, long checkListTypeId, String[] columns) 
    {
		// Items of one checklist type within one trip, in Sortorder order.
		Cursor cursor = db.query("Checklist", columns, "Trip_id"+" = "+tripId+" and "+"Checklist_id"+" = "+checkListTypeId ,
							     null, null, null, "Sortorder");
						 
	   return cursor;
	}
	
	public Cursor fetchCheckListItem(String[] columns,long itemId) 
    {
	  
		Cursor cursor = db.query("Checklist",columns, "_id"+" = "+itemId, null, null, null, null);
		 
        return cursor;
	}

	public short getCheckedItemCount(long checklistId) 
	{
	
		short count = 0;
		// Counts completed items by checklist id alone, across all trips.
		String query="select count("+"Completed"+") from "+"Checklist"+" where "+
				     "Checklist_id" +" = "+checklistId+" and "+"Completed"+" = 1";
		Cursor cursor= db.rawQuery(query, null);
		if(cursor.moveToFirst())
		{
		   count=cursor.getShort(0);
		}
		cursor.close();
		return count;
	}
	
	public Cursor fetchContactsFromId(long tripItemId, String[] columns) 
	{
		
		return db.query("Contacts", columns, "TripItem_id"+" = "+tripItemId, null, null, null, null);
	}
	
public Cursor fetchAllContactsFromTripId(long tripId, String[] columns) {
		
		return db.query("Contacts", columns, "Trip_id"+" = "+tripId, null, null, null, null);
	}

public short getTotalContactCount(long tripId)
{
	short count=0;
	// count(contactName) leaves out contacts whose name is NULL.
	String query="select count("+"contactName"+") from "+"Contacts"+
			     " where " +"Trip_id"+" = "+tripId;
	Cursor cursor=db.rawQuery(query, null);
	if(cursor.moveToFirst())
	{
		count=cursor.getShort(0);
	}
	cursor.close();
	return count;
}

public Cursor fetchContactsFromContactId(long contactId, String[] columns) 
{

	return db.query("Contacts", columns, "_id"+" = "+contactId, null, null, null, null);
}

 public short getUnCheckedItemsCount(long tripId)
 {
	 short count=0;
	 	// Counts the trip's items whose Packed flag is 0.
	 	String query="select count("+"Packed"+") "+ "From "+"Package"+
               " where (" +"Trip_id"+" = "+tripId+" and "+"Packed"+" = 0)";
		Cursor cursor=db.rawQuery(query, null);
		if(cursor.moveToFirst())
		{
		   count=cursor.getShort(0);
		   cursor.close();
		 }
		else
		{
		  cursor.close();
		}
		return  count;
	 
 }

 public short getPackageItemsCount(long fromTripId) 
 {
	 short count=0;
	 // count(*) always yields one row, so a trip with no packages gives 0.
	 String query="select count(*) from "+"Package"+ " where "+"Trip_id"+ " = "+fromTripId;
	 Cursor cursor= db.rawQuery(query,null);
	 if(cursor.moveToFirst())
	 {
		 count=cursor.getShort(0);
		 cursor.close();
	 }
	 return count;
 }

 public short isPackageThere( long tripId, String PackageName) 
 {
	 short count=0;
	 // the name is bound as an argument so quotes in it cannot break the query
	 String query="select count(*) from "+"Package"+ " where "+"Trip_id"+ " = "+tripId+
			 " and "+"Packagename"+" = ?";
	 
	 // String.valueOf turns a null name into the text "null", which is then matched like any other
	 // name. A result above 0 means the name already exists in the trip.
	 Cursor cursor= db.rawQuery(query,new String[]{String.valueOf(PackageName)});
	 if(cursor.moveToFirst())
	 {
		 count=cursor.getShort(0);
		 cursor.close();
	 }
	 else
	 {
		 cursor.close();
	 }
	 return count;
 }
  
 public short getGroupItemCount(long tripId,long fromTravelDate)
 {
	 short count=0;
	 
	 	// Number of groups the trip already has for that date.
	 	String query="select count("+"ItemGroup"+") "+ "From "+"TripItemsGroup"+
	     " where " + "ItemGroup"+ " = "+fromTravelDate+" and "+"Trip_id"+" = "+tripId;
		Cursor cursor=db.rawQuery(query, null);
		if(cursor.moveToFirst())
		{
		   count=cursor.getShort(0);
		   cursor.close();
		 }
		else
		{
		  cursor.close();
		}
		return  count;	 
 } 

 public long getGroupId(long tripId,long fromTravelDate)
 {
	 long id=0;
	 // Returns 0 when no group matches; if several match, the id of the first row is returned.
	 String query="select _id From "+"TripItemsGroup"+" where "+
     "ItemGroup"+ " = "+fromTravelDate+" and "+"Trip_id"+" = "+tripId;
	 Cursor cursor=db.rawQuery(query, null);
	 if(cursor.moveToFirst())
	 {
		 id=cursor.getLong(0);
		 cursor.close();
	 }
	 else
	 {
		 cursor.close();
	 }
	 return id;
 }
 
public short getMaxSortOrder(long tripId)
  {
	short  sortOder=0;
	 
	// MAX over no rows is NULL, and getShort reads NULL as 0, so a trip with no packages gives 0.
	String query="select Max("+"Sortorder"+") From "+"Package"+
			     " where " + "Trip_id"+" = "+tripId;
		
	Cursor cursor= db.rawQuery(query, null);
	if(cursor.moveToFirst())
	{
		sortOder=cursor.getShort(0);
		cursor.close();
	}
	else
	{
		cursor.close();
	}
	return sortOder;
  }
  
 public Cursor getLastScheduledTripItem(long tripId)
 {
	 String columns="FromDate,ToDate,startDateGMT,endDateGMT,StartDateTimeZoneId,EndDateTimeZoneId";
	 // In SQLite, bare columns next to MAX() come from the row holding the maximum, so the dates
	 // belong to the trip item with the largest _id. The cursor is returned unmoved.
	 String query="select Max(_id),"+columns+" From "+"TripItems"+
     " where " + "Trip_id"+" = "+tripId;	
	 Cursor cursor= db.rawQuery(query, null);
	return cursor;
 }

 public long getmaxSortOrder( long tripId, long checklistId)
 {
	 long value=0;
	 // Returns 0 when the checklist has no items, since the NULL maximum reads as 0.
	 String query="select Max("+"Sortorder"+") From "+"Checklist"+
	     " where " + "Trip_id"+" = "+tripId+ " and  "+"Checklist_id"+ " = "+checklistId;		
    Cursor  cursor= db.rawQuery(query, null);
     if(cursor.moveToFirst())
     {
     	value=cursor.getLong(0);
     	cursor.close();
     }
     else
     {
     	cursor.close();
     }
	return value;
 }

  public long[] getMaxStartDate(long tripId)
  {
	  long[] maxDate={0,0};
	  // Index 0 of the result gets column 1 (the _id of the item with the latest FromDate), and
	  // index 1 gets that date. A trip with no items yields one row of NULLs, read as {0, 0}.
	  String query="select Max("+"FromDate"+")"+","+"_id"+" From "+"TripItems"+
	  " where " + "Trip_id"+" = "+tripId;
	  Cursor cursor= db.rawQuery(query, null);
	  if(cursor.moveToFirst())
	  {
		  maxDate[0]=cursor.getLong(1);
		  maxDate[1]=cursor.getLong(0);
		 
	  }
	  cursor.close();
	  return maxDate;
  }
  
  
  
  public long[] getMaxEndDate(long tripId)
  {
	  long[] maxDate={0,0};
	  // Same layout as getMaxStartDate: index 0 is the _id of the item with the latest ToDate, and
	  // index 1 is that ToDate.
	  String query="select Max("+"ToDate"+")"+","+"_id"+" From "+"TripItems"+
	  " where " + "Trip_id"+" = "+tripId;
	  Cursor cursor= db.rawQuery(query, null);
	  
	  if(cursor.moveToFirst())
	  {
		  
		  maxDate=new long[]{cursor.getLong(1),cursor.getLong(0)};
		  
	  }
	  cursor.close();
	  return maxDate;
	  
  }

 public boolean isCheckListItemsOver(long tripId, long checklistTypeId) 
  {
      	boolean result =false;
     	// Both counts share the same checklist and trip filter; the second also requires Completed
     	// = 1.
     	String totalCountQuery="select COUNT("+"Task"+")"+" from "+"Checklist"+" where "+
    	        "Checklist_id"+" = "+checklistTypeId+" and "+
    	        "Trip_id"+" = "+tripId;
     	
     	String completedCountQuery="select COUNT("+"Task"+")"+" from "+"Checklist"+" where "+
    			       "Checklist_id"+" = "+checklistTypeId+" and "+
    			       "Trip_id"+" = "+tripId+" and "+
    			       "Completed"+" = 1";
    			      
     	Cursor cursor;
     	short CheckListCount=0;
     	short checkedItemCount=0;
     	
     	cursor= db.rawQuery(totalCountQuery,null);
     	if(cursor.moveToFirst())
     	{
     		CheckListCount=cursor.getShort(0);
     	}
     	cursor.close();
     	
     	cursor= db.rawQuery(completedCountQuery,null);
     	
     	
     	if(cursor.moveToFirst())
     	{
     	 checkedItemCount=cursor.getShort(0);	
     	}
     	cursor.close(); 
     	
     	Log.v("  total item Count ", CheckListCount+" , checkedItemCount "+checkedItemCount);  
     	
     	// True only when the list has items and all are done: 3 of 3 gives true, 2 of 3 gives
     	// false, and an empty list (0 of 0) gives false.
     	if(CheckListCount==checkedItemCount&&CheckListCount!=0&&checkedItemCount!=0)
     	{
     		result=true;
     	}
     	
     	return result;
  }
}
