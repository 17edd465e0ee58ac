/*
 * Draws a speech balloon as a `RelativeLayout`: a rounded rectangle in a fixed colour plus a
 * triangular tip at the top or bottom edge. The side is chosen by `balloonTipTop`, and all sizes
 * come from dimension resources. The constructor sets padding for the tip side, then adds a
 * full-size background view and a padded `buttonLayout` above it for callers' buttons.
 * `startButtonAnimation` slides that layout in from the right.
 */
package panel.balloonView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import privalia.TripSheet.R;

public class BalloonView extends RelativeLayout {

	/**
	 * Placeholder, replaced from resources in the constructor.
	 */
	public short BALLOON_HEIGHT = 90;

	private Context context = null;
	private Resources resources = null;
	private Paint mTransparantPaint = null;
	/**
	 * Read on every `onDraw`. Changing it later moves the tip, but the padding only follows if the
	 * matching padding setter is called as well.
	 */
	public boolean balloonTipTop = false;
	public RelativeLayout buttonLayout = null;
	private AnimationSet buttonAnimationSet = null;

	public short balloonButtonWidth;
	private short topPadding1;
	private short topPadding2;
	private short bottomPadding1;
	private short bottomPadding2;

	/**
	 * In `onDraw`, `value10` is the corner radius, the tip width and the band kept free for the
	 * tip; `value5` puts the tip apex halfway across.
	 */
	private short value10;
	private short value5;
	private short value4;
	private short tip_topX;
	private short tip_topY;
	private short tip_bottomX;
	private short tip_bottomY;

	private Paint baloonPaint;
	private Paint panelPaint;
	private RectF baloonRect;
	private Path baloonTip;

	public BalloonView(Context context, boolean tipTopValue) {
		super(context);
		this.context = context;
		this.resources = context.getResources();
		this.balloonTipTop = tipTopValue;

		/* setup dimensions */
		BALLOON_HEIGHT = (short) resources.getDimension(R.dimen.height_balloonview);
		balloonButtonWidth = (short) resources.getDimension(R.dimen.width_balloonbutton);
		topPadding1 = (short) resources.getDimension(R.dimen.balloonview_toppadding1);
		topPadding2 = (short) resources.getDimension(R.dimen.balloonview_toppadding2);
		bottomPadding1 = (short) resources.getDimension(R.dimen.balloonview_bottompadding1);
		bottomPadding2 = (short) resources.getDimension(R.dimen.balloonview_bottompadding2);

		value10 = (short) resources.getDimension(R.dimen.balloonView_value10);
		value5 = (short) resources.getDimension(R.dimen.balloonView_value5);
		value4 = (short) resources.getDimension(R.dimen.balloonView_value4);
		tip_topX = (short) resources.getDimension(R.dimen.balloontip_top_x);
		tip_topY = (short) resources.getDimension(R.dimen.balloontip_top_y);
		tip_bottomX = (short) resources.getDimension(R.dimen.balloontip_bottom_x);
		tip_bottomY = (short) resources.getDimension(R.dimen.balloontip_bottom_y);

		/* setup paints and orthers */
		baloonPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		baloonPaint.setColor(Color.parseColor("#576371"));
		baloonPaint.setAntiAlias(true);
		baloonPaint.setDither(true);
		panelPaint = new Paint();
		panelPaint.setARGB(0, 0, 0, 0);
		panelPaint.setAntiAlias(true);
		mTransparantPaint = new Paint();
		baloonRect = new RectF();
		baloonTip = new Path();
		// `ViewGroup`s skip `onDraw` by default; without this line the balloon shape would never
		// be drawn.
		setWillNotDraw(false);

		/* setup balloon view */
		if (balloonTipTop)
			/* set balloon to Top - arrow pointing upwards */
			setTopTipPadding();
		else
			/* set balloon to bottom - arrow pointing downwards */
			setBottomTipPadding();

		// Children are drawn in the order they are added, so this background goes under
		// `buttonLayout`, which is added next.
		View v = new View(context);
		v.setBackgroundResource(R.drawable.balloonview_drawable);
		addView(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		/* add buttons to baloon */
		initButtonLayout();
		initButtonAnimation();
	}

	/*
	 * Sets the padding for a balloon with its tip at the top
	 */
	public void setTopTipPadding() {
		this.setPadding(0, topPadding1, 0, bottomPadding1);
	}

	/*
	 * Sets the padding for a balloon with its tip at the bottom
	 */
	public void setBottomTipPadding() {
		this.setPadding(0, topPadding2, 0, bottomPadding2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mTransparantPaint.setColor(Color.TRANSPARENT);
		canvas.drawRect(0, 0, this.getMeasuredWidth(), getMeasuredHeight(),mTransparantPaint);

		short width = (short) this.getMeasuredWidth();
		short height = (short) this.getMeasuredHeight();

		if (balloonTipTop) {
			// The rectangle starts `value10` below the top to leave room for the tip. For example,
			// with `value10` 10 and height 90, the body spans y 10 to 90 and the apex sits at y 0.
			baloonRect.set(0, value10, width, height);
			canvas.drawRoundRect(baloonRect, value10, value10, baloonPaint);

			// triangular tip pointing up to the top edge
			baloonTip.moveTo(tip_topX, tip_topY);
			baloonTip.lineTo(tip_topX + value5, 0);
			baloonTip.lineTo(tip_topX + value10, tip_topY);
		} else {
			// The body stops `value10` above the bottom, and the tip apex touches y = height.
			baloonRect.set(0, 0, width, height - value10);
			canvas.drawRoundRect(baloonRect, value10, value10, baloonPaint);

			// triangular tip pointing down to the bottom edge
			baloonTip.moveTo(tip_bottomX, tip_bottomY);
			baloonTip.lineTo(tip_bottomX + value5, height);
			baloonTip.lineTo(tip_bottomX + value10, tip_bottomY);
		}

		canvas.drawPath(baloonTip, baloonPaint);

		// The `Path` is reused on each draw; without the reset, tips from earlier draws would pile
		// up in it.
		baloonTip.reset();
	}

	public void startButtonAnimation() {
		// `buttonLayout` and the animation set are created in the constructor, so this can be
		// called at any time after construction.
		buttonLayout.startAnimation(buttonAnimationSet);
	}

	private void initButtonLayout() {
		short left = (short) resources.getDimension(R.dimen.balloonbuttonlayout_leftpadding);
		short top = (short) resources.getDimension(R.dimen.balloonbuttonlayout_toppadding);
		short right = (short) resources.getDimension(R.dimen.balloonbuttonlayout_rightpadding);
		short bottom = (short) resources.getDimension(R.dimen.balloonbuttonlayout_bottompadding);
		buttonLayout = new RelativeLayout(this.context);
		buttonLayout.setPadding(left, top, right, bottom);
		addView(buttonLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	private void initButtonAnimation() {
		buttonAnimationSet = new AnimationSet(true);
		// Moves from 200 px right of the resting place to 0 over 250 ms, so the buttons slide in
		// from the right.
		Animation animation = new TranslateAnimation(200, 0, 0, 0);
		animation.setDuration(250);
		buttonAnimationSet.addAnimation(animation);		
	}
}
