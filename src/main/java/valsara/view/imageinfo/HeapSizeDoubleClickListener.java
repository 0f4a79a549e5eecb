package valsara.view.imageinfo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import valsara.view.dialog.HeapSizeDialog;

/**
 * A double-click on the tab pane with the memory bar opens the heap size dialog.
 */
public final class HeapSizeDoubleClickListener extends MouseAdapter {
    private final MemoryTabbedPane panel;

    public HeapSizeDoubleClickListener(MemoryTabbedPane panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Exactly two clicks with the left button; a third click in the sequence does not open
        // another dialog.
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
            // Owned by the pane's window.
            new HeapSizeDialog(SwingUtilities.getWindowAncestor(panel)).setVisible(true);
        }
    }
}
