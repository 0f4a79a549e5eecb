package valsara.view

import valsara.model.data.PageImageCache

internal suspend fun GroupViewComponent.GroupView.GroupViewPaintIconCoroutine(bean: PageImageCache) {
    // Only repaints the panel; the cache argument is not used.
    panel.repaint()
}
