/*
 * Runs on each fade-out timer tick, lowering opacity by the fade step. When the next value would
 * drop below zero, it clamps opacity to 0, stops the timer and signals that the fade-out is
 * finished.
 */
package gui.window;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FadeOutListener implements ActionListener
{
    final FadeWindow window;

    @Override
    public final void actionPerformed (final ActionEvent e)
    {
        final float opacity = this.window.getOpacity() - this.window.getFadeStep();
        // With step 0.1 from 1, the tick that would give a negative value clamps to 0.
        if (opacity >= 0) {
            this.window.setOpacity(opacity);
        } else {
            this.window.setOpacity(0f);
            this.window.stopFadeOut();
            this.window.onFadeOutFinished();
        }
    }

    FadeOutListener (final FadeWindow window)
    {
        super();
        this.window = window;
    }

}
