/*
 * View that draws the contact icon at offset (15,15) inside its bounds. The icon bitmap is decoded
 * from resources when each instance is created.
 */
package panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import privalia.TripSheet.R;

public class BottomPanels extends View {
    private LinearGradient gradient = null;
    private Paint innerCirclePaint = null;
    private Paint outterCirclePaint = null;
    /**
     * Field initializers run after super(context), so getResources() already works here. Each
     * instance decodes its own copy of the bitmap.
     */
    private Bitmap img=BitmapFactory.decodeResource(getResources(), R.drawable.icon_contacts);

    public BottomPanels(Context context) {
        super(context);

        setPaint();
    }

    private void setPaint()
    {

        // The gradient spans y 0 to 10, and MIRROR repeats it, so the two reds alternate in
        // 10-pixel bands down any shape filled with innerCirclePaint.
        gradient = new LinearGradient(5, 0, 5,10,Color.parseColor("#d78787"),Color.parseColor("#b82b2c"),
                Shader.TileMode.MIRROR);

        innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerCirclePaint.setDither(true);
        innerCirclePaint.setShader(gradient);

        outterCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outterCirclePaint.setStrokeWidth(2.0f);
        outterCirclePaint.setStyle(Paint.Style.STROKE);
        outterCirclePaint.setDither(true);
        outterCirclePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // A null paint draws the bitmap at its natural size. BottomBar makes each panel 80 pixels
        // square, so an icon wider or taller than 65 pixels is clipped at the right or bottom
        // edge.
        canvas.drawBitmap(img, 15, 15, null);
    }

}
