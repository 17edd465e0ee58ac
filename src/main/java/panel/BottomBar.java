/*
 * Horizontally centred bar holding two 80-pixel panels, a notes panel and a contact panel placed
 * 15 pixels to its right. Both panels share one click handler. A tap on either hides the bar and
 * the view with ID SCROLLVIEW_ID in the bar's grandparent.
 */
package panel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import general.Info;

import privalia.TripSheet.R;

public class BottomBar extends RelativeLayout implements View.OnClickListener{
    private BottomPanels notesButton=null;
    private BottomPanels contactButton=null;
    private Context context=null;
    /**
     * The notes panel takes this ID so the contact panel's RIGHT_OF rule has something to anchor
     * to.
     */
    private final short NOTES_ID=1;
    public BottomBar(Context context) {
        super(context);
        this.context=context;
        LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setLayoutParams(layoutParams);
        init();
    }


    /**
     * Applies the caller's params exactly as given, without the horizontal-centring rule the other
     * constructor adds.
     */
    public BottomBar(Context context, LayoutParams layoutParams) {
        super(context);
        this.context=context;
        setLayoutParams(layoutParams);
        init();
    }

    private void init() {
        notesButton=new BottomPanels(context);
        notesButton.setId(NOTES_ID);
        addView(notesButton,80,80);


        LayoutParams contactParams=new LayoutParams(80,80);
        contactParams.addRule(RelativeLayout.RIGHT_OF,NOTES_ID);
       contactParams.leftMargin=15;

        contactButton=new BottomPanels(context);
       addView(contactButton,contactParams);


        notesButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);

        notesButton.setBackgroundResource(R.drawable.navigationbar_selector);
        contactButton.setBackgroundResource(R.drawable.navigationbar_selector);
    }

    public void onClick(View view)
    {
        // Requires the bar to sit two levels below a LinearLayout; any other type there makes the
        // cast throw ClassCastException. If no descendant has SCROLLVIEW_ID, findViewById returns
        // null.
        LinearLayout tripEditorLayout=(LinearLayout)getParent().getParent();
        tripEditorLayout.findViewById(Info.SCROLLVIEW_ID).setVisibility(INVISIBLE);
        this.setVisibility(INVISIBLE);

    }
}
