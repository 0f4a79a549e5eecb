/*
 * Global fade settings and install switch, reachable as FadingPopupFactory.Companion.
 * Per-component fade values are read from UIManager under "Fading" + component + a suffix, with
 * FadingPopupFactory's constants as the fallback. install wraps the shared PopupFactory in a
 * FadingPopupFactory, and uninstall puts the wrapped one back. The theme methods record a
 * background colour and then install.
 */
package gui.fade;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import gui.window.FadeWindow;

import java.awt.Color;

import javax.swing.PopupFactory;
import javax.swing.UIManager;

public final class FadingPopupSettings
{
    public final boolean getEnabled()
    {
        return FadingPopupFactory.isMacOs();
    }

    public final int getMaxOpacity(String component)
    {
        Intrinsics.checkNotNullParameter(component, "component");
        Object value = UIManager.get("Fading" + component + ".MaxOpacity");
        // Missing or non-Integer entries fall back to the constant. Component "JToolTip" finds 100
        // under "FadingJToolTip.MaxOpacity", while an unknown component also gets 100, from the
        // constant.
        return value != null && value instanceof Integer?((Number)value).intValue():FadingPopupFactory.maxOpacity;
    }

    public final int getTimerDelay(String component)
    {
        Intrinsics.checkNotNullParameter(component, "component");
        Object value = UIManager.get("Fading" + component + ".TimerDelay");
        return value != null && value instanceof Integer?((Number)value).intValue():FadingPopupFactory.timerDelay;
    }

    public final int getDeltaOpacity(String component)
    {
        Intrinsics.checkNotNullParameter(component, "component");
        Object value = UIManager.get("Fading" + component + ".DeltaOpacity");
        return value != null && value instanceof Integer?((Number)value).intValue():FadingPopupFactory.deltaOpacity;
    }

    /**
     * Translucency is checked only on macOS, where a lack of FadeWindow translucency support means
     * nothing is installed; elsewhere the factory is installed without the check. The instanceof
     * test keeps repeated calls from stacking wrappers.
     */
    public final void install()
    {
        if (this.getEnabled()) {
            if (!FadeWindow.companion.isTranslucencySupported()) {
                return;
            }
        }

        PopupFactory sharedInstance = PopupFactory.getSharedInstance();
        if (!(sharedInstance instanceof FadingPopupFactory)) {
            Intrinsics.checkNotNullExpressionValue(sharedInstance, "sharedInstance");
            PopupFactory.setSharedInstance(new FadingPopupFactory(sharedInstance, null));
        }

    }

    /**
     * Removes one wrapper by restoring its delegate; when the shared factory is not a
     * FadingPopupFactory, nothing changes.
     */
    public final void uninstall()
    {
        PopupFactory sharedInstance = PopupFactory.getSharedInstance();
        FadingPopupFactory fadingFactory = sharedInstance instanceof FadingPopupFactory?(FadingPopupFactory)sharedInstance:null;
        if (fadingFactory != null) {
            PopupFactory.setSharedInstance(fadingFactory.getDelegate());
        }

    }

    /**
     * Background behind the popup contents chosen by the theme; null until a theme is used.
     */
    private Color background;

    public final Color getBackground()
    {
        return background;
    }

    /**
     * Dark popups: fading popups installed, black background behind their contents.
     */
    public final void useDarkTheme()
    {
        useTheme(Color.BLACK);
    }

    /**
     * Light popups: fading popups installed, white background behind their contents.
     */
    public final void useLightTheme()
    {
        useTheme(Color.WHITE);
    }

    private void useTheme(Color color)
    {
        // Set before install, so getBackground reports the theme even when install returns early.
        this.background = color;
        install();
    }

    private FadingPopupSettings()
    {
    }

    public FadingPopupSettings(DefaultConstructorMarker marker)
    {
        this();
    }
}
