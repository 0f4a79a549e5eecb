/*
 * Commits the field's text when Enter is pressed by calling RangeNumberField.refreshFromField; all
 * other keys are ignored.
 */
package gui.control.form;
import kotlin.jvm.internal.Intrinsics;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class EnterKeyListener extends KeyAdapter {

    @Override
    public void keyPressed(KeyEvent event) {
        // A null event fails with a null-pointer exception before its key code is read.
        if (event == null) Intrinsics.throwNpe();
        // 10 is the Enter key code
        if (event.getKeyCode() == KeyEvent.VK_ENTER)
            RangeNumberField.refreshFromField(this.field);
    }

    EnterKeyListener(final RangeNumberField field) {
        super();
        this.field = field;
    }

    final RangeNumberField field;
}
