/*
 * Progress dialog for building a panorama from an image group, driven by the build worker's
 * event-bus messages. The constructor keeps the group, a thumbnail, a title and the first metadata
 * found, puts a PanoramaIcon on the message label, and subscribes to the step, end, error and
 * view-ok events. Showing the dialog starts a PanoramaBuildWorker. Step and view-ok events are
 * handled by jobs launched on the main dispatcher. PanoramaViewOk sets matchFound, and PanoramaEnd
 * reads it to either close the dialog or report poor matching. Only the first error is shown, as
 * HTML, and later ones are dropped.
 */
package valsara.view.panorama;

import app.bundles.ValsaraMessages;

import eventbus.ActionRegistry;
import eventbus.annotation.ActionParam;
import eventbus.annotation.Required;
import eventbus.annotation.Subscribe;

import gui.dialog.ProgressDialog;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.imageio.metadata.IIOMetadata;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import valsara.conf.Options;
import valsara.image.ImageUtils;
import valsara.model.PanoramaBuildWorker;
import valsara.model.data.GroupBeanHandle;
import valsara.model.data.Picture;

/**
 * Title    : Dialog to show progress panorama build.<br>
 */
public final class PanoramaProgress extends ProgressDialog {
	private static final long serialVersionUID = -3443997927436642723L;

	public static final PanoramaCompanion Companion = new PanoramaCompanion(null);

	@Override
    public void setVisible(boolean visible) {
        // The worker starts only when the dialog goes from hidden to visible, so a repeated
        // setVisible(true) does not start a second build; pack runs first so the layout is sized
        // before the build begins.
        if (visible && !isVisible()) {
            pack();
            new PanoramaBuildWorker(this.imageGroup, Options.INSTANCE.getConfigurationCopy(), this).start();
        }

        super.setVisible(visible);
    }

    @Override
    protected void populateContent(JPanel contentPanel) {
        super.populateContent(contentPanel);

        contentPanel.setBackground(new Color(180, 190, 200));
        Object object = UIManager.get("AppDarkTextColor");
        // Only a Color under this UIManager key changes the message colour; a missing key or
        // another type keeps the default.
        if (object != null && (object instanceof Color)) {
            setMessageColor((Color)object);
        }
    }

    @Subscribe(value = "PanoramaBuildStep")
    public final void onBuildStep(@ActionParam("PanoramaBuildMessage") String msg, @ActionParam("PanoramaBuildValue") int v, @ActionParam("PanoramaBuildMax") int max) {
        // The step is applied by a PanoramaStepJob on the main dispatcher, not on the thread that
        // fired the event.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> {
            new PanoramaStepJob(this, msg, v, max).run();
            return Unit.INSTANCE;
        });
    }

    @Subscribe(value = "PanoramaEnd")
    public final void onBuildEnd() {
        // matchFound is set only in onViewOk, so an end without an earlier PanoramaViewOk is
        // reported as an error instead of closing the dialog.
        if (this.matchFound) close();
        else {
            this.onPanoramaError(ValsaraMessages.INSTANCE.getMessage("PanoramaBuilderThread.TooBadMatching"));
        }
    }

    @Subscribe(value = "PanoramaError")
    public final void onPanoramaError(@Required @ActionParam("PanoramaErrorMsg") String msg) {
        // The first error sets the flag, and every later error or the too-bad-matching report from
        // onBuildEnd returns here without changing the shown text.
        if (errorShown) return;
        errorShown = true;

        // The result is a red, centred heading with the Sorry message, then msg in dark red,
        // inserted as given.
        final StringBuilder sb = new StringBuilder();
        sb.append("<h2><font color=red><center>");
        sb.append(ValsaraMessages.INSTANCE.getMessage("PanoramaProgress.Sorry"));
        sb.append("</center></font></h2>");
        sb.append("<h3><font color=darkred>");
        sb.append(msg);
        sb.append("</font></h3>");
        showHtml(sb.toString());
    }

    @Subscribe(value = "PanoramaViewOk")
    public final void onViewOk(@Required @ActionParam("PanoramaViewImage") BufferedImage pict) {
        // The flag is set before the job is launched, so it is already true when this handler
        // returns.
        this.matchFound = true;
        
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> {
            new PanoramaGroupViewEndJob(this, pict).run();
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void close() {
        setVisible(false);
        // StopPanorama is fired with this dialog as its argument, after the dialog is hidden and
        // before the superclass close runs.
        ActionRegistry.Companion.fire("StopPanorama", this);
        super.close();
    }

    public PanoramaProgress(Window parent, GroupBeanHandle imageGroup, BufferedImage thumb) {
        super(parent, "Panorama", 500);
        this.parentWindow = parent;
        this.imageGroup = imageGroup;
        this.thumbnail = thumb;
        // The group name and the configured panorama name are joined with no separator.
        this.title = imageGroup.getName() + Options.INSTANCE.getPanoramaName();
        //
        // Use the metadata of the first picture of the group that has any.
        //
        IIOMetadata m = null;
        for (Picture pic : imageGroup) {
            m = ImageUtils.INSTANCE.readMetadata(pic.getFile());
            if (m != null)
                break;
        }

        // An empty group, or one where no picture gives metadata, leaves this null.
        this.metadata = m;

        final JLabel label = getMessageLabel();
        // The icon keeps this dialog and the label so it can centre the thumbnail inside the
        // label.
        getMessageLabel().setIcon(new PanoramaIcon(this, label));

        ActionRegistry.Companion.register("PanoramaBuildStep", this, this);
        ActionRegistry.Companion.register("PanoramaEnd", this, this);
        ActionRegistry.Companion.register("PanoramaError", this);
        ActionRegistry.Companion.register("PanoramaViewOk", this, this);
    }

    /**
     * These static accessors expose private fields to the package; PanoramaIcon reads the
     * thumbnail through getThumbnail.
     */
    public static final IIOMetadata getMetadata(PanoramaProgress progress) {
        return progress.metadata;
    }

    public static final String getTitle(PanoramaProgress progress) {
        return progress.title;
    }

    public static final Window getParentWindow(PanoramaProgress progress) {
        return progress.parentWindow;
    }

    public static final GroupBeanHandle getImageGroup(PanoramaProgress progress) {
        return progress.imageGroup;
    }

    public static final BufferedImage getThumbnail(PanoramaProgress progress) {
        return progress.thumbnail;
    }
       
    private final IIOMetadata metadata;
    private final String title;
    /**
     * Written by onViewOk and read by onBuildEnd to decide between closing and reporting an error.
     */
    private boolean matchFound;
    private volatile boolean errorShown;
    private final Window parentWindow;
    private final GroupBeanHandle imageGroup;
    private final BufferedImage thumbnail;

}
