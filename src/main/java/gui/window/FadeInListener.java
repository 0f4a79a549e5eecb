/*
 * Runs on each fade-in timer tick, raising the window's opacity by its fade step. On the tick
 * whose sum would pass 1, it stops the timer and clamps opacity to 1. It then signals full
 * visibility and starts the display timer.
 */
package gui.window;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FadeInListener implements ActionListener
{
    final FadeWindow window;

    @Override
    public final void actionPerformed (final ActionEvent e)
    {
        final float opacity = this.window.getOpacity() + this.window.getFadeStep();
        // With step 0.1 from 0, ticks give 0.1, 0.2 and so on.
        if (opacity <= 1.f) {
            this.window.setOpacity(opacity);
        } else {
            // stop fadeIn
            this.window.stopFadeIn();
            this.window.setOpacity(1f);

            // chain to state "full visible"
            this.window.onFullyVisible();

            // schedule chaining automatic fade out
            this.window.startDisplayTimer();
        }
    }

    FadeInListener (final FadeWindow window)
    {
        super();
        this.window = window;
    }

}
