/*
 * Draws a filled circle with an outline, centred in the view and sized to its smaller side, and
 * pulses both colours while breathing is on. onSizeChanged works out the centre and radius, and
 * onDraw paints from those values. On each frame while breathing, onDraw takes the time elapsed
 * modulo a 3000 ms period and passes it through BreathInterpolator. It feeds the resulting
 * fraction to two LinearColor blends, one for the fill and one for the border, then schedules the
 * next frame 10 ms later. setBreathing starts or stops this loop and clears the start time so a
 * new cycle begins from zero.
 */
package com.jalsatec.zhjj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.jalsatec.android.libs.utils.Log;
import com.jalsatec.zhjj.interpolators.BreathInterpolator;

/**
 * 呼吸圆
 *
 */
public class BreathCircleView extends View {
    private static final Log log = Log.getLog(BreathCircleView.class);

    /**
     * One Paint serves both the fill pass and the outline pass, so onDraw switches its style and
     * colour before each circle.
     */
    private Paint paint = new Paint();
    // 宽度
    private float width = 0;
    // 高度
    private float height = 0;
    // 中心宽度
    private float centerX = 0;
    // 中心高度
    private float centerY = 0;
    // 最大半径
    private float maxRadius = 0;
    // 线宽
    private float lineSize = 2;
    // 是否进行呼吸动画
    private boolean breathing = true;
    // 动画颜色
    private LinearColor solidLinearColor = null;
    /**
     * Gives the outline colour, blended separately from the fill colour in solidLinearColor.
     */
    private LinearColor borderLinearColor = null;
    // 呼吸动画插值器
    private Interpolator interpolator = new BreathInterpolator();
    // 呼吸动画执行开始时间
    private long animateStratTime = 0;
    // 呼吸动画时长
    private long duration = 3000;

    public BreathCircleView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public BreathCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public BreathCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        // The outline pass draws with this 2 px stroke width.
        paint.setStrokeWidth(lineSize);

        // Each LinearColor maps fraction 0 to its first colour and fraction 1 to its second
        // colour.
        solidLinearColor = new LinearColor(0xFF2e2d3b, 0xFFe59239);
        borderLinearColor = new LinearColor(0xFF393846, 0xFFea3c5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        centerX = width / 2;
        centerY = height / 2;
        // Half the smaller side keeps the circle inside the view, so a 300 x 200 view gets a
        // radius of 100.
        maxRadius = (width > height ? height : width) / 2 ;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        // When breathing is off, the fraction stays at 1, so both circles hold their end colours.
        float timeScale = 1.0f;
        if (breathing) {
            // A start time of 0, or the -1 set by setBreathing, means no cycle is running, so the
            // first frame stamps the current time.
            if (animateStratTime <= 0) {
                animateStratTime = System.currentTimeMillis();
            }
            long passedTime = System.currentTimeMillis() - animateStratTime;
            // The remainder makes the cycle repeat: after 7500 ms the remainder is 1500, so
            // percent is 0.5.
            long distTime = passedTime % duration;
            float percent = 1.0f * distTime / duration;
            timeScale = interpolator.getInterpolation(percent);

            // The loop keeps going only while breathing is on, because each frame schedules the
            // next one here.
            postInvalidateDelayed(10);
        }

        int solidColor = solidLinearColor.getColor(timeScale);
        int borderColor = borderLinearColor.getColor(timeScale);
        // The fill is drawn before the outline so the outline stays visible on top of the fill
        // edge.
        paint.setColor(solidColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, maxRadius, paint);

        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, maxRadius, paint);
    }

    /**
     * 设置是否进行呼吸动画
     *
     * @param breathing
     */
    public void setBreathing(boolean breathing) {
        // Only a real change resets the cycle, so repeated calls with the same value do not
        // restart it.
        if (breathing != this.breathing) {
            this.breathing = breathing;
            animateStratTime = -1;
            postInvalidate();
        }
    }

    public boolean isBreathing() {
        return breathing;
    }

    /**
     * 线性颜色变换(通过x%进度比例求rgb)
     */
    private class LinearColor {
        private int fromR = 0;
        private int fromG = 0;
        private int fromB = 0;
        private int offsetR = 0;
        private int offsetG = 0;
        private int offsetB = 0;

        /**
         * Stores the start channels and the per-channel distance to the end colour; alpha is
         * dropped, so Color.rgb always returns an opaque colour.
         */
        public LinearColor(int fromColor, int toColor) {
            fromR = Color.red(fromColor);
            fromG = Color.green(fromColor);
            fromB = Color.blue(fromColor);
            int toR = Color.red(toColor);
            int toG = Color.green(toColor);
            int toB = Color.blue(toColor);
            offsetR = toR - fromR;
            offsetG = toG - fromG;
            offsetB = toB - fromB;
        }

        public int getColor(float fp) {
            // The value is truncated toward zero: red goes from 0x2e (46) to 0xe5 (229), so at
            // fraction 0.5 it is 46 + 183 * 0.5 = 137.5, which becomes 137.
            int currR = (int) (fromR + offsetR * fp);
            int currG = (int) (fromG + offsetG * fp);
            int currB = (int) (fromB + offsetB * fp);
            return Color.rgb(currR, currG, currB);
        }
    }
}
