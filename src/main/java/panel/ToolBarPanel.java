/*
 * Draws one toolbar cell as a custom `View`: an optional icon, a divider line down the left edge,
 * and then either a badge or a tick. The badge is a gradient-filled circle with a white ring and
 * the `label` text. `onDraw` chooses the badge when `value` is non-zero, and the tick image when
 * `value` is zero and `finished` is true. The constructors decode the icon from a resource id
 * passed as an `Object`, pick the gradient colours and call `setPaint`, which loads every
 * position, radius and text size from dimension resources. Callers steer each draw through the
 * public fields `label`, `value` and `finished`.
 */
package panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import privalia.TripSheet.R;

public class ToolBarPanel extends View {

	private Bitmap img = null;
	private Bitmap doneImg = null;
	private Paint linePaint = null;
	private Resources resources = null;
	private LinearGradient gradient = null;
	private Paint innerCirclePaint = null;
	private Paint outterCirclePaint = null;
	private Paint textPaint = null;

	/**
	 * Placeholder radii, replaced from dimension resources in `setPaint`.
	 */
	private short INNER_RADIOUS = 10;
	private short OUTTER_RADIOUS = 11;

	/**
	 * Icon position. The first constructor takes it from resources, the others from their
	 * arguments.
	 */
	private short xPos=5;
	private short yPos=2;
	
	private short circleXPos;
	private short circleYPos;
	private short textXPos;
	private short textYPos;
	private short doneXPos;
	private short doneYPos;
	
	/**
	 * Parsed by `Color.parseColor` in `setPaint`, so they must be in a form it accepts, such as
	 * `#RRGGBB`.
	 */
	private String startColor="#d78787";
	private String endColor="#b82b2c";
	public String label=null;
	/**
	 * Non-zero `value` draws the badge with `label` as its text, so `label` must be set before
	 * then.
	 */
	public short value;
	public boolean finished=false;

	/**
	 * `drawBitmap.toString()` must read as a decimal integer resource id, e.g. an `Integer`. A
	 * non-numeric text throws `NumberFormatException`, and null leaves `img` unset.
	 */
	public ToolBarPanel(Context context,Object drawBitmap) {
		super(context);
		if(drawBitmap!= null)
			img = BitmapFactory.decodeResource(getResources(), Integer.parseInt(drawBitmap.toString()));
		
		/* load the default created packages Img */ 
		doneImg = BitmapFactory.decodeResource(getResources(),R.drawable.icon_packagetick);
		
		// `setPaint` assigns `resources`, so it must run before the two lookups below. Only this
		// constructor loads `doneImg`.
		setPaint();
		xPos = (short) resources.getDimension(R.dimen.toolbar_package_x);
		yPos = (short) resources.getDimension(R.dimen.toolbar_package_y);
	}	

	public ToolBarPanel(Context context,Object drawBitmap,short drawBitmapXLoc, short drawBitmapYLoc) {
		super(context);
		if(drawBitmap!= null)
			img = BitmapFactory.decodeResource(getResources(), Integer.parseInt(drawBitmap.toString()));
		
		setPaint();
		xPos = drawBitmapXLoc;
		yPos = drawBitmapYLoc;
	}

	/**
	 * The colours are stored before `setPaint` because the gradient shader is built from them
	 * there.
	 */
	public ToolBarPanel(Context context, Object drawBitmap, short drawBitmapXLoc, short drawBItmapYLoc, String gradientColor1, String gradientColor2) {
		super(context);
		if(drawBitmap!= null)
			img = BitmapFactory.decodeResource(getResources(), Integer.parseInt(drawBitmap.toString()));
		
		startColor = null;
		endColor = null;		
		startColor = gradientColor1;
		endColor = gradientColor2;
		setPaint();
		xPos = drawBitmapXLoc;
		yPos = drawBItmapYLoc;
	}

	/**
	 * Only stores the strings. The shader is built in `setPaint`, which only the constructors
	 * call, so the drawn colours do not change after construction.
	 */
	public void setGradientColor(String gradientColor1,String gradientColor2){
		startColor = null;
		endColor = null;		
		startColor = gradientColor1;
		endColor = gradientColor2;
	}

	private void setPaint() {
		resources = this.getResources();
		setBackgroundResource(R.drawable.toolbar_selector);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(3);
		linePaint.setColor(Color.parseColor("#3a5c8b"));

		// A vertical gradient from y=0 to y=10. `MIRROR` reflects it beyond that range, so the
		// colour runs back and forth every 10 px down the circle.
		gradient = new LinearGradient(5, 0,5, 10, Color.parseColor(startColor),Color.parseColor(endColor),Shader.TileMode.MIRROR);
		INNER_RADIOUS = (short) resources.getDimension(R.dimen.toolbar_package_innerradious);
		innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerCirclePaint.setDither(true);
		innerCirclePaint.setShader(gradient);
		
		// The outer circle is a white stroke drawn over the filled inner circle, which forms the
		// ring.
		OUTTER_RADIOUS = (short) resources.getDimension(R.dimen.toolbar_package_outterradious);
		outterCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outterCirclePaint.setStrokeWidth(resources.getDimension(R.dimen.toolbar_package_circle_strokewidth));
		outterCirclePaint.setStyle(Paint.Style.STROKE);
		outterCirclePaint.setDither(true);
		outterCirclePaint.setColor(Color.WHITE);
		
		circleXPos = (short) resources.getDimension(R.dimen.toolbar_package_circle_x);
		circleYPos = (short) resources.getDimension(R.dimen.toolbar_package_circle_y);
		
		textXPos = (short) resources.getDimension(R.dimen.toolbar_package_text_x);
		textYPos = (short) resources.getDimension(R.dimen.toolbar_package_text_y);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(resources.getDimension(R.dimen.toolbar_package_textsize));
		
		doneXPos = (short) resources.getDimension(R.dimen.toolbar_package_doneimg_x);
		doneYPos = (short) resources.getDimension(R.dimen.toolbar_package_doneimg_y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		short height = (short) this.getMeasuredHeight();		
		if (img != null)
			canvas.drawBitmap(img, xPos, yPos, null);

		// A 3-px line centred on x=0, so part of its width falls outside the view.
		canvas.drawLine(0, 0, 0, height, linePaint);
		// The badge and the tick are exclusive: a non-zero count always wins over `finished`.
		if (value != 0) {			
			canvas.drawCircle(circleXPos, circleYPos, INNER_RADIOUS, innerCirclePaint);
			canvas.drawCircle(circleXPos, circleYPos, OUTTER_RADIOUS, outterCirclePaint);
			canvas.drawText(label, textXPos, textYPos, textPaint);
		}
		else{
			if(finished)				
				canvas.drawBitmap(doneImg, doneXPos, doneYPos, null);
		}
	}
}
