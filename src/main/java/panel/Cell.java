/*
 * Table-style row on a RelativeLayout whose rounded background depends on its position in a group:
 * first, middle, last or single. A cell can paint a bold title and an optional bitmap itself in
 * onDraw, using offsets read from dimension resources. It can also host child views: a
 * right-aligned label, a detail text to the label's right, and an arrow or check mark at the right
 * edge. addtextLabel must run before addDetailtextLabel, because the detail text anchors to the
 * label's ID.
 */
package panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import arrow.Arrow;


import privalia.TripSheet.R;

public class Cell extends RelativeLayout
{
	
	/*
		Fields
	*/
	 private short x_title;
	 private short y_title;
	 private short x_image;
	 private short y_image;
	 private Resources resources=null;
	 private Paint p=new Paint(Paint.ANTI_ALIAS_FLAG);
	 public TextView textLabel;
	 public TextView detailText;
	 /**
	  * These defaults stay in place until setIndicator replaces them. addDetailtextLabel reads
	  * arrow_width for its right margin, so call setIndicator first if the margin should match the
	  * real arrow.
	  */
	 public int arrow_width=20;
	 public int arrow_height=35;
	 private Arrow arrow;
	 public ImageView checkMarkIndicator=null;
	 private Bitmap img=null;
	 /**
	  * Stays null for cells built with the image-only or title-only constructors.
	  */
	 public CellType type=null;
	 public String title=null;
	 /**
	  * Default text size, overwritten from resources whenever a title-position initialiser runs.
	  */
	 public int size=17;
     public CellInfo contentType;
	 public int textlabelFontSize=12;

	private int detailtextColor = Color.parseColor("#202020");
    private int detailtextSize = 17;
     public String color="#526691";
    private Context context;


    public Cell(Context context, CellType type) {
        super(context);
        this.context=context;
        resources=context.getResources();
        this.type=type;
        // If type is none of the four values (null included), no background is set here.
        if(type ==CellType.Group_First)
            setBackgroundResource(R.drawable.cell_top);
        else if(type==CellType.Group_Last)
            setBackgroundResource(R.drawable.cell_bottom);
        else if(type==CellType.Group_Middle)
            setBackgroundResource(R.drawable.cell_middle);
        else if(type==CellType.Single)
            setBackgroundResource(R.drawable.cell_single);
    }

    /**
     * img must be something whose toString parses as an int resource ID, or parseInt throws
     * NumberFormatException. The image offsets are never initialised in this constructor, so
     * onDraw draws the bitmap at (0,0).
     */
    public Cell(Context context, Object img) {
        super(context);
        this.context=context;
        resources=context.getResources();
        if(img!=null)
            this.img= BitmapFactory.decodeResource(getResources(),Integer.parseInt(img.toString()) );
        setBackgroundResource(R.drawable.cell_single);
    }

    /**
     * Picks title offsets that leave room for the image when one is given. Unlike the type-only
     * constructor, any type other than the three group positions, null included, falls back to
     * cell_single.
     */
    public Cell(Context context, Object img, String title,CellType type)
	{
		super(context);
        this.context=context;
		resources=context.getResources();
		if(img!=null)
		{
			this.img= BitmapFactory.decodeResource(getResources(),Integer.parseInt(img.toString()) );
			initTitlePositionWithImage();
		}
		else	
			initTitlePositionWithoutImage();
		
		this.title=title;
		this.type=type;
		
		if(type ==CellType.Group_First)
			setBackgroundResource(R.drawable.cell_top); 
		else if(type==CellType.Group_Last)
			setBackgroundResource(R.drawable.cell_bottom);
		else if(type==CellType.Group_Middle)
			setBackgroundResource(R.drawable.cell_middle);
		else
		setBackgroundResource(R.drawable.cell_single);
	}

    public Cell(Context context, String title) 
    {
        super(context);
        this.context=context;
        resources=context.getResources();
        this.title=title;
		setBackgroundResource(R.drawable.cell_single);
        initTitlePositionWithoutImage();
    }
	
	/*
		Sets the title and image positions for a cell that shows an image
	*/
	private void initTitlePositionWithImage()
	{
		// getDimension returns pixels as a float, and the cast to short drops the fraction: 12.75
		// becomes 12.
		x_title=(short) resources.getDimension(R.dimen.x_cell_drawtext_with_image);
		y_title=(short) resources.getDimension(R.dimen.y_cell_drawtext_with_image);
		x_image=(short) resources.getDimension(R.dimen.x_cell_drawimage);
		y_image=(short) resources.getDimension(R.dimen.y_cell_drawimage);
		size=(short) resources.getDimension(R.dimen.size_cell_drawtext);
	}
	
	private void initTitlePositionWithoutImage()
	{
		
		x_title=(short) resources.getDimension(R.dimen.x_cell_drawtext_without_image);
		y_title=(short) resources.getDimension(R.dimen.y_cell_drawtext_without_image);
		size=(short) resources.getDimension(R.dimen.size_cell_drawtext);
	}
	
	
	/*
	 *  Try to draw bitmap 
	 * 
	*/
	
	@Override
	 public void onDraw(Canvas canvas)
	{
		// The bitmap is drawn whenever it exists, with or without a title.
		if(img!=null)
		canvas.drawBitmap(img, x_image, y_image, null);
		// Both branches draw the title the same way at (x_title, y_title). The paint's colour is
		// never set in this class, so it keeps the Paint default, black.
		if(title!=null && img!=null)
		{
			p.setTypeface(Typeface.DEFAULT_BOLD);
			p.setDither(true);
			p.setTextSize(size);		
			canvas.drawText(title, x_title, y_title, p);
		}
		else if(title!=null)
		{
			p.setTypeface(Typeface.DEFAULT_BOLD);
			p.setDither(true);
			p.setTextSize(size);
			canvas.drawText(title, x_title, y_title, p);
		}
		
	}

     public void addtextLabel(CharSequence title, LayoutParams params, int id)
    {
        textLabel=new TextView(context);
        // The three trailing spaces pad the right-aligned label away from the detail text beside
        // it.
        textLabel.setText(title+"   ");
        textLabel.setLayoutParams(params);
        addView(textLabel);
        textLabel.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
        // color and textlabelFontSize are read only at this point, so change those fields before
        // the call for the new values to apply.
        textLabel.setTextColor(Color.parseColor(color));
        // The ID must be unique within the cell, because addDetailtextLabel places itself RIGHT_OF
        // this ID.
        textLabel.setId(id);
        textLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textLabel.setTextSize(textlabelFontSize);


    }

    public void addDetailtextLabel(CharSequence title)
    {

        LayoutParams detailTextParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // If addtextLabel has not run yet, textLabel is null and this line throws
        // NullPointerException.
        detailTextParams.addRule(RelativeLayout.RIGHT_OF,textLabel.getId()  );
        detailTextParams.rightMargin=arrow_width;
        detailText=new TextView(context);
        detailText.setText(title);
        detailText.setSingleLine(true);
        detailText.setTextColor(detailtextColor);
        detailText.setTextSize(detailtextSize);
        detailText.setGravity(Gravity.CENTER_VERTICAL);
        detailText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        detailText.setLayoutParams(detailTextParams);
        addView(detailText);
    }


	/*
		This method use to add arrow indicator to particular cell. This method automatically set the width and height of arrow
	*/


	
	public void setIndicator()
	{
		// Replaces the 20x35 defaults with resource sizes, truncated to whole pixels.
		arrow_width=(short) resources.getDimension(R.dimen.width_cell_arrow); 
		arrow_height=(short) resources.getDimension(R.dimen.height_cell_arrow);
		LayoutParams arrow_params=new LayoutParams(arrow_width,arrow_height);
		arrow_params.addRule(ALIGN_PARENT_RIGHT);
		arrow_params.addRule(CENTER_VERTICAL);

		arrow=new Arrow(context);
		arrow.setLayoutParams(arrow_params);

		addView(arrow);

		// A 3-pixel right padding keeps the right-aligned arrow off the cell's edge.
		setPadding(0,0,3,0);
	}

    public void setCheckMarkIndicator()
    {
        LayoutParams checkmarkParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        checkmarkParams.addRule(ALIGN_PARENT_RIGHT);
        checkmarkParams.addRule(CENTER_VERTICAL);
        checkmarkParams.rightMargin=5;
        checkMarkIndicator=new ImageView(context);
        checkMarkIndicator.setLayoutParams(checkmarkParams);
        // The tag holds the checked state as a Boolean, starting at false while the image is
        // hidden.
        checkMarkIndicator.setTag(false);
        checkMarkIndicator.setImageResource(R.drawable.icon_checkmark);
        checkMarkIndicator.setVisibility(INVISIBLE);

        addView(checkMarkIndicator);

    }

	
	/**
	 * Removes every child, the check mark included, but keeps the field references so addAllViews
	 * can re-attach them.
	 */
	public void removeViewAllViews()
	{
		removeAllViews();
	}
	/**
	 * Re-adds the arrow, label and detail text in that order, but not the check mark. Each of the
	 * three must exist and be detached, so call this only after removeViewAllViews on a cell that
	 * ran setIndicator, addtextLabel and addDetailtextLabel.
	 */
	public void addAllViews()
	{
		addView(arrow);
		addView(textLabel);
		addView(detailText);
	}



}
