package valsara.view;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * When the directory text windows gets or loses focus we set what
 * the message should be.
 */
public final class DirectoryFocusListener implements FocusListener {

    @Override
    public void focusGained(final FocusEvent e) {
        // The placeholder is cleared or shown only while no directory is set, so a chosen path is
        // never overwritten.
        if (!AppWindow.isDirectorySetOf(owner)) {
            AppWindow.getDirectoryList(owner).getEditor().setItem("");
        }
    }

    @Override
    public void focusLost(final FocusEvent e) {
        if (!AppWindow.isDirectorySetOf(owner)) {
            // Restores the start message as a hint when focus leaves an empty field.
            AppWindow.getDirectoryList(owner).getEditor().setItem(AppWindow.getStartMessage());
        }
    }

    DirectoryFocusListener(AppWindow owner) {
        this.owner = owner;
    }

    final AppWindow owner;
}
