package panel.balloonpopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import panel.balloonView.BalloonButton;

import control.BarButtonType;

/**
 * Popup row of icon buttons, one per ActionItem in the order added. A tap closes it and reports
 * the item; closing it any other way (a touch outside, Back) reports a dismiss.
 */
public class QuickAction extends PopupWindow implements PopupWindow.OnDismissListener {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private LinearLayout track = null;
	private OnActionItemClickListener itemClickListener = null;
	private OnDismissListener dismissListener = null;
	private boolean itemClicked = false;

	public QuickAction(Context context) {
		super(context);
		track = new LinearLayout(context);
		setContentView(track);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xFF576371));
		setFocusable(true);
		setOutsideTouchable(true);
		super.setOnDismissListener(this);
	}

	public void addActionItem(final ActionItem item) {
		final int pos = track.getChildCount();
		BalloonButton button = new BalloonButton(track.getContext(), BarButtonType.Single);
		button.setImageDrawable(item.icon);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				itemClicked = true;
				dismiss();
				if (itemClickListener != null)
					itemClickListener.onItemClick(QuickAction.this, pos, item.actionId);
			}
		});
		track.addView(button);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	/** Positions count from 1, in the order the items were added. */
	public void setVisibility(int position, int visibility) {
		track.getChildAt(position - 1).setVisibility(visibility);
	}

	/** Pops up just above the anchor. */
	public void show(View anchor) {
		track.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		showAsDropDown(anchor, 0, -anchor.getHeight() - track.getMeasuredHeight());
	}

	public void onDismiss() {
		if (!itemClicked && dismissListener != null)
			dismissListener.onDismiss();
		itemClicked = false;
	}
}
