package gui.control.button;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the owning button's event on every action, with no parameters.
 */
final class BaseButtonClickListener implements ActionListener
{
    final BaseButton button;

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Only the button is passed as the source, with no params.
        BaseButton.getPresenter(this.button).dispatch(this.button, null);
    }

    BaseButtonClickListener(BaseButton baseButtonParam)
    {
        this.button = baseButtonParam;
    }
}
