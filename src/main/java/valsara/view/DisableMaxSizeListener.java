package valsara.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * When the full size radio is checked the max size spinner is disabled.
 */
final class DisableMaxSizeListener implements ActionListener {
    /**
     * Only disables the spinner; enabling it again is left to EnableMaxSizeListener on the other
     * radio.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Checks the selection because an action event alone does not say the button ended up
        // selected.
        if (AppOptionsDialog.getFullSizeButton(owner).isSelected())
            AppOptionsDialog.getMaxPanoSizeSpinner(owner).setEnabled(false);
    }

    /**
     * Holds only the dialog; the radio and spinner are looked up through it on every event.
     */
    DisableMaxSizeListener(AppOptionsDialog owner) {
        this.owner = owner;
    }

    final AppOptionsDialog owner;
}
