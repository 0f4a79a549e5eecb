/*
 * A shared one-argument function that accepts a BufferedImage and does nothing with it beyond a
 * null check, then returns Unit.
 */
package valsara.model.data;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import java.awt.image.BufferedImage;

final class NoOpImageConsumer extends Lambda implements Function1 {
    @Override
    public Object invoke(Object value) {
        // A non-BufferedImage argument fails with ClassCastException, and a null one fails in
        // consume.
        consume((BufferedImage) value);
        return Unit.INSTANCE;
    }

    final  public void consume(BufferedImage it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }

    NoOpImageConsumer() {
        super(1);
    }

    static {
        // The single shared instance is created when the class loads.
        INSTANCE = new NoOpImageConsumer();
    }

    public static final NoOpImageConsumer INSTANCE;
}
