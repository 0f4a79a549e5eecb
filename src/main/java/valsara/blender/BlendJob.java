package valsara.blender;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import org.jetbrains.annotations.NotNull;

/**
 * A cancellable step run as a Kotlin suspend function. The caller passes the continuation, and the
 * method may return the coroutine suspension marker instead of finishing.
 */
public interface BlendJob {
    Object run(@NotNull Function0<Boolean> cancelCheck, @NotNull Continuation<? super Unit> continuation);
    /**
     * Ratio reported by the job.
     */
    double getRatio();
    @NotNull
    String getName();
}
