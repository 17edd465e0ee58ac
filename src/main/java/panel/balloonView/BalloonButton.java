/*
 * Builds a balloon toolbar button whose background shows its place in a group: left end, middle,
 * right end, or a standalone default. It also draws a light grey separator down its right edge,
 * inset 5 px at the top and bottom.
 */
package panel.balloonView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageButton;

import control.BarButtonType;

import privalia.TripSheet.R;

public class BalloonButton extends ImageButton {

	private Paint paint = null;

	public BalloonButton(Context context, BarButtonType buttonType) {
		super(context);
		// Any other type, including null, falls through to the default background.
		if (buttonType == BarButtonType.Group_First)
			this.setBackgroundResource(R.drawable.balloonview_buttonleft);
		else if (buttonType == BarButtonType.Group_Middle)
			this.setBackgroundResource(R.drawable.balloonview_buttonmiddle);
		else if (buttonType == BarButtonType.Group_Last)
			this.setBackgroundResource(R.drawable.balloonview_buttonright);
		else
			this.setBackgroundResource(R.drawable.balloonview_buttondefault);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn at x = measured width, so the 2-px line is centred on the right border and about
		// half of it lies outside the view.
		canvas.drawLine(getMeasuredWidth(), 5, getMeasuredWidth(),getMeasuredHeight() - 5, paint);
	}	

}
