/*
 * Overlays a framed image on a Swing component while an image digest runs, driven by event-bus
 * messages. installUI stores the component and subscribes this layer to four events.
 * ImageDigestStart sets the digesting flag, ImageLoaded then schedules a PictureUpdateTask on the
 * main dispatcher, and Stop or ImageMatchThreadStart clears the flag and the image and repaints.
 * paint draws the component first and then, when an image is set, draws it through
 * FramedImagePainter.
 */
package valsara.view.layerUI;

import eventbus.ActionRegistry;
import eventbus.annotation.ActionParam;
import eventbus.annotation.Required;
import eventbus.annotation.Subscribe;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.plaf.LayerUI;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import org.slf4j.LoggerFactory;

/**
 * Title    : Layer for temporarily drawing an image over a component.
 */
public final class MainWindowLayerUI extends LayerUI {
    @Subscribe(value = "ImageDigestStart")
    public final void onDigestStart() {
        this.digesting = true;
    }

    @Subscribe(value = {"Stop", "ImageMatchThreadStart"})
    public final void onStop() {
        this.digesting = false;
        this.image = null;
        this.repaintComponent();
    }

    @Subscribe(value = "ImageLoaded")
    public synchronized final void onImageLoaded(@Required final @ActionParam(value = "BufferedImage") BufferedImage pict) {
        // Images loaded before ImageDigestStart, or after a stop, are ignored.
        if (!this.digesting) {
            return;
        }
        // Only schedules the update on the main dispatcher and returns at once.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> {
            new PictureUpdateTask(this, pict).run();
            return Unit.INSTANCE;
        });

    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // repaintComponent uses this field, so onStop and repaintOwner need installUI to have run
        // first.
        this.component = (JComponent)c;
        ActionRegistry.Companion.register("ImageDigestStart", this);
        ActionRegistry.Companion.register("ImageMatchThreadStart", this);
        ActionRegistry.Companion.register("Stop", this);
        ActionRegistry.Companion.register("ImageLoaded", this);
    }

   /**
     * Catches and logs exceptions thrown while painting the layer.
     */
    @Override
    public void paint(Graphics g, final JComponent c){
        try {

        super.paint(g, c);
        // Reads the field once, so the null check and the painting use the same reference even if
        // setImage runs meanwhile.
        Object object = this.image;
        if (object != null) {
            FramedImagePainter.INSTANCE.paintFramedImage((BufferedImage)object, g, c);
        }
        } catch (Exception ex) {
            LoggerFactory.getLogger(this.getClass()).warn("Cannot paint", (Throwable)ex);
        }

    }

    private final void repaintComponent() {
        this.component.repaint();
    }

    private BufferedImage image;
    private JComponent component;
    private volatile boolean digesting;

    private static final int MARGIN = 5;
    private static final int SPACING = 3;
    private static final Color BACKGROUND_COLOR;
    private static final long serialVersionUID = 1;
    public static final FramedImagePainter Companion;

    /**
     * Only replaces the image; a caller must use repaintOwner to make the change visible.
     */
    public static final void setImage(MainWindowLayerUI ui, BufferedImage value) {
      ui.image = value;
   }

    public static final void repaintOwner(MainWindowLayerUI ui) {
        ui.repaintComponent();
     }

    public static final Color getBackgroundColor() {
        return MainWindowLayerUI.BACKGROUND_COLOR;
    }

    static {
        BACKGROUND_COLOR = Color.LIGHT_GRAY;

        Companion = FramedImagePainter.INSTANCE;
    }

}
