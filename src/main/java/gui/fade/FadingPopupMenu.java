package gui.fade;

import kotlin.jvm.internal.DefaultConstructorMarker;

import javax.swing.JPopupMenu;

/**
 * Popup menu that the fading popup factory always hands to the wrapped factory, so it never fades.
 */
public class FadingPopupMenu extends JPopupMenu
{
    public FadingPopupMenu(String label)
    {
        super(label);
    }

    // Bit 0 of the mask means the label was left out.
    public FadingPopupMenu(String label, int mask, DefaultConstructorMarker marker)
    {
        this((mask & 1) != 0 ? (String)null : label);
    }

    public FadingPopupMenu()
    {
        this((String)null, 1, (DefaultConstructorMarker)null);
    }
}
