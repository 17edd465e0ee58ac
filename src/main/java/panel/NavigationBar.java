/*
 * Full-width top bar with its height taken from resources and a white title that is either centred
 * or placed by a rule the caller passes in. Callers then add single left or right buttons, a
 * button group whose members chain by ID with RIGHT_OF, or a horizontal panel group they fill
 * themselves. initProperties reads button size, padding and text size from dimension resources. It
 * must run before initLabel and before any button is created. Group buttons pick their background
 * by comparing the device API level with a minimum read from the application object.
 */
package panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import control.BarButtonType;

import general.Info;

import privalia.TripSheet.MyApplication;
import privalia.TripSheet.R;

public class NavigationBar extends RelativeLayout 
{

    /**
     * Copied from the application object. Group buttons on devices at or above this level get the
     * _fourteen backgrounds.
     */
    private int API_MINIMUMLEVEL;
	/*
		Fields
	*/
	private Resources resources=null;//Use for referring xml properties value
	private short BUTTON_WIDTH=50;
	private short BUTTON_HEIGHT=30;
	/**
	 * ID of the last button added to the group. The next Group_Last button is placed RIGHT_OF it.
	 */
	private short previousId=0;
	/**
	 * setTitle shortens anything longer than this. It defaults to 24 characters until setMaxLength
	 * changes it.
	 */
	private short maxLength=24;
	
	/*
		Title 
	*/
	private short text_size=13;
	/**
	 * The title's view ID. A group button added with ID 1 would share it.
	 */
	public short title_id=1;
	public TextView title;
	
	/*
		SplitBar Button
	*/
	private short padding;
	public Button leftbarbutton;
	public Button rightbarbutton;
	public RelativeLayout buttonGroup;
	
	//RelativeLayout param for positioning title;
	private RelativeLayout.LayoutParams labelParams=null;
    private Context context;

    /*
		Constructor 
	*/
	public NavigationBar(Context context) 
	{
		super(context);
        this.context=context;
		resources=context.getResources();
		initProperties();
        // The 5-pixel side padding is applied only in this centred-title constructor.
        setPadding(5,0,5,0);
	    labelParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		initLabel();
	}

	/**
	 * titleAlignMent is a RelativeLayout rule, such as ALIGN_PARENT_LEFT, that is added to the
	 * title along with vertical centring and a 3-pixel left margin.
	 */
	public NavigationBar(Context context,int titleAlignMent) 
	{
		super(context);
        this.context=context;
		resources=context.getResources();
		initProperties();
		labelParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		labelParams.leftMargin=3;
		labelParams.addRule(titleAlignMent);
		initLabel();
		

	}

    /*
		Init properties
	*/


	private void initProperties()
	{
        // The cast requires the application object to be a MyApplication, or it throws
        // ClassCastException.
        MyApplication app = (MyApplication) context.getApplicationContext();
        API_MINIMUMLEVEL = app.API_MINIMUMLEVEL;

		// A fixed ID from Info lets other views find the bar with findViewById.
		setId(Info.NAVIGATIONBAR_ID);	
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(short)resources.getDimension(R.dimen.height_navigationbar));
		setLayoutParams(params);
		setBackgroundResource(R.drawable.naviagationbar);		

			// Resource values replace the field defaults of 13, 50 and 30. Buttons read these
			// fields only when they are created.
			text_size=(short)resources.getDimension(R.dimen.size_navbar_button_text);
			BUTTON_WIDTH=(short)resources.getDimension(R.dimen.width_navbar_button);
			BUTTON_HEIGHT=(short)resources.getDimension(R.dimen.height_navbar_button);
			padding=(short)resources.getDimension(R.dimen.padding_navbar_button);

	}
	
												
	
	/*
	Init label
	*/
	private void initLabel()
	{
		title=new TextView(context);
		title.setId(title_id);
		title.setLayoutParams(labelParams);
		// The title uses a fixed 20 sp size, independent of the text_size used for buttons.
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		addView(title);

	}
	
	/*
	
		set maximum string length 
	*/
	public void setMaxLength(short length)
	{

		this.maxLength=length;
	}
	
	/*
	
		Set final string
	*/
	public void setTitle(String text)
	{

		// Longer text is cut to maxLength-3 characters plus "...", so the result is exactly
		// maxLength long. For example, a 30-character title with the default 24 shows 21
		// characters and "...". A maxLength below 3 makes substring throw, and so does null text.
		String displayText;
		/*
			if string length is greater than maximum length then truncate the string and add "..." at end of string 
		 */
		
		if(text.length()>maxLength)
		displayText=text.substring(0, maxLength-3)+"...";
		else
		displayText=text;
		title.setText(displayText);
	}
	
	/*
		Method use to get current title
	*/
	
	public String getTitle()
	{
		// Returns the displayed text, so a shortened title comes back with its "..." suffix.
		return title.getText().toString();
	}
	
	/*
		Logs the measured width of the given title string
	*/
	
	private void validateText(String text)
	{
		float textWidth=title.getPaint().measureText(text);
		Log.v("Text Width", textWidth+"");

	}
	
	/*
			SplitBar 
	*/
	/*
	
		Left Bar button
	*/
	public void addLeftbarbutton(CharSequence text)
	{
		// The button takes the resource-derived BUTTON_WIDTH by BUTTON_HEIGHT size, pinned to the
		// left edge and vertically centred.
		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(BUTTON_WIDTH,BUTTON_HEIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		leftbarbutton=new Button(context);
		leftbarbutton.setLayoutParams(params);
		leftbarbutton.setBackgroundResource(R.drawable.navigationbar_selector);
		leftbarbutton.setPadding(padding,padding, padding, padding );
		leftbarbutton.setTextColor(Color.WHITE);
		// Sets the size directly on the button's Paint, in pixels, instead of through setTextSize,
		// which would take sp.
		Paint p=leftbarbutton.getPaint();
		p.setTextSize(text_size);
    	leftbarbutton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		leftbarbutton.setText(text);
		// Each call adds a new button and overwrites leftbarbutton. Calling twice leaves two
		// buttons, with only the latest reachable through the field.
		addView(leftbarbutton);
	
	} 
	
	
	/*
	
		Right Bar button
	*/
	public void addRightbarbutton(CharSequence text)
	{
		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(BUTTON_WIDTH,BUTTON_HEIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		rightbarbutton=new Button(context);
		rightbarbutton.setLayoutParams(params);
		rightbarbutton.setBackgroundResource(R.drawable.navigationbar_selector);
		rightbarbutton.setPadding(padding,padding, padding, padding );
		rightbarbutton.setTextColor(Color.WHITE);
		Paint p=rightbarbutton.getPaint();
		p.setTextSize(text_size);
    	rightbarbutton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		rightbarbutton.setText(text);
		addView(rightbarbutton);
	
	} 
			
	/**
	 * Must run before addToGroup, which adds to buttonGroup. alignMent is a RelativeLayout rule,
	 * such as ALIGN_PARENT_RIGHT. Calling again makes a new group but does not reset previousId.
	 */
	public void addBarButtonGroup(int alignMent)
	{
		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(alignMent);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonGroup=new RelativeLayout(context);
		addView(buttonGroup, params);

	}

    /**
     * Returns a new horizontal LinearLayout that spans the bar's full height for the caller to
     * fill. The bar keeps no reference to it.
     */
    public LinearLayout addPanelGroup(int alignMent)
    {
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        params.addRule(alignMent);
        LinearLayout panelGroup=new LinearLayout(context);
        panelGroup.setOrientation(LinearLayout.HORIZONTAL);
        addView(panelGroup, params);
        return panelGroup;
    }
			
			
	/**
	 * Group_First buttons sit at the group's left with no position rule. Group_Last buttons go
	 * RIGHT_OF the previous button with a -1 margin, so the two borders overlap into one seam. Any
	 * other type gets no rule and no background. For example, adding First with ID 10 and then
	 * Last with ID 11 places 11 to the right of 10.
	 */
	public Button addToGroup(BarButtonType type, CharSequence text,short id)
	{	
		Button but=new Button(context);
		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(BUTTON_WIDTH,BUTTON_HEIGHT);
		if(BarButtonType.Group_First==type)
		{
            if(Build.VERSION.SDK_INT >= API_MINIMUMLEVEL)
                but.setBackgroundResource(R.drawable.navigationbar_buttonleft_fourteen);
            else
                but.setBackgroundResource(R.drawable.navigationbar_buttonleft);
		}
		else if(BarButtonType.Group_Last==type)
		{
			params.addRule(RelativeLayout.RIGHT_OF, previousId);
			params.leftMargin=-1;
            if(Build.VERSION.SDK_INT >= API_MINIMUMLEVEL)
                but.setBackgroundResource(R.drawable.navigationbar_buttonright_fourteen);
            else
                but.setBackgroundResource(R.drawable.navigationbar_buttonright);
		}
		but.setId(id);
		but.setPadding(padding,padding, padding, padding );
		but.setTextColor(Color.WHITE);
		Paint p=but.getPaint();
		p.setTextSize(text_size);
    	but.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		but.setText(text);
		// Recorded after the button is configured so the next Group_Last anchors to it. A First,
		// Last, Last sequence chains each button to the one before it.
		previousId=id;
		buttonGroup.addView(but,params);
	
		return but;
	} 

    /**
     * Same as the other overload, but the width comes from the caller in pixels instead of from
     * BUTTON_WIDTH.
     */
    public Button addToGroup(BarButtonType type, CharSequence text,short width,short id)
    {
        Button but=new Button(context);
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(width,BUTTON_HEIGHT);
        if(BarButtonType.Group_First==type)
        {
            if(Build.VERSION.SDK_INT >= API_MINIMUMLEVEL)
                but.setBackgroundResource(R.drawable.navigationbar_buttonleft_fourteen);
            else
                but.setBackgroundResource(R.drawable.navigationbar_buttonleft);
        }
        else if(BarButtonType.Group_Last==type)
        {
            params.addRule(RelativeLayout.RIGHT_OF, previousId);
            params.leftMargin=-1;
            if(Build.VERSION.SDK_INT >= API_MINIMUMLEVEL)
                but.setBackgroundResource(R.drawable.navigationbar_buttonright_fourteen);
            else
                but.setBackgroundResource(R.drawable.navigationbar_buttonright);
        }
        but.setId(id);
        but.setPadding(padding,padding, padding, padding );
        but.setTextColor(Color.WHITE);
        Paint p=but.getPaint();
        p.setTextSize(text_size);
        but.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        but.setText(text);
        previousId=id;
        buttonGroup.addView(but,params);

        return but;
    }
			
			
	/**
	 * Detaches the group from the bar but leaves buttonGroup and previousId set. A later
	 * addToGroup without a new addBarButtonGroup adds to the detached group.
	 */
	public void removeBarButtonGroup()
	{
		removeView(buttonGroup);
	}
	
	
	
}
