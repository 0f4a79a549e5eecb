/*
 * Shows text in a fading window. The constructor adds an empty JLabel, centred horizontally, with
 * the "Center" constraint. showText replaces the label's text and can start FadeWindow's fade-in.
 * buildContent uses GlobalScope to run a FadingLabelCloseTask's close for this window on the main
 * dispatcher.
 */
package gui.control;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import gui.window.FadeWindow;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JLabel;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class MessageWindow extends FadeWindow
{
    private final JLabel label;

    public final JLabel getLabel()
    {
        return this.label;
    }

    /**
     * With animated false only the label text changes; no fade is started here.
     */
    public final void showText(String text, boolean animated)
    {
        Intrinsics.checkNotNullParameter(text, "text");
        this.label.setText(text);
        if (animated) {
            this.startFadeIn();
        }

    }

    /**
     * Shows the text with a fade-in.
     */
    public final void showText(String text)
    {
        this.showText(text, true);
    }

    /**
     * launch returns without waiting, and the job it returns is dropped, so nothing here can
     * cancel the close task.
     */
    @Override
    protected void buildContent()
    {
        // Launches a coroutine close task on the Swing (main) dispatcher.
        kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, (CoroutineContext)Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> { new FadingLabelCloseTask(this).close(); return kotlin.Unit.INSTANCE; });
    }

    public MessageWindow(Window owner)
    {
        super(owner);
        this.label = new JLabel("", JLabel.CENTER);
        this.getContentPane().add((Component)this.label, (Object)"Center");
    }

    public MessageWindow()
    {
        this((Window)null);
    }

    public static final MessageWindowCompanion Companion = new MessageWindowCompanion(null);
    private static final long serialVersionUID = 9090718000278023500L;
}
