/*
 * A radio button drawn as one segment of a bar. A vertical gradient fills the whole view: blue
 * with white text when checked, light gray with gray text when not. The bold text is centered on
 * the horizontal middle that onSizeChanged stores. The BarButtonType constructor rounds only the
 * outer corners of the first and last segments. onDraw doesn't call super, so the gradient and
 * text it paints replace RadioButton's own drawing.
 */
package control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class SegmentControl extends RadioButton {

    
    private float            mX;
    private GradientDrawable uncheckedGradient     = null;
    private GradientDrawable checkedGradient       = null;
    private float[]          first;
    private float[]          last;
    public boolean           finish;
    
    /**
     * Builds the gradients; a layout's SegmentControl keeps the square corners of a Single button.
     */
    public SegmentControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Three stops blend evenly from top to bottom, darkest at the top, and a 1-pixel stroke
        // outlines the segment.
        checkedGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                0xFF2A5DB1, 0xFF68AAFF, 0xFF6CA9F7 });
        checkedGradient.setStroke(1, Color.parseColor("#ff2a5db1"));
        uncheckedGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFFBFBFB, 0xFFC8C8C8 });
        uncheckedGradient.setStroke(1, Color.GRAY);
    }
    
    public SegmentControl(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }
    
    public SegmentControl(Context context, BarButtonType barbuttonType) {
        // No attributes and the radio button style, as RadioButton(Context) passes.
        this(context, null, android.R.attr.radioButtonStyle);
        
        // setCornerRadii takes x and y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left. first rounds only the two left corners by 12 pixels, and last
        // rounds only the two right corners.
        first = new float[] { 12.0f, 12.0f, 0.0f, 0.0f, 0.0f, 0.0f, 12.0f, 12.0f };
        last = new float[] { 0.0f, 0.0f, 12.0f, 12.0f, 12.0f, 12.0f, 0.0f, 0.0f };
        // Single and Group_Middle match neither branch, so their gradients keep square corners.
        if (barbuttonType == BarButtonType.Group_First) {
            checkedGradient.setCornerRadii(first);
            uncheckedGradient.setCornerRadii(first);
        }
        else if (barbuttonType == BarButtonType.Group_Last) {
            checkedGradient.setCornerRadii(last);
            uncheckedGradient.setCornerRadii(last);
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        
        String text = getText().toString();
        // A new paint is built on every draw, so text size, bold typeface and color always follow
        // the current state.
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        float width = textPaint.measureText(text);
        float charWidth = textPaint.measureText("x");
        // Text size is set after the two measurements, so width and charWidth use the default size,
        // not this view's size.
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        float totalWidth = canvas.getWidth();
        float widthText = textPaint.measureText(text);
        
        if (isChecked()) {
            checkedGradient.setBounds(0, 0, getWidth(), getHeight());
            checkedGradient.draw(canvas);
            textPaint.setColor(Color.WHITE);
        } else {
            uncheckedGradient.setBounds(0, 0, getWidth(), getHeight());
            uncheckedGradient.draw(canvas);
            textPaint.setColor(0xFF7F7F7F);
        }
        
        float x = (getWidth() / 2) - width;
        // getHeight() / 2 is integer division, so a 45-pixel view gives 22, plus charWidth, as the
        // text baseline.
        float y = (getHeight() / 2) + charWidth;
        // With center alignment, mX is the text's horizontal center, so a 200-pixel-wide view
        // centers its text at 100.
        canvas.drawText(text, mX, y, textPaint);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mX = w * 0.5f; // remember the horizontal center of the view
    }
}
