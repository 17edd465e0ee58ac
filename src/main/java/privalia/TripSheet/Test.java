/*
 * Builds a screen in code with a navigation bar over a two-tab host whose tab strip sits at the
 * bottom. onCreate reads the display size first, then sets a vertical container as the content
 * view, then adds the bar and the tab host to it in that order. createTab assembles the TabHost
 * children by hand, then gives each tab its own TravelLayout sized to the screen. Switching tabs
 * shows the new tab's tag in a toast.
 */
package privalia.TripSheet;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import panel.NavigationBar;
import panel.Tab;

import tabContent.TravelLayout;

public class Test extends Activity implements TabHost.OnTabChangeListener {
    private LinearLayout container=null;
    private TravelLayout travel1;
    private TravelLayout travel2;
    private Display display=null;
    /**
     * Screen size in pixels, narrowed to short and passed to each TravelLayout.
     */
    private short screenWidth;
    private short screenHeight;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The size must be read before createTab runs, because both TravelLayouts are built with
        // these values.
        display=getWindowManager().getDefaultDisplay();
        screenWidth=(short)display.getWidth();
        screenHeight=(short)display.getHeight();
        container=new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        setContentView(container);
        // The container is vertical, so the navigation bar must be added before the tab host to
        // appear above it.
        initNavigationBar();
        createTab();
    }
  
    private void initNavigationBar(){
    	NavigationBar navbar=new NavigationBar(this);
    	navbar.setTitle("Travel");
    	container.addView(navbar);
    	
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	    	
    }
    private void createTab(){
    	TabHost tabHost=new TabHost(this);
    	tabHost.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	RelativeLayout layout=new RelativeLayout(this);
    	layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    	// The content frame fills the space above the tab widget, which is found by its
    	// android.R.id.tabs id and aligned to the parent's bottom.
    	params.addRule(RelativeLayout.ABOVE,android.R.id.tabs);
    	
    	FrameLayout frameLayout=new FrameLayout(this);
    	// TabHost.setup looks up its children by these two framework ids, so both the frame and
    	// the widget need them before setup is called.
    	frameLayout.setId(android.R.id.tabcontent);
    	frameLayout.setLayoutParams(params);
    	
    	RelativeLayout.LayoutParams tabWidgetParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	tabWidgetParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	
    	TabWidget tabWidget=new TabWidget(this);
    	tabWidget.setId(android.R.id.tabs);
    	tabWidget.setLayoutParams(tabWidgetParams);
    	layout.addView(tabWidget);
    	layout.addView(frameLayout);
    	tabHost.addView(layout);
    	// Called after the layout is attached so the ids can be found, and before any addTab,
    	// which needs the widget and frame that setup locates.
    	tabHost.setup();
        	
         TabHost.TabSpec ts1 = tabHost.newTabSpec("TAB_TAG_1");
         Tab itemTab1=new Tab(this,R.drawable.icon,"Travel");
         ts1.setIndicator(itemTab1);
         travel1=new TravelLayout(this, screenWidth, screenHeight, null);
         // Each tab gets its own TravelLayout instance, kept in a field.
         ts1.setContent(travel1);
         
         TabHost.TabSpec ts2 = tabHost.newTabSpec("TAB_TAG_2");
         Tab itemTab2=new Tab(this, R.drawable.icon,"Travel");
         ts2.setIndicator(itemTab2);
         travel2=new TravelLayout(this, screenWidth, screenHeight, null);
         ts2.setContent(travel2);
         
         tabHost.addTab(ts1);
         tabHost.addTab(ts2);
         
         container.addView(tabHost);
         // The listener is set after the tabs are added, so selecting the first tab during addTab
         // shows no toast.
         tabHost.setOnTabChangedListener(this);
    }
	@Override
	public void onTabChanged(String tabId) {
		// Shows the tag of the newly selected tab, for example TAB_TAG_2.
		Toast.makeText(this, tabId, Toast.LENGTH_SHORT).show();
		
	}
}
