package valsara.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import eventbus.ActionRegistry;
import eventbus.EventParams;
import eventbus.annotation.ActionParam;
import eventbus.annotation.Subscribe;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;
import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import valsara.conf.Options;
import valsara.model.PanoramaModel;
import valsara.model.PanoramaModelTest;
import valsara.model.data.GroupBean;
import valsara.view.layerUI.BusyIndicatorLayerUI;

/**
 * Job 8: the group view draws the blended preview of a scanned group, the feather switch redraws
 * it, and its panorama button asks for the panorama of that group.
 */
public class GroupViewComponentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void privateSettings() throws Exception {
        // Set before any test, so settings are read from and written to an empty temporary home.
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("valsara-home").toString());
    }

    @Test
    public void showsTheBlendedGroupAndStartsItsPanorama() throws Exception {
        Scan scan = new Scan();
        GroupBean group = scan.run(tmp.newFolder("scan"));

        // One-element array so the lambdas below can use the view.
        GroupViewComponent[] view = {show(group)};
        BufferedImage shown = paintUntilDrawn(view[0]);
        // The 1000x360 panorama fits the 600 pixel width: about 216 rows of the blended scene.
        int drawn = 0;
        // Only column 300 in the top 300 rows is read; masking drops alpha, and black counts as
        // not drawn. 200–230 leaves room around the 216 expected.
        for (int y = 0; y < 300; y++) if ((shown.getRGB(300, y) & 0xffffff) != 0) drawn++;
        assertTrue("rows drawn: " + drawn, drawn > 200 && drawn < 230);

        // The cut/feather switch redraws the preview with the other blender, and back.
        boolean feathered = group.getSelected();
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeAndWait(() -> GroupViewComponent.getFeatherButton(view[0]).doClick());
            // Each click flips the group's selected flag.
            assertNotEquals(feathered, group.getSelected());
            feathered = group.getSelected();
            assertNotNull(paintUntilDrawn(view[0]));
        }

        StartPanoListener pano = new StartPanoListener();
        // The listener is registered before the click, so the event is not missed.
        ActionRegistry.Companion.register("StartPano", pano);
        SwingUtilities.invokeAndWait(() -> GroupViewComponent.getExportButton(view[0]).doClick());
        assertTrue(pano.heard.await(5, TimeUnit.SECONDS));
        assertSame(group, pano.group.get());
    }

    @Test
    public void aRenderWhoseBundleClosedEndsQuietly() throws Exception {
        GroupBean group = new Scan().run(tmp.newFolder("scan"));
        CountDownLatch thrown = new CountDownLatch(1);
        // Any uncaught exception on any thread counts this down, so a count still at 1 means none
        // was thrown.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.countDown());
        GroupViewComponent[] view = {show(group)};
        paintUntilDrawn(view[0]);
        // The background threads are held, so the render asked for below starts only after its
        // bundle was closed, as when a scan adds a match to the group shown.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        CountDownLatch held = new CountDownLatch(threads), release = new CountDownLatch(1);
        for (int i = 0; i < threads; i++) {
            Dispatchers.getDefault().dispatch(EmptyCoroutineContext.INSTANCE, () -> {
                held.countDown();
                try { release.await(); } catch (InterruptedException e) { }
            });
        }
        // Every worker is now blocked, so nothing handed to Dispatchers.Default can start until
        // release.
        assertTrue(held.await(10, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(() -> {
            GroupViewComponent.getFeatherButton(view[0]).doClick();
            // This paint asks for a render, which cannot start while the workers are held.
            view[0].paint(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
            GroupViewComponent.getProjectionButton(view[0]).doClick();
        });
        release.countDown();
        // The render ends with no image; the view takes it and draws the group again.
        paintUntilDrawn(view[0]);
        assertEquals("no error from the ended render", 1, thrown.getCount());
    }

    /** A group view of 600x300 showing the group. */
    private static GroupViewComponent show(GroupBean group) throws Exception {
        GroupViewComponent[] view = new GroupViewComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            BusyIndicatorLayerUI busy = new BusyIndicatorLayerUI();
            view[0] = new GroupViewComponent(busy);
            // The view is wrapped in a JLayer with the busy indicator; the layer itself is not
            // kept.
            new JLayer<JComponent>(view[0], busy);
            view[0].setSize(600, 300);
            ActionRegistry.Companion.fire("ImageGroupSelection", new EventParams().put("Group", group));
        });
        return view[0];
    }

    /** Paints the view until the preview is there: its buttons show once the image is drawn. */
    private static BufferedImage paintUntilDrawn(GroupViewComponent view) throws Exception {
        BufferedImage out = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
        // 600 tries 50 ms apart, about 30 seconds.
        for (int i = 0; i < 600; i++) {
            boolean[] drawn = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                Graphics2D g = out.createGraphics();
                view.paint(g);
                g.dispose();
                drawn[0] = GroupViewComponent.getExportButton(view).isVisible();
            });
            if (drawn[0]) return out;
            Thread.sleep(50);
        }
        throw new AssertionError("the group view never drew the group");
    }

    public static final class StartPanoListener {
        final CountDownLatch heard = new CountDownLatch(1);
        final AtomicReference<GroupBean> group = new AtomicReference<>();

        @Subscribe("StartPano")
        public void onStartPano(@ActionParam("Group") GroupBean g) {
            group.set(g);
            heard.countDown();
        }
    }

    /** Scans three overlapping crops of one scene and hands back their group. */
    public static final class Scan {
        final CountDownLatch end = new CountDownLatch(1);
        final AtomicReference<GroupBean> group = new AtomicReference<>();

        @Subscribe("GroupCreated")
        public void created(@ActionParam("Group") GroupBean g) {
            group.set(g);
        }

        @Subscribe("FullProcessEnd")
        public void fullEnd() {
            end.countDown();
        }

        public GroupBean run(File dir) throws Exception {
            return run(dir, 1);
        }

        /** The scene and its crops drawn {@code scale} times larger. */
        public GroupBean run(File dir, int scale) throws Exception {
            BufferedImage wide = PanoramaModelTest.scene(1000 * scale, 360 * scale, 1);
            // Crops 460 wide at x 0, 270 and 540 end at 1000, overlapping by 190; all are
            // multiplied by scale.
            for (int i = 0; i < 3; i++) ImageIO.write(wide.getSubimage(270 * scale * i, 0, 460 * scale, 360 * scale), "png", new File(dir, (char) ('a' + i) + ".png"));
            // Both listeners are registered before the scan starts, so neither event can be
            // missed.
            ActionRegistry.Companion.register("GroupCreated", this);
            ActionRegistry.Companion.register("FullProcessEnd", this);
            PanoramaModel model = new PanoramaModel();
            SwingUtilities.invokeAndWait(() -> model.loadDirectories(dir.getPath(), false, Options.INSTANCE.getConfigurationCopy()));
            assertTrue("the scan ends", end.await(3, TimeUnit.MINUTES));
            // All three crops must end up in one group.
            assertEquals(3, group.get().getCount());
            return group.get();
        }
    }
}
