/*
 * Renders a ring-shaped slider: a gradient arc with a small gap at the bottom, and an orb the user
 * drags around the ring, placed at the angle of the current value. The geometry fields (size,
 * arcRadius, dialWidth, orbRadius, shadowRadius) feed arcBounds, thumbPosition and the sizes of
 * two cached bitmaps. onDraw only copies those bitmaps. The dial bitmap must be drawn before the
 * orb, because the orb takes its color from the dial pixel under its center. An optional
 * DialObserver hears value changes while dragging, a commit on release and each orb color.
 */
package am.vvsoft.yecup.views;

import am.vvsoft.yecup.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom dial view with a draggable orb
 */
public class DialView extends View {
    /**
     * Package-visible and set through setObserver; it may stay null, and every notification checks
     * for that.
     */
    DialObserver observer = null;
    private Paint paint = null;
    /**
     * Center of the orb in view coordinates, recomputed from value and arcBounds.
     */
    private PointF thumbPosition = new PointF(0, 0);
    private Float minValue = 0f;
    private Float value = 0f;
    private Float maxValue = 60f;
    /**
     * Side of the square drawing area: arc diameter plus dialWidth plus two shadow radii.
     */
    private Float size = 0f;
    private RectF arcBounds = new RectF(0, 0, 0, 0);
    private Float arcRadius = 0f;
    private Float dialWidth = 0f;
    private int[] gradientColors = new int[0];
    private float[] gradientStops = new float[0];
    private int[] disabledColors = new int[0];
    private float[] disabledStops = new float[0];
    private Float orbRadius = 0f;
    /**
     * shadowRadius is orbRadius times this factor; that outer ring holds the orb's shadow and also
     * serves as the touch target.
     */
    private Float orbRatio = 1.2f;
    private Float shadowRadius = 0f;
    /**
     * True from an ACTION_DOWN on the orb until the gesture ends; only then do moves change the
     * value.
     */
    private boolean touching = false;
    private Bitmap dialBitmap = null;
    private Bitmap orbBitmap = null;

    /**
     * Angles are in degrees in screen coordinates with y pointing down, so 90 points straight
     * down; the gap of angleGap degrees is centered there.
     */
    private float startAngle = 90f;
    private float angleGap = 10f;



    //---------------------------------------------------------------------------------------------
    // Constructors
    //---------------------------------------------------------------------------------------------

    public DialView(Context context, AttributeSet attrs, int defStyle) {
        // Attributes are read before the paint exists; initPaint then draws the dial and then the
        // orb.
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
        initPaint(context);
    }

    public DialView(Context context) {
        this(context, null, 0);
    }

    public DialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    //---------------------------------------------------------------------------------------------
    // Properties
    //---------------------------------------------------------------------------------------------

    public void setObserver(DialObserver observer) {
        this.observer = observer;
    }

    public Float getValue() {
        return value;
    }

    /**
     * Clamps into [minValue, maxValue]: on 0..60, 75 becomes 60 and -5 becomes 0. The orb is then
     * moved and redrawn, which recolors it from the dial, and the observer receives the value
     * rounded to an int.
     */
    public void setValue(Float value) {
        if (value < minValue) {
            value = minValue;
        } else if (value > maxValue) {
            value = maxValue;
        }

        this.value = value;
        updateThumbPosition();
        drawOrb();
        invalidate();
        requestLayout();

        if (observer != null) {
            observer.onValueChanged(Math.round(this.value));
        }
    }

    /**
     * Fraction of the range: value 15 on 0..60 gives 0.25. Equal min and max give a non-finite
     * result.
     */
    private Float getPercentValue() {
        return (value - minValue) / (maxValue - minValue);
    }

    /**
     * Radius 20 gives shadowRadius 24 and a recreated 48 by 48 orb bitmap; the bitmap is not drawn
     * here.
     */
    public void setOrbRadius(float radius) {
        orbRadius = radius;
        shadowRadius = orbRatio * radius;
        ensureOrbBitmap(true);
    }

    /**
     * Only requests layout and a redraw; arc geometry and bitmaps are not recomputed here.
     */
    public void setDialWidth(float width) {
        dialWidth = width;
        invalidate();
        requestLayout();
    }

    //---------------------------------------------------------------------------------------------
    // Private methods
    //---------------------------------------------------------------------------------------------

    /**
     * Parses attribute set provided to the constructor. Stores all parsed properties locally
     *
     * @param context Context from constructor
     * @param attrs attribute set from constructor
     * @param defStyleAttr default min style of the dial
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        int defStyleRes = R.style.DialView;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DialView, defStyleAttr, defStyleRes);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float k = dm.density;

        // Order matters here. The gradient is parsed while shadowRadius is still 0, so drawDial
        // inside setGradient makes no bitmap. setOrbRadius then sets shadowRadius, and updateSizes
        // needs the final radii. Defaults divided by density come out as 0 because these fields
        // start at 0.
        try {
            CharSequence[] gsColors = a.getTextArray(R.styleable.DialView_ycGradientColors);
            CharSequence[] gsStops = a.getTextArray(R.styleable.DialView_ycGradientStops);

            // Both arrays must be present, so a missing gradient attribute makes construction
            // throw.
            parseGradient(gsColors, gsStops);

            minValue = a.getFloat(R.styleable.DialView_ycMinValue, minValue);
            maxValue = a.getFloat(R.styleable.DialView_ycMaxValue, maxValue);
            value = a.getFloat(R.styleable.DialView_ycValue, value);

            arcRadius = a.getDimension(R.styleable.DialView_ycArcRadius, arcRadius / k);
            setOrbRadius(a.getDimension(R.styleable.DialView_ycOrbRadius, orbRadius / k));
            setDialWidth(a.getDimension(R.styleable.DialView_ycDialWidth, dialWidth / k));

            updateSizes();
        } finally {
            a.recycle();
        }
    }

    /**
     * Parses gradient stop and color tables, read from attribute set
     *
     * @param colors gradient stop colors
     * @param stops gradient stop points (positions)
     * @throws IllegalArgumentException when called with arrays of different size or with incorrect data
     */
    private void parseGradient(CharSequence[] colors, CharSequence[] stops) throws IllegalArgumentException {
        // Every color is parsed before any stop; a null entry in either array throws before any
        // field changes.
        if ((colors == null) || (stops == null)) {
            throw new IllegalArgumentException("gradientColors cannot be null");
        }

        List<Integer> cl = new ArrayList<>();
        List<Float> sl = new ArrayList<>();

        for(CharSequence color : colors) {
            if (color != null) {
                int cv = Color.parseColor(String.valueOf(color));
                cl.add(cv);
            } else {
                throw new IllegalArgumentException("gradientColors contains illegal data");
            }
        }

        for(CharSequence stop : stops) {
            if (stop != null) {
                float sv = Float.parseFloat(String.valueOf(stop));
                sl.add(sv);
            } else {
                throw new IllegalArgumentException("gradientColors contains illegal data");
            }
        }

        setGradient(cl, sl);
    }

    /**
     * Stores gradient stop and color tables and redraws the dial

     * @param colors list of gradient stop colors
     * @param stops list of gradient stop points (positions)
     * @throws IllegalArgumentException when called with lists of different size
     */
    private void setGradient(List<Integer> colors, List<Float> stops) {
        // Each color pairs with the stop of the same index for the SweepGradient, so the counts
        // must match.
        if(colors.size() != stops.size()) {
            throw new IllegalArgumentException("Dial gradient colors and stops should be equal size");
        }

        gradientColors = new int[colors.size()];
        gradientStops = new float[stops.size()];

        for(int idx = 0; idx < colors.size(); idx++) {
            gradientColors[idx] = colors.get(idx);
            gradientStops[idx] = stops.get(idx);
        }

        // Fixed grey palette that replaces the configured gradient while the view is disabled.
        disabledColors = new int[] {Color.rgb(0xa1, 0xa1, 0xa1),
                Color.rgb(0x61, 0x61, 0x61),
                Color.rgb(0x51, 0x51, 0x51),
                Color.rgb(0x41, 0x41, 0x41)};

        disabledStops = new float[] {0.0f, 0.25f, 0.5f, 0.75f};

        drawDial();
    }

    private void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        redrawBitmaps();
    }

    private void redrawBitmaps() {
        drawDial();
        drawOrb();
    }

    private void updateSizes() {
        // Example: shadowRadius 24, dialWidth 20 and arcRadius 100 give (24 + 10 + 100) * 2 = 268.
        size = (shadowRadius + dialWidth / 2.0f + arcRadius) * 2;
        updateArc();
    }

    private void updateArc() {
        // The arc's stroke center sits half a dial width plus a shadow radius in from the edges.
        // With the numbers above, offset is 34, the bounds run 34..234, and the center is 134,
        // half of size.
        float offset = shadowRadius + dialWidth / 2.0f;

        arcBounds = new RectF(offset, offset, offset + arcRadius * 2, offset + arcRadius * 2);
        updateThumbPosition();
    }

    private void setSize(int size) {

        this.size = (float) size;
        float minSize = (dialWidth + 2 * shadowRadius);

        // If the view is more than 1.3 times the room the orb and dial need, only arcRadius grows:
        // size 300 with dialWidth 20 and shadowRadius 24 gives minSize 68 and arcRadius 116.
        // Otherwise all parts scale with size: size 80 gives orbRadius 16, shadowRadius 19.2,
        // dialWidth 12 and arcRadius 40 - 19.2 - 6 = 14.8.
        if (this.size > minSize * 1.3f) {
            arcRadius = (this.size - minSize) * 0.5f;
        } else {
            setOrbRadius(this.size * 0.2f);
            setDialWidth(this.size * 0.15f);
            arcRadius = this.size / 2.0f - shadowRadius - dialWidth / 2.0f;
        }

        // Bitmaps are recreated at the new size, and the dial is drawn before the orb so the orb
        // samples the new dial.
        updateArc();
        ensureDialBitmap(true);
        ensureOrbBitmap(true);

        drawDial();
        drawOrb();
        invalidate();
        requestLayout();
    }

    private void updateThumbPosition() {
        float a = getPercentValue();

        // The minimum sits half the gap past straight down, at 95 degrees, and the range spans 360
        // - angleGap = 350 degrees.
        float b = startAngle + angleGap * 0.5f;

        // Example: percent 0.5 gives 0.5 * 350 + 95 = 270 degrees, straight up; percent 0 gives 95
        // degrees, just left of the bottom gap.
        float angle = (float) ((a * (360 - angleGap) + b) / 180.0f * Math.PI);

        float radius = this.arcRadius;

        float x = arcBounds.centerX() + (float) (radius * Math.cos(angle));
        float y = arcBounds.centerY() + (float) (radius * Math.sin(angle));

        thumbPosition = new PointF(x, y);
    }

    private boolean ensureDialBitmap(boolean forceRecreate) {
        boolean result = true;

        // No bitmap is made while shadowRadius is not positive; callers treat false as nothing to
        // draw.
        if (shadowRadius > 0)  {
            if ((dialBitmap != null) && forceRecreate) {
                dialBitmap.recycle();
                dialBitmap = null;
            }

            if (dialBitmap == null) {
                // Rounded up so a fractional size is fully covered.
                dialBitmap = Bitmap.createBitmap(getResources().getDisplayMetrics(), (int) Math.ceil(size), (int) Math.ceil(size), Bitmap.Config.ARGB_8888);
            }
        } else {
            result = false;
        }

        return result;
    }

    private boolean drawDial() {
        boolean result = true;

        if (ensureDialBitmap(false)) {
            Canvas canvas = new Canvas(dialBitmap);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            Matrix matrix = new Matrix();

            // SweepGradient starts at the positive x axis; rotating it 90 degrees about the center
            // moves the first color to the bottom, where the arc begins.
            if (!isInEditMode()) {
                matrix.postRotate(90, size / 2.0f, size / 2.0f);
            } else {
                // the layout editor rotates around the origin
                matrix.postRotate(90);
            }

            dialBitmap.eraseColor(Color.TRANSPARENT);

            // The radial gradient's radius is size / 2, so positions are fractions of it: the
            // light band peaks at the arc's radius and fades to transparent one orb radius inward
            // and outward.
            float radiusPortion = 2 * arcRadius / size;
            float orbSizePortion = orbRadius / size;
            Shader shader = new RadialGradient(size / 2.0f, size / 2.0f,
                    size / 2.0f,
                    new int[] {Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(200, 230, 230, 230), Color.TRANSPARENT, Color.TRANSPARENT},
                    new float[] {0.0f, radiusPortion - orbSizePortion, radiusPortion, radiusPortion + orbSizePortion, 1.0f},
                    Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            p.setShader(shader);
            p.setStyle(Paint.Style.STROKE);
            // With angleGap 10, both arcs start at 94.9 degrees; this wider halo stroke sweeps
            // 349.8 degrees, and the colored arc sweeps 350.2.
            p.setStrokeWidth(dialWidth * 1.28f);

            canvas.drawArc(arcBounds, startAngle + angleGap * 0.49f, 360 - angleGap * 1.02f, false, p);

            // The disabled state uses the grey palette; setEnabled redraws so the change shows.
            if (isEnabled()) {
                shader = new SweepGradient(size / 2.0f, size / 2.0f, gradientColors, gradientStops);
            } else {
                shader = new SweepGradient(size / 2.0f, size / 2.0f, disabledColors, disabledStops);
            }

            shader.setLocalMatrix(matrix);
            p.setShader(shader);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(dialWidth);

            canvas.drawArc(arcBounds, startAngle + angleGap * 0.49f, 360 - angleGap * 0.98f, false, p);
        } else {
            result = false;
        }

        return result;
    }

    private boolean ensureOrbBitmap(boolean forceRecreate) {
        boolean result = true;

        if (shadowRadius > 0)  {
            if ((orbBitmap != null) && forceRecreate) {
                orbBitmap.recycle();
                orbBitmap = null;
            }

            if (orbBitmap == null) {
                orbBitmap = Bitmap.createBitmap(getResources().getDisplayMetrics(), (int) (shadowRadius * 2), (int) (shadowRadius * 2), Bitmap.Config.ARGB_8888);
            }
        } else {
            result = false;
        }

        return result;
    }

    private boolean drawOrb() {
        boolean result = false;

        // Sampling needs dialBitmap already drawn and thumbPosition inside it; redrawBitmaps and
        // setSize draw the dial first.
        if (ensureOrbBitmap(false)) {
            // the orb takes the dial color under its center
            int color = dialBitmap.getPixel((int) thumbPosition.x, (int) thumbPosition.y);
            float strokeWidth = 2 / getResources().getDisplayMetrics().density;
            int bgColor = Color.BLACK;

            // The first circle fills the whole bitmap with a shader that runs from black at the
            // center to transparent at shadowRadius, forming the shadow; the shader overrides the
            // paint color.
            RadialGradient shader = new RadialGradient(shadowRadius, shadowRadius, shadowRadius, bgColor, Color.TRANSPARENT, Shader.TileMode.CLAMP);
            Canvas canvas = new Canvas(orbBitmap);
            orbBitmap.eraseColor(Color.TRANSPARENT);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

            p.setStrokeWidth(strokeWidth);
            p.setStyle(Paint.Style.FILL);
            p.setColor(color);
            p.setShader(shader);

            canvas.drawCircle(shadowRadius, shadowRadius, shadowRadius, p);

            // With the shader cleared, the sampled dial color fills the inner orb of orbRadius.
            p.setShader(null);

            canvas.drawCircle(shadowRadius, shadowRadius, orbRadius, p);

            result = true;

            // Sent on every orb redraw, including each value change, even when the color is
            // unchanged.
            if (observer != null) {
                observer.onColorChanged(color);
            }
        }

        return result;
    }

    /**
     * Redraws both bitmaps, so the dial switches palette and the orb resamples its color.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        redrawBitmaps();
    }

    //---------------------------------------------------------------------------------------------
    // Overrides
    //---------------------------------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The dial is drawn at the origin; the orb bitmap is offset by shadowRadius so that its
        // center lands on thumbPosition.
        if (dialBitmap != null) {
            canvas.drawBitmap(dialBitmap, 0, 0, paint);
        }

        if (orbBitmap != null) {
            canvas.drawBitmap(orbBitmap, thumbPosition.x - shadowRadius, thumbPosition.y - shadowRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The current size is the preferred side length.
        int minSize = (int) Math.ceil(size);
        int widthSize;
        int heightSize;


        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);


        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        switch(widthMode) {
            case MeasureSpec.AT_MOST:
                widthSize = Math.min(minSize, widthSize);
                break;
            case MeasureSpec.EXACTLY:
                // do nothing, width size is already correct
                break;
            default:
                widthSize = minSize;
        }

        switch(heightMode) {
            case MeasureSpec.AT_MOST:
                heightSize = Math.min(minSize, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                // do nothing, height size is already correct
                break;
            default:
                heightSize = minSize;
        }

        // The view is kept square using the smaller side; a result that differs from the preferred
        // size rescales the geometry through setSize.
        int idealSize = Math.min(widthSize, heightSize);

        setMeasuredDimension(idealSize, idealSize);

        if (idealSize != minSize) {
            setSize(idealSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Uses the smaller side so the dial fits inside a non-square view.
        int newSize = Math.min(w, h);
        setSize(newSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isEnabled()) {
            // Stops a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);

            int[] position = new int[]{(int) event.getX(), (int) event.getY()};

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    double a;

                    a = Math.pow(thumbPosition.x - position[0], 2);
                    a += Math.pow(thumbPosition.y - position[1], 2);
                    a = Math.sqrt(a);

                    // A drag starts only within shadowRadius of the orb center: with shadowRadius
                    // 24, a touch 20 pixels away starts one and a touch 30 pixels away does not.
                    if ((float) a <= shadowRadius ) {
                        touching = true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touching) {

                        float x = event.getX() - arcBounds.centerX();
                        float y = event.getY() - arcBounds.centerY();

                        // atan2 gives -180..180 with y pointing down; adding 270 and taking the
                        // remainder maps straight down to 0, left to 90, up to 180 and right to
                        // 270, always within 0..360.
                        float angle = (float) Math.toDegrees(Math.atan2(y, x));

                        angle = 270 + angle;
                        angle %= 360;
                        // The angle is scaled over a full 360 degrees: a touch straight up on a
                        // 0..60 dial gives 30.
                        setValue(minValue + angle / 360.0f * (maxValue - minValue));
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (touching) {
                        touching = false;
                        if (observer != null) {
                            // Commit fires once per drag, with the final value rounded.
                            observer.onValueCommitted(Math.round(value));
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture ends the drag without committing.
                    touching = false;
                    break;
            }
        }


        // Returns true even when the view is disabled, so it always consumes the gesture.
        return true;
    }

//-------------------------------------------------------------------------------------------------
// Inner types
//-------------------------------------------------------------------------------------------------

    public interface DialObserver {
        /**
         * On value property changed. This event usually occurs when user changes dial value by
         * finger moves. This event may occur quite often. For example, when finger moving by dial.
         * @param newValue new value
         */
        void onValueChanged(int newValue);

        /**
         * This event is called when user change value finally
         * @param newValue committed value
         */
        void onValueCommitted(int newValue);

        /**
         * On color property changed. This event occurs when dial selected color changes.
         * @param color color to set
         */
        void onColorChanged(int color);
    }

}
