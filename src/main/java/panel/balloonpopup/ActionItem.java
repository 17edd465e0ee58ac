package panel.balloonpopup;

import android.graphics.drawable.Drawable;

/**
 * One icon button of a QuickAction; actionId is handed back to its item click listener.
 */
public class ActionItem {

	final int actionId;
	final Drawable icon;

	public ActionItem(int actionId, Drawable icon) {
		this.actionId = actionId;
		this.icon = icon;
	}
}
