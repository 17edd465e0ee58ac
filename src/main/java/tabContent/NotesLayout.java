/*
 * Supplies a tab's content for free-form notes: the constructor builds a NotesPanel, passing the
 * edit-mode flag, and a single Cell, and createTabContent wraps that cell and panel in a
 * BackgroundView sized to the given screen dimensions. setText and the getters reach straight into
 * the panel, so they can be used before the tab content exists.
 */
package tabContent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import panel.CellType;

import panel.BackgroundView;
import panel.Cell;
import panel.notesview.NotesPanel;

public class NotesLayout implements TabHost.TabContentFactory
{
	private BackgroundView container=null;
	private Context context=null;
	public NotesPanel notesPanel=null;
	public Cell notesCell=null;
	
	private short screenWidth,screenHeight;
	
	public NotesLayout(Context context,short width,short height,boolean editMode)
	{
		notesPanel= new NotesPanel(context,null,editMode);
		notesCell = new Cell(context,CellType.Single);
		
		this.context=context;
		screenWidth=width;
		screenHeight=height;
	}
	public void setText(String notes)
	{
		notesPanel.setText(notes);
	}
	
	@Override
	public View createTabContent(String tag) 
	{
		// Each call builds a new container and attaches the same cell and panel that the
		// constructor created.
		container=new BackgroundView(context,screenWidth,screenHeight);
		// Seven pixels of padding on every side inset the cell from the background edges.
		container.setPadding(7,7,7,7);
		
		container.addView(notesCell,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		notesCell.addView(notesPanel, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			
		return container;
	}
	public EditText getEditText()
	{
		// Returns the panel's field directly, so edits to this view change the panel's own text.
		return notesPanel.notesView;
	}
	
	public TextView getDisplayView()
	{
		return notesPanel.displayView;
	}
	
	public ScrollView getScrollView()
	{
		return notesPanel.scrollView;
	}
	
	public boolean showKeyBoard()
	{
		 return notesPanel.showKeyBoard();
	}
	
	
}
