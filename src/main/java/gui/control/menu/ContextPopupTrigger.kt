/*
 * Shows this fading popup menu where a popup-trigger mouse event hits the wrapped component. The
 * constructor hooks a MenuMouseHandler onto the component, and handlePopupTriggerFor is the public
 * route into the private handler. The optional listener is called before showing so it can adjust
 * the menu.
 */
package gui.control.menu

import gui.fade.FadingPopupMenu
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JList

class ContextPopupTrigger(
            component: JComponent,
            private val listener: ((ContextPopupTrigger, JComponent, Int) -> Unit)? = null
) : FadingPopupMenu() {

    companion object {
        private val serialVersionUID = 8328460060735130465L

        @JvmStatic
        fun handlePopupTriggerFor(trigger: ContextPopupTrigger, event: MouseEvent?) {
            trigger.handlePopupTrigger(event)
        }
    }

    init {
        component.addMouseListener(MenuMouseHandler(this))
    }

    private fun handlePopupTrigger(e: MouseEvent?) {
        if (e!!.isPopupTrigger) {
            val source = e.component as JComponent
            if (listener != null) {
                // The index stays -1 for sources that are not lists. For a JList it becomes the
                // row under the pointer, and a click below all rows shows no menu.
                var index = -1
                if (source is JList<*>) {
                    index = source.locationToIndex(e.point)
                    if (index < 0) {
                        // no selection is made
                        return
                    }
                }
                listener.invoke(this, source, index)
            }

            invalidate()
            show(source, e.x, e.y)
        }
    }
}
