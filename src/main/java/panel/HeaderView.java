package panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import privalia.TripSheet.R;

/**

	Use to draw a section header title

*/

public class HeaderView extends View
{
	private String title;
	private Paint paint;
	private short x;
	private short y;
	/**
	 * Section header that draws one title string at dimension-defined offsets.
	 */
	public HeaderView(Context context,String title)
	{
		super(context);
		this.title=title;
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		/*
		 *  Set color of Text
		 */
		paint.setColor(Color.parseColor("#4c566c"));
		/*
		 *  Draw shadow 
		 */
		paint.setShadowLayer(2,0,2,Color.WHITE);
		/*
		 *  Set appearance of Text
		 */
		paint.setFakeBoldText(true);
		
		Resources resources=context.getResources();
		paint.setTextSize(resources.getDimension(R.dimen.size_cell_header_drawtext));
		
		//Set x and y margin of Text to be draw 
		x=(short) resources.getDimension(R.dimen.header_text_x);
		y=(short) resources.getDimension(R.dimen.header_text_y);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{	
		super.onDraw(canvas);
		canvas.drawText(title, x, y, paint);
	}

}
