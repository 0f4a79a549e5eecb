/*
 * On any mouse press, opens the update-site address read from the message bundle through
 * HttpUtils.browse.
 */
package valsara.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.bundles.ValsaraMessages;
import valsara.image.HttpUtils;

public final class UpdateSiteMouseListener extends MouseAdapter
{
    @Override
    public void mousePressed(MouseEvent event)
    {
        HttpUtils.INSTANCE.browse(ValsaraMessages.INSTANCE.getMessage("UpdateSite"));
    }

    UpdateSiteMouseListener()
    {
    }

}
