/*
 * Builds a toolbar strip as a `RelativeLayout`. The one-argument constructor gives it a fixed
 * height, padding and background and adds two image buttons side by side, the second placed right
 * of the first by id. The two-argument constructor only applies the given layout params and adds
 * no buttons. `initializeAnimations` lazily looks up the parent layout and a scroll view in it,
 * and builds a slide-and-fade-out set with this view as listener. The listener callbacks do
 * nothing.
 */
package panel;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import general.Info;

import panel.notesview.NotesPanel;

import privalia.TripSheet.R;

public class ToolBar extends RelativeLayout implements Animation.AnimationListener {
	/**
	 * Explicit ids let the second button's `RIGHT_OF` rule refer to the first button.
	 */
	private final short BUTTON1_ID = 200;
	private final short BUTTON2_ID = 201;

	/**
	 * Passed straight to `LayoutParams`, so this is raw pixels, not scaled units.
	 */
	private final short TOOLBAR_HEIGHT = 55;
	private Context context = null;
	public ImageButton imageButton1 = null, imageButton2 = null;
	private NotesPanel notesPanel = null;
	private AnimationSet animationSet = null;
	private LinearLayout parentLayout = null;
	private ScrollView scrollView = null;

	/**
	 * This constructor does not call `initButtons`, so `imageButton1` and `imageButton2` stay
	 * null.
	 */
	public ToolBar(Context context, LayoutParams lp) {
		super(context);
		this.context = context;		
		setLayoutParams(lp);
	}
	
	public ToolBar(Context context) {
		super(context);
		this.context = context;
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, TOOLBAR_HEIGHT);
		setLayoutParams(lp);
		setPadding(5, 5, 5, 5);
		setBackgroundResource(R.drawable.naviagationbar);
		initButtons();
	}

	private void initializeAnimations() {
		// The null check on `parentLayout` makes this body run only once. It needs the view to be
		// attached with a `LinearLayout` parent, or the cast fails or `getParent()` yields null.
		// The parent should also hold a `ScrollView` with `Info.SCROLLVIEW_ID`.
		if (parentLayout == null) {
			parentLayout = (LinearLayout) getParent();
			scrollView = (ScrollView) parentLayout.findViewById(Info.SCROLLVIEW_ID);
			
			animationSet = new AnimationSet(true);
			// `makeOutAnimation` with `true` slides toward the right. The 200 ms alpha fade runs
			// alongside it, and only the fade reports to this listener.
			animationSet.addAnimation(AnimationUtils.makeOutAnimation(context,true));
			Animation alpha = new AlphaAnimation(1.0f, 0.0f);
			alpha.setDuration(200);
			alpha.setAnimationListener(this);
			animationSet.addAnimation(alpha);
		}
	}

	private void initButtons() {
		imageButton1 = new ImageButton(context);
		imageButton1.setId(BUTTON1_ID);
		imageButton1.setImageResource(R.drawable.icon_notes);
		imageButton1.setBackgroundResource(R.drawable.toolbar_default);
		// Adds 2 px to the top padding only, which nudges the notes icon down.
		imageButton1.setPadding(imageButton1.getPaddingLeft(), imageButton1.getPaddingTop()+2, imageButton1.getPaddingRight(), imageButton1.getPaddingBottom());
		this.addView(imageButton1, LayoutParams.WRAP_CONTENT , LayoutParams.FILL_PARENT);		
		
		imageButton2 = new ImageButton(context);
		imageButton2.setId(BUTTON2_ID);
		imageButton2.setImageResource(R.drawable.icon_contacts);
		imageButton2.setBackgroundResource(R.drawable.toolbar_default);		
		LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Relies on `BUTTON1_ID` having been set on the first button above. The -1 margin overlaps
		// the two button edges by one pixel.
		lp.addRule(RelativeLayout.RIGHT_OF, BUTTON1_ID);
		lp.leftMargin =-1;		
		this.addView(imageButton2, lp);
	}

	/**
	 * Empty callbacks that satisfy `AnimationListener`; the fade ends with no further action.
	 */
	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
