package valsara.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * When radio is selected we need to enable the max size spinner
 */
final class DisableOnSelectListener implements ActionListener {
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only enables the spinner; disabling it again is left to EnableOnSelectListener on the
        // full size radio.
        if (AppOptionsDialog.getMaxValueSizeButton(owner).isSelected())
            AppOptionsDialog.getMaxPanoSizeSpinner(owner).setEnabled(true);
    }

    DisableOnSelectListener(AppOptionsDialog owner) {
        this.owner = owner;
    }

    final AppOptionsDialog owner;
}
