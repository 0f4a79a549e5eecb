package valsara.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import eventbus.ActionRegistry;
import eventbus.annotation.Subscribe;
import eventbus.annotation.ActionParam;
import kotlin.jvm.internal.Intrinsics;
import valsara.SwingThreadChecks;
import valsara.model.data.GroupBean;
import valsara.model.data.ImageMatch;

/**
 * Shows all duplicate or simliar images of a group.
 */
public final class GroupImagesPanel extends JPanel {
    /**
     * Associate the new group with this view.
     */
    @Subscribe(value = "GroupSelected")
    public final void onGroupSelected(@ActionParam(value = "Group") GroupBean group) {
        setGroup(group);
    }

    /**
     * Refresh the view if the group is the one being shown.
     */
    @Subscribe(value = "ImageGroupCount")
    public final void onImageGroupCount(@ActionParam(value = "Group") GroupBean group) {
        // Count updates for other groups are ignored; only the shown group is rebuilt.
        if (Intrinsics.areEqual(group, this.group)) {
            showGroupImages();
        }
    }

    /**
     * The groups being cleared resets the screen.
     */
    @Subscribe(value = "GroupOrImageCountChanged")
    public final void onGroupOrImageCountChanged(@ActionParam(value = "GroupCount") int count) {
        // Only a count of zero clears the view; other counts leave the shown group in place.
        if (count == 0)
            clearGroup();
    }

    /**
     * Does nothing; callers can use it without any effect.
     */
    public final void refresh() {
    }

    /**
     * Clear the current group.
     */
    public final void clearGroup() {
        group = null;
        groupContainer.removeAll();
        validate();
        repaint();
    }

    private void setGroup(GroupBean group) {
        // Group changes rebuild Swing components, so they must run on the event thread.
        SwingThreadChecks.assertOnSwingThread();

        // Nothing to do if the group is already showing
        if (Intrinsics.areEqual(group, this.group))
            return;

        this.group = group;
        showGroupImages();
    }

    private void showGroupImages() {
        // Nothing is shown when no group is set; clearGroup has already emptied the container.
        if (group == null)
            return;

        // A local copy keeps the loop below on one group even if the field changes.
        final GroupBean group = this.group;

        // Raze the current list of index selectors
        groupContainer.removeAll();

        // And build the set for the new group
        if (!Intrinsics.areEqual(group, this.group)) return;    // Nothing interesting here, we're no longer looking at the group

        // Each match adds one row with two thumbnails; the single-column grid stacks the rows.
        for (ImageMatch match: group.getMatches()) {
            groupContainer.add(new MatchRowPanel(this, match));
        }

        // validate is needed after adding children, or the new rows are not laid out.
        validate();
        repaint();
    }

    /**
     * GroupImagesPanel builds a panel view of the images in a group.
     */
    public GroupImagesPanel() {
        super();

        JScrollPane scrollPane = new JScrollPane(groupContainer);

        setLayout(new BorderLayout(0, 0));

        groupContainer.setLayout(new GridLayout(0, 1, 0, 0));
        scrollPane.setOpaque(false);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Without this the mouse wheel scrolls only a few pixels per step across tall rows.
        scrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_UNIT_INCREMENT);
        add(scrollPane, BorderLayout.CENTER);

        // Subscribing here means each new panel gets events as soon as it is built.
        ActionRegistry.Companion.register("GroupSelected", this);
        ActionRegistry.Companion.register("ImageGroupCount", this);
        ActionRegistry.Companion.register("GroupOrImageCountChanged", this);
    }

    private final ScrollablePanel groupContainer = new ScrollablePanel();

    private transient GroupBean group;

    private static final long serialVersionUID = 1L;
    private static final int SCROLL_UNIT_INCREMENT = 20;

    public static final GroupImagesPanelCompanion companion = new GroupImagesPanelCompanion(null);

    /**
     * Lets MatchRowPanel read the container width to size its rows.
     */
    public static final ScrollablePanel getContainer(GroupImagesPanel receiver) {
        return receiver.groupContainer;
    }
}
