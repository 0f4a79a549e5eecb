package gui.window;

import java.awt.Color;
import java.awt.Window;

import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * <p>Base of a window that smoothly appears and disappears.</p>
 * <p>The window is initially fully transparent (or hidden when translucency is not supported).</p>
 * <ul>
 *     <li>startFadeIn() - smoothly fade in, display for the display duration
 *         and then automatically fade out</li>
 *     <li>startDisplayTimer() - display for the display duration and then
 *         automatically fade out; a negative duration keeps the window displayed</li>
 *     <li>startFadeOut() - smoothly fade out</li>
 * </ul>
 * <p>Available customizable properties with units - default values:</p>
 * <ul>
 *     <li>fadeInDelay      (500ms)  - time to render visible when starting such animation</li>
 *     <li>fadeOutDelay     (500ms)  - time to render invisible when starting such animation</li>
 *     <li>displayDuration (2000ms)  - time to keep the window rendered visible</li>
 *     <li>fadeStep          (0.1)   - unitary opacity variation of a fade step</li>
 * </ul>
 */
public abstract class FadeWindow extends JWindow
{
    private static final long serialVersionUID = 5017238460042210168L;

    /**
     * One shared checker, which every FadeWindow queries for translucency support.
     */
    public static final TranslucencyChecker companion = new TranslucencyChecker(null);

    /** time in ms to go to visible - default value = 500 ms */
    private int fadeInDelay = 500;

    /** time in ms to go to invisible - default value = 500 ms */
    private int fadeOutDelay = 500;

    /** time in ms to display contents before fading out - default value = 2000 ms */
    private int displayDuration = 2000;

    /** opacity delta for transitions - default value = 0.1 */
    private float fadeStep = .1f;

    private Timer fadeInTimer;

    private Timer displayTimer;

    private Timer fadeOutTimer;

    /** opacity of the fade when the window cannot be translucent */
    private float fadeOpacity = 1f;

    public final void setFadeInDelay (final int fadeInDelay) {
        // Values of zero or below are clamped to 1 ms, so the tick time computed later is never
        // zero.
        this.fadeInDelay = (fadeInDelay <= 0)? 1 : fadeInDelay;
    }

    public final void setFadeOutDelay (final int fadeOutDelay) {
        this.fadeOutDelay = (fadeOutDelay <= 0)? 1 : fadeOutDelay;
    }

    public final void setDisplayDuration (final int displayDuration) {
        // Every negative value is stored as -1, which means keep the window displayed and never
        // fade out automatically.
        this.displayDuration = (displayDuration < 0)? -1 : displayDuration;
    }

    public final float getFadeStep () {
        return this.fadeStep;
    }

    /**
     * <p>To be overridden by subclass: populating the window with controls.</p>
     */
    protected abstract void buildContent ();

    @Override
    @SuppressWarnings("MagicNumber")
    public void setOpacity (final float opacity)
    {
        if (FadeWindow.companion.isTranslucencySupported()) {
            super.setOpacity(opacity);
        } else {
            this.fadeOpacity = opacity;
            setVisible(opacity >= 0.5);
        }
    }

    /**
     * Without translucency the window only shows or hides, so the fade keeps its opacity here.
     */
    @Override
    public float getOpacity ()
    {
        return FadeWindow.companion.isTranslucencySupported() ? super.getOpacity() : this.fadeOpacity;
    }

    public final synchronized void startFadeIn ()
    {
        // fadeIn is a non-stopping step of fade process
        // finishing in a specific "full visibility" state
        // interrupt eventual fadeOut
        stopDisplayTimer();
        stopFadeOut();

        // prevent super-quick successive calls
        if (this.fadeInTimer != null) {
            return;
        }

        // compute tick time...
        final int tickTime = (int) (this.fadeInDelay * this.fadeStep);

        // create repeating timer
        this.fadeInTimer = new Timer(tickTime < 1 ?  1 : tickTime,
                new FadeInListener(this));
        this.fadeInTimer.setRepeats(true);
        this.fadeInTimer.start();

        this.onFadeInStarted();
    }

    public void onFadeInStarted ()
    {
        // placeholder
    }

    public void onFullyVisible ()
    {
        // placeholder
    }

    public final synchronized void startDisplayTimer ()
    {
        // interrupt eventual fadeIn and fadeOut
        stopFadeIn();
        stopFadeOut();

        // prevent super-quick successive calls
        // check for infinite duration
        if ((this.displayTimer != null) || (this.displayDuration < 0)) {
            return;
        }

        // create non-repeating timer
        this.displayTimer = new Timer(this.displayDuration, new DisplayListener(this));
        this.displayTimer.setRepeats(false);
        this.displayTimer.start();
    }

    public final synchronized void startFadeOut ()
    {
        // interrupt eventual fadeIn
        stopFadeIn();

        // interrupt the display timer, if any
        stopDisplayTimer();

        // prevent super-quick successive calls
        if (this.fadeOutTimer != null) {
            return;
        }

        // compute tick time...
        final int tickTime = (int) (this.fadeOutDelay * this.fadeStep);

        // create repeating timer
        this.fadeOutTimer = new Timer(tickTime < 1 ?  1 : tickTime,
                new FadeOutListener(this));
        this.fadeOutTimer.setRepeats(true);
        this.fadeOutTimer.start();

        this.onFadeOutStarted();
    }

    public void onFadeOutStarted ()
    {
        // placeholder
    }
    public void onFadeOutFinished ()
    {
        // placeholder
    }

    public final synchronized void stopFadeIn ()
    {
        // The field is cleared before the timer is stopped, so a later start call sees null and
        // creates a fresh timer.
        final Timer fadeIn = this.fadeInTimer;
        this.fadeInTimer = null;

        if (fadeIn != null) {
            fadeIn.stop();
        }
    }

    public final synchronized void stopDisplayTimer ()
    {
        final Timer iDisplayTimer = this.displayTimer;
        this.displayTimer = null;

        if (iDisplayTimer != null) {
            iDisplayTimer.stop();
        }
    }

    public final synchronized void stopFadeOut ()
    {
        final Timer fadeOut = this.fadeOutTimer;
        this.fadeOutTimer = null;

        if (fadeOut != null) {
            fadeOut.stop();
        }
    }

    /**
     * <p>Constructor.</p>
     * @param owner owner window
     */
    protected FadeWindow (final Window owner)
    {
        super(owner);
        // A fully transparent background keeps the undrawn areas see-through once the opacity
        // rises.
        if (FadeWindow.companion.isTranslucencySupported()) {
            this.setBackground(new Color(0, 0, 0, 0));
        }
        // The window starts invisible; startFadeIn raises it from here.
        this.setOpacity(0f);
    }

}
