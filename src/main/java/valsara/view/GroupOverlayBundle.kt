package valsara.view

import valsara.model.data.GroupBean
import valsara.model.data.PageImageCache

/** The group's current bundle; the panel is repainted once a new one is ready. */
fun GroupOverlayIcon.bundleOf(group: GroupBean): PageImageCache = group.bundle {
    // Only repaints the panel; the cache argument is not used.
    panel.repaint()
}
