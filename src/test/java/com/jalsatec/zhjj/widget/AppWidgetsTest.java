package com.jalsatec.zhjj.widget;

import static com.jalsatec.android.libs.widget.WidgetsTest.draw;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main screen's own widgets drawn onto a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void breathCircleStartsFromItsFirstColoursAndRestsOnItsLast() {
        BreathCircleView circle = new BreathCircleView(activity);
        // Breathing from creation: the first frame is at timeScale 0.
        assertEquals(0xFF2E2D3B, draw(circle, 300, 200).getPixel(150, 100));

        circle.setBreathing(false);
        Bitmap bitmap = draw(circle, 300, 200);
        // The circle fits the shorter side: radius 100 around (150, 100); fill and border at
        // timeScale 1.
        assertEquals(0xFFE59239, bitmap.getPixel(150, 100));
        assertEquals(0xFFEA3C5F, bitmap.getPixel(150, 0));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(20, 100));
    }

    @Test
    public void sosCircleGrowsItsRingToThreeHundredDegrees() throws InterruptedException {
        SosCircleView circle = new SosCircleView(activity);
        draw(circle, 200, 200);
        // The ring grows to 300 degrees within a second, leaving the 60-degree gap at the bottom.
        Thread.sleep(1100);
        Bitmap bitmap = draw(circle, 200, 200);
        assertEquals(0xFFE59239, bitmap.getPixel(100, 10));
        assertEquals(0xFFE59239, bitmap.getPixel(10, 100));
        assertEquals(0xFF1E1E2A, bitmap.getPixel(100, 190));
        assertEquals(0xFF1E1E2A, bitmap.getPixel(100, 100));
    }

    @Test
    public void vibrationDrawsOnlyWhileStartedAndMeasuresSquare() {
        VibrationView vibration = new VibrationView(activity);
        vibration.stopVibration();
        Bitmap bitmap = draw(vibration, 200, 200);
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(100, 100));

        vibration.startVibration();
        vibration.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // An unspecified height takes the screen width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, vibration.getMeasuredHeight());
    }
}
