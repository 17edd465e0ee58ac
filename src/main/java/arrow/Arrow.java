/*
 * Draws two gray, anti-aliased line segments with a light-gray shadow, a top one and a bottom one.
 * Their endpoints are pixel positions read once from dimension resources in the constructor, and
 * each onDraw call repaints both lines with the same paint.
 */
package arrow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import privalia.TripSheet.R;

public class Arrow extends View {
    
    private Paint paint=null;
    
    private short x1_top;
    private short y1_top;
    private short x2_top;
    private short y2_top;
    
    private short x1_bottom;
    private short y1_bottom;
    private short x2_bottom;
    private short y2_bottom;

    public Arrow(Context context) {
        super(context);
        
        paint=new Paint();
        
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2.5f);
        paint.setAntiAlias(true);
        paint.setShadowLayer(2, 1, 1, Color.LTGRAY);
        
        Resources resources=context.getResources();
        
        // getDimension returns pixels as a float, and the short cast drops the fraction, so 12.7
        // becomes 12.
        x1_top=(short)resources.getDimension(R.dimen.x_cell_arrow_topx1);
        y1_top=(short)resources.getDimension(R.dimen.y_cell_arrow_topy1);
        x2_top=(short)resources.getDimension(R.dimen.x_cell_arrow_topx2);
        y2_top=(short)resources.getDimension(R.dimen.y_cell_arrow_topy2);
        
        x1_bottom=(short)resources.getDimension(R.dimen.x_cell_arrow_bottomx1);
        y1_bottom=(short)resources.getDimension(R.dimen.y_cell_arrow_bottomy1);
        x2_bottom=(short)resources.getDimension(R.dimen.x_cell_arrow_bottomx2);
        y2_bottom=(short)resources.getDimension(R.dimen.y_cell_arrow_bottomy2);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        canvas.drawLine(x1_top, y1_top, x2_top, y2_top, paint);
        canvas.drawLine(x1_bottom, y1_bottom, x2_bottom, y2_bottom, paint);
    }
}
