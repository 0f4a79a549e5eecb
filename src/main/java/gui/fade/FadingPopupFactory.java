/*
 * PopupFactory wrapper that makes popups fade. getPopup returns a FadingPopup for most requests,
 * but hands combo-box owners and FadingPopupMenu contents to the wrapped factory. The static block
 * records whether the OS name starts with "Mac OS X" and stores tooltip fade values in UIManager.
 * FadingPopupSettings, reachable as Companion, installs and removes this factory and falls back on
 * the package constants.
 */
package gui.fade;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.UIManager;

public final class FadingPopupFactory extends PopupFactory
{
    private final PopupFactory delegate;
    private static final boolean isMacOs;
    static final int maxOpacity = 100;
    static final int timerDelay = 10;
    static final int deltaOpacity = 10;
    public static final FadingPopupSettings Companion = new FadingPopupSettings(null);

    public static final boolean isMacOs()
    {
        return isMacOs;
    }

    @Override
    public Popup getPopup(Component owner, Component contents, int x, int y)
    {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(contents, "contents");
        Popup popup;
        // Either condition sends the request to the delegate, so combo-box lists and
        // FadingPopupMenu instances get no FadingPopup.
        if (!(owner instanceof JComboBox) && !(contents instanceof FadingPopupMenu)) {
            popup = new FadingPopup(owner, contents, x, y);
        } else {
            popup = this.delegate.getPopup(owner, contents, x, y);
            Intrinsics.checkNotNullExpressionValue(popup, "delegate.getPopup(owner, contents, x, y)");
        }

        return popup;
    }

    private FadingPopupFactory(PopupFactory delegate)
    {
        this.delegate = delegate;
    }

    public FadingPopupFactory(PopupFactory factory, DefaultConstructorMarker marker)
    {
        this(factory);
    }

    final PopupFactory getDelegate()
    {
        return this.delegate;
    }

    static
    {
        String osName = System.getProperty("os.name");
        Intrinsics.checkNotNullExpressionValue(osName, "System.getProperty(\"os.name\")");
        isMacOs = StringsKt.startsWith(osName, "Mac OS X", false);
        // With component "JToolTip", FadingPopupSettings builds keys such as
        // "FadingJToolTip.DeltaOpacity". Tooltips therefore step by 5 every 50, instead of the
        // constant defaults of 10 and 10.
        UIManager.put("FadingJToolTip.MaxOpacity", Integer.valueOf(100));
        UIManager.put("FadingJToolTip.TimerDelay", Integer.valueOf(50));
        UIManager.put("FadingJToolTip.DeltaOpacity", Integer.valueOf(5));
    }
}
