/*
 * An ImageView that clips what it draws to a rounded rectangle or a circle, then strokes two
 * outlines on that same shape: a wider gap ring and a narrower border ring on top of it. Sizes and
 * colors start from dp defaults in init. XML attributes can override them, and each setter changes
 * them later and schedules a redraw. draw insets the shape from the padding by the gap width plus
 * half the border width. It clips super.draw to that shape, then paints the gap stroke and the
 * border stroke on the same outline, so the border sits centred on the gap band.
 */
package com.jalsatec.android.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalsatec.android.libs.R;

/**
 * 圆角ImageView
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * 圆角
     */
    public static final int ROUND_TYPE_ROUND = 0;
    /**
     * 圆形
     */
    public static final int ROUND_TYPE_CIRCLE = 1;


    // 半径
    private float roundRadius = 0;
    // 边框宽度
    private float roundBorderSize = 0;
    // 边框颜色
    private int roundBorderColor = 0;
    // 边框间隙宽度
    private float roundBorderBorderSize = 0;
    // 边框间隙颜色
    private int roundBorderBorderColor = 0;
    // 圆角类型
    private int roundType = ROUND_TYPE_ROUND;


    /**
     * One stroke paint shared by both outlines; draw sets its color and width before each one. It
     * is created in init, so every constructor must call init before the first draw.
     */
    private Paint paint = null;

    /**
     * 圆角ImageView
     *
     * @param context
     */
    public RoundImageView(Context context) {
        super(context);
        // Null attrs makes init keep the dp defaults and the ROUND_TYPE_ROUND shape.
        init(context, null, 0);
    }

    /**
     * 圆角ImageView
     *
     * @param context
     * @param attrs
     */
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * 圆角ImageView
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // STROKE style makes drawRoundRect and drawCircle paint only outlines, leaving the clipped
        // image visible inside.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // The defaults are dp values converted to pixels for this display; on a density-2 screen
        // the radius becomes 20px, the border 4px and the gap 1px.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 默认矩形圆角半径的dp
        roundRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, displayMetrics);
        // 默认圆角边框宽度
        roundBorderSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, displayMetrics);
        // 默认白色边框
        roundBorderColor = 0xFFFFFFFF;
        // 默认圆角边框间宽度
        roundBorderBorderSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, .5f, displayMetrics);
        // 默认灰色边框
        roundBorderBorderColor = 0xFF888888;

        // With no XML attributes the defaults above stand.
        if (attrs == null) {
            return;
        }
        // Every read below falls back to the default just computed; defStyleAttr lets a theme
        // style supply the values.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);

        roundRadius = a.getDimension(R.styleable.RoundImageView_roundRadius, roundRadius);
        roundBorderSize = a.getDimension(R.styleable.RoundImageView_roundBorderSize, roundBorderSize);
        roundBorderBorderSize = a.getDimension(R.styleable.RoundImageView_roundBorderBorderSize, roundBorderBorderSize);

        roundBorderColor = a.getColor(R.styleable.RoundImageView_roundBorderColor, roundBorderColor);
        roundBorderBorderColor = a.getColor(R.styleable.RoundImageView_roundBorderBorderColor, roundBorderBorderColor);

        // roundType is a plain int; draw renders every value other than ROUND_TYPE_ROUND as a
        // circle.
        roundType = a.getInt(R.styleable.RoundImageView_roundType, roundType);

        // recycle returns the TypedArray to the framework, so it must come after the last read.
        a.recycle();

    }


    /**
     * 设置矩形圆角半径
     *
     * @param roundRadius
     */
    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        // postInvalidate only schedules a redraw, so the setters can be called off the UI thread.
        postInvalidate();
    }

    /**
     * 设置边框宽度
     *
     * @param roundBorderSize
     */
    public void setRoundBorderSize(float roundBorderSize) {
        this.roundBorderSize = roundBorderSize;
        postInvalidate();
    }

    /**
     * 设置边框颜色
     *
     * @param roundBorderColor
     */
    public void setRoundBorderColor(int roundBorderColor) {
        this.roundBorderColor = roundBorderColor;
        postInvalidate();
    }

    /**
     * 设置边框间隙宽度
     *
     * @param roundBorderBorderSize
     */
    public void setRoundBorderBorderSize(float roundBorderBorderSize) {
        this.roundBorderBorderSize = roundBorderBorderSize;
        postInvalidate();
    }

    /**
     * 设置边框间隙颜色
     *
     * @param roundBorderBorderColor
     */
    public void setRoundBorderBorderColor(int roundBorderBorderColor) {
        this.roundBorderBorderColor = roundBorderBorderColor;
        postInvalidate();
    }

    /**
     * 设置圆角类型
     *
     * @param roundType
     */
    public void setRoundType(int roundType) {
        this.roundType = roundType;
        postInvalidate();
    }

    /**
     * draw is overridden rather than onDraw, so the clip also covers the background and foreground
     * that super.draw paints.
     */
    @Override
    public void draw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        Path path = new Path();

        if (roundType == ROUND_TYPE_ROUND) {

            // A stroke is centred on its path, so the path is inset by the whole gap plus half the
            // border. For width 100, padding 0, gap 1 and border 4: x0 = 3 and x1 = 97, the border
            // stroke covers 1..5 and the 6px gap stroke covers 0..6.
            float x0 = paddingLeft + roundBorderBorderSize + roundBorderSize / 2f;
            float x1 = width - paddingRight - roundBorderBorderSize - roundBorderSize / 2f;
            float y0 = paddingTop + roundBorderBorderSize + roundBorderSize / 2f;
            float y1 = height - paddingBottom - roundBorderBorderSize - roundBorderSize / 2f;

            RectF rectF = new RectF(x0, y0, x1, y1);
            path.addRoundRect(rectF, roundRadius, roundRadius, Path.Direction.CW);
            // save/restore limits the clip to the image, so the outlines drawn afterwards are not
            // cut off.
            canvas.save();
            canvas.clipPath(path);
            super.draw(canvas);
            canvas.restore();

            // 边框间隙
            paint.setColor(roundBorderBorderColor);
            // The gap stroke is the border width plus the gap on both sides, so a gap-colored band
            // roundBorderBorderSize wide stays visible on each side of the border drawn over it.
            paint.setStrokeWidth(roundBorderSize + roundBorderBorderSize * 2f);
            rectF = new RectF(x0, y0, x1, y1);
            canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);

            // 边框
            paint.setColor(roundBorderColor);
            // The border is drawn last so it covers the middle of the gap stroke.
            paint.setStrokeWidth(roundBorderSize);
            rectF = new RectF(x0, y0, x1, y1);
            canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);


        } else {

            // The radius is half the smaller inner size. For a 200x100 view with no padding, gap 1
            // and border 4: rWidth = 97, rHeight = 47, so radius = 47.
            float rWidth = (width - paddingLeft - paddingRight - roundBorderBorderSize * 2f - roundBorderSize) / 2f;
            float rHeight = (height - paddingBottom - paddingTop - roundBorderBorderSize * 2f - roundBorderSize) / 2f;

            float radius = rWidth > rHeight ? rHeight : rWidth;

            // The centre is the top-left inset plus the radius; in the 200x100 example that is
            // (50, 50), so the circle sits against the left inset rather than at the horizontal
            // middle.
            float x = paddingLeft + roundBorderBorderSize + roundBorderSize / 2f + radius;
            float y = paddingTop + roundBorderBorderSize + roundBorderSize / 2f + radius;

            path.addCircle(x, y, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path);
            super.draw(canvas);
            canvas.restore();

            // 边框间隙
            paint.setColor(roundBorderBorderColor);
            // Same layering as the rectangle case: a wide gap stroke first, then the border on
            // top.
            paint.setStrokeWidth(roundBorderSize + roundBorderBorderSize * 2f);
            canvas.drawCircle(x, y, radius, paint);

            // 边框
            paint.setColor(roundBorderColor);
            paint.setStrokeWidth(roundBorderSize);
            canvas.drawCircle(x, y, radius, paint);

        }

    }
}
