/*
 * A vertical picker that draws its strings one per itemHeight row, shifted by offsetY. The item
 * under the vertical centre sits between two lines and is redrawn in selectedTextColor inside a
 * clip band. offsetY is 0 when the first item is centred and drops by itemHeight for each later
 * item, so position = -offsetY / itemHeight. A drag moves offsetY directly within safeOffset's
 * limits. Each move and each fling calls scrollYBy, which starts a Scroller animation snapping to
 * the nearest row. computeScroll steps offsetY through that animation and reports positions during
 * it and once more at its end. setSelectedPosition jumps without animation; initParams derives
 * itemHeight from text metrics and padding.
 */
package com.jalsatec.android.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.jalsatec.android.libs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动选择View
 */
public class WheelView extends View {

    /**
     * 默认可见View数量
     */
    private static final int DEFAULT_VISIBLE_ITEM_COUNT = 9;

    /**
     * Copies of the view size, set in onSizeChanged; both are 0 before the first layout, so
     * centerX and centerY are 0 until then.
     */
    private float width = 0;
    private float height = 0;

    private int textItemColor = 0xffafafaf;
    private int lineColor = 0xffc5c5c5;
    private int selectedTextColor = 0xff313131;

    /**
     * In pixels; android:textSize replaces it when given.
     */
    private int textSize = 46;
    private int itemSpace = 2;
    private int lineSize = 2;

    /**
     * Derived in initParams: itemHeight = itemPaddingTop + itemPaddingBottom + textHeight.
     */
    private float textHeight = 0;
    private float itemHeight = 0;
    private int visibleCount = 0;

    private int itemPaddingTop = 10;
    private int itemPaddingBottom = 10;
    private int itemPaddingLeft = 0;
    private int itemPaddingRight = 0;

    private Paint paint = new Paint();

    private OnItemSelectedListener onItemSelectedListener = null;

    private List<String> items = new ArrayList<String>();

    /**
     * Scroll position, 0 or below; maxYOffset is the fling limit below 0.
     */
    private float offsetY = 0;
    private float maxYOffset = 0;

    private Scroller scroller = null;

    /**
     * Starts true, so the first computeScroll with no animation running reports the current
     * position once.
     */
    private boolean scrollAnimating = true;

    private float lastY = 0f;

    private int selectedPosition = 0;

    /**
     * Fed every touch event; read on ACTION_UP to detect a fling.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();

    /**
     * 滚动View
     *
     * @param context
     */
    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * 滚动View
     *
     * @param context
     * @param attrs
     */
    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 滚动View
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // The framework textSize attribute is read through its own one-entry array, so index 0
            // refers to it.
            int[] attrsArray = new int[]{android.R.attr.textSize};
            TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
            textSize = ta.getDimensionPixelSize(0, textSize);
            ta.recycle();

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView, defStyleAttr, 0);

            textItemColor = a.getColor(R.styleable.WheelView_textItemColor, textItemColor);
            selectedTextColor = a.getColor(R.styleable.WheelView_selectedTextColor, selectedTextColor);
            lineColor = a.getColor(R.styleable.WheelView_lineColor, lineColor);

            itemSpace = a.getDimensionPixelSize(R.styleable.WheelView_itemSpace, itemSpace);
            lineSize = a.getDimensionPixelSize(R.styleable.WheelView_lineSize, lineSize);

            itemPaddingTop = a.getDimensionPixelSize(R.styleable.WheelView_itemPaddingTop, itemPaddingTop);
            itemPaddingBottom = a.getDimensionPixelSize(R.styleable.WheelView_itemPaddingBottom, itemPaddingBottom);
            itemPaddingLeft = a.getDimensionPixelSize(R.styleable.WheelView_itemPaddingLeft, itemPaddingLeft);
            itemPaddingRight = a.getDimensionPixelSize(R.styleable.WheelView_itemPaddingRight, itemPaddingRight);

            a.recycle();
        }

        // The text size must be on the paint before initParams measures text.
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);

        scroller = new Scroller(context);

        initParams();
    }

    /**
     * 设置View大小
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        initParams();
    }


    /**
     * 初始化参数
     */
    private void initParams() {
        Rect rect = new Rect();
        // One fixed sample string sets a single text height for all items, whatever their content.
        paint.getTextBounds("星期", 0, 2, rect);
        textHeight = rect.height();
        itemHeight = itemPaddingTop + itemPaddingBottom + textHeight;
        // Rounds up: content height 300 with itemHeight 52 gives (300 + 51) / 52 = 6.75, truncated
        // to 6 rows.
        visibleCount = (int) ((height - getPaddingTop() - getPaddingBottom() + itemHeight - 1) / itemHeight);
        // For 24 items of 52px and no padding this is 1248, the lowest offset a fling may target.
        maxYOffset =  getPaddingTop() + getPaddingBottom() + items.size() * itemHeight ;
    }

    /**
     * 绘画View
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String text = null;

        float topOffset = 0f;
        float leftOffset = 0f;
        float ty = 0f;
        float x = 0f;
        float baseY = 0f;
        float startY = 0f;

        // Item i's row centre is at centerY + offsetY + i * itemHeight, so the item that offsetY
        // brings to the centre is the selected one.
        float centerY = height / 2f;
        float centerX = width / 2f;

        float ascent = paint.getFontMetrics().ascent;
        // Moves the baseline by half the ascent minus 2px so text appears centred on its row; an
        // ascent of -40 gives 20 - 2 = 18.
        topOffset = (int) -ascent / 2 - 2;

        baseY = offsetY + centerY;

        paint.setColor(textItemColor);

        ty = baseY;
        for (int index = 0; index < items.size(); index++) {
            // Only rows whose centre lies within 0..height are drawn.
            if (ty >= 0 && ty <= height) {
                text = items.get(index).toString();
                leftOffset = paint.measureText(text) / 2f;
                x = centerX - leftOffset;
                canvas.drawText(text, x, topOffset + ty, paint);
            }
            ty += itemHeight;
        }

        // 选中区域
        canvas.save();

        // The clip band is one itemHeight tall around centerY, so the second pass repaints only
        // the centred item in selectedTextColor over the first pass.
        int left = getPaddingLeft();
        int top = (int) (centerY - itemHeight / 2f);
        int right = (int) (width- getPaddingRight());
        int bottom = (int) (centerY + itemHeight / 2f);

        Rect clipRect = new Rect(left, top, right, bottom);
        canvas.clipRect(clipRect);


        paint.setColor(selectedTextColor);

        // Same positions as the first pass, so the selected-color text lands exactly on its grey
        // copy.
        ty = baseY;
        for (int index = 0; index < items.size(); index++) {
            if (ty >= 0 && ty <= height) {
                text = items.get(index).toString();
                leftOffset = paint.measureText(text) / 2f;
                x = centerX - leftOffset;
                canvas.drawText(text, x, topOffset + ty, paint);

            }
            ty += itemHeight;
        }
        // Ends the clip before the separator lines are drawn.
        canvas.restore();

        // 分隔线
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineSize);

        // The two lines mark the same band edges as the clip.
        startY = centerY - itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), startY, width - getPaddingRight(), startY, paint);

        startY = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), startY, width - getPaddingRight(), startY, paint);


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);
        float curY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 停止滚动
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down raises offsetY toward 0, which brings earlier items to
                // the centre; the delta is truncated to whole pixels.
                int moveY = (int) (curY - lastY);

                offsetY += moveY;

                // Keeps the offset between the last-item limit and 0.
                offsetY = safeOffset((int)offsetY);

                // A zero delta still starts a snap animation from the dragged offset to the
                // nearest row, so computeScroll reports positions while dragging.
                scrollYBy(0);

                lastY = curY;
                break;
            case MotionEvent.ACTION_UP:

                // Units of 100 give pixels per 100ms, capped at 1000. A speed of 50 or more counts
                // as a fling, and the velocity is then used as a pixel distance.
                velocityTracker.computeCurrentVelocity(100, 1000.0f);
                int velocity = (int) velocityTracker.getYVelocity();

                if(Math.abs(velocity) >= 50){

                    // Keeps the target within [-maxYOffset, 0]; offsetY -100 with velocity 300
                    // would reach 200, so velocity becomes 100 and the fling ends at 0.
                    if(offsetY + velocity < -maxYOffset){
                        velocity = (int) (-maxYOffset - offsetY);
                    }

                    if(offsetY + velocity > 0) {
                        velocity = (int) (0 - offsetY);
                    }

                    scrollYBy(velocity);

                }


                break;
        }
        // Redraws after every event; returning true keeps the rest of the gesture coming to this
        // view.
        postInvalidate();
        return true;
    }

    /**
     * 根据Y轴滚动
     *
     * @param deltaY
     */
    public void scrollYBy(float deltaY) {
        float distance = offsetY + deltaY;
        // Snaps to a whole row. With itemHeight 52, offsetY -60 and deltaY -80: distance is -140,
        // round(-2.69) is -3, the new offset is -156 and endY is -96, animated over 1000ms.
        float newOffsetY = Math.round(distance / itemHeight) * itemHeight;
        float endY = newOffsetY - offsetY;
        scrollAnimating = true;
        // Only y is animated, and Scroller positions are ints.
        scroller.startScroll(0, (int) offsetY, 0, (int) endY, 1000);
        postInvalidate();
    }


    /**
     * 计算滚动距离
     */
    @Override
    public void computeScroll() {
        // Each frame takes the scroller's y, clamps it, reports the position and asks for another
        // frame.
        if (scroller.computeScrollOffset()) {
            offsetY = safeOffset(scroller.getCurrY());
            onItemSelected(false);
            postInvalidate();
        } else if (scrollAnimating) {
            scrollAnimating = false;
            onItemSelected(true);
        }
        super.computeScroll();
    }

    /**
     * 获取选中数据
     * @param isAbs
     */
    private void onItemSelected(boolean isAbs) {
        // Truncates toward zero: offsetY -156 with itemHeight 52 gives 3, and -130 gives 2.5,
        // which becomes 2.
        selectedPosition = (int) -(offsetY/itemHeight);
        if (onItemSelectedListener != null && items != null && items.size()>0) {
            onItemSelectedListener.onItemSelected(selectedPosition);
        }
    }

    /**
     * 设置选中项
     * @param selectedPosition
     */
    public void setSelectedPosition(int selectedPosition){
        // Clamps into the list; on an empty list size - 1 is -1, which the next check turns into
        // 0.
        if(selectedPosition>=items.size()){
            selectedPosition = items.size() - 1;
        }
        if(selectedPosition<0){
            selectedPosition = 0;
        }
        this.selectedPosition = selectedPosition;
        // Jumps at once with no animation; the listener is called here even when items is empty.
        offsetY = -selectedPosition*itemHeight;

        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selectedPosition);
        }
        postInvalidate();
    }

    /**
     * 滚动到具体项
     * @param selectedPosition
     */
    public void scrollToPosition(int selectedPosition){
        // scrollYBy adds endY back onto offsetY, so the snap target is exactly newOffsetY.
        this.selectedPosition = selectedPosition;
        float newOffsetY = -selectedPosition * itemHeight;
        float endY = newOffsetY - offsetY;
        scrollYBy(endY);
    }

    /**
     * 获取安全的活动位置
     *
     * @param targetY
     * @return
     */
    private float safeOffset(float targetY) {
        if (targetY > 0) {
            targetY = 0;
        }
        // With 24 items of 52px and no padding this is -1248 + 52 = -1196, the offset that centres
        // the last item.
        float minOffset = -(itemHeight * items.size()) - getPaddingTop() - getPaddingBottom() + itemHeight;
        if (targetY < minOffset) {
            targetY = (int) minOffset;
        }
        return targetY;
    }

    /**
     * 测量View大小
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // itemHeight is needed for the default height, so the parameters are refreshed first.
        initParams();

        // Room for 9 rows plus padding, for example 9 * 52 = 468.
        int defHeight = (int) (getPaddingTop() + getPaddingBottom() + itemHeight * DEFAULT_VISIBLE_ITEM_COUNT);
        int defWidth = 0;

        int width = 0;
        int height = 0;
        // Width comes only from an EXACTLY spec; AT_MOST yields min(0, size) = 0, and the
        // unspecified mode leaves 0.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(defWidth, widthSize);
        }

        // Height is the exact size, the smaller of the default and the limit, or the default when
        // unconstrained.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(defHeight, heightSize);
        } else {
            height = defHeight;
        }
        setMeasuredDimension(width, height);

    }

    /**
     * 设置数据源
     * @param items
     */
    public void setItems(List<String> items) {
        // The list is kept by reference. Re-applying selectedPosition clamps it to the new size
        // and notifies the listener. requestLayout reruns onMeasure, whose initParams recomputes
        // maxYOffset for the new item count.
        this.items = items;
        setSelectedPosition(selectedPosition);
        requestLayout();
        postInvalidate();
    }

    /**
     * 设置选中事件
     *
     * @param onItemSelectedListener
     */
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        // The listener receives positions from setSelectedPosition, during scroll animations and
        // at their end.
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * 选中事件
     */
    public interface OnItemSelectedListener {

        /**
         * 选择事件
         *
         * @param position
         */
        void onItemSelected(int position);

    }

}
