package valsara.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * When radio is selected we need to enable the max size spinner
 */
final class EnableMaxSizeListener implements ActionListener {
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only enables the spinner; disabling it again is left to DisableMaxSizeListener on the
        // full size radio.
        if (AppOptionsDialog.getMaxValueSizeButton(owner).isSelected())
            AppOptionsDialog.getMaxPanoSizeSpinner(owner).setEnabled(true);
    }

    /**
     * The radio and spinner are fetched from the dialog each time rather than kept here.
     */
    EnableMaxSizeListener(AppOptionsDialog owner) {
        this.owner = owner;
    }

    final AppOptionsDialog owner;
}
