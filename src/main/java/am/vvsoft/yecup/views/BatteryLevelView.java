/*
 * Draws a horizontal battery fill: a rounded rectangle whose width is level percent of the view's
 * width. The fill is rendered into an offscreen bitmap, and onDraw copies that bitmap to the
 * canvas. Constructors set up paints, read level, corner radius and color from styled attributes,
 * then try to build the buffer. setValue rebuilds the buffer and invalidates. Because the measured
 * size is zero until layout, the buffer is first made lazily in onDraw.
 */
package am.vvsoft.yecup.views;

import am.vvsoft.yecup.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Battery level view element
 */
public class BatteryLevelView extends View {
    private float borderWidth;
    private int color;
    private int level;


    /**
     * Cached drawing of the fill at the measured size; null while the view has no positive size.
     */
    private Bitmap buffer;

    private Paint bitmapPaint;
    private Paint fillPaint;


    public BatteryLevelView(Context context) {
        this(context, null, 0);
    }

    public BatteryLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawing();
        readAttributes(context, attrs, defStyleAttr);
        updateBuffer();
    }

    @TargetApi(21)

    public BatteryLevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDrawing();
        readAttributes(context, attrs, defStyleAttr);
        updateBuffer();
    }

    /**
     * No range check: a value above 100 draws past the right edge and is clipped by the bitmap.
     */
    public void setValue(int value) {
        level = value;
        updateBuffer();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;



        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);


        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only an EXACTLY spec keeps its size; AT_MOST yields min(0, size), which is 0, and
        // UNSPECIFIED also gives 0.
        switch(widthMode) {
            case MeasureSpec.AT_MOST:
                widthSize = Math.min(0, widthSize);
                break;
            case MeasureSpec.EXACTLY:
                // do nothing, width size is already correct
                break;
            default:
                widthSize = 0;
        }

        switch(heightMode) {
            case MeasureSpec.AT_MOST:
                heightSize = Math.min(0, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                // do nothing, height size is already correct
                break;
            default:
                heightSize = 0;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Constructors run before measurement, while width and height are 0, so no buffer is made
        // there; the first draw after layout builds it here. An existing buffer is not resized
        // here; only setValue rebuilds it.
        if (buffer == null) {
            updateBuffer();
        }

        if (buffer != null) {
            canvas.drawBitmap(buffer, 0f, 0f, bitmapPaint);
        }

    }

    //---------------------------------------------------------------------------------------------
    // Private methods
    //---------------------------------------------------------------------------------------------

    /**
     * Initializes drawing resources. After construction one can use setValue to fill fields in
     */
    private void initDrawing() {
        buffer = null;

        // A plain View skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        setWillNotCacheDrawing(false);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Parses attribute set provided to the constructor. Stores all parsed properties locally
     *
     * @param context Context from constructor
     * @param attrs attribute set from constructor
     * @param defStyle default style attribute of the view
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BatteryLevelView, defStyle, R.style.BatteryLevelView);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float k = dm.density;

        try {
            level = array.getInt(R.styleable.BatteryLevelView_ycLevel, 50);
            // The corner radius attribute is stored in borderWidth and used for both corner radii
            // of the fill.
            borderWidth = array.getDimension(R.styleable.BatteryLevelView_ycCornerRadius, 3 / k);
            color = array.getColor(R.styleable.BatteryLevelView_ycColor, Color.argb(0, 0, 255, 0));
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            array.recycle();
        }
    }

    /** Updates contents of bitmap buffer.
     * */
    private void updateBuffer() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        if ( (w > 0) && (h > 0) ) {
            // A buffer of another size is freed and replaced, so the bitmap always matches the
            // measured size.
            if ( (buffer != null)
                    && ( (buffer.getWidth() != w) || (buffer.getHeight() != h) ) ) {
                buffer.recycle();
                buffer = null;
            }

            if (buffer == null) {
                buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }

            buffer.eraseColor(Color.TRANSPARENT);

            Canvas bufferCanvas = new Canvas(buffer);
            RectF rect;

            fillPaint.setColor(color);
            // Integer arithmetic with the multiply first: w = 200 and level = 37 give a right edge
            // of 200 * 37 / 100 = 74 pixels.
            rect = new RectF(0, 0, w * level / 100, h);
            bufferCanvas.drawRoundRect(rect, borderWidth, borderWidth, fillPaint);

        } else {
            // With no size, any old buffer is freed, so onDraw draws nothing.
            if (buffer != null) {
                buffer.recycle();
                buffer = null;
            }
        }
    }
}
