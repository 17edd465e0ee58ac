/*
 * Builds a contacts tab page: a white list filling a container, plus a bold "No Contacts" label
 * centred over it. The constructor creates the views, but they join the container only when
 * `createTabContent` runs. Callers attach the adapter and listeners through the setters and toggle
 * the label by item count.
 */
package tabContent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TabHost;
import android.widget.TextView;

import adapter.ContactListAdapter;

import panel.RelativeBackgroundView;

public class ContactsLayout implements TabHost.TabContentFactory {

    private Context context;
    
    private RelativeBackgroundView container = null;
    private ListView contactList = null;
    private TextView textView = null;
    
    public ContactsLayout(Context context, short width, short height) {
        
        this.context = context;
        container = new RelativeBackgroundView(context, width, height);
        
        initContactList();
    }
    
    public RelativeBackgroundView getContainer(){
        return container;
    }
    
    public ListView getListView(){
        return contactList;
    }
    
    public TextView getLabel(){
        return textView;
    }

    @Override
    public View createTabContent(String arg0) {
        
        // The list is added first so the label draws on top of it. Adding the same views again
        // would give them a second parent, which Android rejects, so this should run once per
        // instance.
        container.addView(contactList, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        container.addView(textView);   
        return container;
    }
    
    private void initContactList() {

        contactList = new ListView(context);
        contactList.setBackgroundColor(Color.WHITE);
        contactList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.LTGRAY,Color.LTGRAY}));
        contactList.setDividerHeight(1);

        // The wrap-size label is centred inside the relative container, not laid out below the
        // list.
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        textView = new TextView(context); 
        textView.setLayoutParams(param);
        textView.setText(Html.fromHtml("<b>No Contacts</b>"));

    }
    
    /**
     * Only a count of 0 shows the label; any other value, negative included, hides it with
     * INVISIBLE, which keeps its layout space unlike GONE.
     */
    public void showAndhideLabel(short count){
        if(count == 0){
            textView.setVisibility(View.VISIBLE);
        }
        else
        {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        contactList.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener longClickListener) {
        contactList.setOnItemLongClickListener(longClickListener);
    }

    public void setAdapter(ContactListAdapter adapter) {
        contactList.setAdapter(adapter);
    }

}
