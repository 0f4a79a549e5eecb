/*
 * Reports a failed write through a UserError event. The title comes from ErrorWritingTitle. The
 * text is ErrorOccurred, a space, the file, a period and a blank line, then ErrorMsgIs, a space,
 * the throwable's message and a period. Instances come only from the marker constructor, and the
 * static reportSaveError forwards to the private method.
 */
package valsara.view.panorama;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.bundles.ValsaraMessages;

import eventbus.ActionRegistry;
import eventbus.EventParams;

import java.io.File;

/**
 * Title    : Save error reporter<br>
 * Description : Deletes the file that could not be written and reports the error to the user.<br>
 */
public final class SaveErrorHandler {
    private final void reportSaveError(File file, Throwable err) {

        // The delete result is ignored, so a file that cannot be removed is still reported.
        file.delete();

        ActionRegistry.Companion.fire("UserError", new EventParams().put("MessageTitle",
                (Object) ValsaraMessages.INSTANCE
                        .getMessage("AbstractSaveDialog.ErrorWritingTitle")).put(
                "MessageText",
                (Object) (ValsaraMessages.INSTANCE
                        .getMessage("AbstractSaveDialog.ErrorOccurred") + ' ' + file + ".\n\n"
                        + ValsaraMessages.INSTANCE.getMessage("AbstractSaveDialog.ErrorMsgIs")
                        + ' ' + err.getMessage() + '.')));

    }

    private SaveErrorHandler() {
    }

    public static final void reportSaveError(SaveErrorHandler handler, File file, Throwable err) {
        handler.reportSaveError(file, err);
    }

    public SaveErrorHandler(DefaultConstructorMarker marker) {
        this();
    }
}
