package valsara.view.layerUI;

import eventbus.ActionRegistry;
import events.annotation.Param;
import eventbus.annotation.Required;
import eventbus.annotation.Subscribe;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.plaf.LayerUI;

import kotlinx.coroutines.bb;
import kotlinx.coroutines.bq;

import org.slf4j.LoggerFactory;

/**
 * Title    : Layer for temporarily drawing an image over a component.
 */
public final class MainWindowLayerUI extends LayerUI {
    @Subscribe(value = "ImageDigestStart")
    public final void onDigestStart() {
        this.digesting = true;
    }

    /**
     * Clears the overlay when work stops or matching starts, so no stale image stays drawn.
     */
    @Subscribe(value = {"Stop", "ImageMatchThreadStart"})
    public final void onStop() {
        this.digesting = false;
        this.image = null;
        this.repaintComponent();
    }

    @Subscribe(value = "ImageLoaded")
    public synchronized final void onImageLoaded(@Required final @Param(value = "BufferedImage") BufferedImage pict) {
        // Images loaded outside a digest run are ignored.
        if (!this.digesting) {
            return;
        }
        // The image update is handed to a coroutine job rather than applied on the calling thread.
        kotlinx.coroutines.e_2.a(bq.a, bb.b(), null, new PictureUpdateLambda(this, pict, null), 2, null);

    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // The component must be kept here; repaintComponent depends on it being set before any
        // event.
        this.component = (JComponent)c;
        ActionRegistry.Companion.subscribe("ImageDigestStart", (Object)this);
        ActionRegistry.Companion.subscribe("ImageMatchThreadStart", (Object)this);
        ActionRegistry.Companion.subscribe("Stop", (Object)this);
        ActionRegistry.Companion.subscribe("ImageLoaded", (Object)this);
    }

   /**
     * Catches and logs exceptions thrown while painting the layer.
     */
    @Override
    public void paint(Graphics g, final JComponent c){
        try {

        super.paint(g, c);
        // The field is read once into a local so a concurrent reset to null cannot take effect
        // between the check and the draw.
        Object object = this.image;
        if (object != null) {
            FramedImagePainter.invokePaintFramedImage(Companion, (BufferedImage)object, g, c);
        }
        } catch (Exception ex) {
            LoggerFactory.getLogger(this.getClass()).warn("Cannot paint", (Throwable)ex);
        }

    }

    private final void repaintComponent() {
        JComponent jComponent = this.component;
        jComponent.repaint();
    }

    private BufferedImage image;
    private JComponent component;
    private volatile boolean digesting;

    private static final int MARGIN = 5;
    private static final int SPACING = 3;
    private static final Color BACKGROUND_COLOR;
    private static final long serialVersionUID = 1;
    public static final FramedImagePainter Companion;

    public static final void setImage(MainWindowLayerUI $receiver, BufferedImage value) {
      $receiver.image = value;
   }

    public static final void repaintOwner(MainWindowLayerUI $receiver) {
        $receiver.repaintComponent();
     }

    public static final Color getBackgroundColor$cp() {
        return MainWindowLayerUI.BACKGROUND_COLOR;
    }

    static {
        // Light grey background used when painting the framed image.
        Color color = Color.LIGHT_GRAY;
        BACKGROUND_COLOR = color;

        Companion = new FramedImagePainter(null);
    }

}
