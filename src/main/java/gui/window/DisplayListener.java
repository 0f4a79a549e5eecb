/*
 * Handles a FadeWindow's one-shot display timer when it elapses by clearing that timer and then
 * starting the window's fade-out.
 */
package gui.window;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisplayListener implements ActionListener
{
    final FadeWindow window;

    @Override
    public final void actionPerformed (final ActionEvent e)
    {
        this.window.stopDisplayTimer();

        // start the automatic fadeOut
        this.window.startFadeOut();
    }

    DisplayListener (final FadeWindow window)
    {
        super();
        this.window = window;
    }

}
