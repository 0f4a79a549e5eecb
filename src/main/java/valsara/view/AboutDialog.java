package valsara.view;
import kotlin.jvm.internal.Intrinsics;

import java.awt.Frame;

import javax.swing.Icon;

import app.bundles.ValsaraMessages;
import icons.AppIcons;

@SuppressWarnings("unused")
public final class AboutDialog extends gui.dialog.AboutDialog
{
    private static final long serialVersionUID = 3360942418725185414L;
    public static final AboutDialogCompanion Companion = new AboutDialogCompanion(null);

    @Override
    protected Icon getIcon() {
        return AppIcons.INSTANCE.getAppIcon();
    }

    @Override
    protected String getProductName() {
        return ValsaraMessages.INSTANCE.getMessage("AppWindow.Title");
    }

    @Override
    protected String getVersion() {
        return "6.0.0";
    }

    @Override
    protected String getCopyright() {
        return "Alex Sample 2011-2015";
    }

    @Override
    protected String getDescriptionHtml() {
        // Rebuilt on each call; the closing and opening li tags between messages put each of the
        // four messages in its own bullet.
        String str = String.valueOf("<hr><font face=\"Tahoma\" size=12pt>")

                + ValsaraMessages.INSTANCE.getMessage("AppAbout.InfoStart")
                + "<ul><li>" + ValsaraMessages.INSTANCE.getMessage("AppAbout.InfoJOpenSurf")
                + "</li><li>" + ValsaraMessages.INSTANCE.getMessage("AppAbout.InfoMetadataExtractor")
                + "</li><li>" + ValsaraMessages.INSTANCE.getMessage("AppAbout.InfoImageIOExt")
                + "</li><li>" + ValsaraMessages.INSTANCE.getMessage("AppAbout.InfoJNA")
                + "</li>"

                + "</ul></font><hr>";


        return str;
    }

    public AboutDialog(Frame owner) throws Throwable
    {
        // The title is looked up before the null check on owner runs, because the superclass call
        // must come first.
        super(owner, ValsaraMessages.INSTANCE.getMessage("AppAbout.Title"));
        Intrinsics.checkNotNullParameter(owner, "owner");
    }

}
