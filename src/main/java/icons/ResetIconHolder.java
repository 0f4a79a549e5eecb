/*
 * Loads the reset icon once through IconFactory on first use and returns that shared object from
 * getResetIcon.
 */
package icons;

import javax.swing.Icon;

public final class ResetIconHolder {

    public final Icon getResetIcon() {
        return RESET_ICON;
    }

    private ResetIconHolder() {
    }

    static {
        INSTANCE = new ResetIconHolder();
        RESET_ICON = IconFactory.INSTANCE.loadIcon("resources/reset.png");
    }

    public static final ResetIconHolder INSTANCE;

    private static final Icon RESET_ICON;

}
