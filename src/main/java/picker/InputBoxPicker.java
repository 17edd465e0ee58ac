/*
 * Builds a text-entry dialog from the inputpanelbox layout, where Set runs the caller's listener
 * and Cancel closes it. Both constructors configure the builder and then call init. init creates
 * the dialog, caps input at 100 characters and asks for the soft keyboard when the window gets
 * focus. The three-argument form also hides the keyboard when the dialog is cancelled.
 */
package picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import privalia.TripSheet.R;

public class InputBoxPicker {
	
	private AlertDialog inputDialog = null;
	private AlertDialog.Builder builder = null;
	private Window window = null;
	private Context context = null;
	public EditText inputBox = null;
	
	public InputBoxPicker(Context context,DialogInterface.OnClickListener okListener) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
		builder.setPositiveButton("Set",okListener);
		builder.setNegativeButton("Cancel",null);
		init();
	}
	
	public InputBoxPicker(Context context,DialogInterface.OnClickListener okListener,boolean cancel) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
		builder.setPositiveButton("Set",okListener);
		builder.setNegativeButton("Cancel",null);
		// inputBox is read only when the cancel happens, after init has assigned it.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				InputMethodManager im = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
				Log.v("cancel excute","yes");
			}
		});
		init();
	}

	private void init() {
		// create takes the builder's buttons and listeners as set so far, so init must run after
		// the constructor finishes configuring the builder.
		inputDialog = builder.create();
		LayoutInflater mInflater = LayoutInflater.from(context);
	    View inputView =  mInflater.inflate(R.layout.inputpanelbox,null);
	    inputDialog.setView(inputView);
	    
	    inputBox = (EditText)inputView.findViewById(R.id.inputbox);
	    inputBox.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT 
    			| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	    
	    InputFilter[] filterArray = new InputFilter[1];
		// Typed or pasted text past 100 characters is cut off.
		filterArray[0] = new InputFilter.LengthFilter(100);
		inputBox.setFilters(filterArray);
		window = inputDialog.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	

	public void hideKeyBoard() {
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	public void setTitle(CharSequence title) {
		inputDialog.setTitle(title);
	}
	
	public void setText(CharSequence text) {
		inputBox.setText(text);
	}
	
	public String getText() {
		// Not trimmed, unlike NotesPanel.getText, so surrounding spaces and newlines are kept.
		return inputBox.getText().toString();
	}
	
	public void showDialog() {
		inputDialog.show();
	}
}
