/*
 * Loads one image URL through several SmartImageView instances against PortalServer, which is
 * started once for the class. The cache and the server's request log are emptied first, so the
 * request count grows in steps: 1 after the first load, still 1 after a cached load, 2 after a
 * failed URL, and 3 after clearing the cache and loading again.
 */
package com.raldero.render.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.raldero.render.WebImageCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import portal.PortalServer;
import support.Waits;

/** The URL image view against the stand-in server, with the image cache behind it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartImageViewTest {

    private static final String IMAGE = "http://img.autoportal.example/render/logo.png";

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    /**
     * Returns null while the view has no drawable or one that is not a BitmapDrawable, which the
     * waits use to tell when a loaded bitmap has arrived.
     */
    private static Bitmap bitmapOf(SmartImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void loadsTheImageShowsTheFallbackOnFailureAndCachesUntilCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebImageCache.clearCache(activity);
        PortalServer.clearRequests();

        SmartImageView view = new SmartImageView(activity);
        // The last resource is shown at once while loading, as the next assertion checks;
        // ic_delete is the one that replaces it when a load fails, as the missing URL shows below.
        view.setImageUrl(IMAGE, android.R.drawable.ic_delete, android.R.drawable.ic_menu_rotate);
        assertEquals(android.R.drawable.ic_menu_rotate, shadowOf(view.getDrawable()).getCreatedFromResId());
        Waits.until(() -> shadowOf(view.getDrawable()).getCreatedFromResId() != android.R.drawable.ic_menu_rotate);
        // 64 by 48 are the pixel sizes of the served image; native graphics mode lets Robolectric
        // decode the real size.
        assertEquals(64, bitmapOf(view).getWidth());
        assertEquals(48, bitmapOf(view).getHeight());
        assertTrue(WebImageCache.getConfigCacheSize() > 0);

        SmartImageView again = new SmartImageView(activity);
        again.setImageUrl(IMAGE);
        Waits.until(() -> bitmapOf(again) != null);
        assertEquals(1, PortalServer.requests().size());

        SmartImageView missing = new SmartImageView(activity);
        missing.setImageUrl("http://img.autoportal.example/render/missing", android.R.drawable.ic_delete);
        // Both conditions are waited on: the fallback is shown and the failed URL was still
        // requested once.
        Waits.until(() -> shadowOf(missing.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_delete
                && PortalServer.requests().size() == 2);

        // clearCache returns true and empties the cache, so the next load of IMAGE goes to the
        // server again.
        assertTrue(WebImageCache.clearCache(activity));
        assertEquals(0, WebImageCache.getConfigCacheSize());
        SmartImageView cleared = new SmartImageView(activity);
        cleared.setImageUrl(IMAGE);
        Waits.until(() -> bitmapOf(cleared) != null);
        assertEquals(3, PortalServer.requests().size());
    }
}
