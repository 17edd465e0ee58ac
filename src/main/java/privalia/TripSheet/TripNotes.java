/*
 * Shows an editable notes panel filled with the notes string from the launching intent and sends
 * edited text back to the caller. onCreate builds the background, the navigation bar with a Done
 * button, and the panel, in that order. Done compares the panel text with the text received at
 * start. Only when they differ does it return RESULT_OK with the new text under the same extra
 * key. It then hides the keyboard and finishes.
 */
package privalia.TripSheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import panel.BackgroundView;
import panel.NavigationBar;
import panel.notesview.NotesPanel;

/**
 * This class extends Activity class and implements View.OnClickListener interface.
 * 
 * This activity shows the trip notes.User can edit and add the trip notes
 * 
 * @see  Activity, View.OnClickListener
 */
public class TripNotes extends Activity implements View.OnClickListener
{
	private BackgroundView container = null;
	private Intent extra = null;
	private MyApplication app = null;
	private NavigationBar navbar = null;
	private Intent data = new Intent();
	private InputMethodManager mgr = null;
	private NotesPanel notesPanel = null;
	/**
	 * Snapshot of the text received at start, compared on Done to decide whether any result is
	 * returned.
	 */
	private String oldNotes = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		app = (MyApplication)getApplication();
		extra = getIntent();

		Display display = getWindowManager().getDefaultDisplay();
		short screenWidth = (short) display.getWidth();
		short screenHeight = (short) display.getHeight();

		container = new BackgroundView(app, screenWidth, screenHeight);
		setContentView(container);
		
		initNavigationBar();
		
		initNotesPanel();
		// Must run after initNotesPanel, because notesPanel is still null before it.
		oldNotes = extra.getStringExtra("privalia.TripSheet.Notes");
		notesPanel.setText(oldNotes);
		
		this.getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	private void initNavigationBar()
	{
		navbar = new NavigationBar(app);
		navbar.setTitle("Notes");
		navbar.addRightbarbutton("Done");
		container.addView(navbar);
		navbar.rightbarbutton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// When the text is unchanged setResult is never called, so the caller gets the default
		// RESULT_CANCELED and no extra.
		if(!oldNotes.equals(notesPanel.getText().toString()))
		{
			data.putExtra("privalia.TripSheet.Notes", notesPanel.getText());
			setResult(RESULT_OK, data);
		}
		else
		{
			Log.v("Not ","modified");
		}
		
		// Hides the soft keyboard before finishing, using the panel's window token.
		mgr.hideSoftInputFromWindow(notesPanel.getWindowToken(), 0);
		
		finish();
	}
	
	private void initNotesPanel()
	{
		notesPanel = new NotesPanel(app);
		notesPanel.setEdiable(true);
		container.addView(notesPanel);
	}
}
