/*
 * Runs the whole program in its own JVM while a daemon robot thread plays command-line steps
 * against its windows and prints what it sees on standard output, which the parent test reads
 * back. Each step is split into at most four colon-separated parts. The idle, halt, absent, wait
 * and call steps have their own branches; every other action first waits for a showing window of
 * the named class and then runs on the event thread. Any failure prints FAILED and halts the JVM
 * at once, so the parent finds it in the output. The public find, waitFor and all helpers are also
 * used by the in-process window tests.
 */
package valsara.view;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import gui.control.form.RangeNumberField;

/**
 * Started in a JVM of its own by {@link AppWindowJobsTest}: runs {@code valsara.Valsara.main} the
 * way its user starts it and plays the given steps on its windows, printing what it sees.
 * A step is {@code action:WindowClass[:what[:value]]}; see {@link #play}.
 */
public final class AppWindowTestDriver {

    public static void main(String[] args) throws Throwable {
        // Steps run on their own thread while main goes on to start the program.
        Thread robot = new Thread(() -> {
            try {
                for (String step : args) {
                    play(step.split(":", 4));
                }
            } catch (Throwable t) {
                t.printStackTrace(System.out);
                System.out.println("FAILED " + t);
                System.out.flush();
                Runtime.getRuntime().halt(3);
            }
        });
        // As a daemon it never keeps the JVM alive once the program's own threads end.
        robot.setDaemon(true);
        robot.start();
        valsara.Valsara.main(new String[0]);
    }

    /**
     * With the split limit of four, the last part keeps any further colons: call:X:m:C:\tmp gives
     * s[3] = C:\tmp.
     */
    private static void play(String[] s) throws Exception {
        if (s[0].equals("idle")) {
            Thread.sleep(Long.MAX_VALUE);
        }
        if (s[0].equals("halt")) {
            // ends without the saving that Exit does
            Runtime.getRuntime().halt(0);
        }
        if (s[0].equals("absent")) {
            // Gives a window half a second to appear before reporting whether none of that class
            // is showing.
            Thread.sleep(500);
            say("absent=" + (find(s[1]) == null));
            return;
        }
        if (s[0].equals("wait")) {
            // wait:Window:start waits for a line of "state" that begins with start
            Window w = waitFor(s[1]);
            // Polls the window's state lines up to 600 times 100 ms apart, one minute, before
            // failing.
            for (int i = 0; i < 600; i++) {
                List<String> lines = new ArrayList<>();
                onEdt(() -> lines.addAll(state(w)));
                for (String line : lines) {
                    if (line.startsWith(s[2])) {
                        say("seen=" + line);
                        return;
                    }
                }
                Thread.sleep(100);
            }
            throw new AssertionError("never " + s[2]);
        }
        if (s[0].equals("call")) {
            // call:Class:method:dir runs a test class's static check method(File) in this JVM
            Class.forName(s[1]).getDeclaredMethod(s[2], File.class).invoke(null, new File(s[3]));
            say("CHECKED " + s[2]);
            return;
        }
        // Every remaining action needs a showing window of the class named in s[1].
        Window w = waitFor(s[1]);
        onEdt(() -> {
            switch (s[0]) {
                case "button":
                    // by text, tooltip or class name, e.g. button:AppWindow:ExitButton
                    for (Component c : all(w)) {
                        if (c instanceof AbstractButton b && c.isShowing() && (s[2].equals(b.getText())
                                || s[2].equals(b.getToolTipText()) || s[2].equals(c.getClass().getSimpleName()))) {
                            // Posted with invokeLater so the robot is not held while the press
                            // runs; only the first match is pressed.
                            SwingUtilities.invokeLater(b::doClick);
                            return;
                        }
                    }
                    // Thrown on the event thread, this reaches the robot through invokeAndWait and
                    // halts the JVM with FAILED.
                    throw new AssertionError("no button " + s[2]);
                case "check":
                    for (Component c : all(w)) {
                        // Sets every AWT Checkbox in the window; Swing check boxes are not
                        // touched.
                        if (c instanceof Checkbox box) box.setState(true);
                    }
                    return;
                case "radio":
                    // Radio buttons are counted in walk order, and doClick runs here on the event
                    // thread.
                    radios(w).get(Integer.parseInt(s[2])).doClick();
                    return;
                case "type":
                    // type:Dialog:n:value sets the n-th number field, committed as on focus loss
                    List<RangeNumberField> fields = new ArrayList<>();
                    for (Component c : all(w)) if (c instanceof RangeNumberField f) fields.add(f);
                    RangeNumberField f = fields.get(Integer.parseInt(s[2]));
                    f.setText(s[3]);
                    f.normalizeText();
                    return;
                case "texts":
                    say("laf=" + UIManager.getLookAndFeel().getName());
                    say("AppLightBackground=" + UIManager.get("AppLightBackground"));
                    for (Component c : all(w)) {
                        if (c instanceof JLabel l && l.getText() != null) say("text=" + l.getText());
                        if (c instanceof JComboBox<?> box) {
                            say("editor=" + box.getEditor().getItem());
                            for (int i = 0; i < box.getItemCount(); i++) say("item=" + box.getItemAt(i));
                        }
                    }
                    return;
                case "option":
                    // the message of the option pane, then its first button
                    for (Component c : all(w)) {
                        // Prints the message of every option pane, then posts a press of the first
                        // button found in walk order.
                        if (c instanceof JOptionPane pane) say("message=" + pane.getMessage());
                    }
                    for (Component c : all(w)) {
                        if (c instanceof AbstractButton b) {
                            SwingUtilities.invokeLater(b::doClick);
                            return;
                        }
                    }
                    return;
                case "state":
                    for (String line : state(w)) say(line);
                    return;
                case "close":
                    // Sends the closing event the title bar's close button would, so the window's
                    // own close handling runs.
                    w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                    return;
                default:
                    throw new AssertionError("unknown step " + s[0]);
            }
        });
    }

    /** The window's cursor type, its showing buttons (by tooltip) and labels. */
    private static List<String> state(Window w) {
        List<String> lines = new ArrayList<>();
        // The cursor type is printed as its int constant from Cursor.
        lines.add("cursor=" + w.getCursor().getType());
        for (Component c : all(w)) {
            if (!c.isShowing()) continue;
            if (c instanceof AbstractButton b && b.getToolTipText() != null) lines.add("enabled=" + b.getToolTipText() + "=" + b.isEnabled());
            if (c instanceof JLabel l && l.getText() != null) lines.add("shown=" + l.getText());
        }
        return lines;
    }

    private static List<JRadioButton> radios(Container w) {
        List<JRadioButton> list = new ArrayList<>();
        for (Component c : all(w)) if (c instanceof JRadioButton r) list.add(r);
        return list;
    }

    private static void say(String line) {
        System.out.println(line);
        System.out.flush();
    }

    /** A showing window of that class (JOptionPane: a dialog holding an option pane). */
    public static Window find(String name) {
        // Windows are tried in Window.getWindows order and the first match wins; for JOptionPane,
        // any showing window holding one counts.
        for (Window w : Window.getWindows()) {
            if (!w.isShowing()) continue;
            if (w.getClass().getSimpleName().equals(name)) return w;
            if (name.equals("JOptionPane")) {
                for (Component c : all(w)) if (c instanceof JOptionPane) return w;
            }
        }
        return null;
    }

    public static Window waitFor(String name) throws Exception {
        // Up to 400 tries 50 ms apart, twenty seconds; a window that is found is returned after a
        // further 200 ms pause.
        for (int i = 0; i < 400; i++) {
            AtomicReference<Window> found = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> found.set(find(name)));
            if (found.get() != null) {
                Thread.sleep(200);
                return found.get();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + name);
    }

    public static List<Component> all(Container root) {
        List<Component> list = new ArrayList<>();
        // Depth-first, each parent before its children; windows owned by the root are not reached.
        for (Component c : root.getComponents()) {
            list.add(c);
            if (c instanceof Container k) list.addAll(all(k));
        }
        return list;
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
}
