package gui.window;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Answers whether the default screen device supports per-pixel-uniform window translucency. The
 * answer is queried again on every call.
 */
public final class TranslucencyChecker
{
    /**
     * <p>Checks if the graphic card supports translucent windows</p>
     * @return true if translucency is supported
     */
    public final boolean isTranslucencySupported ()
    {
        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return ge.getDefaultScreenDevice().isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
    }

    private TranslucencyChecker () {
        super();
    }

    public TranslucencyChecker (final DefaultConstructorMarker marker) {
        this();
    }
}
