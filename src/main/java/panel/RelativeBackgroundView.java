/*
 * RelativeLayout version of BackgroundView, with the same blue-grey fill that fills its parent and
 * the same lighter vertical stripes every 9 pixels across the given width.
 */
package panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class RelativeBackgroundView extends RelativeLayout
{
    private Paint p=null;
    /**
     *  width,height denote the width and height of devices
     */
    public short width;
    public short height;

    public RelativeBackgroundView(Context context, short width, short height)
    {
        super(context);
        this.width=width;
        this.height=height;
        p=new Paint(Paint.ANTI_ALIAS_FLAG);
        // Uses LinearLayout params, matching a LinearLayout parent, and fills it in both
        // dimensions.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.rgb(197, 204, 212));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        p.setDither(true);
        p.setStrokeWidth(3.0f);
        p.setColor(Color.rgb(203, 210, 216));
        //Draw vertical lines
        int x=9;
        // The stripes are bounded by the stored width, not the measured one. For example, width
        // 480 gives 480/9 = 53 stripes, with the last at x = 477.
        int numberoflines=width/x;
        for(int i=1;i<=numberoflines;i++)
        {
            canvas.drawLine(x, 0, x, height, p);
            x+=9;
        }

    }
}
