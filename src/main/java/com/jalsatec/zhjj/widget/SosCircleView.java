/*
 * Draws a dark disc with a progress ring whose rounded ends grow from 0 to 300 degrees in one
 * second. The ring starts at 120 degrees, measured clockwise from three o'clock, which leaves a
 * gap at the bottom. onSizeChanged derives the centre, the radius, the outer and inner arc
 * rectangles, and a rotated sweep-gradient shader. onDraw maps the time since its first frame
 * linearly to a sweep angle and passes that angle to drawLoop, which builds the ring outline as
 * one closed path. Frames are scheduled every 5 ms until the second has passed, and the ring then
 * stays at 300 degrees.
 */
package com.jalsatec.zhjj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.jalsatec.android.libs.utils.Log;

/**
 * SOS一键求救按钮进度圆
 */
public class SosCircleView extends View {
    private static final Log log = Log.getLog(SosCircleView.class);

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
    // 圆环宽度
    private float lineSize = 20;

    private RectF outsideRectF = new RectF();
    private RectF insideRectF = new RectF();
    private Path path = new Path();

    private Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * 0 means the animation has not started, so the first onDraw stamps it; nothing in this class
     * resets it, so the sweep plays once.
     */
    private long animateStratTime = 0;
    private long duration = 1 * 1000;
    private Shader shader = null;

    public SosCircleView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public SosCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public SosCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        centerX = width / 2;
        centerY = height / 2;
        maxRadius = (width > height ? height : width) / 2 ;

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#1e1e2a"));
        Matrix matrix = new Matrix();
        matrix.setRotate(90, centerX, centerY);

        // Both gradient colours are the same, so the ring comes out as one solid colour.
        shader = new SweepGradient(centerX, centerY, Color.parseColor("#e59239"), Color.parseColor("#e59239"));
        shader.setLocalMatrix(matrix);
        outsideRectF = new RectF(centerX - maxRadius, centerY - maxRadius, centerX + maxRadius, centerY + maxRadius );
        // The inner rectangle is inset by lineSize on every side, which gives a ring 20 px thick.
        insideRectF = new RectF(centerX - maxRadius + lineSize, centerY - maxRadius + lineSize, centerX + maxRadius - lineSize, centerY + maxRadius - lineSize );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        if (animateStratTime <= 0) {
            animateStratTime = System.currentTimeMillis();
        }

        // The shader is cleared first so the background disc uses its plain colour; drawLoop sets
        // the shader again for the ring.
        paint.setShader(null);
        paint.setColor(Color.parseColor("#1e1e2a"));
        canvas.drawCircle(centerX, centerY, maxRadius, paint);

        int sweepAngle = 0;
        long passedTime = System.currentTimeMillis() - animateStratTime;
        if (passedTime  < duration) {
            float percent = 1.0f * passedTime  / duration;
            // The angle grows linearly: 400 ms gives 0.4 of 300, which is 120 degrees.
            sweepAngle = (int) (linearInterpolator.getInterpolation(percent) * 300);
        } else {
            sweepAngle = 300;
        }

        drawLoop(canvas, sweepAngle);

        // Frames stop being scheduled once the full sweep has been reached.
        if (passedTime  < duration) {
            postInvalidateDelayed(5);
        }
    }

    private void drawLoop(Canvas canvas, int sweepAngle) {
        this.paint.setShader(this.shader);

        // Starting at 120 degrees and sweeping 300 degrees ends at 420, which is the same as 60
        // degrees, leaving a 60-degree gap centred at the bottom.
        int startAngle = 120;
        int endAngle = startAngle + sweepAngle;

        // While a shader is set, the paint's RGB comes from the shader rather than from this
        // colour.
        paint.setColor(0xFFFF0000);
        path.reset();
        int angle = endAngle;

        // 弧圆
        float r1 = maxRadius - lineSize / 2;
        // The end cap is centred on the middle of the ring's thickness at endAngle, and its
        // diameter is lineSize.
        float x1 = (float) (centerX + r1 * Math.cos(Math.toRadians(angle)));
        float y1 = (float) (centerY + r1 * Math.sin(Math.toRadians(angle)));
        RectF rectF = new RectF(x1 - lineSize / 2, y1 - lineSize / 2, x1 + lineSize / 2, y1 + lineSize / 2);

        // 拼接进度环路径：外弧、末端圆头、内弧、起点圆头
        int step = sweepAngle;
        // Each later arcTo on the non-empty path draws a straight line from the current point to
        // the new arc's start, which joins the four segments.
        this.path.arcTo(outsideRectF, startAngle, step);
        // This half circle turns from the outer edge to the inner edge, giving the ring a round
        // end.
        this.path.arcTo(rectF, endAngle, 180);
        // The negative sweep traces the inner edge back toward the start angle.
        this.path.arcTo(insideRectF, endAngle, -step);
        float x2 = (float) (centerX + r1 * Math.cos(Math.toRadians(startAngle)));
        float y2 = (float) (centerY + r1 * Math.sin(Math.toRadians(startAngle)));
        rectF = new RectF(x2 - lineSize / 2, y2 - lineSize / 2, x2 + lineSize / 2, y2 + lineSize / 2);
        // This cap closes the outline back to the outer edge; with sweepAngle 0 the two caps alone
        // form a dot of diameter lineSize at 120 degrees.
        this.path.arcTo(rectF, startAngle - 180, 180);

        canvas.drawPath(this.path, this.paint);
    }
}
