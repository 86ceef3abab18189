/*
 * Builds the WheelView, LineChartView and RoundImageView from attribute sets, lays each out at an
 * exact size and renders it into an ARGB bitmap with native graphics so pixel colours can be
 * asserted. The draw helper measures, lays out and draws in that order, which sets the geometry
 * fields the chart test then reads. touch feeds raw motion events straight to onTouchEvent, so
 * drags work without a window. Solid shapes are checked by exact pixel colour, while text is
 * checked by counting near-colour pixels, since anti-aliasing blurs its edges.
 */
package com.jalsatec.android.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsatec.android.libs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library's widgets built from their attributes, laid out and drawn onto a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * An attribute set from pairs of attribute id and value.
     */
    private static AttributeSet attrs(Object... idValues) {
        // Arguments must come in pairs, an Integer attribute id followed by its String value.
        AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < idValues.length; i += 2) {
            builder.addAttribute((Integer) idValues[i], (String) idValues[i + 1]);
        }
        return builder.build();
    }

    public static Bitmap draw(View view, int width, int height) {
        // EXACTLY specs pin the view to the bitmap's size whatever it would ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Layout must come before draw, since drawing uses the bounds set here.
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time is 0 and the event time is now; the event bypasses dispatch and goes straight
        // to the view's handler.
        view.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void wheelViewRowsFollowItsPaddingAndADragSelectsTheRowItLandsOn() {
        // Sizes in px ignore screen density, so the row and line arithmetic below is in plain
        // pixels.
        WheelView wheel = new WheelView(activity, attrs(android.R.attr.textSize, "20px",
                R.attr.textItemColor, "#FF0000", R.attr.selectedTextColor, "#0000FF", R.attr.lineColor, "#00FF00",
                R.attr.itemPaddingTop, "30px", R.attr.itemPaddingBottom, "30px",
                R.attr.lineSize, "6px"));
        final List<Integer> selected = new ArrayList<>();
        wheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                selected.add(position);
            }
        });
        wheel.setItems(Arrays.asList("00", "01", "02", "03", "04", "05", "06", "07", "08", "09"));
        // Nine rows by default, each the text height plus both paddings.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0);
        // A height spec of 0 is UNSPECIFIED, so the wheel picks its own height, which must be nine
        // whole rows.
        int rowHeight = wheel.getMeasuredHeight() / 9;
        assertEquals(wheel.getMeasuredHeight(), rowHeight * 9);
        // The two 30px paddings give 60px, so the text adds between 1 and 20px to each row.
        assertTrue(rowHeight > 60 && rowHeight <= 80);

        Bitmap bitmap = draw(wheel, 200, 9 * rowHeight);
        // The band's top line is lineSize thick in the line colour; row 0 sits in the band in the selected
        // colour, row 1 under it in the item colour.
        int centre = 9 * rowHeight / 2;
        // centre is the middle of the nine rows, where the selected band sits; the line colour
        // starts at the band's top edge, half a row up, and the pixel 6px above that is clear.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(5, centre - rowHeight / 2 - 6));
        assertEquals(Color.GREEN, bitmap.getPixel(5, centre - rowHeight / 2));
        // A window 15px either side of each row's middle counts text pixels: blue only inside the
        // band, red in the row below, and no red in the row above, since row 0 has nothing before
        // it.
        assertTrue(pixels(bitmap, Color.BLUE, centre - 15, centre + 15) > 0);
        assertEquals(0, pixels(bitmap, Color.RED, centre - 15, centre + 15));
        assertTrue(pixels(bitmap, Color.RED, centre + rowHeight - 15, centre + rowHeight + 15) > 0);
        assertEquals(0, pixels(bitmap, Color.RED, centre - rowHeight - 15, centre - rowHeight + 15));

        // Dragging up by three rows selects row 3; a position past the end selects the last.
        selected.clear();
        touch(wheel, MotionEvent.ACTION_DOWN, 100, 400);
        // Moving the finger up by three row heights from y 400 scrolls three rows; computeScroll
        // then settles and reports row 3.
        touch(wheel, MotionEvent.ACTION_MOVE, 100, 400 - 3 * rowHeight);
        wheel.computeScroll();
        assertEquals(Integer.valueOf(3), selected.get(selected.size() - 1));
        // 42 lies past the end of the ten items and clamps to the last index, 9.
        wheel.setSelectedPosition(42);
        assertEquals(Integer.valueOf(9), selected.get(selected.size() - 1));
    }

    /**
     * Counts pixels in rows fromY through toY inclusive that are more than half opaque and within
     * 55 of the colour in every channel, which tolerates anti-aliased text.
     */
    private static int pixels(Bitmap bitmap, int colour, int fromY, int toY) {
        int count = 0;
        for (int y = fromY; y <= toY; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                count += Color.alpha(pixel) > 128 && Math.abs(Color.red(pixel) - Color.red(colour)) < 55
                        && Math.abs(Color.green(pixel) - Color.green(colour)) < 55
                        && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 55 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void lineChartMapsValuesToPixelsAndScrollsPastMaxPointInScreen() {
        // With toYMark 10 the plot height holds ten y units; toXMark 20 with maxPointInScreen 5
        // gives content twenty x units wide that scrolls.
        LineChartView chart = new LineChartView(activity, attrs(R.attr.toXMark, "20", R.attr.toYMark, "10",
                R.attr.maxPointInScreen, "5", R.attr.lineColor, "#FF0000", R.attr.lineSize, "6px",
                R.attr.fillFromColor, "#0000FF", R.attr.fillEndColor, "#0000FF"));
        // The list is mutable and out of x order because setPoints sorts it in place.
        chart.setPoints(new ArrayList<>(Arrays.asList(new LineChartView.Point(20, 5), new LineChartView.Point(0, 5))));
        Bitmap bitmap = draw(chart, 600, 400);
        // labelWidth is a margin on both sides of each axis, so the plot is the view minus two
        // margins.
        int plot = 600 - 2 * chart.labelWidth;
        // Five points a screen: four x units fill the plot, so twenty scroll.
        assertEquals(plot / 4, (int) chart.pixelInOneXValue);
        assertEquals((400 - 2 * chart.labelWidth) / 10f, chart.pixelInOneYValue, 0.01f);
        // Two x units in from the plot's left edge, both points sit at y 5: blue fill shows at y
        // 2, the red line at y 5 and nothing at y 8.
        int x = chart.labelWidth + (int) (2 * chart.pixelInOneXValue);
        int axis = 400 - chart.labelWidth;
        assertEquals(Color.BLUE, bitmap.getPixel(x, axis - (int) (2 * chart.pixelInOneYValue)));
        assertEquals(Color.RED, bitmap.getPixel(x, axis - (int) (5 * chart.pixelInOneYValue)));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(x, axis - (int) (8 * chart.pixelInOneYValue)));

        // With the plot four units wide, twenty units span five plot widths, so minXOffset is 600
        // - 5 plot widths - 2 margins, which is minus four plot widths.
        assertEquals(600 - (int) (20 * chart.pixelInOneXValue) - 2 * chart.labelWidth, chart.minXOffset);
        touch(chart, MotionEvent.ACTION_DOWN, 500, 200);
        // A 100px drag to the left shifts xOffset by -100; far drags either way clamp to
        // minXOffset or 0.
        touch(chart, MotionEvent.ACTION_MOVE, 400, 200);
        assertEquals(-100, chart.xOffset);
        touch(chart, MotionEvent.ACTION_MOVE, -5000, 200);
        assertEquals(chart.minXOffset, chart.xOffset);
        touch(chart, MotionEvent.ACTION_MOVE, 5000, 200);
        assertEquals(0, chart.xOffset);

        // Points under one x unit apart are still sorted by x.
        List<LineChartView.Point> close = new ArrayList<>(Arrays.asList(new LineChartView.Point(0.5, 1),
                new LineChartView.Point(0.2, 1)));
        chart.setPoints(close);
        // setPoints sorts the caller's own list, so it now starts with 0.2.
        assertEquals(0.2, close.get(0).getX(), 0);
    }

    @Test
    public void roundImageViewClipsToACircleInsideItsBorderAndGap() {
        // A circle with an 8px border and a 2px outer ring in a second colour.
        RoundImageView image = new RoundImageView(activity, attrs(R.attr.roundType, "circle",
                R.attr.roundBorderSize, "8px", R.attr.roundBorderColor, "#FF0000",
                R.attr.roundBorderBorderSize, "2px", R.attr.roundBorderBorderColor, "#00FF00"));
        image.setImageDrawable(new ColorDrawable(Color.BLUE));
        Bitmap bitmap = draw(image, 100, 100);
        // Circle of radius 44 at (50, 50): gap 48..50, border 40..48, gap 38..40, then the image.
        assertEquals(Color.GREEN, bitmap.getPixel(50, 1));
        assertEquals(Color.RED, bitmap.getPixel(50, 6));
        assertEquals(Color.GREEN, bitmap.getPixel(50, 11));
        assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
        // The corner lies outside the circle and stays transparent.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(10, 10));
    }

    @Test
    public void roundImageViewBuiltInCodeDrawsWithTheDefaultBorder() {
        // The code-only constructor must still set up its paints and border, using the defaults
        // checked below.
        RoundImageView image = new RoundImageView(activity);
        image.setImageDrawable(new ColorDrawable(Color.BLUE));
        Bitmap bitmap = draw(image, 100, 100);
        // Default rounded rect at mdpi: 2px white border centred 1.5px inside the edge, then the image.
        assertEquals(Color.WHITE, bitmap.getPixel(50, 1));
        assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
    }
}
