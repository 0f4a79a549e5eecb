package valsara.view.panorama;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import valsara.model.data.GroupBean;
import valsara.view.GroupViewComponentTest;

/**
 * Job 9: Cancel in the progress window stops a build (a class of its own, so its stopped build shares
 * no process with the full build of PanoramaViewTest).
 */
public class PanoramaCancelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void privateSettings() throws Exception {
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("valsara-home").toString());
    }

    @Test
    public void cancelStopsTheBuild() throws Exception {
        GroupBean group = new GroupViewComponentTest.Scan().run(tmp.newFolder("cancel"));
        PanoramaViewTest.Build build = new PanoramaViewTest.Build(group);
        // As the user does: Cancel while the steps are shown.
        assertTrue(build.firstStep.await(1, TimeUnit.MINUTES));
        SwingUtilities.invokeAndWait(() -> build.progress.close());
        assertTrue("the worker ends", build.end.await(1, TimeUnit.MINUTES));
        assertFalse("no panorama after Cancel", build.image.await(1, TimeUnit.SECONDS));
    }
}
