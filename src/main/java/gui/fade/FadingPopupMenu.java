/*
 * JPopupMenu marker type that FadingPopupFactory routes to its wrapped factory instead of fading.
 */
package gui.fade;

import javax.swing.JPopupMenu;

public class FadingPopupMenu extends JPopupMenu
{
    public FadingPopupMenu(String label)
    {
        super(label);
    }

    public FadingPopupMenu()
    {
        this((String)null);
    }
}
