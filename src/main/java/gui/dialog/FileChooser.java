/*
 * Restricts JFileChooser to picking folders, with a custom title and window icon. chooseFile opens
 * a modal open dialog at an optional start folder and returns the chosen absolute path, or null
 * when the user does not approve.
 */
package gui.dialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import icons.CommonIcons;

/**
 * <p>Centralizes settings for the folder chooser.</p>
 */
@SuppressWarnings("WeakerAccess")
public final class FileChooser extends JFileChooser
{
    private static final long serialVersionUID = -9019310594537625205L;

    public static final FileChooserCompanion companion = new FileChooserCompanion(null);

    /**
     * Runs each time a dialog is shown, so every dialog gets the folder icon.
     */
    @Override
    protected JDialog createDialog (final Component parent) {
        final JDialog dialog = super.createDialog(parent);
        dialog.setIconImage(CommonIcons.INSTANCE.getFolderIconBuffered());
        return dialog;
    }

    public final String chooseFile (final String initFolder)
    {
        String resFile = null;

        // set the initial folder
        this.setCurrentDirectory(initFolder == null? null : new File(initFolder));

        // show the window, waiting for input...
        if (this.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
        {
            final File selectedFile = this.getSelectedFile();

            // get and return selected file pathname
            resFile = selectedFile.getAbsolutePath();
        }

        return resFile;
    }

    /**
     * <p>Constructor.</p>
     * @param title window title
     */
    public FileChooser (final String title)
    {
        super();

        this.setDialogTitle(title);
        this.setFileSelectionMode(DIRECTORIES_ONLY);
        // With only directories selectable, the accept-all filter is removed from the filter list.
        this.setAcceptAllFileFilterUsed(false);
    }
}
