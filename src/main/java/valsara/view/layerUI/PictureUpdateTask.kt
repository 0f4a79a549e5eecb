package valsara.view.layerUI

import java.awt.image.BufferedImage

/**
 * Shows a newly loaded picture over the main window.
 */
internal class PictureUpdateTask(private val ui: MainWindowLayerUI, private val picture: BufferedImage) {

    fun run() {
        // The picture replaces any earlier one; the owner component is then repainted.
        MainWindowLayerUI.setImage(ui, picture)
        // Without this repaint the new picture would not show until something else repaints the
        // owner.
        MainWindowLayerUI.repaintOwner(ui)
    }
}
