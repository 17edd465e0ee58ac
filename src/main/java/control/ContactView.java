/*
 * Shows one bitmap at the view's top-left corner; a null argument means nothing is drawn.
 */
package control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

public class ContactView extends View{

    private Bitmap img=null;
    
    public ContactView(Context context,Object normal) {
        super(context);
        if(normal!=null){
            // normal's string form must parse as an int resource id, and any other text throws
            // NumberFormatException.
            img=BitmapFactory.decodeResource(getResources(), Integer.parseInt(normal.toString()));
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(img!=null){
            canvas.drawBitmap(img, 0, 0, null);
        }
    }
}
