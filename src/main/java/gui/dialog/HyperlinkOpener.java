/*
 * Opens hyperlinks clicked in HTML panes in the system browser through one shared stateless
 * instance. Hover enter and exit events are ignored, and nothing happens where Desktop is
 * unsupported.
 */
package gui.dialog;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkOpener implements HyperlinkListener
{
    public static final HyperlinkOpener INSTANCE = new HyperlinkOpener();

    @Override
    public final void hyperlinkUpdate (final HyperlinkEvent e)
    {
        if (!HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType())) {
            return;
        }

        if (!Desktop.isDesktopSupported()) {
            return;
        }

        final Desktop desktop = Desktop.getDesktop();
        try {
            // Failures to parse or open the link are logged as warnings through AboutDialog's
            // logger and not rethrown.
            desktop.browse(new URI(e.getURL().toString()));
        } catch (final IOException ex) {
            AboutDialog.getLogger().warn("Unexpected exception", ex);
        } catch (final URISyntaxException ex) {
            AboutDialog.getLogger().warn("Unexpected exception", ex);
        }
    }
}
