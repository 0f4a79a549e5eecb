/*
 * Click listener for StateButton that dispatches to the button's registry entry with the button as
 * source and an EventParams holding isPressed() under STATE_PARAM; it does not change the flag.
 */
package gui.control.button;

import eventbus.EventParams;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StateButtonClickListener implements ActionListener
{
    final StateButton button;

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        StateButton.getPresenter(this.button)
                .dispatch(this.button, ((new EventParams())
                        .put(StateButton.STATE_PARAM, this.button.isPressed())));
    }

    StateButtonClickListener(StateButton stateButtonParam)
    {
        this.button = stateButtonParam;
    }
}
