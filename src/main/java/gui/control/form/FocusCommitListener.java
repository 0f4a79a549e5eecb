/*
 * Commits the field's text whenever the field loses focus, through the same refreshFromField call
 * that the Enter listener uses.
 */
package gui.control.form;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public final class FocusCommitListener extends FocusAdapter {

    @Override
    public void focusLost(final FocusEvent event) {
        RangeNumberField.refreshFromField(this.field);
    }

    FocusCommitListener(final RangeNumberField field) {
        super();
        this.field = field;
    }

    final RangeNumberField field;
}
