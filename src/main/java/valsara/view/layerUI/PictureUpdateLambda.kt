package valsara.view.layerUI

import java.awt.image.BufferedImage

/**
 * Shows a newly loaded picture over the main window.
 */
internal class PictureUpdateLambda(private val ui: MainWindowLayerUI, private val picture: BufferedImage) {

    fun invokeSuspend() {
        // The picture replaces any earlier one; the owner component is then repainted.
        MainWindowLayerUI.setImage(ui, picture)
        MainWindowLayerUI.repaintOwner(ui)
    }
}
