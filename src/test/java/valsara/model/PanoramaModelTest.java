/*
 * Runs the program's scan pipeline on small generated folders and checks what it reports.
 * PanoramaModel is driven from the Swing thread, and a Recorder registered on the event bus logs
 * each stage and releases latches. The tests check group counts and the order of stages, a
 * duplicate-only scan, a stop during digesting, and that the match index reaches the last picture.
 * They also check an empty search stopped at once, and matching with zero threads. `scene` draws
 * seeded disc images, which some tests cut into overlapping crops.
 */
package valsara.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import eventbus.ActionRegistry;
import eventbus.annotation.Subscribe;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import kotlin.Unit;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import valsara.conf.ConfigurationBean;
import valsara.conf.Options;
import valsara.model.data.Picture;

/**
 * A scan of a small folder through the program's own model, a stopped scan, and the match stage's
 * search index.
 */
public class PanoramaModelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void privateSettings() throws Exception {
        // Options reads and writes its file under the home directory.
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("valsara-home").toString());
    }

    @Test
    public void scanGroupsOverlappingAndDuplicateImages() throws Exception {
        File dir = tmp.newFolder("scan");
        // Crops at x = 0, 270 and 540, each 460 wide: a and b share 190 columns, as do b and c,
        // while a (ending at 460) and c (starting at 540) share none, so c joins only through b.
        BufferedImage wide = scene(1000, 360, 1);
        write(wide.getSubimage(0, 0, 460, 360), dir, "a.png");
        write(wide.getSubimage(270, 0, 460, 360), dir, "b.png");
        write(wide.getSubimage(540, 0, 460, 360), dir, "c.png");
        // The same seeded image is written twice, making exact duplicates, while e comes from
        // another seed and overlaps nothing.
        BufferedImage twice = scene(460, 360, 2);
        write(twice, dir, "d.png");
        write(twice, dir, "d-copy.png");
        write(scene(460, 360, 3), dir, "e.png");

        PanoramaModel model = new PanoramaModel();
        Recorder recorder = new Recorder();
        // `loadDirectories` is started on the Swing thread. The run goes on afterwards, so the
        // test waits on the recorder's end latch.
        SwingUtilities.invokeAndWait(() -> model.loadDirectories(dir.getPath(), false, Options.INSTANCE.getConfigurationCopy()));
        assertTrue("the scan ends", recorder.end.await(3, TimeUnit.MINUTES));

        int[] counts = new int[2];
        // Counts are read on the Swing thread, the same thread that started the load.
        SwingUtilities.invokeAndWait(() -> {
            counts[0] = model.getGroupTotal();
            counts[1] = model.getImageMatchCount();
        });
        // The expected five are a, b, c, d and d-copy, with e left out of every group.
        assertEquals("groups: a-b-c and the duplicates", 2, counts[0]);
        assertEquals("images in groups", 5, counts[1]);
        List<String> stages = Arrays.asList("ImageSearchDirectory", "ImageDigestStart", "ImageDigestProcessed", "ImageMatchThreadStart", "FullProcessEnd");
        List<String> firsts = new ArrayList<>();
        for (String event : recorder.events) {
            // Only the first occurrence of each stage is kept, so repeated events such as one per
            // digested picture don't break the order check.
            if (stages.contains(event) && !firsts.contains(event)) firsts.add(event);
        }
        assertEquals(stages, firsts);
        // There are six files in the folder, one processed event for each.
        assertEquals(6, Collections.frequency(recorder.events, "ImageDigestProcessed"));
    }

    @Test
    public void duplicateModeCountsTheImagesOfItsGroups() throws Exception {
        File dir = tmp.newFolder("duplicates");
        BufferedImage twice = scene(460, 360, 2);
        write(twice, dir, "d.png");
        write(twice, dir, "d-copy.png");
        ConfigurationBean conf = Options.INSTANCE.getConfigurationCopy();
        // As the quick options' duplicate preset: its groups are made frozen.
        conf.setDuplicateMode(true);

        PanoramaModel model = new PanoramaModel();
        Recorder recorder = new Recorder();
        SwingUtilities.invokeAndWait(() -> model.loadDirectories(dir.getPath(), false, conf));
        assertTrue("the scan ends", recorder.end.await(1, TimeUnit.MINUTES));

        int[] counts = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            counts[0] = model.getGroupTotal();
            counts[1] = model.getImageMatchCount();
        });
        assertEquals("groups", 1, counts[0]);
        assertEquals("images in groups", 2, counts[1]);
    }

    @Test
    public void stopEndsARun() throws Exception {
        File dir = tmp.newFolder("stop");
        // Sixteen distinct scenes (seeds 10 to 25) give the digest stage enough work for the stop
        // to arrive while it is still running.
        for (int i = 0; i < 16; i++) write(scene(460, 360, 10 + i), dir, i + ".png");

        PanoramaModel model = new PanoramaModel();
        Recorder recorder = new Recorder();
        CountDownLatch stopped = new CountDownLatch(1);
        // As the Stop button does: later, on the Swing thread, while the images are digested.
        recorder.onDigestStart = () -> SwingUtilities.invokeLater(() -> model.stop(() -> {
            // The callback of `stop` counts the latch down. As a Kotlin function type it must
            // return `Unit.INSTANCE`.
            stopped.countDown();
            return Unit.INSTANCE;
        }));
        SwingUtilities.invokeAndWait(() -> model.loadDirectories(dir.getPath(), false, Options.INSTANCE.getConfigurationCopy()));

        assertTrue("stop calls back", stopped.await(2, TimeUnit.MINUTES));
        // After the stop the model must report that it is not initialized.
        assertFalse(model.isInitialized());
        // Two seconds without a FullProcessEnd is taken as proof that the stopped run did not
        // finish as a full one.
        assertFalse("a stopped run does not end as a full run", recorder.end.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void theSearchIndexHoldsEveryPicture() throws Exception {
        File dir = tmp.newFolder("index");
        // Two 460-wide crops at x = 0 and 270 of a 730-wide scene share 190 columns.
        BufferedImage wide = scene(730, 360, 4);
        write(wide.getSubimage(0, 0, 460, 360), dir, "z.png");
        write(wide.getSubimage(270, 0, 460, 360), dir, "a.png");
        Picture z = new Picture(new File(dir, "z.png"));
        Picture a = new Picture(new File(dir, "a.png"));
        ConfigurationBean conf = Options.INSTANCE.getConfigurationCopy();
        CountDownLatch digested = new CountDownLatch(1);
        // Only z and a are digested here, before the match stage is built.
        SwingUtilities.invokeAndWait(() -> new ImageAnalyzeModel().analyze(Arrays.asList(z, a), conf, () -> {
            digested.countDown();
            return Unit.INSTANCE;
        }));
        assertTrue("the digest ends", digested.await(1, TimeUnit.MINUTES));

        // 1,367 pictures make two index slices of 683: "a", last in the list, is the one left
        // over, and the pair is only checked from "z", which sorts after it.
        List<Picture> pictures = new ArrayList<>();
        // These 1365 pictures name files that are never written. With z and a this makes the 1367
        // named below.
        for (int i = 0; i < 1365; i++) pictures.add(new Picture(new File(dir, "empty" + i + ".png")));
        pictures.add(z);
        pictures.add(a);
        CountDownLatch matched = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> new ImageMatchModel(pictures).start(conf, () -> {
            matched.countDown();
            return Unit.INSTANCE;
        }));
        assertTrue("the match ends", matched.await(1, TimeUnit.MINUTES));
        // Both checks together require a to be grouped, and grouped with z.
        assertNotNull("the last picture is found in the index", a.getGroup());
        assertSame(z.getGroup(), a.getGroup());
    }

    @Test
    public void aSearchStoppedMidwayStillEnds() throws Exception {
        File dir = tmp.newFolder("search");
        FileListModel files = new FileListModel();
        Recorder recorder = new Recorder();
        // The search is cancelled from inside its own first event, and the empty folder means
        // nothing would be found anyway.
        recorder.onSearch = files::cancelLoad;
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> files.load(dir.getPath(), false, () -> {
            done.countDown();
            return Unit.INSTANCE;
        }));
        assertTrue("the stopped search calls back", done.await(10, TimeUnit.SECONDS));
        // The stopped search must leave the list empty.
        assertEquals(0, files.getImages().size());
    }

    @Test
    public void zeroMatchThreadsRunOnOne() throws Exception {
        ConfigurationBean conf = Options.INSTANCE.getConfigurationCopy();
        // The test expects a thread count of zero to still run the match and call back, here on an
        // empty list.
        conf.setNbThreadsMatching(0);
        CountDownLatch matched = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> new ImageMatchModel(Collections.emptyList()).start(conf, () -> {
            matched.countDown();
            return Unit.INSTANCE;
        }));
        assertTrue("the match ends", matched.await(10, TimeUnit.SECONDS));
    }

    /** Hears the run's events; the bus holds it weakly, so each test keeps it in a local. */
    public static final class Recorder {
        /**
         * Handlers add events from whatever thread posts them, so the list is synchronized.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch end = new CountDownLatch(1);
        /**
         * The hooks are volatile because a test sets them on its own thread while handlers read
         * them on another.
         */
        volatile Runnable onDigestStart = () -> { };
        volatile Runnable onSearch = () -> { };

        Recorder() {
            for (String name : new String[] {"ImageSearchDirectory", "ImageDigestStart", "ImageDigestProcessed", "ImageMatchThreadStart", "FullProcessEnd"}) {
                // The recorder is registered once under each of the five event names its methods
                // subscribe to.
                ActionRegistry.Companion.register(name, this);
            }
        }

        @Subscribe("ImageSearchDirectory")
        public void searching() {
            events.add("ImageSearchDirectory");
            onSearch.run();
        }

        @Subscribe("ImageDigestStart")
        public void digestStart() {
            events.add("ImageDigestStart");
            onDigestStart.run();
        }

        @Subscribe("ImageDigestProcessed")
        public void digested() {
            events.add("ImageDigestProcessed");
        }

        @Subscribe("ImageMatchThreadStart")
        public void matchStart() {
            events.add("ImageMatchThreadStart");
        }

        @Subscribe("FullProcessEnd")
        public void fullEnd() {
            events.add("FullProcessEnd");
            // Only FullProcessEnd releases `end`, so a stopped run leaves it closed.
            end.countDown();
        }
    }

    /** Coloured discs on grey, seeded: blobs the digest finds again in any crop. */
    public static BufferedImage scene(int width, int height, long seed) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Random random = new Random(seed);
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, width, height);
        // One disc per 300 pixels: a 460x360 scene gets 552 discs and a 1000x360 one gets 1200.
        for (int i = 0; i < width * height / 300; i++) {
            g.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            // Diameters run from 4 to 19, and discs near the right or bottom edge are clipped by
            // the image.
            int d = 4 + random.nextInt(16);
            g.fillOval(random.nextInt(width), random.nextInt(height), d, d);
        }
        g.dispose();
        return image;
    }

    private static void write(BufferedImage image, File dir, String name) throws Exception {
        // PNG is lossless, so two files written from one image hold the same pixels.
        ImageIO.write(image, "png", new File(dir, name));
    }
}
