/*
 * Checks that a scanned group's bundle holds its pages and that both blend modes place them
 * correctly. The first test blends a three-page scan as a panorama, with and without feathering.
 * It then searches near the expected offset of the middle page, using the mean channel difference.
 * The second builds a two-page bundle overlapping in one corner and checks that a cut blend
 * finishes before the test stops polling.
 */
package valsara.blender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import geometry.projections.IdentityProjection;
import geometry.projections.LinearProjection;
import geometry.projections.Point2;
import geometry.projections.Projection;
import geometry.shapes.Polygon;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import math.algebra.Matrix;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import valsara.model.data.GroupBean;
import valsara.model.data.ImageArray;
import valsara.model.data.PageImageCache;
import valsara.model.data.Picture;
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
        // A fresh home folder for the whole class keeps stored settings from the user's own home
        // out of these tests.
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("valsara-home").toString());
    }

    @Test
    public void cutAndFeatherKeepThePagesAndTheirColours() throws Exception {
        File dir = tmp.newFolder("scan");
        // The scan writes its pictures into `dir`, and the test later reads `b.png` from there as
        // the reference.
        GroupBean group = new GroupViewComponentTest.Scan().run(dir);
        // `runBlocking` calls the suspending `ensureLoaded` from Java, passing the continuation
        // `c` as its last argument.
        PageImageCache bundle = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> group.ensureLoaded(c));
        assertTrue(bundle.isOpen());
        assertEquals(3, bundle.getPageCount());

        BufferedImage middle = ImageIO.read(new File(dir, "b.png"));
        for (boolean feather : new boolean[] {false, true}) {
            BlendJob job = BlendModeSelector.INSTANCE.createJob(bundle, ViewType.Panorama, feather);
            // The callback always answers true, so the job is never asked to stop early.
            BufferedImage pano = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> job.run(() -> true, c));
            // b.png was cut 270 pixels right of a.png: find it there, give or take the bounds.
            double best = Double.MAX_VALUE;
            // The search covers offsets 270 ± 8 horizontally and ± 6 vertically.
            for (int dx = 262; dx <= 278; dx++) {
                for (int dy = -6; dy <= 6; dy++) best = Math.min(best, difference(pano, middle, dx, dy));
            }
            // A mean difference below 6 (of 255 per channel) counts as the page being found with
            // its own colours.
            assertTrue((feather ? "feather" : "cut") + " differs by " + best, best < 6);
        }
    }

    /** Cut blending of two pages that share only a 2x2 corner, resolved over two passes, ends. */
    @Test
    public void cutOfAFewPointOverlapEnds() throws Exception {
        Picture[] pages = new Picture[2];
        for (int i = 0; i < 2; i++) {
            BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.GRAY);
            // Both black but for page 1's grey past its first column: the corner resolves in two passes.
            if (i == 1) g.fillRect(1, 0, 19, 10);
            g.dispose();
            File file = tmp.newFile(i + ".png");
            ImageIO.write(image, "png", file);
            pages[i] = new Picture(file);
            Picture.Companion.setWidth(pages[i], 20);
            Picture.Companion.setHeight(pages[i], 10);
        }
        // The map moves points by (-18, -8), the inverse of page 1's placement at (18, 8). With
        // both pages 20x10, they share only the 2x2 square from (18, 8) to (20, 10).
        Projection shift = new LinearProjection(new Matrix(3, 3, new double[] {1, 0, -18, 0, 1, -8, 0, 0, 1}), false);
        PageImageCache bundle = new PageImageCache(new ImageArray(pages), new Projection[] {IdentityProjection.getInstance(), shift},
                new Polygon[] {box(0, 0), box(18, 8)});
        BlendJob job = BlendModeSelector.INSTANCE.createJob(bundle, ViewType.View, false);
        int[] polls = {0};
        // The callback answers true for the first 1000 polls and false afterwards, so a job still
        // running by then is told to stop.
        BufferedImage view = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> job.run(() -> polls[0]++ < 1000, c));
        // Identity comparison: the run must return an image other than the shared empty result.
        assertNotSame("stopped after " + polls[0] + " polls", ViewType.View.emptyResult(), view);
    }

    private static Polygon box(double x, double y) {
        // The box is the 20x10 page outline with its top-left corner at (x, y).
        return new Polygon(new Point2(x, y), new Point2(x + 20, y), new Point2(x + 20, y + 10), new Point2(x, y + 10));
    }

    /** Mean channel difference between the page and the panorama at the given offset. */
    private static double difference(BufferedImage pano, BufferedImage page, int dx, int dy) {
        long sum = 0;
        int n = 0;
        // Sampling every 7th pixel, 20 pixels in from each edge, compares the page interior and
        // skips its borders.
        for (int y = 20; y < page.getHeight() - 20; y += 7) {
            for (int x = 20; x < page.getWidth() - 20; x += 7) {
                int px = x + dx, py = y + dy;
                // One sample outside the panorama disqualifies the whole offset by returning the
                // largest value.
                if (px < 0 || py < 0 || px >= pano.getWidth() || py >= pano.getHeight()) return Double.MAX_VALUE;
                int a = pano.getRGB(px, py), b = page.getRGB(x, y);
                // Shifts 0, 8 and 16 take the blue, green and red bytes, and the alpha byte is
                // ignored.
                for (int s = 0; s < 24; s += 8) sum += Math.abs(((a >> s) & 255) - ((b >> s) & 255));
                // `n` counts channels, three per sample, so the result is a per-channel mean.
                n += 3;
            }
        }
        return (double) sum / n;
    }
}
