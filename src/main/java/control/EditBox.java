package control;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditBox extends EditText {

    private BackKeyListener listener=null;
    
    public EditBox(Context context,BackKeyListener backKeyEvent) {
        super(context);
        listener=backKeyEvent;
    }
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

      // Fires only on key release, so one Back press calls the listener once, before the input
      // method handles it.
      if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))  {
          if (listener!=null) {
              listener.backkeyListener();
          }
      }
      // Leaves the key to the input method and then the view, so the listener runs in addition to
      // Back's usual behavior.
      return super.onKeyPreIme(keyCode, event);
    }
    public void setBackKeyListener(BackKeyListener backKeyListener)
    {
        listener=backKeyListener;
    }
}
