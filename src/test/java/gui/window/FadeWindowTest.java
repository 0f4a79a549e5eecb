package gui.window;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A fading window (picture windows, tool bars) finishes its fade-out, also where the screen has no
 * translucency and the window can only show or hide.
 */
public class FadeWindowTest {

    @Test
    public void fadingOutFinishes() throws Exception {
        CountDownLatch finished = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            FadeWindow window = new FadeWindow(null) {
                @Override
                protected void buildContent() {
                }

                @Override
                public void onFadeOutFinished() {
                    // The window is disposed before the latch is released, so it does not outlive
                    // the test.
                    dispose();
                    finished.countDown();
                }
            };
            window.setFadeOutDelay(20);
            window.setOpacity(1f);
            window.startFadeOut();
        });
        // Five seconds is far longer than the 20 ms delay; a fade-out that never finishes fails
        // here.
        assertTrue(finished.await(5, TimeUnit.SECONDS));
    }
}
