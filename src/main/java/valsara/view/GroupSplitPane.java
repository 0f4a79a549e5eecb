/*
 * Builds a vertical split with a scrolling, titled list of image groups on top and a black, titled
 * group view below. The view is wrapped in a JLayer whose busy-indicator UI is also handed to the
 * view itself. The two public methods only forward to those children: reloadImages clears the list
 * and then resets the view, and showNewVersionNotice turns on the view's notice.
 */
package valsara.view;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import app.bundles.ValsaraMessages;
import valsara.view.layerUI.BusyIndicatorLayerUI;

/**
 * JSplitPane-derived component to show image groups and the group window.
 */
public final class GroupSplitPane extends JSplitPane
{
    /**
     * The top pane's group list and the bottom group view; the public methods do nothing but
     * forward to these two.
     */
    private GroupImageListComponent imageList;
    private GroupViewComponent busyPane;

    private static final long serialVersionUID = 1L;

    /**
     * Shows any new version notice in the group view.
     */
    public final void showNewVersionNotice() {
        busyPane.enableNewVersionNotice();
    }

    /**
     * Clears out the image list and resets the group view.
     */
    public final void reloadImages() {
        imageList.clear();
        busyPane.reset();
    }

    public GroupSplitPane() {
        super(VERTICAL_SPLIT);

        // A resize weight of 0.3 gives the top list 30% of any extra height as the pane grows; the
        // proportional divider location only takes effect once the pane has a real size on screen.
        this.setResizeWeight(0.3);
        this.setDividerLocation(.3);

        //
        // Create the top panel for displaying image groups
        //

        JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Title text comes from the message bundle, while the base border, font and title color
        // are the look and feel's TitledBorder defaults.
        scrollPane.setBorder(new javax.swing.border.TitledBorder(
                javax.swing.UIManager.getBorder("TitledBorder.border"),
                ValsaraMessages.INSTANCE.getMessage("AppWindow.ImageGroupBorderLabel"),
                javax.swing.border.TitledBorder.LEADING,
                javax.swing.border.TitledBorder.TOP,
                javax.swing.UIManager.getFont("TitledBorder.font"),
                javax.swing.UIManager.getColor("TitledBorder.titleColor")));
        super.setTopComponent(scrollPane);

        imageList = new GroupImageListComponent();
        scrollPane.setViewportView(imageList);

        //
        // Create the view for showing image match groups
        //

        //Add the panel to the bottom of the split pane.
        JPanel content = new JPanel(new BorderLayout());
        content.setForeground(Color.LIGHT_GRAY);
        content.setBackground(Color.BLACK);

        content.setBorder(new javax.swing.border.TitledBorder(
                javax.swing.UIManager.getBorder("TitledBorder.border"),
                ValsaraMessages.INSTANCE.getMessage("AppWindow.GroupViewBorderLabel"),
                javax.swing.border.TitledBorder.LEADING,
                javax.swing.border.TitledBorder.TOP,
                javax.swing.UIManager.getFont("TitledBorder.font"),
                javax.swing.UIManager.getColor("TitledBorder.titleColor")
        ));

        super.setBottomComponent(content);

        BusyIndicatorLayerUI layerUI = new BusyIndicatorLayerUI();

        // One layerUI instance goes to both the view and the JLayer, so both refer to the same
        // busy indicator painted over the view.
        busyPane = new GroupViewComponent(layerUI);
        busyPane.setBackground(Color.BLACK);

        JLayer<JComponent> busyLayer = new JLayer<>(busyPane, layerUI);
        content.add(busyLayer, BorderLayout.CENTER);
    }

    public static final GroupSplitPaneCompanion Companion = new GroupSplitPaneCompanion(null);
}
