/*
 * Vertical LinearLayout that fills its parent with a blue-grey background and draws lighter
 * vertical stripes every 9 pixels across the width it was given.
 */
package panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

public class BackgroundView extends LinearLayout
{
	private Paint p=null;
	/**
	 *  width,height denote the width and height of devices
 	*/
	public short width;
	public short height;

	public BackgroundView(Context context, short width, short height)
	{
		super(context);
		this.width=width;
		this.height=height;
		p=new Paint(Paint.ANTI_ALIAS_FLAG);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.rgb(197, 204, 212));
		setOrientation(LinearLayout.VERTICAL);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		p.setDither(true);
		p.setStrokeWidth(3.0f);
		p.setColor(Color.rgb(203, 210, 216));
		//Draw vertical lines
		 int x=9;
		 // The stored width and height, not the measured size, bound the stripes. For example,
		 // width 320 gives 320/9 = 35 lines, at x = 9, 18, … 315.
		 int numberoflines=width/x;
		 for(int i=1;i<=numberoflines;i++)
		 {
			canvas.drawLine(x, 0, x, height, p);
			x+=9;
		 } 
		
	}

}
