package valsara.view.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eventbus.ActionRegistry;
import eventbus.annotation.ActionParam;
import eventbus.annotation.Subscribe;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import valsara.image.ImageUtils;
import valsara.model.data.GroupBean;
import valsara.model.data.GroupBeanHandle;
import valsara.view.GroupJobsTest;
import valsara.view.GroupViewComponentTest;

/**
 * Job 9: the progress window builds the panorama of a scanned group and opens the result window,
 * whose Save writes the picture, moves the group's images into the "-group" folder and writes the
 * thumbnail; Cancel in the progress window stops a build.
 */
public class PanoramaViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void privateSettings() throws Exception {
        // The home folder points at a fresh temporary directory before any test runs, so the
        // program's settings are written there.
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("valsara-home").toString());
    }

    @Test
    public void buildsShowsAndSavesThePanorama() throws Exception {
        File dir = tmp.newFolder("scan");
        // Crops larger than the 640 pixel analysis copy: the build matches them again at full size.
        GroupBean group = new GroupViewComponentTest.Scan().run(dir, 2);
        Build build = new Build(group);
        assertTrue("the panorama is built", build.image.await(2, TimeUnit.MINUTES));
        BufferedImage pano = build.pict.get();
        // Three 920 pixel crops 540 apart span 2000 pixels.
        assertEquals(2000, pano.getWidth(), 20);
        // Each size allows 20 pixels either way for how the crops are matched.
        assertEquals(720, pano.getHeight(), 20);
        assertTrue("progress steps: " + build.steps.get(), build.steps.get() >= 6);

        PanoramaView view = null;
        // The result window opens some time after the build ends, so this polls for it: 200 tries
        // of 50 ms, about 10 seconds.
        for (int i = 0; i < 200 && view == null; i++) {
            for (Window w : Window.getWindows()) if (w instanceof PanoramaView && w.isDisplayable()) view = (PanoramaView) w;
            Thread.sleep(50);
        }
        // If no result window appeared, shown is null and the bound reference shown::save throws
        // NullPointerException straight away.
        PanoramaView shown = view;
        // invokeLater rather than invokeAndWait, because Save opens a modal file dialog that this
        // thread has to answer next; waiting here would block until that dialog closed.
        SwingUtilities.invokeLater(shown::save);
        // Answers the file dialog of Save with <dir>/pano (the jpg filter adds the suffix).
        GroupJobsTest.choose(new File(dir, "pano"));

        File thumb = new File(dir, "a-group/pano-Thumb.jpg");
        // Save writes the thumbnail after the dialog returns; this polls 400 times 50 ms, about 20
        // seconds.
        for (int i = 0; i < 400 && !thumb.exists(); i++) Thread.sleep(50);
        assertTrue("thumbnail written", thumb.exists());
        BufferedImage saved = ImageIO.read(new File(dir, "pano.jpg"));
        // Saved as cropped: the window starts with the crop on the non-black content.
        assertTrue(saved.getWidth() > 1900 && saved.getWidth() <= pano.getWidth());
        for (String name : new String[] {"a.png", "b.png", "c.png"}) {
            assertTrue(new File(dir, "a-group/" + name).exists());
            assertFalse(new File(dir, name).exists());
        }
        // After the move, the group's root points at its file in the group folder.
        assertEquals(new File(dir, "a-group/a.png"), group.getRoot().getFile());
    }

    /** Pages joined corner to corner leave black top-right and bottom-left: the crop keeps all. */
    @Test
    public void cropOfADiagonalPanoramaKeepsItsContent() {
        BufferedImage pano = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = pano.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 180, 120);
        g.fillRect(120, 80, 180, 120);
        g.dispose();
        // The non-black bounds are the union of both rectangles, x 0 to 300 and y 0 to 200, so the
        // black corners stay inside the crop.
        assertEquals(new Rectangle(0, 0, 300, 200), ImageUtils.INSTANCE.findContentBounds(pano, Color.BLACK));
    }

    @Test
    public void cancelStopsTheBuild() throws Exception {
        GroupBean group = new GroupViewComponentTest.Scan().run(tmp.newFolder("cancel"));
        Build build = new Build(group);
        // As the user does: Cancel while the steps are shown.
        assertTrue(build.firstStep.await(1, TimeUnit.MINUTES));
        // Closing the progress window is its Cancel; it runs on the Swing thread.
        SwingUtilities.invokeAndWait(() -> build.progress.close());
        assertTrue("the worker ends", build.end.await(1, TimeUnit.MINUTES));
        // The short wait is expected to time out, because no image arrives after Cancel.
        assertFalse("no panorama after Cancel", build.image.await(1, TimeUnit.SECONDS));
    }

    @Test
    public void theCropFrameSpansThePictureAndTurnsAboutItsCentre() throws Exception {
        // A 401x201 picture of a type of its own, as some PNG files load, shown at half size.
        java.awt.image.ColorModel cm = new java.awt.image.ComponentColorModel(java.awt.color.ColorSpace.getInstance(
                java.awt.color.ColorSpace.CS_sRGB), false, false, java.awt.Transparency.OPAQUE, java.awt.image.DataBuffer.TYPE_BYTE);
        BufferedImage picture = new BufferedImage(cm, cm.createCompatibleWritableRaster(401, 201), false, null);
        SwingUtilities.invokeAndWait(() -> {
            gui.handles.PictureWindow w = new gui.handles.PictureWindow(picture, null, 0.5);
            gui.handles.CropTool crop = new gui.handles.CropTool(w);
            w.setOverlay(crop);
            // The frame's right edge is the picture's: x 200 in the view, after the 2 pixel border.
            crop.mouseMoved(mouse(w, MouseEvent.MOUSE_MOVED, 202, 40));
            assertEquals(java.awt.Cursor.E_RESIZE_CURSOR, w.getCursor().getType());
            // The turn handle, 21 left of that edge at mid height, dropped where it was taken turns nothing.
            for (int y : new int[] {52, 12}) {
                crop.mouseMoved(mouse(w, MouseEvent.MOUSE_MOVED, 181, 52));
                crop.mousePressed(mouse(w, MouseEvent.MOUSE_PRESSED, 181, 52));
                crop.mouseDragged(mouse(w, MouseEvent.MOUSE_DRAGGED, 181, y));
                crop.mouseReleased(mouse(w, MouseEvent.MOUSE_RELEASED, 181, y));
                // Dropped at y 52 the view stays 201 wide, half of 401 rounded up; a 40 pixel drag
                // to y 12 turns the frame and changes that width.
                assertEquals(y == 52, w.getViewWidth() == 201);
            }
            // Turned, the picture is drawn into a new image, then cut to the frame.
            assertEquals(401, w.getPicture().getWidth(null));
            w.dispose();
        });
    }

    private static MouseEvent mouse(java.awt.Component c, int id, int x, int y) {
        // A single button-1 click with no modifiers and no time stamp.
        return new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    /** Opens the progress window of a group, which starts the build, and hears what it reports. */
    public static final class Build {
        final CountDownLatch image = new CountDownLatch(1);
        final CountDownLatch end = new CountDownLatch(1);
        final CountDownLatch firstStep = new CountDownLatch(1);
        final AtomicReference<BufferedImage> pict = new AtomicReference<>();
        /**
         * The handlers can run on another thread, so the count and the latches use thread-safe
         * types.
         */
        final AtomicInteger steps = new AtomicInteger();
        PanoramaProgress progress;

        Build(GroupBean group) throws Exception {
            // The working copy is made off the Swing thread, as AppWindow does.
            GroupBeanHandle handle = new GroupBeanHandle(group);
            SwingUtilities.invokeAndWait(() -> {
                progress = new PanoramaProgress(new JFrame(), handle, new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
                ActionRegistry.Companion.register("PanoramaViewOk", progress, this);
                ActionRegistry.Companion.register("PanoramaBuildStep", progress, this);
                ActionRegistry.Companion.register("PanoramaEnd", progress, this);
                progress.setVisible(true);
            });
        }

        @Subscribe("PanoramaViewOk")
        public void onImage(@ActionParam("PanoramaViewImage") BufferedImage p) {
            // The image is stored before the latch opens, so a thread returning from image.await
            // reads it through pict.
            pict.set(p);
            image.countDown();
        }

        @Subscribe("PanoramaBuildStep")
        public void onStep() {
            steps.incrementAndGet();
            // Counting down an open latch does nothing, so only the first step releases a waiter.
            firstStep.countDown();
        }

        @Subscribe("PanoramaEnd")
        public void onEnd() {
            end.countDown();
        }
    }
}
