/*
 * Draws a repeating pulse of concentric circles centred in the view. A translucent filled disc
 * grows quickly while a disc in emptyColor grows slowly inside it, so only a ring of the fill
 * shows. An outline also expands at constant speed while fading in and out. onSizeChanged fixes
 * the centre and radii, startVibration and stopVibration set the flag and start time that onDraw
 * reads, and onDraw schedules its own next frame, so the loop keeps running even while stopped.
 */
package com.jalsatec.zhjj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.jalsatec.android.libs.utils.Log;

public class VibrationView extends View{
    private final static Log log = Log.getLog(VibrationView.class);

    private int width = 0;
    private int height = 0;
    private int centerX = 0;
    private int centerY = 0;
    /**
     * Wall-clock start of the current pulse; a value of zero or below makes onDraw restart timing
     * on its next frame.
     */
    private long animateStratTime = 0;   //动画开始时间
    /**
     * Length of one pulse in milliseconds; onDraw only animates while it is positive.
     */
    private long duration = 1500;        //动画时长
    private int maxRadius = 0;           //圆半径
    private int filledMaxRaius = 0;      //内部填充圆半径
    private int emptyMaxRaius = 0;        //内部空圆半径
    private int fillColor = Color.parseColor("#33000000");
    private int emptyColor = Color.parseColor("#2c2b3b");
    private int borderSize = 2;
    private boolean canAnimate = false;
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator cycleInterpolator = new CycleInterpolator(0.5f);
    private Paint paint = new Paint();

    public VibrationView(Context context) {
        super(context);
        init(context,null,-1);
    }
    public VibrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,-1);
    }
    public VibrationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    /**
     * attrs and defStyleAttr are not read, and every instance starts animating as soon as it is
     * built.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        startVibration();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        centerX = width / 2;
        centerY = height / 2;
        // Half the shorter side, so the outline fits inside the view; for a 200 by 300 view this
        // gives 100, and the two inner discs peak at 80.
        maxRadius = ((width>height)? height : width)  /2;
        emptyMaxRaius = filledMaxRaius = maxRadius * 4 /5;
    }

    public void startVibration() {
        canAnimate = true;
        // Only sets state; the 200 ms redraw loop in onDraw picks up the change without an
        // invalidate call.
        animateStratTime = System.currentTimeMillis();
    }

    public void stopVibration(){
        canAnimate = false;
        animateStratTime = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if(width!=0 && height!=0 && canAnimate && duration > 0) {
            if(animateStratTime<=0) {
                animateStratTime = System.currentTimeMillis();
            }
            int oldColor = paint.getColor();
            Paint.Style oldStyle = paint.getStyle();
            float oldStrokeSize = paint.getStrokeWidth();
            long timePassed = System.currentTimeMillis() - animateStratTime;
            // Phase within the current pulse, in [0,1); with duration 1500 and 2250 ms elapsed it
            // is 750/1500 = 0.5.
            float fraction = (timePassed % duration)*1F/duration;
            //1-(1-x)^2[0,1]
            int filledCircleRadius = (int) (decelerateInterpolator.getInterpolation(fraction) * filledMaxRaius);
            //x^2[0,1]
            int emptyCircleRaius = (int) (accelerateInterpolator.getInterpolation(fraction) * emptyMaxRaius);
            //线性匀速[0,1]
            int borderRadius = (int) (linearInterpolator.getInterpolation(fraction)*maxRadius);
            //先画填充圆，再用背景色画内部空圆，形成圆环
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            // At phase 0.5 in the 200 by 300 view, the filled disc has radius 0.75*80 = 60 and the
            // inner disc 0.25*80 = 20, leaving a visible ring from 20 to 60.
            canvas.drawCircle(centerX,centerY,filledCircleRadius,paint);
            paint.setColor(emptyColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX,centerY,emptyCircleRaius,paint);
            //最外层描边圆，透明度按正弦变化
            int alpha = (int) (255*cycleInterpolator.getInterpolation(fraction));

            // The cycle curve is sin(pi*x), so alpha rises from 0 to 255 at phase 0.5 and falls
            // back toward 0; the fill colour's own alpha is replaced. At phase 0.5 the outline
            // sits at radius 50.
            int lineColor = Color.argb(alpha, Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderSize);
            paint.setColor(lineColor);
            canvas.drawCircle(centerX, centerY, borderRadius, paint);

            // Restores the colour, stroke width and style saved before drawing, so the overrides
            // made here do not carry into the next frame.
            paint.setColor(oldColor);
            paint.setStrokeWidth(oldStrokeSize);
            paint.setStyle(oldStyle);
            // Redraws roughly every 10 ms while animating.
            postInvalidateDelayed(10);
        } else {
            // Slower polling while unsized or stopped keeps onDraw running so a later
            // startVibration takes effect.
            postInvalidateDelayed(200);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeWidth  = MeasureSpec.getSize(widthMeasureSpec);
        int specSizeHeigth = MeasureSpec.getSize(heightMeasureSpec);
        // The screen width is the default for both sides, giving a square when the parent sets no
        // limit.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = width;

        // An unspecified height becomes the screen width, AT_MOST caps it at the screen width, and
        // EXACTLY uses the given size.
        if(specModeHeight != MeasureSpec.AT_MOST && specModeHeight != MeasureSpec.EXACTLY){
            height = width;
        } else if (specModeHeight == MeasureSpec.AT_MOST) {
            height = Math.min(specSizeHeigth, width);
        } else {
            height = specSizeHeigth;
        }

        // Any bounded width mode takes the parent's size; an unspecified width keeps the screen
        // width.
        if(specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY){
            width = specSizeWidth;
        } else if(specMode == MeasureSpec.AT_MOST){
            width = Math.min(width, specSizeWidth);
        }
        setMeasuredDimension(width, height);
    }

}
