/*
 * Lets the user choose a file for the image groups, offering xml and txt suffix filters, and hands
 * the actual writing to another component through the event bus. exportGroups sets the starting
 * directory, shows the inherited save chooser, and fires outputGroupsToTextFile with the chosen
 * file under the key "file".
 */
package valsara.view.dialog;

import app.bundles.ValsaraMessages;

import eventbus.ActionRegistry;
import eventbus.EventParams;

import java.awt.Component;
import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Title    : Save the image groups in a file.
 */
public final class GroupListSaveDialog extends AbstractSaveDialog {
	private static final long serialVersionUID = 1L;

	@Override
    protected void initFilters() {
        addChoosableFileFilter(new SuffixFileFilter("xml", ValsaraMessages.INSTANCE.getMessage("GroupListSaveDialog.XmlFile")));
		addChoosableFileFilter((FileFilter)new SuffixFileFilter("txt", ValsaraMessages.INSTANCE.getMessage("GroupListSaveDialog.TxtFile")));
    }

    public final void exportGroups(String currentDirectory) throws Throwable {
        // A null directory is passed on as null instead of being wrapped in a File.
        setCurrentDirectory(currentDirectory == null ? null : new File(currentDirectory));
        final File f = chooseSaveFile();
        // A cancelled choice gives null, so no event is fired.
        if (f == null) {
            return;
        }
        
        ActionRegistry.Companion.fire("outputGroupsToTextFile", new EventParams().put("file", f));
    }

    public static final DialogFactory Companion = new DialogFactory(null);

    public GroupListSaveDialog(Component p) {
        super(p, ValsaraMessages.INSTANCE.getMessage("GroupListSaveDialog.ExportGroups"));
    }
}
