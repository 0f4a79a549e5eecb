/*
 * Each scenario test writes seven small pictures and an options file into a temporary home, then
 * starts AppWindowTestDriver in a separate JVM. The driver presses Start, waits for the scan to
 * finish and calls the static check method of the same name inside that JVM. The checks drive the
 * group list, image strip, duplicates and matching tabs and picture window through popup presses,
 * menu items and event-bus events. They read state back on the event thread through onEdt and poll
 * through waitUntil. A scenario passes only if the driver prints its CHECKED line, which run looks
 * for in the captured output; the strip layout test runs directly in the test JVM.
 */
package valsara.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.bundles.ValsaraMessages;
import eventbus.ActionRegistry;
import valsara.model.PanoramaModelTest;
import eventbus.EventParams;
import eventbus.annotation.ActionParam;
import eventbus.annotation.Subscribe;
import gui.control.button.BaseButton;
import valsara.view.imageinfo.ShowHideIPControl;
import valsara.model.data.GroupBean;
import valsara.model.data.ImageMatch;
import valsara.model.data.Picture;
import valsara.view.imageinfo.ImageInfoDialog;
import valsara.view.imageinfo.ImageThumbnailPanel;
import valsara.view.imageinfo.PictureFrame;

/**
 * The group list, image strip, duplicates tab, matching tab and picture window, each in a JVM of its
 * own started through {@code valsara.Valsara.main} on a scanned folder (4 overlapping tiles, a
 * duplicate pair, an unrelated picture); {@link AppWindowTestDriver} plays the user's clicks there and runs
 * the checks of the named method.
 */
public class GroupJobsTest {
    /**
     * A new temporary folder per test, removed after it, holds the home, the pictures and the log.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void groupListSelectionFillsTheTabsAndItsMenuPins() throws Exception {
        run("groupList");
    }

    @Test
    public void groupListMenuCopiesMovesAndExports() throws Exception {
        run("groupFiles");
    }

    @Test
    public void imageStripShowsTheGroupAndItsMenuSelectsPinsAndSplits() throws Exception {
        run("imageStrip");
    }

    @Test
    public void deletingAPictureAsksFirst() throws Exception {
        run("deleteAsks");
    }

    @Test
    public void duplicatesTabShowsEachMatchedPair() throws Exception {
        run("duplicates");
    }

    @Test
    public void matchingTabHighlightsTheMatchesOfTheFirstListChoice() throws Exception {
        run("matching");
    }

    @Test
    public void pictureWindowZoomsShowsPointsAndInfo() throws Exception {
        run("picture");
    }

    @Test
    public void stripRowsStayOnOneLineAtTheWidthTheLayoutAsks() {
        // Three 100 by 50 boxes; a layout that wrapped them at the width it asked for would give a
        // different preferred size the second time.
        javax.swing.JPanel strip = new javax.swing.JPanel(new WrapFlowLayout(0));
        for (int i = 0; i < 3; i++) strip.add(javax.swing.Box.createRigidArea(new java.awt.Dimension(100, 50)));
        java.awt.Dimension asked = strip.getPreferredSize();
        strip.setSize(asked);
        assertEquals(asked, strip.getPreferredSize());
    }

    // ---- the checks, run inside the program's JVM by AppWindowTestDriver ----

    static void groupList(File dir) throws Exception {
        GroupListComponent list = find(GroupListComponent.class);
        // The four tiles are expected to form the only group of four, found by node count.
        int four = groupIndex(list, 4);
        // popup presses just inside the cell's top-left corner, so the menu belongs to that group.
        popup(list, list.getCellBounds(four, four).getLocation());
        click("GroupListComponent.PinGroup");
        // Pinning must leave exactly one selected group and mark the pinned group dirty.
        assertEquals(1, onEdt(() -> GroupListComponent.getGroupModel(list).getSelectedCount()).intValue());
        assertTrue(onEdt(() -> GroupListComponent.getGroupModel(list).getGroup(four).getDirty()));
        popup(list, list.getCellBounds(four, four).getLocation());
        assertTrue(onEdt(() -> item("GroupListComponent.RescanPinnedGroup").isEnabled()));
        onEdt(() -> { list.setSelectedIndex(four); return null; });
        // Selecting the group fills the strip with 4 thumbnails, the duplicates tab with 3 match
        // rows and the matching tab's first list with 4 pictures.
        waitUntil(() -> thumbs().size() == 4);
        waitUntil(() -> rows().size() == 3);
        assertEquals(4, onEdt(() -> firstList().getModel().getSize()).intValue());
        // the pinned group is scanned again and comes back whole
        ScanEnd end = new ScanEnd();
        // Registered before the rescan is clicked, so the FullProcessEnd event cannot arrive
        // before the subscriber exists.
        ActionRegistry.Companion.register("FullProcessEnd", end);
        popup(list, list.getCellBounds(four, four).getLocation());
        click("GroupListComponent.RescanPinnedGroup");
        assertTrue(end.latch.await(1, TimeUnit.MINUTES));
        // Two groups again after the rescan, and groupIndex throws unless one of them still has
        // four pictures.
        waitUntil(() -> list.getModel().getSize() == 2);
        groupIndex(list, 4);
    }

    static void groupFiles(File dir) throws Exception {
        GroupListComponent list = find(GroupListComponent.class);
        // The group of two is d.png and its identical d-copy.png.
        int two = groupIndex(list, 2);
        // The target folders sit beside the picture folder, outside the scanned one.
        File copies = new File(dir.getParentFile(), "copies");
        File moved = new File(dir.getParentFile(), "moved");
        copies.mkdir();
        moved.mkdir();
        popup(list, list.getCellBounds(two, two).getLocation());
        click("GroupListComponent.CopyGroup");
        choose(copies);
        // Copying must leave the source in place; the move below must then take it out of the
        // picture folder.
        waitUntil(() -> new File(copies, "d.png").exists() && new File(copies, "d-copy.png").exists());
        assertTrue(new File(dir, "d.png").exists());
        popup(list, list.getCellBounds(two, two).getLocation());
        click("GroupListComponent.MoveGroup");
        choose(moved);
        waitUntil(() -> new File(moved, "d.png").exists() && !new File(dir, "d.png").exists());
        // The model's picture must now point at the moved file, not at the old path.
        assertEquals(new File(moved, "d.png"), onEdt(() -> {
            for (Picture p : GroupListComponent.getGroupModel(list).getGroup(two).getNodes()) {
                if (p.getFile().getName().equals("d.png")) return p.getFile();
            }
            return null;
        }));
        // the export menu asks a file (xml, the first type offered), then writes every group with its pictures
        popup(list, list.getCellBounds(two, two).getLocation());
        click("GroupListComponent.Export");
        File xml = new File(dir.getParentFile(), "groups.xml");
        choose(xml);
        waitUntil(() -> xml.length() > 0);
        String x = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
        // Expects the group of four and the moved path of d-copy.png in the XML.
        assertTrue(x, x.startsWith("<?xml") && x.contains("count=\"4\"")
                && x.contains("<image path=\"" + new File(moved, "d-copy.png").getAbsolutePath() + "\"/>"));
        // any other name gets the text form
        File txt = new File(dir.getParentFile(), "groups.txt");
        // Fired straight on the event bus with no chooser; the text form lists each group's size
        // line and every path, such as f.png still in the picture folder.
        onEdt(() -> ActionRegistry.Companion.fire("outputGroupsToTextFile", new EventParams().put("file", txt)));
        String text = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("(4 images)\n") && text.contains("(2 images)\n")
                && text.contains("\n" + new File(dir, "f.png").getAbsolutePath() + "\n"));
        // a file that cannot be written is told to the user
        File bad = new File(dir.getParentFile(), "missing/groups.txt");
        // The missing folder does not exist, so writing fails and a message box must name the
        // file; it is answered with OK.
        onEdt(() -> ActionRegistry.Companion.fire("outputGroupsToTextFile", new EventParams().put("file", bad)));
        String message = answer(JOptionPane.OK_OPTION);
        assertTrue(message, message.contains(bad.toString()));
    }

    static void imageStrip(File dir) throws Exception {
        GroupListComponent list = find(GroupListComponent.class);
        int four = groupIndex(list, 4);
        onEdt(() -> { list.setSelectedIndex(four); return null; });
        waitUntil(() -> thumbs().size() == 4);
        List<ThumbComponent> thumbs = thumbs();
        // Thumbnails must come in non-decreasing time order from first to last.
        for (int i = 1; i < thumbs.size(); i++) {
            assertTrue(thumbs.get(i - 1).getBean().getTime() <= thumbs.get(i).getBean().getTime());
        }
        // hovering a thumbnail names its picture to the group view
        Entered entered = new Entered();
        ActionRegistry.Companion.register("ImageEntered", entered);
        ThumbComponent first = thumbs.get(0);
        // Dispatches a mouse-entered event at (5, 5) on the first thumbnail.
        onEdt(() -> { first.dispatchEvent(new MouseEvent(first, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false)); return null; });
        // Waits up to five seconds for the ImageEntered subscriber, then checks it got that
        // thumbnail's picture.
        assertTrue(entered.latch.await(5, TimeUnit.SECONDS));
        assertEquals(first.getBean(), entered.picture);
        popup(first, new java.awt.Point(5, 5));
        click("GroupImageListComponent.SelectImage");
        assertTrue(first.getBean().isSelected());
        // Pins the first two thumbnails, then splits from the fourth; the group list must grow
        // from two groups to three.
        for (int i = 0; i < 2; i++) {
            popup(thumbs.get(i), new java.awt.Point(5, 5));
            click("GroupImageListComponent.PinImage");
        }
        popup(thumbs.get(3), new java.awt.Point(5, 5));
        click("GroupImageListComponent.SplitGroup");
        waitUntil(() -> list.getModel().getSize() == 3);
        // a picture removed from a pair leaves one alone, and the group goes
        onEdt(() -> { list.setSelectedIndex(0); return null; });
        waitUntil(() -> thumbs().size() == 2);
        // The first thumbnail of group 0, which must be a pair, is taken out of its group; its
        // pair partner is left alone, so that group goes and two remain.
        ThumbComponent leaving = thumbs().get(0);
        popup(leaving, new java.awt.Point(5, 5));
        click("GroupImageListComponent.RemovePictureHint");
        waitUntil(() -> list.getModel().getSize() == 2);
        // Removing only takes the picture out of its group; its file stays on disk.
        assertTrue(leaving.getBean().getFile().exists());
    }

    static void deleteAsks(File dir) throws Exception {
        GroupListComponent list = find(GroupListComponent.class);
        int two = groupIndex(list, 2);
        onEdt(() -> { list.setSelectedIndex(two); return null; });
        waitUntil(() -> thumbs().size() == 2);
        ThumbComponent thumb = thumbs().get(0);
        File file = thumb.getBean().getFile();
        popup(thumb, new java.awt.Point(5, 5));
        click("GroupImageListComponent.DeletePictureHint");
        // Cancel first: the question must name the file's full path, and after half a second the
        // file must still exist.
        String asked = answer(JOptionPane.CANCEL_OPTION);
        assertTrue(asked, asked.contains(file.getAbsolutePath()));
        Thread.sleep(500);
        assertTrue(file.exists());
        popup(thumb, new java.awt.Point(5, 5));
        click("GroupImageListComponent.DeletePictureHint");
        // OK must then delete the file.
        answer(JOptionPane.OK_OPTION);
        waitUntil(() -> !file.exists());
        // the last picture of the pair leaves the group, which is then dropped
        waitUntil(() -> list.getModel().getSize() == 1);
    }

    static void duplicates(File dir) throws Exception {
        GroupListComponent list = find(GroupListComponent.class);
        int four = groupIndex(list, 4);
        onEdt(() -> { list.setSelectedIndex(four); return null; });
        // Three match rows for the group of four, each with two thumbnail panels and one row per
        // match of the group.
        waitUntil(() -> rows().size() == 3);
        GroupBean group = onEdt(() -> GroupListComponent.getGroupModel(list).getGroup(four));
        for (MatchRowPanel row : rows()) {
            assertEquals(2, all(row, ImageThumbnailPanel.class).size());
        }
        assertEquals(group.getMatches().length, rows().size());
        int two = groupIndex(list, 2);
        onEdt(() -> { list.setSelectedIndex(two); return null; });
        // The duplicate pair shows a single row.
        waitUntil(() -> rows().size() == 1);
    }

    static void matching(File dir) throws Exception {
        GroupListComponent list = find(GroupListComponent.class);
        int four = groupIndex(list, 4);
        onEdt(() -> { list.setSelectedIndex(four); return null; });
        waitUntil(() -> firstList().getModel().getSize() == 4);
        GroupBean group = onEdt(() -> GroupListComponent.getGroupModel(list).getGroup(four));
        // a cell of the pair drawn before the list does not change whose matches are highlighted
        Picture elsewhere = onEdt(() -> GroupListComponent.getGroupModel(list).getGroup(groupIndex(list, 2)).getNodes()[0]);
        for (int chosen = 0; chosen < 4; chosen++) {
            int index = chosen;
            onEdt(() -> { firstList().setSelectedIndex(index); return null; });
            Picture picture = (Picture) onEdt(() -> firstList().getModel().getElementAt(index));
            // Starts at 1 for the chosen picture and adds one for each match that includes it; a
            // picture in two matches gives 3.
            int related = 1;
            for (ImageMatch m : group.getMatches()) {
                if (m.first() == picture || m.second() == picture) related++;
            }
            int expected = related;
            waitUntil(() -> all(find(CenterView.class), ImageThumbnailPanel.class).size() == expected);
            int highlighted = onEdt(() -> {
                JList<Object> second = secondList();
                // Draws the foreign picture at index 0 first, so highlighting that came from the
                // last cell drawn rather than from the first list's choice would change the count.
                second.getCellRenderer().getListCellRendererComponent(second, elsewhere, 0, false, false);
                int n = 0;
                for (int i = 0; i < second.getModel().getSize(); i++) {
                    Component c = second.getCellRenderer().getListCellRendererComponent(second,
                            second.getModel().getElementAt(i), i, false, false);
                    if (((valsara.view.renderer.ListItemRenderer) c).isSelected()) n++;
                }
                return n;
            });
            assertEquals(expected, highlighted);
        }
    }

    static void picture(File dir) throws Exception {
        GroupListComponent list = find(GroupListComponent.class);
        int four = groupIndex(list, 4);
        onEdt(() -> { list.setSelectedIndex(four); return null; });
        waitUntil(() -> thumbs().size() == 4);
        ThumbComponent thumb = thumbs().get(0);
        popup(thumb, new java.awt.Point(5, 5));
        click("GroupImageListComponent.DisplayPicture");
        PictureFrame frame = waitFor(PictureFrame.class);
        double zoom = onEdt(frame::getZoom);
        onEdt(() -> {
            // One wheel step of -1 at (50, 50) must change the zoom; the direction of the change
            // is not checked.
            frame.mouseWheelMoved(new MouseWheelEvent(frame, MouseEvent.MOUSE_WHEEL, 0, 0, 50, 50, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
            return null;
        });
        assertFalse(zoom == onEdt(frame::getZoom));
        // over the zoom label, centred on the picture, the wheel zooms about the pointer too
        Window label = onEdt(() -> Arrays.stream(frame.getOwnedWindows()).filter(gui.control.MessageWindow.class::isInstance).findFirst().get());
        java.awt.Rectangle was = onEdt(frame::getBounds);
        onEdt(() -> {
            // Ten steps at the centre of the zoom label; the frame's centre x may then move by at
            // most 4 px.
            frame.mouseWheelMoved(new MouseWheelEvent(label, MouseEvent.MOUSE_WHEEL, 0, 0, label.getWidth() / 2,
                    label.getHeight() / 2, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -10));
            return null;
        });
        assertEquals(was.getCenterX(), onEdt(frame::getBounds).getCenterX(), 4);
        // dragging moves the window by the drag
        java.awt.Point at = onEdt(frame::getLocation);
        onEdt(() -> {
            // Pressed at (50, 50) and dragged to (80, 70), a change of (30, 20) that the window
            // location must follow exactly.
            frame.mousePressed(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED, 0, 0, 50, 50, 1, false, MouseEvent.BUTTON1));
            frame.mouseDragged(new MouseEvent(frame, MouseEvent.MOUSE_DRAGGED, 0, 0, 80, 70, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        assertEquals(new java.awt.Point(at.x + 30, at.y + 20), onEdt(frame::getLocation));
        // No pure magenta pixel is painted before interest points are shown; after the show/hide
        // control, more than 20 are.
        assertEquals(0, magenta(frame));
        onEdt(() -> { owned(frame, ShowHideIPControl.class).get(0).doClick(); return null; });
        waitUntil(() -> magenta(frame) > 20);
        onEdt(() -> {
            // The info button is found by its localized tooltip among the owned windows' buttons
            // and pressed later, so this event-thread call ends first.
            for (BaseButton b : owned(frame, BaseButton.class)) {
                if (ValsaraMessages.INSTANCE.getMessage("ShowPicture.ImageInformation").equals(b.getToolTipText())) {
                    SwingUtilities.invokeLater(b::doClick);
                }
            }
            return null;
        });
        ImageInfoDialog info = waitFor(ImageInfoDialog.class);
        List<String> rows = onEdt(() -> {
            List<String> r = new ArrayList<>();
            JTable table = all(info, JTable.class).get(0);
            // Each row is read as name=value from the table's first two columns.
            for (int i = 0; i < table.getRowCount(); i++) r.add(table.getValueAt(i, 0) + "=" + table.getValueAt(i, 1));
            return r;
        });
        String points = ValsaraMessages.INSTANCE.getMessage("ShowInfoDialog.NumInterestPoints");
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith(points) && !r.endsWith("=0")));
        assertTrue(rows.toString(), rows.contains("File Name=" + thumb.getBean().getFile().getName()));
        // 460 is the width every test picture is written with.
        assertTrue(rows.toString(), rows.contains("Image Width=460"));
        // the Close button of the toolbar ends the picture window
        onEdt(() -> { info.dispose(); owned(frame, gui.control.button.ExitButton.class).get(0).doClick(); return null; });
        waitUntil(() -> !frame.isDisplayable());
    }

    // ---- helpers of the checks ----

    private static int magenta(PictureFrame frame) throws Exception {
        return onEdt(() -> {
            // Paints the frame into an off-screen RGB image of its own size and counts pixels
            // exactly equal to Color.MAGENTA.
            BufferedImage image = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB);
            frame.paint(image.createGraphics());
            int n = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    if (image.getRGB(x, y) == Color.MAGENTA.getRGB()) n++;
                }
            }
            return n;
        });
    }

    /**
     * Subscribed to ImageEntered on the event bus; the latch lets the test thread wait for the
     * first event and makes the picture set before countDown visible after await.
     */
    public static final class Entered {
        final CountDownLatch latch = new CountDownLatch(1);
        volatile Picture picture;

        @Subscribe("ImageEntered")
        public void entered(@ActionParam("FileImageBean") Picture p) {
            picture = p;
            latch.countDown();
        }
    }

    /**
     * Returns the first group in list order with exactly count pictures, or throws an
     * AssertionError.
     */
    private static int groupIndex(GroupListComponent list, int count) throws Exception {
        return onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (GroupListComponent.getGroupModel(list).getGroup(i).getNodes().length == count) return i;
            }
            throw new AssertionError("no group of " + count);
        });
    }

    private static List<ThumbComponent> thumbs() throws Exception {
        // If no strip is showing, find throws, and a waitUntil around this stops at once instead
        // of polling.
        return onEdt(() -> all(find(GroupImageListComponent.class), ThumbComponent.class));
    }

    private static List<MatchRowPanel> rows() throws Exception {
        return onEdt(() -> all(find(GroupImagesPanel.class), MatchRowPanel.class));
    }

    @SuppressWarnings("unchecked")
    private static JList<Object> firstList() throws Exception {
        return onEdt(() -> all(find(MatchingPanel.class), JList.class).get(0));
    }

    @SuppressWarnings("unchecked")
    private static JList<Object> secondList() {
        try {
            return all(find(MatchingPanel.class), JList.class).get(1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A press that is a popup trigger, as a right click gives. */
    private static void popup(Component c, java.awt.Point p) throws Exception {
        onEdt(() -> {
            // A right-button press with the popup-trigger flag set, 2 px inside the given point,
            // dispatched on the event thread.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, p.x + 2, p.y + 2, 1, true, MouseEvent.BUTTON3));
            return null;
        });
    }

    private static JMenuItem item(String key) {
        // Menu items are matched by the start of their text against the localized message, in any
        // showing window.
        String text = ValsaraMessages.INSTANCE.getMessage(key);
        for (Window w : Window.getWindows()) {
            for (JMenuItem item : all(w, JMenuItem.class)) {
                if (item.isShowing() && item.getText().startsWith(text)) return item;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static void click(String key) throws Exception {
        // Retries until the menu item shows; the AssertionError from item is caught here, so a
        // missing item reads as false rather than ending the wait.
        waitUntil(() -> {
            try {
                JMenuItem item = item(key);
                // Pressed with invokeLater, so a chooser or message box it opens cannot block the
                // event-thread check; 300 ms then pass before returning.
                SwingUtilities.invokeLater(item::doClick);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        Thread.sleep(300);
    }

    /** Picks the file in the open file chooser and approves it. */
    public static void choose(File file) throws Exception {
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (!w.isShowing()) continue;
                // Only the first chooser of the first showing window that holds one is used.
                for (JFileChooser chooser : all(w, JFileChooser.class)) {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                    return true;
                }
            }
            return false;
        });
    }

    /** Answers the message box that shows and gives its message. */
    private static String answer(int option) throws Exception {
        AtomicReference<String> message = new AtomicReference<>();
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (!w.isShowing()) continue;
                for (JOptionPane pane : all(w, JOptionPane.class)) {
                    message.set(String.valueOf(pane.getMessage()));
                    // Setting the pane's value gives the option pane its answer; the message is
                    // kept in its string form.
                    pane.setValue(option);
                    return true;
                }
            }
            return false;
        });
        return message.get();
    }

    private static <T extends Component> T find(Class<T> type) throws Exception {
        for (Window w : Window.getWindows()) {
            if (!w.isShowing()) continue;
            List<T> found = all(w, type);
            if (!found.isEmpty()) return found.get(0);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static <T extends Window> T waitFor(Class<T> type) throws Exception {
        // The loop does not stop at a match, so with several showing windows of the type, the last
        // one in Window.getWindows order is returned.
        AtomicReference<T> found = new AtomicReference<>();
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && type.isInstance(w)) found.set(type.cast(w));
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** In the windows the frame owns: its toolbar, path panel and zoom label. */
    private static <T> List<T> owned(Window frame, Class<T> type) {
        List<T> list = new ArrayList<>();
        // Only the owned windows are searched, not the frame's own content.
        for (Window w : frame.getOwnedWindows()) list.addAll(all(w, type));
        return list;
    }

    static <T> List<T> all(Container root, Class<T> type) {
        // Filters the driver's depth-first walk; the list from toList cannot be changed.
        return AppWindowTestDriver.all(root).stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static <T> T onEdt(Callable<T> call) throws Exception {
        // On the event thread the call runs directly, since invokeAndWait there would throw; this
        // lets checks nest onEdt calls.
        if (SwingUtilities.isEventDispatchThread()) return call.call();
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                // Checked exceptions are carried back and rethrown below; Errors such as
                // AssertionError escape the runnable and come back from invokeAndWait as
                // InvocationTargetException.
                error.set(e);
            }
        });
        if (error.get() != null) throw error.get();
        return result.get();
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 300 tries 100 ms apart, thirty seconds, each one evaluated on the event thread.
        for (int i = 0; i < 300; i++) {
            if (onEdt(condition)) return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    public static final class ScanEnd {
        final CountDownLatch latch = new CountDownLatch(1);

        @Subscribe("FullProcessEnd")
        public void end() {
            latch.countDown();
        }
    }

    // ---- the test's JVM ----

    private void run(String check) throws Exception {
        File home = tmp.newFolder("home");
        File dir = tmp.newFolder("pictures");
        // One 1270 px wide scene cut into four 460 px tiles starting at 0, 270, 540 and 810, so
        // neighbours share 190 px and the last tile ends at 1270.
        BufferedImage wide = PanoramaModelTest.scene(1270, 360, 1);
        for (int i = 0; i < 4; i++) {
            ImageIO.write(wide.getSubimage(270 * i, 0, 460, 360), "png", new File(dir, "abcf".charAt(i) + ".png"));
        }
        // d.png and d-copy.png hold the same image; e.png uses a third scene.
        BufferedImage twice = PanoramaModelTest.scene(460, 360, 2);
        ImageIO.write(twice, "png", new File(dir, "d.png"));
        ImageIO.write(twice, "png", new File(dir, "d-copy.png"));
        ImageIO.write(PanoramaModelTest.scene(460, 360, 3), "png", new File(dir, "e.png"));
        new File(home, ".valsara").mkdirs();
        // the update check goes to a closed local port; the matching tab and interest points are on
        try (FileOutputStream out = new FileOutputStream(new File(home, ".valsara/options.properties"))) {
            // Properties syntax: backslashes in the folder path are doubled and the colons in the
            // URL escaped; written as ISO-8859-1, the encoding Properties.load reads.
            out.write(("Language=en\nEula=yes\nSMT=true\nSBM=true\nUpdateUrl=http\\://127.0.0.1\\:9/\nLUD1="
                    + dir.getAbsolutePath().replace("\\", "\\\\") + "\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        File log = tmp.newFile(check + ".txt");
        // The child uses this JVM's java binary and class path with its own user.home. It presses
        // Start, waits for the six-pictures-in-two-groups label and for Start to be enabled again,
        // runs the check and halts.
        Process p = new ProcessBuilder(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), AppWindowTestDriver.class.getName(),
                "button:AppWindow:Start the search", "wait:AppWindow:shown=6 pictures in 2 groups.",
                "wait:AppWindow:enabled=Start the search=true",
                "call:" + GroupJobsTest.class.getName() + ":" + check + ":" + dir.getAbsolutePath(), "halt")).redirectErrorStream(true).redirectOutput(log).start();
        // After three minutes the child is killed; a missing CHECKED line then fails the test with
        // the whole log as its message.
        if (!p.waitFor(3, TimeUnit.MINUTES)) p.destroyForcibly().waitFor();
        String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(out, out.contains("CHECKED " + check));
    }

}
