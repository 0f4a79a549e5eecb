/*
 * Shows the selected group in a black label whose icon is a GroupOverlayIcon built on this view,
 * with a column of 40-pixel tool buttons on the left and a context popup. Events fired by name
 * through ActionRegistry reach the @Subscribe methods. Each of these checks that it runs on the
 * Swing thread, then updates the shown group, the hovered picture or a toggle flag, copies button
 * state into the group and repaints. The matching and map controls exist only when
 * Options.isSbmEnabled() is true at construction; otherwise ipButton and mapButton stay null.
 * Public static accessors expose the private fields to any class holding the view.
 */
package valsara.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.LayoutManager;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.bundles.ValsaraMessages;
import eventbus.ActionRegistry;
import eventbus.EventParams;
import eventbus.annotation.Subscribe;
import eventbus.annotation.ActionParam;
import eventbus.annotation.Required;
import gui.control.button.BaseButton;
import gui.control.button.StateButton;
import gui.control.menu.CheckBoxMenuItem;
import gui.control.menu.ContextPopupTrigger;
import gui.control.menu.MenuItem;
import icons.AppIcons;
import kotlin.jvm.internal.Intrinsics;
import valsara.SwingThreadChecks;
import valsara.conf.Options;
import valsara.image.HttpUtils;
import valsara.model.data.GroupBean;
import valsara.model.data.Picture;
import valsara.view.imageinfo.ShowHideIPControl;
import valsara.view.layerUI.BusyIndicatorLayerUI;

public final class GroupViewComponent extends JLabel
{
    /**
     * <p>
     * The group shown by this view.
     */
    private transient GroupBean group = null;

    /**
     * Started on ImageMatchThreadStart and stopped by reset(), or by FullProcessEnd when no group
     * is shown.
     */
    private final BusyIndicatorLayerUI busyIndicator;
    /**
     * <p>
     * Flag raised when a group is selected.
     */
    private boolean ready;

     /**
     * <p>
     * Show image connection points information, or "matching points".
     */
    private boolean ipVisible;
    /**
     * The image last entered in the group view, if any.
     */
    private transient Picture imageBean = null;

    /**
     * <p>
     * Flag that indicate if the "get a new version" message is to be currently shown.
     * 
     */
    private boolean newVersionShown;

    /**
     * <p>
     * Toggle between planar projection and spherical projection.
     */
    private final StateButton projectionButton;
    /**
     * <p>
     * Toggle between flat blending and feather blending.
     */
    private final StateButton featherButton;
    /**
     * <p>
     * Export the panorama of the group.
     */
    private final BaseButton exportButton;
    /**
     * <p>
     * Show or hide the matching points.
     */
    private final StateButton ipButton;
    /**
     * <p>
     * Show the group geographic location map.
     */
    private final StateButton mapButton;

    /**
     * <p>
     * Show spherical projection.
     */
    private final CheckBoxMenuItem sphericalItem;

    /**
     * Fires FeatherEvent, the same event as featherButton, so both controls reach onFeatherEvent.
     */
    private final CheckBoxMenuItem featherItem;

    /**
     * Fires PanoramaEvent, as exportButton does, which leads to onPanoramaEvent.
     */
    private final MenuItem panoramaItem;

    /**
     * Added to the popup and registered for ShowHideIP only when SBM is enabled.
     */
    private final CheckBoxMenuItem showHideItem;

    /**
     * <p>
     * Label that is shown to notify that a new version is available. Will contain
     * either the link or just information.
     */
    private final JLabel newVersionLabel;

    private static final long serialVersionUID = 7716180202239692453L;

    /**
     * Read from the UIManager key AppMatchingColor in the static initializer, with magenta used
     * when that entry is absent or not a Color.
     */
    private static final Color matchingColor;
    public static final Color getMatchingColor() {
        return matchingColor;
    }

    /**
     * Read from the UIManager key AppHooverBorderColor, with blue used when that entry is absent
     * or not a Color.
     */
    private static final Color hooverBorderColor;
    public static final Color getHooverBorderColor() {
        return hooverBorderColor;
    }

    /**
     * Clears the shown group and hovered picture and stops the busy indicator; it also runs when
     * the shown group is removed.
     */
    public final void reset() {
        SwingThreadChecks.assertOnSwingThread();
        this.group = (GroupBean)null;
        this.imageBean = (Picture)null;
        this.busyIndicator.stop();
        this.repaint();
    }

    @Subscribe(
            value = "ImageMatchThreadStart"
    )
    public final void onMatchThreadStart() {
        SwingThreadChecks.assertOnSwingThread();
        this.busyIndicator.start();
    }

    @Subscribe(
            value = "FullProcessEnd"
    )
    public final void onFullProcessEnd() {
        SwingThreadChecks.assertOnSwingThread();
        // The indicator is stopped here only when no group is shown; with a group shown, this
        // handler leaves it running.
        if (this.group == null) {
            this.busyIndicator.stop();
        }

    }

    @Subscribe(
            value = "GroupRemoved"
    )
    public final void onGroupRemoved(@Required @ActionParam(
                    value = "Group"
            ) GroupBean bean) {
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        SwingThreadChecks.assertOnSwingThread();
        // Kotlin areEqual compares with equals and returns false while no group is shown, because
        // bean is non-null.
        if (Intrinsics.areEqual(this.group, bean)) {
            this.reset();
        }

    }

    @Subscribe(
            value = "ImageGroupSelection"
    )
    public final void onImageGroupSelection(@Required @ActionParam(
            value = "Group"
    ) GroupBean bean)
    {
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        SwingThreadChecks.assertOnSwingThread();
        this.group = bean;
        // ready goes back to true on every selection, whatever setReady stored before.
        this.ready = true;
        this.repaint();
    }

    @Subscribe(
            value = "ImageEntered"
    )
    public final void onImageEntered(@ActionParam(
            value = "FileImageBean"
    ) Picture bean) {
        // Although the parameter is not marked @Required, a null picture is rejected here with an
        // exception.
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        SwingThreadChecks.assertOnSwingThread();
        this.imageBean = bean;
        this.repaint();
    }

    @Subscribe(
            value = "ImageExited"
    )
    public final void onImageExited() {
        SwingThreadChecks.assertOnSwingThread();
        this.imageBean = (Picture)null;
        this.repaint();
    }

    @Subscribe(
            value = "ProjectionEvent"
    )
    public final void onProjectionEvent() {
        SwingThreadChecks.assertOnSwingThread();
        GroupBean currentGroup = this.group;
        if (currentGroup != null) {
            // The button's pressed state is copied into the group's frozen flag; with no group
            // shown, nothing changes and the button keeps its state.
            currentGroup.setFrozen(this.projectionButton.isPressed());
            this.repaint();
        }
    }

    @Subscribe(
            value = "FeatherEvent"
    )
    public final void onFeatherEvent() {
        SwingThreadChecks.assertOnSwingThread();
        GroupBean currentGroup = this.group;
        if (currentGroup != null) {
            // The flag is inverted: a pressed feather button sets the group's selected flag to
            // false.
            currentGroup.setSelected(!this.featherButton.isPressed());
        }
    }

    @Subscribe(
            value = "ShowHideIP"
    )
    public final void onShowHideIp()
    {
        SwingThreadChecks.assertOnSwingThread();

        StateButton button = this.ipButton;
        // The button is null when SBM is disabled, and in that case ShowHideIP is never
        // registered.
        if (button != null) {
            this.ipVisible = !this.ipVisible;
            // The button's pressed state is the inverse of visibility: starting hidden, one toggle
            // makes the points visible and the button unpressed.
            button.setPressed(!this.ipVisible);
            this.repaint();
        }
    }

    @Subscribe(
            value = "MapEvent"
    )
    public final void onMapEvent() {
        SwingThreadChecks.assertOnSwingThread();
        StateButton button = this.mapButton;
        if (button != null) {
            GroupBean currentGroup = this.group;
            // With no group shown, the map toggle has no effect and nothing is repainted.
            if (currentGroup == null) {
                return;
            }

            currentGroup.setExpanded(button.isPressed());
            this.repaint();
        }
    }

    @Subscribe(
            value = "PanoramaEvent"
    )
    public final void onPanoramaEvent()
    {
        SwingThreadChecks.assertOnSwingThread();
        // The shown group is forwarded as the Group parameter of a StartPano event.
        ActionRegistry.Companion.fire("StartPano", (new EventParams()).put("Group", this.group));
    }

    /**
     * Sets only the flag and repaints; the label's visibility is not changed here, and other code
     * reads the flag through isNewVersionShown.
     */
    public final void enableNewVersionNotice()
    {
        SwingThreadChecks.assertOnSwingThread();
        this.newVersionShown = true;
        this.repaint();
    }

    public static final Logger getLogger() {
        return logger;
    }

    /**
     * <p>
     * New group view.
     */
    public GroupViewComponent(BusyIndicatorLayerUI busyIndicator)
    {
        super();
        Intrinsics.checkParameterIsNotNull(busyIndicator, "busyIndicator");
        this.busyIndicator = busyIndicator;
        this.ready = true;
        this.newVersionLabel = new JLabel(ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.newVersion"));
        this.setOpaque(true);
        this.setBackground(Color.BLACK);
        this.setBorder((Border)(new BevelBorder(BevelBorder.LOWERED, (Color)null, (Color)null, (Color)null, (Color)null)));
        // With a null layout, the child buttons and the notice label appear only at the bounds set
        // explicitly below.
        this.setLayout((LayoutManager)null);
        this.exportButton = new BaseButton("PanoramaEvent", null, AppIcons.INSTANCE.getExportPanoIcon(), ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.ExportPanorama"));
        // Buttons are stacked at x = 0 every 45 pixels (0, 45, 90, 135, 180), each 40x40, which
        // leaves a 5-pixel gap between them.
        this.exportButton.setBounds(0, 0, 40, 40);
        // The export, projection and feather buttons start hidden, while the matching and map
        // buttons are not hidden here.
        this.exportButton.setVisible(false);
        this.add((Component)this.exportButton);
        this.projectionButton = new StateButton("ProjectionEvent",
                AppIcons.INSTANCE.getProjSphereIcon(),
                ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.PlanarProjection"),
                AppIcons.INSTANCE.getProjPlanIcon(),
                ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.SwitchProjection")
        );
        this.projectionButton.setBounds(0, 45, 40, 40);
        this.projectionButton.setVisible(false);
        this.add((Component)this.projectionButton);
        this.featherButton = new StateButton("FeatherEvent",
                AppIcons.INSTANCE.getFeatherBlendIcon(),
                ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.SwitchCut"),
                AppIcons.INSTANCE.getCutBlendIcon(),
                ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.SwitchFeather")
        );
        this.featherButton.setBounds(0, 90, 40, 40);
        this.featherButton.setVisible(false);
        this.add((Component)this.featherButton);
        if (Options.INSTANCE.isSbmEnabled())
        {
            StateButton showHideButton = (StateButton)new ShowHideIPControl(
                    ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.ShowMatching"),
                    ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.HideMatching")
            );
            this.ipButton = showHideButton;
            showHideButton.setBounds(0, 135, 40, 40);
            this.add((Component)this.ipButton);
            StateButton showMapButton = new StateButton("MapEvent",
                    AppIcons.INSTANCE.getHideMapIcon(),
                    ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.ShowMap"),
                    AppIcons.INSTANCE.getShowMapIcon(),
                    ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.HideMap")
                    );
            this.mapButton = showMapButton;
            showMapButton.setBounds(0, 180, 40, 40);
            this.add((Component)this.mapButton);
        }
        else
        {
            // The fields are final, so both branches must assign them; code reading ipButton or
            // mapButton has to handle null.
            this.ipButton = (StateButton)null;
            this.mapButton = (StateButton)null;
        }

        this.newVersionLabel.setVisible(false);
        this.newVersionLabel.setHorizontalAlignment(JLabel.CENTER);
        // The group view is black: the notice is drawn in white to be read on it.
        this.newVersionLabel.setForeground(Color.WHITE);
        this.add((Component)this.newVersionLabel);
        // When browsing is supported the label becomes a hand-cursor link to the update site;
        // otherwise its text is replaced by a plain information message.
        if (HttpUtils.INSTANCE.isActionSupported(Desktop.Action.BROWSE))
        {
            this.newVersionLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            this.newVersionLabel.addMouseListener((MouseListener)(new UpdateSiteMouseListener()));
        }
        else
        {
            newVersionLabel.setText(ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.newVersionInfo"));
        }

        this.setIcon((Icon)(new GroupOverlayIcon(this)));
        this.sphericalItem = new CheckBoxMenuItem("ProjectionEvent", ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.SphericalProjection"), (Icon) null, false);
        this.featherItem = new CheckBoxMenuItem("FeatherEvent", ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.FeatherBlending"), (Icon) null, false);
        this.panoramaItem = new MenuItem("PanoramaEvent", ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.ExportPanorama"), AppIcons.INSTANCE.getExportPanoSmallIcon());
        this.showHideItem = new CheckBoxMenuItem("ShowHideIP", ValsaraMessages.INSTANCE.getMessage("GroupViewComponent.ShowMatching"), AppIcons.INSTANCE.getShowIpSmallIcon(), false);
        // ControlSyncHandler receives this view and is passed to the popup trigger with the menu
        // items.
        ContextPopupTrigger popupTrigger = new ContextPopupTrigger((JComponent)this, new ControlSyncHandler(this));
        // When SBM is enabled the matching item comes first, above the projection item.
        if (Options.INSTANCE.isSbmEnabled()) {
            popupTrigger.add((JMenuItem)this.showHideItem);
        }

        popupTrigger.add((JMenuItem)this.sphericalItem);
        popupTrigger.add((Component)(new JSeparator()));
        popupTrigger.add((JMenuItem)this.featherItem);
        popupTrigger.add((Component)(new JSeparator()));
        popupTrigger.add((JMenuItem)this.panoramaItem);
        // Registration ties each event name to the matching @Subscribe method on this view.
        ActionRegistry.Companion.register("ImageMatchThreadStart", this);
        ActionRegistry.Companion.register("GroupRemoved", this);
        ActionRegistry.Companion.register("FullProcessEnd", this);
        ActionRegistry.Companion.register("ImageGroupSelection", this);
        ActionRegistry.Companion.register("ImageEntered", this);
        ActionRegistry.Companion.register("ImageExited", this);
        ActionRegistry.Companion.register("ProjectionEvent", this);
        ActionRegistry.Companion.register("PanoramaEvent", this);
        ActionRegistry.Companion.register("FeatherEvent", this);
        if (Options.INSTANCE.isSbmEnabled()) {
            // ShowHideIP is registered twice, once with the button and once with the menu item,
            // and MapEvent once with its button, each with this view as subscriber.
            ActionRegistry.Companion.register("ShowHideIP", this.ipButton, this);
            ActionRegistry.Companion.register("ShowHideIP", this.showHideItem, this);
            ActionRegistry.Companion.register("MapEvent", this.mapButton, this);
        }

    }

    private static final Logger logger;
    private static final String MAP_EVENT = "MapEvent";
    private static final String PROJECTION_EVENT = "ProjectionEvent";
    private static final String FEATHER_EVENT = "FeatherEvent";
    private static final String PANORAMA_EVENT = "PanoramaEvent";
    /**
     * Created once in the static initializer; it carries no state.
     */
    public static final GroupViewComponentCompanion Companion;

    /**
     * These static accessors take the view explicitly and read or write its private fields without
     * any Swing thread check.
     */
    public static final GroupBean getGroup(GroupViewComponent view) {
        return view.group;
    }

    public static final BusyIndicatorLayerUI getBusyIndicator(GroupViewComponent view) {
        return view.busyIndicator;
    }

    public static final boolean isReady(GroupViewComponent view) {
        return view.ready;
    }

    /**
     * Whatever is stored here is overwritten with true by the next ImageGroupSelection.
     */
    public static final void setReady(GroupViewComponent view, boolean isReady) {
        view.ready = isReady;
    }

    public static final boolean isIpVisible(GroupViewComponent view) {
        return view.ipVisible;
    }

    public static final Picture getImageBean(GroupViewComponent view) {
        return view.imageBean;
    }

    public static final StateButton getProjectionButton(GroupViewComponent view) {
        return view.projectionButton;
    }

    public static final StateButton getFeatherButton(GroupViewComponent view) {
        return view.featherButton;
    }

    public static final BaseButton getExportButton(GroupViewComponent view) {
        return view.exportButton;
    }

    public static final StateButton getIpButton(GroupViewComponent view) {
        return view.ipButton;
    }

    public static final StateButton getMapButton(GroupViewComponent view) {
        return view.mapButton;
    }

    public static final boolean isNewVersionShown(GroupViewComponent view) {
        return view.newVersionShown;
    }

    public static final JLabel getNewVersionLabel(GroupViewComponent view) {
        return view.newVersionLabel;
    }

    public static final CheckBoxMenuItem getSphericalItem(GroupViewComponent view) {
        return view.sphericalItem;
    }

    public static final CheckBoxMenuItem getFeatherItem(GroupViewComponent view) {
        return view.featherItem;
    }

    public static final MenuItem getPanoramaItem(GroupViewComponent view) {
        return view.panoramaItem;
    }

    public static final CheckBoxMenuItem getShowHideItem(GroupViewComponent view) {
        return view.showHideItem;
    }

    static {
        logger = LoggerFactory.getLogger("GroupViewComponent");
        // UIManager theme entries are read once at class load, so later theme changes do not reach
        // these colors.
        Object color = UIManager.get("AppMatchingColor");
        if (color instanceof Color) {
            matchingColor = (Color) color;
        } else {
            Color fallbackMatching = Color.MAGENTA;
            Intrinsics.checkExpressionValueIsNotNull(fallbackMatching, "Color.MAGENTA");
            matchingColor = fallbackMatching;
        }

        Object borderColor = UIManager.get("AppHooverBorderColor");
        if (borderColor instanceof Color) {
            hooverBorderColor = (Color) borderColor;
        } else {
            Color fallbackBorder = Color.BLUE;
            Intrinsics.checkExpressionValueIsNotNull(fallbackBorder, "Color.BLUE");
            hooverBorderColor = fallbackBorder;
        }
        Companion = new GroupViewComponentCompanion(null);
    }
}
