package valsara.model.data;
import kotlin.coroutines.Continuation;

import image.analyse.api.Frame2;
import image.analyse.impl.integral.IntegralImage;
import app.image.view.ScaledImage;

/**
 * Single shared entry point for running scaled image processing on an integral image.
 */
public final class MatcherRunner {
    private MatcherRunner() {
    }

    final public Object runMatcher(int size, float scale, IntegralImage image, Continuation continuation) {
        // A new ScaledImage is made per call, so no state carries over between runs.
        return (new ScaledImage(size, scale)).process((Frame2)image, continuation);
    }

    static {
        MatcherRunner runner = new MatcherRunner();
        INSTANCE = runner;
    }

    public static final MatcherRunner INSTANCE;
}
