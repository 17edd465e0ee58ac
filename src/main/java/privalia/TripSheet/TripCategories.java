/*
 * Sets up a list screen with a full-screen background view sized from the display and a navigation
 * bar titled "list" with a right button labelled "Click". The activity registers itself as that
 * button's click listener. The views are built with the application context, not the activity.
 */
package privalia.TripSheet;

import android.app.ActivityGroup;
import android.app.Application;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import panel.BackgroundView;
import panel.NavigationBar;

public class TripCategories extends ActivityGroup implements View.OnClickListener{

	private BackgroundView container=null;
	private Application app=null;
	private NavigationBar navbar=null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app=getApplication();
        Display display=getWindowManager().getDefaultDisplay();
        short screenWidth=(short)display.getWidth();
        short screenHeight=(short)display.getHeight();
        // The screen width and height are read from the default display and narrowed to short
        // before being passed here.
        container=new BackgroundView(app, screenWidth, screenHeight);
        setContentView(container);
        setNavigationBar();
    }
	private void setNavigationBar(){
		navbar=new NavigationBar(app);
		navbar.addRightbarbutton("Click");
    	navbar.setTitle("list");
    	container.addView(navbar);
    	// The listener is attached only after addRightbarbutton has been called on the bar.
    	navbar.rightbarbutton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
	}
}
