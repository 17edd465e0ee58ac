/*
 * Wraps a yes/no AlertDialog built once: Yes runs the caller's listener, No just closes it, and a
 * touch outside cancels it; the title can be set any time before show.
 */
package picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmationDialog {
	
	private AlertDialog dialog = null;
	private AlertDialog.Builder builder = null;
	
	public ConfirmationDialog(Context context,DialogInterface.OnClickListener positiveListener) {
		builder = new AlertDialog.Builder(context);
		builder.setPositiveButton("Yes",positiveListener);
		builder.setNegativeButton("No",null);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
	}
	
	public void setTitle(CharSequence title) {
		dialog.setTitle(title);
	}
	
	public void show() {
		dialog.show();
	}

}
