/*
 * Holds components in a fading window. The constructor adds a transparent JPanel with a
 * right-aligned FlowLayout to the content pane, and sets the display duration to 3000. Both add
 * overrides put children into that panel rather than into the window. buildContent uses
 * GlobalScope to run a FadingPanelCloseTask's close for this window on the main dispatcher.
 */
package gui.control;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import gui.window.FadeWindow;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.JPanel;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class ToolbarWindow extends FadeWindow
{
    private final JPanel panel;

    /**
     * Components added this way keep their insertion order and are packed against the panel's
     * right edge.
     */
    @Override
    public Component add(Component comp)
    {
        Intrinsics.checkNotNullParameter(comp, "comp");
        Component added = this.panel.add(comp);
        Intrinsics.checkNotNullExpressionValue(added, "panel.add(comp)");
        return added;
    }

    /**
     * index is a position among the panel's children, not the window's.
     */
    @Override
    public Component add(Component comp, int index)
    {
        Intrinsics.checkNotNullParameter(comp, "comp");
        Component added = this.panel.add(comp, index);
        Intrinsics.checkNotNullExpressionValue(added, "panel.add(comp, index)");
        return added;
    }

    @Override
    protected void buildContent()
    {
        kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, (CoroutineContext)Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> { new FadingPanelCloseTask(this).close(); return kotlin.Unit.INSTANCE; });
    }

    public ToolbarWindow(Window owner)
    {
        super(owner);
        this.panel = new JPanel();
        this.panel.setLayout((LayoutManager)(new FlowLayout(FlowLayout.RIGHT)));
        this.panel.setOpaque(false);
        this.getContentPane().add((Component)this.panel, (Object)"Center");
        this.setDisplayDuration(3000);
    }

    public ToolbarWindow()
    {
        this((Window)null);
    }

    public static final ToolbarWindowCompanion Companion = new ToolbarWindowCompanion(null);
    private static final long serialVersionUID = 9090718000278023500L;
}
