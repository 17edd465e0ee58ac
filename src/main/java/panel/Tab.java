/*
 * Builds a tab cell as a centred vertical `LinearLayout`: an icon sized from dimension resources,
 * a white 12-unit title below it, and a fixed background drawable. The four-argument constructor
 * gives the icon a state list so it changes when the tab is selected. The three-argument
 * constructor shows one fixed image. `initSize` must run before the icon's layout params are
 * built, because those params read `imageWidth` and `imageHeight`. The setters change the icon,
 * its padding or the title after construction.
 */
package panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import privalia.TripSheet.R;

public class Tab extends LinearLayout {
	private ImageView imageView = null;
	private TextView textView = null;
	/**
	 * Pixel sizes from dimension resources, cut to `short` by `initSize`; they stay 0 until it
	 * runs.
	 */
	private short imageWidth;
	private short imageHeight;

	public Tab(Context context, int drawable, int drawableselec, CharSequence title) {
		super(context);
		initSize();
		imageView = new ImageView(context);
		// A `StateListDrawable` uses the first state that matches, so the selected entry must come
		// before the enabled one. Otherwise an enabled and selected tab would match the enabled
		// entry and never show `drawableselec`.
		StateListDrawable states = new StateListDrawable();
		states.addState(View.SELECTED_STATE_SET,getResources().getDrawable(drawableselec));
		states.addState(View.ENABLED_STATE_SET, getResources().getDrawable(drawable));
		imageView.setImageDrawable(states);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		// Weight 0 keeps the icon at its fixed size, and the title's weight 1 lets it take the
		// space left over.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight, 0.0f));
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		
		textView = new TextView(context);
		textView.setText(title);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(12);		
		textView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
		
		addView(imageView);
		addView(textView);		
		setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selectedbacground));
	}

	/**
	 * Same layout as the other constructor, but the icon is one plain resource with no
	 * selected-state variant.
	 */
	public Tab(Context context, int drawableselec, CharSequence title) {
		super(context);
		initSize();
		imageView = new ImageView(context);		
		imageView.setImageResource(drawableselec);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight, 0.0f));
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		
		textView = new TextView(context);
		textView.setText(title);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(12);		
		textView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
		
		addView(imageView);
		addView(textView);		
		setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selectedbacground));
	}

	/**
	 * Replaces the whole image, including any state list set by the four-argument constructor, so
	 * the selected icon no longer switches after this call.
	 */
	public void setImage(int drawable){
		imageView.setImageResource(drawable);
	}
	
	public void setImageViewPadding(short left,short top, short right, short bottom) {		
		imageView.setPadding(left, top, right, bottom);	
	}

	public void setTitle(CharSequence title){
		textView.setText(title);
	}
	
	public CharSequence getTitle(){
		return textView.getText(); 
	}

	private void initSize() {				
		Resources res = getResources();
		// `getDimension` returns pixels as a float, and the cast truncates it, e.g. 48.7 becomes
		// 48.
		imageWidth = (short)res.getDimension(R.dimen.tab_image_width);
		imageHeight = (short)res.getDimension(R.dimen.tab_image_height);
	}

}
