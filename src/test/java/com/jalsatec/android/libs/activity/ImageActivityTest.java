/*
 * One Robolectric test that takes a picture through every ImageLoader path. It serves a 7×5 PNG
 * from a loopback HTTP server and opens ImageActivity with its URL. It then checks that the bytes
 * land in the disk cache under the URL's MD5 name. With the server stopped it loads the picture
 * again from memory, from disk after clearCache, and straight from the cached file. Last, it
 * checks that an empty URL makes the screen finish. ImageLoader's cache directory and context are
 * static, so they are set before anything loads.
 */
package com.jalsatec.android.libs.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jalsatec.android.libs.R;
import com.jalsatec.android.libs.crypto.Md5Util;
import com.jalsatec.android.libs.image.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * ImageActivity.showImage opens the screen, whose ImageLoader downloads the picture from a local
 * server into the view (then from its caches, or from a file); an empty URL closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Test
    public void showImageDownloadsThePictureIntoTheScreenAndAnEmptyUrlCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both are static settings, and both must be in place before the first load.
        ImageLoader.setCacheDir(app.getCacheDir());
        ImageLoader.setContext(app);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a blank 7×5 RGB image with the JVM's ImageIO, so the test needs no image file.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/map.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        // Built from the port that was actually bound.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/map.png";
        // The disk cache name expected for this URL: its MD5 in hex plus ".img".
        File cached = new File(app.getCacheDir(), Md5Util.MD5(url) + ".img");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            ImageActivity.showImage(host, url);
            // showImage only starts an intent; the screen is then built from that intent by hand.
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
            ImageActivity screen = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
            assertPicture(screen.findViewById(R.id.iv_image), cached);
        } finally {
            server.stop(0);
        }
        // The cache file must hold exactly the bytes served, unchanged.
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(cached.toPath()));
        // With the server gone the picture still comes, from memory and then from the disk cache.
        assertPicture(loaded(url), cached);
        // Drops the in-memory copy, so the next load has to read the disk cache.
        ImageLoader.clearCache();
        assertPicture(loaded(url), cached);
        ImageView fromFile = new ImageView(app);
        // Loads straight from the file path, bypassing both URL caches.
        ImageLoader.loadImageFromFileAsyn(cached.getPath(), fromFile);
        assertPicture(fromFile, cached);

        ImageActivity.showImage(host, "");
        Intent empty = shadowOf(host).getNextStartedActivity();
        // With an empty URL the screen is already finishing once setup returns.
        assertTrue(Robolectric.buildActivity(ImageActivity.class, empty).setup().get().isFinishing());
    }

    /**
     * Starts a URL load into a new view and returns at once; assertPicture waits for the result.
     */
    private static ImageView loaded(String url) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.loadImageFromUrl(url, view);
        return view;
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each time so results
     * posted from background loading can reach the view. Then it checks that the bitmap was
     * decoded from the cache file's path, which every load path is expected to do.
     */
    private static void assertPicture(ImageView view, File file) throws InterruptedException {
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(file.getPath(), shadowOf(bitmap).getCreatedFromPath());
    }
}
