/*
 * Renders a floor-plan image scaled to fit the view and places asset icons and pulsing SOS alert
 * markers on it at plan coordinates. drawBackground decodes the file at backgroundPath once and
 * shrinks it to fit while keeping its aspect ratio. It centres the result and records the offset
 * (fromX, fromY) and the scale. drawAssets and drawAlerts then map each item's x and y through
 * those same three values, so nothing else is drawn until a background exists. Asset icons grow in
 * with an overshoot over the first second, and alerts pulse in size over two expanding, fading
 * rings. release, size changes and setBackgroundPath drop the cached bitmap so the next draw
 * rebuilds it.
 */
package com.jalsatec.zhjj.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.jalsatec.android.libs.utils.TextUtils;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Asset;
import com.jalsatec.zhjj.bean.SosAlert;
import com.jalsatec.zhjj.interpolators.ReQuadraticInterpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloorFlatView extends View {
    /**
     * These keys index drawableMap, and init loads one icon under each key.
     */
    private static final String KEY_AED_DRAWABLE = "KEY_AED_DRAWABLE";
    private static final String KEY_FAK_DRAWABLE = "KEY_FAK_DRAWABLE";
    private static final String KEY_BUTTON_DRAWABLE = "KEY_BUTTON_DRAWABLE";
    private static final String KEY_QRCODE_DRAWABLE = "KEY_QRCODE_DRAWABLE";
    private static final String KEY_ALERT_DRAWABLE = "KEY_ALERT_DRAWABLE";


    /**
     * A null or empty path makes onDraw return before drawing anything.
     */
    private String backgroundPath = null;
    private Bitmap backgroundBitmap = null;
    /**
     * fromX and fromY are the top-left corner of the centred background in view pixels, and scale
     * converts image pixels to view pixels; item coordinates are multiplied by scale and then
     * offset by these values.
     */
    private float fromX = 0;
    private float fromY = 0;
    private float width = 0;
    private float height = 0;
    private float scale = 1;
    private Paint paint = new Paint();


    private Map<String, Drawable> drawableMap = new HashMap<>();

    /**
     * The final side length in pixels of each asset icon once its grow-in has finished.
     */
    private final int iconSize = 100;
    private final int circleRadius = 150;

    private List<Asset> assets = new ArrayList<>();
    // asset进场动画
    private Interpolator assetInterpolator = new OvershootInterpolator();
    /**
     * -1 means the grow-in has not started; the first draw that has assets stamps it, and nothing
     * in this class resets it.
     */
    private long assetAnimateStartTime = -1;
    private long assetAnimateStartDuration = 1 * 1000L;

    private List<SosAlert> alerts = new ArrayList<>();
    private Interpolator alertsInterpolator = new ReQuadraticInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private long alertAnimateStartTime = -1;
    private long alertAnimateDuration = 1 * 1000L;
    private VibCircle vibCircle1 = null;
    private VibCircle vibCircle2 = null;

    /**
     * Draws a ring-shaped pulse whose radius grows from 0 to radius as its alpha fades to 0,
     * repeating every duration. startTime sets the phase of the pulse. It paints with the outer
     * view's Paint and puts back that Paint's colour afterwards.
     */
    private class VibCircle{
        private long startTime = -1;

        private long duration = 2 * 1000L;

        private int radius = 0;

        private Interpolator interpolator = null;

        private int alpha = 0;
        private int r = 0;
        private int g = 0;
        private int b = 0;


        public VibCircle(long startTime, long duration, int radius, int color, Interpolator interpolator) {
            this.startTime = startTime;
            this.duration = duration;
            this.radius = radius;
            this.alpha = Color.alpha(color);
            this.r = Color.red(color);
            this.g = Color.green(color);
            this.b = Color.blue(color);
            this.interpolator = interpolator;
        }

        //getter
        public long getStartTime() {
            return startTime;
        }

        //setter
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        //getter
        public long getDuration() {
            return duration;
        }

        //setter
        public void setDuration(long duration) {
            this.duration = duration;
        }

        //getter
        public Interpolator getInterpolator() {
            return interpolator;
        }

        //setter
        public void setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
        }

        //getter
        public int getRadius() {
            return radius;
        }

        //setter
        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void draw(Canvas canvas, int x, int y) {
            long curTime = System.currentTimeMillis() - this.startTime;
            // A start time in the future gives a negative remainder, for example -400 % 2000 =
            // -400, so the circle is skipped until its start time arrives.
            curTime = curTime % this.duration;
            if (curTime < 0) {
                return;
            }

            float percent = curTime * 1.0f / this.duration;
            float timeScale = this.interpolator.getInterpolation(percent);

            // With radius 200 and colour alpha 0x33 (51), a timeScale of 0.5 gives a radius of 100
            // px and an alpha of 25.
            int tRadius = (int) (this.radius * timeScale);
            int tAlpha = (int)((1 - timeScale) * this.alpha);

            // The colour is put back afterwards so that later draws sharing this Paint are not
            // tinted.
            int oldColor  = FloorFlatView.this.paint.getColor();
            int newColor = Color.argb(tAlpha, this.r, this.g, this.b);

            FloorFlatView.this.paint.setColor(newColor);
            canvas.drawCircle(x, y, tRadius, FloorFlatView.this.paint);

            FloorFlatView.this.paint.setColor(oldColor);
        }
    }

    public FloorFlatView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public FloorFlatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public FloorFlatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // All five icons are loaded once here and then reused on every frame.
        Drawable aedDrawable = getResources().getDrawable(R.mipmap.icon_aed);
        drawableMap.put(KEY_AED_DRAWABLE, aedDrawable);

        Drawable fakDrawable = getResources().getDrawable(R.mipmap.icon_aid_box2);
        drawableMap.put(KEY_FAK_DRAWABLE, fakDrawable);

        Drawable buttonDrawable = getResources().getDrawable(R.mipmap.icon_sos_button);
        drawableMap.put(KEY_BUTTON_DRAWABLE, buttonDrawable);

        Drawable qrcodeDrawable = getResources().getDrawable(R.mipmap.icon_qrcode);
        drawableMap.put(KEY_QRCODE_DRAWABLE, qrcodeDrawable);

        Drawable alertDrawable = getResources().getDrawable(R.mipmap.icon_alert);
        drawableMap.put(KEY_ALERT_DRAWABLE, alertDrawable);

        // Sets default bounds only; both draw loops replace these bounds before each icon is
        // drawn.
        for(String key : drawableMap.keySet()) {
            drawableMap.get(key).setBounds(0, 0, iconSize, iconSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The fitted bitmap and its offsets depend on the view size, so they are discarded here
        // and the next onDraw decodes the image again.
        release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        // Assets and alerts are positioned through fromX, fromY and scale, which only exist once
        // the background has been drawn.
        if (!drawBackground(canvas)) {
            return;
        }

        drawAssets(canvas);
        drawAlerts(canvas);
    }

    private void drawAlerts(Canvas canvas) {
        // With no alerts, this method schedules no further frames.
        if (this.alerts == null || this.alerts.size() <= 0) {
            return;
        }

        if (this.alertAnimateStartTime <= 0) {
            this.alertAnimateStartTime = System.currentTimeMillis();
        }

        // The two circles are created once and shared by every alert, so all markers pulse in
        // step; the second starts 1 s later, giving two rings half a cycle apart.
        if (vibCircle1 == null) {
            long startTime = System.currentTimeMillis();
            int color = Color.parseColor("#33000000");
            int radius = 200;
            vibCircle1 = new VibCircle(startTime, 2 * 1000L, radius, color, new DecelerateInterpolator());
            vibCircle2 = new VibCircle(startTime + 1 * 1000L, 2 * 1000L, radius, color, new DecelerateInterpolator());
        }

        // The icon pulse repeats every 1000 ms, with progress shaped by ReQuadraticInterpolator.
        long curTime = System.currentTimeMillis() - this.alertAnimateStartTime;
        curTime = curTime % this.alertAnimateDuration;

        float percent = curTime * 1.0f / this.alertAnimateDuration;
        float interpolation = this.alertsInterpolator.getInterpolation(percent);

        // The size is 50 px plus 50 times the interpolated value, so 0.5 gives 75 px.
        int tIconSize = (int)(interpolation * 50) + 50;
        Drawable alertDrawable = this.drawableMap.get(KEY_ALERT_DRAWABLE);

        for(SosAlert alert : this.alerts) {
            // Plan coordinates are mapped to view pixels: with fromX 40, scale 0.5 and x 200, the
            // marker lands at 140.
            int tX = (int)(this.fromX + alert.getX() * this.scale);
            int tY = (int)(this.fromY + alert.getY() * this.scale);

            this.vibCircle1.draw(canvas, tX, tY);
            this.vibCircle2.draw(canvas, tX, tY);

            // The one alert drawable is shared by every alert, so its bounds are set again before
            // each alert is drawn.
            alertDrawable.setBounds(0, 0, tIconSize, tIconSize);

            // Moving the canvas to the icon's top-left corner centres the icon on the point, and
            // the reverse translate puts the canvas back for the next item.
            int tX1 = (tX - tIconSize / 2);
            int tY1 = (tY - tIconSize / 2);
            canvas.translate(tX1, tY1);
            alertDrawable.draw(canvas);
            canvas.translate(-tX1, -tY1);
        }

        // Frames keep being scheduled for as long as the alert list is non-empty.
        postInvalidateDelayed(10);
    }

    private void drawAssets(Canvas canvas) {
        if (this.assets == null || this.assets.size() <= 0) {
            return;
        }

        // Stamped on the first draw that has assets; setAssets does not reset it, so the grow-in
        // plays only once.
        if (this.assetAnimateStartTime <= 0) {
            this.assetAnimateStartTime = System.currentTimeMillis();
        }
        long curTime = System.currentTimeMillis() - this.assetAnimateStartTime;

        for(Asset asset : this.assets) {
            int tX = (int)(this.fromX + asset.getX() * this.scale);
            int tY = (int)(this.fromY + asset.getY() * this.scale);

            Drawable iconDrawable = null;
            // Asset types 1 to 4 each select one of the preloaded icons; any other type draws none.
            switch (asset.getType()) {
                case 1 : {
                    iconDrawable = this.drawableMap.get(KEY_AED_DRAWABLE);
                    break;
                }
                case 2 : {
                    iconDrawable = this.drawableMap.get(KEY_FAK_DRAWABLE);
                    break;
                }
                case 3 : {
                    iconDrawable = this.drawableMap.get(KEY_BUTTON_DRAWABLE);
                    break;
                }
                case 4 : {
                    iconDrawable = this.drawableMap.get(KEY_QRCODE_DRAWABLE);
                    break;
                }
                default: {
                    // The continue skips the sizing and drawing below for any asset whose type has
                    // no icon.
                    continue;
                }
            }

            int tIconSize = this.iconSize;
            // During the first second the size follows OvershootInterpolator, so an icon can
            // briefly grow past iconSize before it settles.
            if (curTime < this.assetAnimateStartDuration) {
                float percent = curTime * 1.0f / this.assetAnimateStartDuration;
                tIconSize = (int)(this.assetInterpolator.getInterpolation(percent) * this.iconSize);
            }
            iconDrawable.setBounds(0, 0, tIconSize, tIconSize);
            int tX1 = (tX - tIconSize / 2);
            int tY1 = (tY - tIconSize / 2);
            canvas.translate(tX1, tY1);
            iconDrawable.draw(canvas);
            canvas.translate(-tX1, -tY1);
        }

        // Frames keep being scheduled after the grow-in has finished, for as long as the asset
        // list is non-empty.
        postInvalidateDelayed(10);
    }

    private boolean drawBackground(Canvas canvas) {
        if (TextUtils.isEmptyOrNull(this.backgroundPath)) {
            return false;
        }

        // The image is decoded only when no fitted bitmap is cached.
        if (this.backgroundBitmap == null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(this.backgroundPath);
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // The smaller of the two ratios keeps the whole image visible: for a 1000 x 800
                // view and a 2000 x 1000 image, the ratios are 0.5 and 0.8, so the result is 1000
                // x 500 with fromY at 150.
                float scale1 = this.width / bitmapWidth;
                float scale2 = this.height / bitmapHeight;
                float tScale = scale1 < scale2 ? scale1 : scale2;
                // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the full-size decoded bitmap
                // once the scaled copy exists.
                this.backgroundBitmap = ThumbnailUtils
                        .extractThumbnail(bitmap, (int) (bitmapWidth * tScale), (int) (bitmapHeight * tScale),
                                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                this.fromX = (this.width - this.backgroundBitmap.getWidth()) / 2;
                this.fromY = (this.height - this.backgroundBitmap.getHeight()) / 2;
                this.scale = tScale;
            } catch (Exception e) {
                    e.printStackTrace();
                    return false;
            }
        }

        boolean result = false;
        if(this.backgroundBitmap != null) {
            canvas.drawBitmap(this.backgroundBitmap, this.fromX, this.fromY , this.paint);
            result = true;
        }

        return result;

    }

    public void release() {
        // Checking isRecycled avoids recycling the same bitmap twice.
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            this.backgroundBitmap.recycle();
        }

        this.backgroundBitmap = null;
    }

    /**
     * Getter method for property <tt>backgroundPath</tt>.
     *
     * @return property value of backgroundPath
     */
    public String getBackgroundPath() {
        return backgroundPath;
    }

    /**
     * Setter method for property <tt>backgroundPath</tt>.
     *
     * @param backgroundPath value to be assigned to property backgroundPath
     */
    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;

        // A new path makes the cached bitmap stale, so it is released and the redraw decodes the
        // new file.
        release();
        postInvalidate();
    }

    /**
     * Getter method for property <tt>assets</tt>.
     *
     * @return property value of assets
     */
    public List<Asset> getAssets() {
        return assets;
    }

    /**
     * Setter method for property <tt>assets</tt>.
     *
     * @param assets value to be assigned to property assets
     */
    public void setAssets(List<Asset> assets) {
        // The list reference itself is kept and not copied, and the same applies to setAlerts.
        this.assets = assets;
        postInvalidate();
    }

    /**
     * Getter method for property <tt>alerts</tt>.
     *
     * @return property value of alerts
     */
    public List<SosAlert> getAlerts() {
        return alerts;
    }

    /**
     * Setter method for property <tt>alerts</tt>.
     *
     * @param alerts value to be assigned to property alerts
     */
    public void setAlerts(List<SosAlert> alerts) {
        // Null is allowed here because drawAlerts treats null the same as an empty list.
        this.alerts = alerts;
        postInvalidate();
    }
}
