package valsara.view.imageinfo

import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

/**
 * Zooms the map of the tooltip out by one level on a click.
 */
class ZoomOutListener(private val panel: MapToolTip) : MouseAdapter() {
    override fun mouseClicked(e: MouseEvent) {
        // The level is read from the panel at each click, so every click moves exactly one level
        // from wherever it is.
        panel.applyZoom(panel.zoom - 1)
    }
}

/**
 * Zooms the map of the tooltip in by one level on a click.
 */
class ZoomInListener(private val panel: MapToolTip) : MouseAdapter() {
    override fun mouseClicked(e: MouseEvent) {
        // Each click steps one level up from the zoom the panel has at that moment.
        panel.applyZoom(panel.zoom + 1)
    }
}
