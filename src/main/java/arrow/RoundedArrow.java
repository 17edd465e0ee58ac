/*
 * Draws an arrow on a round badge: first a filled circle shaded with a blue gradient, then two
 * white stroked lines on top of it, and last a light-gray ring around it. Both constructors store
 * the Resources and then call setPaint, which builds the three paints and reads every radius,
 * stroke width and coordinate from dimension resources. onDraw only reads these fields, so they
 * keep the values set at construction.
 */
package arrow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import privalia.TripSheet.R;

public class RoundedArrow extends View {

    
    private Paint   insidecircle_paint;
    private Paint   outsidecircle_paint;
    private Paint   paint;
    
    private short   inside_radious;
    private short   outside_radious;
    
    private short   x1Top;
    private short   y1Top;
    private short   x2Top;
    private short   y2Top;
    
    private short   x1Bottom;
    private short   y1Bottom;
    private short   x2Bottom;
    private short   y2Bottom;
    
    private short   xCircle;
    private short   yCircle;
    
    private Resources resources=null;
    
    public RoundedArrow(Context context) {
        super(context);
        
        // Must come before setPaint, which reads every dimension through this field.
        resources=context.getResources();
        setPaint();
    }
    public RoundedArrow(Context context, AttributeSet sets) {
        super(context, sets);
        
        resources=context.getResources();
        setPaint();
    }
    
    private void setPaint(){
        
        // This paint is created without a flag, but setAntiAlias below turns anti-aliasing on, so
        // all three paints end up anti-aliased.
        paint=new Paint();
        insidecircle_paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        outsidecircle_paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        
        short strokewidth=(short) resources.getDimension(R.dimen.strokewidth_roundedarrow);
        
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokewidth);
        paint.setDither(true);
        
        inside_radious=(short)resources.getDimension(R.dimen.radious_inner_roundedarrow);
        outside_radious=(short)resources.getDimension(R.dimen.radious_outter_rounddedarrow);
        
        // The gradient runs vertically in view coordinates from y 0 to y 10. MIRROR tiling
        // reflects it outside that span, so on a larger circle the colors repeat in bands: y 10 to
        // 20 runs back from the second color to the first.
        LinearGradient linearGradient=new LinearGradient(5f, 0f, 5f, 10f, Color.parseColor("#5d94e2"), Color.parseColor("#236ed8"), Shader.TileMode.MIRROR);
        insidecircle_paint.setShader(linearGradient);
        insidecircle_paint.setDither(true);
        
        short strokewidth_outsidecircle=(short) resources.getDimension(R.dimen.strokewidth_roundadarrow_outsidecircle);
        
        // As a stroke, the ring is centered on outside_radious, with half of the stroke width
        // inside that radius and half outside.
        outsidecircle_paint.setStyle(Paint.Style.STROKE);
        outsidecircle_paint.setDither(true);
        outsidecircle_paint.setColor(Color.LTGRAY);
        outsidecircle_paint.setStrokeWidth(strokewidth_outsidecircle);
        
        x1Top=(short)resources.getDimension(R.dimen.x_roundedarrow_topx1);
        y1Top=(short)resources.getDimension(R.dimen.y_roundedarrow_topy1);
        x2Top=(short)resources.getDimension(R.dimen.x_roundedarrow_topx2);
        y2Top=(short)resources.getDimension(R.dimen.y_roundedarrow_topy2);
        
        x1Bottom=(short)resources.getDimension(R.dimen.x_roundedarrow_bottomx1);
        y1Bottom=(short)resources.getDimension(R.dimen.y_roundedarrow_bottomy1);
        x2Bottom=(short)resources.getDimension(R.dimen.x_roundedarrow_bottomx2);
        y2Bottom=(short)resources.getDimension(R.dimen.y_roundedarrow_bottomy2);
        
        xCircle=(short)resources.getDimension(R.dimen.x_roundedarrow_circle);
        yCircle=(short)resources.getDimension(R.dimen.y_roundedarrow_circle);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Paint order matters: the lines are drawn over the filled circle, and the ring is drawn
        // last so it covers both lines and fill at the edge.
        super.onDraw(canvas);
        
        //Background
        canvas.drawCircle(xCircle, yCircle, inside_radious, insidecircle_paint);
    
        //UpArrow
        canvas.drawLine(x1Top, y1Top, x2Top, y2Top, paint);
    
        //DownArrow
        canvas.drawLine(x1Bottom, y1Bottom, x2Bottom, y2Bottom, paint);
        
        //Outsidecircle
        canvas.drawCircle(xCircle, yCircle, outside_radious, outsidecircle_paint);
    }
}
