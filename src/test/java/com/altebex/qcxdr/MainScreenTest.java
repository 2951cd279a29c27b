package com.altebex.qcxdr;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.altebex.qcxdr.activity.MainTabFrame;
import com.altebex.qcxdr.view.focus.AutoScrollContainer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;
import support.App;
import support.Waits;

/**
 * The README's start command: the app's start in Robolectric against the stand-in server;
 * prints the texts of the main screen and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    static final File PNG = new File("target/main-screen.png");

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void printsAndSavesTheMainScreen() throws Exception {
        MainTabFrame frame = App.startThroughConsent();
        View screen = frame.getWindow().getDecorView();
        // The first list has loaded (or failed) once no loading panel shows.
        Waits.until(() -> App.find(screen, View.class, v -> v.getId() == R.id.loadingPage && v.isShown()) == null);
        Waits.idleFor(1000);

        List<String> texts = App.texts(screen);
        System.out.println("Main screen:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        PNG.delete();
        try (OutputStream out = new FileOutputStream(PNG)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + PNG.getAbsolutePath());
        // the news carousel's timer runs until stopped: stop it, so that it moves nothing later
        AutoScrollContainer carousel = App.find(screen, AutoScrollContainer.class, v -> true);
        if (carousel != null) {
            carousel.stopTimer();
        }

        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("资讯", "车型", "拆车坊", "论坛", "图片", "更多")));
        assertTrue(PNG.length() > 0);
    }
}
