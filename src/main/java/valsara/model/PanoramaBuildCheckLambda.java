/*
 * Progress check for a panorama build. It copies the blend job's progress into the worker's step
 * counter, then reports whether the worker still has a job. Since stop nulls job, false means the
 * build was stopped.
 */
package valsara.model;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import valsara.blender.BlendJob;

final class PanoramaBuildCheckLambda extends Lambda implements Function0 {
    final PanoramaBuildCoroutine worker;
    final BlendJob step;

    @Override
    public Object invoke() {
        return Boolean.valueOf(runCheck());
    }

    public final boolean runCheck() {
        PanoramaBuildWorker.setStepCounter(this.worker.worker, this.step.getProgress());
        return PanoramaBuildWorker.getJob(this.worker.worker) != null;
    }

    PanoramaBuildCheckLambda(PanoramaBuildCoroutine panoramaBuildCoroutine, BlendJob blendJob) {
        super(0);
        this.worker = panoramaBuildCoroutine;
        this.step = blendJob;
    }
}
