/*
 * When the duplicate radio fires, enables the duplicate slider and its low and high labels and
 * disables the similarity slider, labels and fast check box, or the reverse if the radio is not
 * selected. SimilarModeListener does the mirror image for the other radio.
 */
package valsara.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If radio is checked we need to enable the dup slider and visa-versa.
 */
final class DupModeListener implements ActionListener {
    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean dup = QuickOptionsDialog.getDupRadio(owner).isSelected();

        QuickOptionsDialog.getDupSlider(owner).setEnabled(dup);
        QuickOptionsDialog.getSimilarSlider(owner).setEnabled(!dup);
        QuickOptionsDialog.getFastCheckBox(owner).setEnabled(!dup);
        QuickOptionsDialog.getDupLow(owner).setEnabled(dup);
        QuickOptionsDialog.getDupHigh(owner).setEnabled(dup);
        QuickOptionsDialog.getSimilarLow(owner).setEnabled(!dup);
        QuickOptionsDialog.getSimilarHigh(owner).setEnabled(!dup);
    }

    DupModeListener(QuickOptionsDialog owner) {
        this.owner = owner;
    }

    final QuickOptionsDialog owner;
}
