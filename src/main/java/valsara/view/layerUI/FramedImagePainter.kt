/*
 * Draws an image centred in a component with a 5-pixel margin, shrinking it to fit while keeping
 * its aspect ratio, then paints background-coloured strips over its edges so it looks framed. All
 * drawing goes to a copy of the Graphics, which is disposed at the end.
 */
package valsara.view.layerUI

import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import javax.swing.JComponent

object FramedImagePainter {
    /**
     * Thickness of the frame drawn around the image.
     */
    private const val FRAME_WIDTH = 3

    fun paintFramedImage(image: BufferedImage, graphics: Graphics, component: JComponent) {
        val g2d = graphics.create() as Graphics2D
        // leave a margin of 5 pixels on each side of the component
        val actualComponentWidth = component.width - 10
        val actualComponentHeight = component.height - 10
        var x: Int
        var y: Int
        var imageWidth: Int
        var imageHeight: Int
        imageWidth = image.width
        imageHeight = image.height
        x = (actualComponentWidth - imageWidth) / 2
        y = (actualComponentHeight - imageHeight) / 2
        // If the image is too wide, fit it to the width. For example, a 400x200 image in a
        // 190-wide area becomes 190x95.
        if (x < 0) {
            imageHeight = imageHeight * actualComponentWidth / imageWidth
            imageWidth = actualComponentWidth
            x = 0
            y = (actualComponentHeight - imageHeight) / 2
        }
        // Runs after the width fit. With a 190x90 area, 95 is still too tall, so the image becomes
        // 180x90 with x=5.
        if (y < 0) {
            imageWidth = imageWidth * actualComponentHeight / imageHeight
            imageHeight = actualComponentHeight
            y = 0
            x = (actualComponentWidth - imageWidth) / 2
        }
        x += FRAME_WIDTH
        y += FRAME_WIDTH

        val rh = RenderingHints(
            RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR
        )

        g2d.setRenderingHints(rh)
        g2d.drawImage(image, x, y, imageWidth, imageHeight, null)

        g2d.color = MainWindowLayerUI.getBackgroundColor()
        // The four strips cover the image's own outer FRAME_WIDTH pixels.
        g2d.fillRect(x, y, imageWidth, FRAME_WIDTH)
        g2d.fillRect(x, y, FRAME_WIDTH, imageHeight)
        g2d.fillRect(x, y + imageHeight - FRAME_WIDTH, imageWidth, FRAME_WIDTH)
        g2d.fillRect(x + imageWidth - FRAME_WIDTH, y, FRAME_WIDTH, imageHeight)
        g2d.dispose()
    }
}
