/*
 * Abstract base for the tab form layouts, holding the cell heights, time-zone visibility flag and
 * resources that subclasses set in their constructors, and declaring the build, load and save
 * steps each form implements.
 */
package tabContent;

import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;

import control.BackKeyListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class LayoutDesign 
{
	protected short cellHeight;
	protected short cellHeader_Height;
	protected boolean showTimeZone;
	
	protected Resources resources = null;
	
	public abstract void addLayoutDesign();
	
	public abstract void editLayoutDesign();
	
	public abstract void initializeListenersForTextField(BackKeyListener backKeyListener, View.OnTouchListener touchListener, 
			View.OnLongClickListener longClickListener);
	
	public abstract void initializeValues();
	
	public abstract boolean isStartDateFilled();
	
	public abstract void fillStartDate();
	
	public abstract String[] getColumns();
	
	public abstract long cursorToValues(Cursor cursor);
	
	public abstract short[] getStartDateFields();

	/**
	 * English day, short month, year and 12-hour time; subclasses may set its zone, as HotelLayout
	 * does with the app's GMT zone.
	 */
	public final SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy hh:mm aa",Locale.ENGLISH);
}
