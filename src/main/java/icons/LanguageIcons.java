/*
 * Loads three flag and language icons once from the class path, through the thread's context class
 * loader, and hands out the shared objects via INSTANCE.
 */
package icons;

import kotlin.jvm.internal.Intrinsics;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class LanguageIcons {

    public final Icon getFrFlagIcon() {
        return FR_FLAG_ICON;
    }

    public final Icon getGbFlagIcon() {
        return GB_FLAG_ICON;
    }

    public final Icon getLanguageIcon() {
        return LANGUAGE_ICON;
    }

    private final Icon loadIcon(String fileName) {
        Thread thread = Thread.currentThread();
        Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
        URL url = thread.getContextClassLoader().getResource(fileName);
        // A missing file throws a NullPointerException that is not caught, so it aborts
        // initialization of the class.
        if (url == null) {
            Intrinsics.throwNpe();
        }
        return new ImageIcon(url);
    }

    private LanguageIcons() {
    }

    static {
        // loadIcon is an instance method, so the instance must exist before the fields can be
        // loaded.
        LanguageIcons languageIcons = new LanguageIcons();
        INSTANCE = languageIcons;
        FR_FLAG_ICON = languageIcons.loadIcon("resources/fr.png");
        GB_FLAG_ICON = languageIcons.loadIcon("resources/gb.png");
        LANGUAGE_ICON = languageIcons.loadIcon("resources/language.png");
    }

    public static final LanguageIcons INSTANCE;

    private static final Icon FR_FLAG_ICON;

    private static final Icon GB_FLAG_ICON;

    private static final Icon LANGUAGE_ICON;

}
