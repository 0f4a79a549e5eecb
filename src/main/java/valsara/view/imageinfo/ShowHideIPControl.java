package valsara.view.imageinfo;

import gui.control.button.StateButton;
import icons.AppIcons;

/**
 * Two-state button sending "ShowHideIP": up shows the interest points, down hides them.
 */
public final class ShowHideIPControl extends StateButton {
    private static final long serialVersionUID = 1L;

    /**
     * The show tip goes with the up icon and the hide tip with the down icon, in the order
     * StateButton takes them.
     */
    public ShowHideIPControl(String showTip, String hideTip) {
        super("ShowHideIP", AppIcons.INSTANCE.getShowIpIcon(), showTip, AppIcons.INSTANCE.getHideIpIcon(), hideTip);
    }
}
