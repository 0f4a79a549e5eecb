/*
 * Base class for the desktop application. The constructor prepares the process, optionally makes
 * sure only one copy runs, then schedules startup on the main coroutine dispatcher, and subclasses
 * supply onStart and onStop.
 */
package gui.app;

import kotlin.coroutines.CoroutineContext;

import javax.swing.JOptionPane;

import app.bundles.GuiMessages;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GuiApplication {

    protected abstract void onStop();


    protected abstract void onStart();


    /**
     * The error dialog is installed before the lock check and startup, so failures from then on
     * reach it.
     */
    protected GuiApplication(String lockName) throws Throwable {
        super();
        System.setProperty("java.net.preferIPv4Stack", "true");
        Thread.setDefaultUncaughtExceptionHandler(new ErrorDialog());
        // A null lockName skips the single-instance check.
        if (lockName != null) {
            // acquire returns false when another process or this JVM already holds the lock; the
            // user is told and the process exits with status 0.
            if (!companion.acquire(lockName)) {
                JOptionPane.showMessageDialog(null, GuiMessages.getMessage("GuiApp.AlreadyRunning"));
                System.exit(0);
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            }
        }
        // Startup runs later on the main dispatcher, not inside this constructor.
        kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, (CoroutineContext) Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> { GuiAppStarterKt.startGuiApp(this); return kotlin.Unit.INSTANCE; });
    }


    public static final Logger getLog() {
        return log;
    }


    private static final Logger log = LoggerFactory.getLogger("GuiApp");
    /**
     * Lock helper shared by every instance, used by the constructor.
     */
    public static final InstanceLock companion = new InstanceLock(null);


}
