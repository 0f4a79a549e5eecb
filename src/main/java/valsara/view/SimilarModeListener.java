/*
 * When the similarity radio fires, enables the similarity slider, its low and high labels and the
 * fast check box, and disables the duplicate slider and labels. If the radio is not selected, it
 * does the reverse, mirroring DupModeListener.
 */
package valsara.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SimilarModeListener implements ActionListener {
    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean similar = QuickOptionsDialog.getSimilarRadio(owner).isSelected();

        QuickOptionsDialog.getDupSlider(owner).setEnabled(!similar);
        QuickOptionsDialog.getSimilarSlider(owner).setEnabled(similar);
        QuickOptionsDialog.getFastCheckBox(owner).setEnabled(similar);
        QuickOptionsDialog.getDupLow(owner).setEnabled(!similar);
        QuickOptionsDialog.getDupHigh(owner).setEnabled(!similar);
        QuickOptionsDialog.getSimilarLow(owner).setEnabled(similar);
        QuickOptionsDialog.getSimilarHigh(owner).setEnabled(similar);
    }

    SimilarModeListener(QuickOptionsDialog owner) {
        this.owner = owner;
    }

    final QuickOptionsDialog owner;
}
