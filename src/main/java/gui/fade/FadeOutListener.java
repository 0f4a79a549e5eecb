/*
 * Swing Timer action that fades a FadingPopup out by subtracting the delta each tick. It applies
 * opacity/100 while the value is at least 0; the first negative value stops and clears the hide
 * timer and disposes the popup. From 100 with delta 10, the window stays at 0 for one tick.
 */
package gui.fade;

import kotlin.jvm.internal.Intrinsics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

final class FadeOutListener implements ActionListener
{
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        FadingPopup.setOpacity(this.popup, FadingPopup.getOpacity(this.popup) - FadingPopup.getDelta(this.popup));
        if (FadingPopup.getOpacity(this.popup) >= 0) {
            FadingPopup.getWindow(this.popup).setOpacity((float)FadingPopup.getOpacity(this.popup) / (float)100);
            FadingPopup.getWindow(this.popup).getContentPane().repaint();
        } else {
            Timer timer = FadingPopup.getHideTimer(this.popup);
            if (timer == null) {
                Intrinsics.throwNpe();
            }

            timer.stop();
            FadingPopup.setHideTimer(this.popup, null);
            FadingPopup.disposePopupOf(this.popup);
            // Replaces the negative leftover so the stored opacity ends at 0.
            FadingPopup.setOpacity(this.popup, 0);
        }

    }

    FadeOutListener(FadingPopup owner)
    {
        super();
        this.popup = owner;
    }

    final FadingPopup popup;
}
