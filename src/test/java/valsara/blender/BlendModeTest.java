package valsara.blender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import valsara.model.data.GroupBean;
import valsara.model.data.PageImageCache;
import valsara.view.GroupViewComponentTest;

/**
 * The bundle of a scanned group holds all its pages, and both blenders put each page where it
 * belongs with its own colours.
 */
public class BlendModeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void privateSettings() throws Exception {
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("valsara-home").toString());
    }

    @Test
    public void cutAndFeatherKeepThePagesAndTheirColours() throws Exception {
        File dir = tmp.newFolder("scan");
        GroupBean group = new GroupViewComponentTest.Scan().run(dir);
        PageImageCache bundle = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> group.ensureLoaded(c));
        assertTrue(bundle.isOpen());
        assertEquals(3, bundle.getPageCount());

        BufferedImage middle = ImageIO.read(new File(dir, "b.png"));
        for (boolean feather : new boolean[] {false, true}) {
            BlendJob job = BlendModeSelector.INSTANCE.applyAdjustment(bundle, ViewType.Panorama, feather);
            BufferedImage pano = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> job.run(() -> true, c));
            // b.png was cut 270 pixels right of a.png: find it there, give or take the bounds.
            double best = Double.MAX_VALUE;
            for (int dx = 262; dx <= 278; dx++) {
                for (int dy = -6; dy <= 6; dy++) best = Math.min(best, difference(pano, middle, dx, dy));
            }
            assertTrue((feather ? "feather" : "cut") + " differs by " + best, best < 6);
        }
    }

    /** Mean channel difference between the page and the panorama at the given offset. */
    private static double difference(BufferedImage pano, BufferedImage page, int dx, int dy) {
        long sum = 0;
        int n = 0;
        for (int y = 20; y < page.getHeight() - 20; y += 7) {
            for (int x = 20; x < page.getWidth() - 20; x += 7) {
                int px = x + dx, py = y + dy;
                if (px < 0 || py < 0 || px >= pano.getWidth() || py >= pano.getHeight()) return Double.MAX_VALUE;
                int a = pano.getRGB(px, py), b = page.getRGB(x, y);
                for (int s = 0; s < 24; s += 8) sum += Math.abs(((a >> s) & 255) - ((b >> s) & 255));
                n += 3;
            }
        }
        return (double) sum / n;
    }
}
