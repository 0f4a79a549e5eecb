/*
 * Extends PictureWindow with a toolbar button that opens an ImageInfoDialog for the picture, and
 * an interest-point toggle that exists only when Options.isSbmEnabled is true. It also adds a
 * fading MessageWindow showing the file path, and an overlay that draws the picture's descriptors.
 * The constructor registers the actions "ImageInfo", "ShowHideIP" (only when enabled) and
 * "AppDeiconified" on the event bus, which routes them to the matching @Subscribe methods. The
 * info panel follows the window's show and hide, the toolbar's fade in and out, and control
 * layout. Once a fade-out finishes while the window is closing, the panel is disposed on the main
 * dispatcher.
 */
package valsara.view.imageinfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import kotlin.Unit;
import kotlin.math.MathKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.bundles.ValsaraMessages;
import eventbus.ActionRegistry;
import eventbus.annotation.ActionParam;
import eventbus.annotation.Subscribe;
import gui.control.MessageWindow;
import gui.control.ToolbarWindow;
import gui.control.button.BaseButton;
import gui.control.button.StateButton;
import gui.handles.PictureWindow;
import icons.AppIcons;
import image.analyse.api.DescriptorList;
import image.analyse.api.descriptor.InterestPoint;
import image.analyse.api.descriptor.InterestPointDescriptor;
import valsara.conf.Options;
import valsara.model.data.Picture;

/**
 * Ammends PictureWindow with image info and interest point display.
 */
public final class PictureFrame extends PictureWindow {

   private static final long serialVersionUID = 1;


   private final Picture fileImage;

   private static final String imageInfoKey = "ImageInfo";
   /**
    * The UI default "AppMatchingColor" is used when it holds a Color; otherwise the overlay falls
    * back to magenta.
    */
   private static final Color matchColor = (Color) (UIManager.get("AppMatchingColor") instanceof Color ? UIManager
         .get("AppMatchingColor") : Color.MAGENTA);



   private final StateButton interestPointsButton;
   private final MessageWindow infoPanel;

   /**
    * This starts false, so paint draws no overlay until "ShowHideIP" sets it.
    */
   private boolean interestPointsVisible;



   /**
    * Makes the window transparent and fades it in again when the app is deiconified.
    */
   @Subscribe(value = "AppDeiconified")
   public void onAppDeiconified() {
      // Opacity is set to zero first so that startFadeIn raises it from fully transparent.
      setOpacity(0);
      startFadeIn();
   }



   @Override
   public void showToolbar() {
      super.showToolbar();

      infoPanel.startFadeIn();
   }



   @Override
   public void hideControls() {
      super.hideControls();

      infoPanel.startFadeOut();
   }



   /**
    * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
    */
   @Override
   public void componentShown(ComponentEvent e) {
      super.componentShown(e);

      infoPanel.setVisible(true);
   }



   @Override
   protected void layoutControls(int x, int y, int w, int h) {
      super.layoutControls(x, y, w, h);
      // The panel is inset 5 on the left, top and right and keeps its packed height; for example,
      // x=0, w=800 gives x=5 and width 790.
      infoPanel.setBounds(x + 5, y + 5, w - 10, infoPanel.getHeight());
   }



   /**
    * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
    */
   @Override
   public void componentHidden(ComponentEvent e) {
      super.componentHidden(e);

      infoPanel.setVisible(false);
   }



   @Override
   public void onFadeOutFinished() {
      super.onFadeOutFinished();

      // Disposal happens only on a closing fade-out, and it is launched on the main dispatcher
      // instead of running inside this callback.
      if (isClosing()) {
         BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> {
            new InfoPanelDisposeTask(this).invoke();
            return Unit.INSTANCE;
         });
      }
   }



   @Subscribe(value = imageInfoKey)
   public void showImageInfo() {
      // A new dialog with no parent frame is built each time the action fires.
      new ImageInfoDialog(null, fileImage).setVisible(true);
   }



   @Subscribe(value = "ShowHideIP")
   public void setInterestPointsVisible(@ActionParam(value = "2StateButtonStateParam") boolean visible) {
      this.interestPointsVisible = visible;
      // The button exists only when the option is enabled, so this null check is needed.
      if (interestPointsButton != null) {
         // The pressed state is the inverse of visibility, so visible=true leaves the button
         // unpressed.
         interestPointsButton.setPressed(!this.interestPointsVisible);
      }
      repaint();
   }



   public PictureFrame(BufferedImage pict, Window owner, Picture fileImage) {
      super((Image) pict, owner, 0.0);

      this.fileImage = fileImage;

      // Set up toolbar and its components:
      final ToolbarWindow t = getToolbar();
      // ShowHideIP button:
      StateButton sb;
      // When the option is on, the toggle goes first in the toolbar, at index 0.
      if (Options.INSTANCE.isSbmEnabled()) {
         sb = (new ShowHideIPControl(ValsaraMessages.INSTANCE.getMessage("ShowPicture.ShowInterestPoints"),
               ValsaraMessages.INSTANCE.getMessage("ShowPicture.HideInterestPoints")));
         t.add(sb, 0);
      } else {
         sb = null;
      }

      this.interestPointsButton = sb;

      // Image info button:
      final BaseButton informationButton = new BaseButton(imageInfoKey, null, AppIcons.INSTANCE.getInfoIconBuffered(),
            ValsaraMessages.INSTANCE.getMessage("ShowPicture.ImageInformation"));
      // The info button goes at index 1 behind the toggle, or at 0 without it; the separator at
      // index 2 then follows both buttons.
      t.add(informationButton, interestPointsButton != null ? 1 : 0);
      if (interestPointsButton != null) {
         t.add(new JSeparator(SwingConstants.VERTICAL), 2);
      }

      // Info panel showing the file path:
      this.infoPanel = new MessageWindow(this);
      // The fade-in delay, display duration and fade-out delay are all set to 2000.
      infoPanel.setFadeInDelay(2000);
      infoPanel.setDisplayDuration(2000);
      infoPanel.setFadeOutDelay(2000);
      final JLabel infoLabel = infoPanel.getLabel();
      infoLabel.setText(fileImage.getFile().getPath());
      infoLabel.setOpaque(true);

      // Packing after the text is set sizes the panel to fit the path, and layoutControls reuses
      // that height.
      infoPanel.pack();

      // The toolbar is repacked so it resizes to fit the buttons added above.
      t.pack();

      // Handled actions:
      if (Options.INSTANCE.isSbmEnabled()) {
         // This registration happens under the same condition that created interestPointsButton.
         ActionRegistry.Companion.register("ShowHideIP", interestPointsButton, this);
      }
      ActionRegistry.Companion.register(imageInfoKey, informationButton, this);
      // This action is registered without a component, so it comes only from elsewhere on the bus.
      ActionRegistry.Companion.register("AppDeiconified", this);
   }



   @Override
   public void paint(Graphics g) {
      super.paint(g);

      // The base picture is always painted; the overlay is added only when it is switched on.
      if (!interestPointsVisible) {
         return;
      }

      g.setColor(matchColor);
      double scl = getZoom();
      DescriptorList dl = fileImage.getDescriptors();
      if (dl != null) {
         Iterator<? extends InterestPointDescriptor> iterator = dl.iterator();

         // rf maps descriptor coordinates, taken in Picture pixels, onto the shown image; with an
         // image 1000 wide, zoom 0.5 and a Picture 2000 wide, rf=0.25, so x=400 is drawn at 100.
         double rf = getImage().getWidth(null) * scl / fileImage.getWidth();

         double r;

         // Each interest point is drawn as a small circle plus a line of its size and angle:
         while (iterator.hasNext()) {
            InterestPointDescriptor d = iterator.next();

            InterestPoint ip = d.getPoint();
            double x = ip.getX() * rf;
            double y = ip.getY() * rf;

            r = 10;
            // The line length is 10 times the point's scale times the zoom, so scale 2 at zoom 0.5
            // gives 10, whatever the image-to-picture ratio.
            double rr = r * ip.getScale() * scl;

            // A 4×4 circle is drawn centred on the point.
            g.drawOval(MathKt.roundToInt(x - 2), MathKt.roundToInt(y - 2), 4, 4);
            float scale = d.getScale();
            // The descriptor's getScale value is passed to cos and sin as an angle in radians, and
            // that sets the line's direction.
            g.drawLine(MathKt.roundToInt(x), MathKt.roundToInt(y), MathKt.roundToInt(x + rr * (float) Math.cos(scale)),
                  MathKt.roundToInt(y + rr * (float) Math.sin(scale)));
         }
      }
   }



   public static final MessageWindow getInfoPanel(PictureFrame frame) {
      // A static accessor that exposes the private panel to code outside the instance.
      return frame.infoPanel;
   }



   /**
    * A shared holder instance. Its class has no members other than its constructors.
    */
   public static final PictureFrameCompanion Companion = new PictureFrameCompanion(null);
}
