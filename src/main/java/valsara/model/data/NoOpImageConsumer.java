package valsara.model.data;

import java.awt.image.BufferedImage;

/**
 * Image callback that ignores its argument, used where a consumer is required but nothing should
 * happen.
 */
final class NoOpImageConsumer extends e.f.b.l implements e.f.a.b_2 {
    @Override
    public Object a(Object value) {
        // Any non-BufferedImage value fails this cast with ClassCastException.
        consume((BufferedImage) value);
        return e.u.a;
    }

    final  public void consume(BufferedImage it) {
        e.f.b.k.b(it, "it");
    }

    NoOpImageConsumer() {
        super(1);
    }

    static {
        NoOpImageConsumer consumer = new NoOpImageConsumer();
        INSTANCE = consumer;
    }

    public static final NoOpImageConsumer INSTANCE;
}
