/*
 * Swing Timer action that fades a FadingPopup in. Each tick adds the popup's delta to its stored
 * opacity and applies opacity/100 to the window. The first tick that passes the maximum clamps to
 * it, applies it, then stops and clears the show timer. With max 100 and delta 10 from 0, the
 * eleventh tick reaches 110 and ends the fade.
 */
package gui.fade;

import kotlin.jvm.internal.Intrinsics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

final class FadeInListener implements ActionListener
{
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        FadingPopup.setOpacity(this.popup, FadingPopup.getOpacity(this.popup) + FadingPopup.getDelta(this.popup));
        if (FadingPopup.getOpacity(this.popup) <= FadingPopup.getMaxOpacity(this.popup)) {
            FadingPopup.getWindow(this.popup).setOpacity((float)FadingPopup.getOpacity(this.popup) / (float)100);
            FadingPopup.getWindow(this.popup).getContentPane().repaint();
        } else {
            FadingPopup.setOpacity(this.popup, FadingPopup.getMaxOpacity(this.popup));
            FadingPopup.getWindow(this.popup).setOpacity((float)FadingPopup.getOpacity(this.popup) / (float)100);
            Timer timer = FadingPopup.getShowTimer(this.popup);
            if (timer == null) {
                Intrinsics.throwNpe();
            }

            timer.stop();
            FadingPopup.setShowTimer(this.popup, null);
        }

    }

    FadeInListener(FadingPopup owner)
    {
        super();
        this.popup = owner;
    }

    final FadingPopup popup;
}
