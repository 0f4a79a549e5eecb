/*
 * Drives one panorama build for a group. start sizes the progress total and launches a
 * PanoramaBuildCoroutine; stop, also run by StopPanorama events, cancels it. notifyStep fires
 * PanoramaBuildStep events to object2Notify with a message, the current step and the total. The
 * static accessors give the coroutine and its lambdas the private state. start and stop must run
 * on the Swing thread; job and progressStep are volatile for readers on other threads.
 */
package valsara.model;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import eventbus.ActionRegistry;
import eventbus.EventParams;
import eventbus.annotation.Subscribe;
import valsara.SwingThreadChecks;
import valsara.conf.ConfigurationBean;
import valsara.model.data.GroupBeanHandle;

public final class PanoramaBuildWorker {

    public static final PanoramaBuildWorkerCompanion companion = new PanoramaBuildWorkerCompanion(null);
    private static final Logger logger = LoggerFactory.getLogger("PanoramaBuilderWorker");
    static final int maxRetries = 3;
    private volatile int progressStep;
    final GroupBeanHandle groupBean;
    private int stepCounter;
    private final ConfigurationBean configuration;
    volatile Job job;
    private final Object object2Notify;

    public final void start() {
        SwingThreadChecks.assertOnSwingThread();
        int blendSteps = this.groupBean.getDelegate().getWeight();
        // Two steps per image, one per match, one extra and the blend weight: 5 images, 4 matches
        // and weight 3 give 10 + 4 + 1 + 3 = 18.
        this.progressStep = ((this.groupBean.getImageCount() * 2) + this.groupBean.getMatches().length) + 1 + blendSteps;
        this.job = new PanoramaBuildCoroutine(this).launch();
    }

    @Subscribe(value = "StopPanorama")
    public final void stop() {
        SwingThreadChecks.assertOnSwingThread();
        Job currentJob = this.job;
        if (currentJob != null) {
            currentJob.cancel((java.util.concurrent.CancellationException) null);
        }
        // Clearing job makes PanoramaBuildCheckLambda report false from then on.
        this.job = null;
    }

    private final void notifyStep(String s) {
        // Post-increment, so the first notification reports step 0. setStepCounter may overwrite
        // the counter between calls.
        int step = this.stepCounter++;
        ActionRegistry.Companion.fire("PanoramaBuildStep", this.object2Notify, new EventParams().put("PanoramaBuildMessage", s).put("PanoramaBuildValue", step).put("PanoramaBuildMax", this.progressStep));
    }

    public PanoramaBuildWorker(GroupBeanHandle groupBean, ConfigurationBean configuration, Object object2Notify) {
        Intrinsics.checkNotNullParameter(groupBean, "groupBean");
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(object2Notify, "object2Notify");
        this.groupBean = groupBean;
        this.configuration = configuration;
        this.object2Notify = object2Notify;
        // Registered in the constructor, so a stop before start is possible; it then finds no job
        // and only clears the field.
        ActionRegistry.Companion.register("StopPanorama", this.object2Notify, this);
    }

    public static final void setStepCounter(PanoramaBuildWorker worker, int stepCounter) {
        worker.stepCounter = stepCounter;
    }

    public static final GroupBeanHandle getGroupBean(PanoramaBuildWorker worker) {
        return worker.groupBean;
    }

    public static final void notifyStepOf(PanoramaBuildWorker worker, String message) {
        worker.notifyStep(message);
    }

    public static final void setJob(PanoramaBuildWorker worker, Job job) {
        worker.job = job;
    }

    public static final Job getJob(PanoramaBuildWorker worker) {
        return worker.job;
    }

    public static final Object getNotifyObject(PanoramaBuildWorker worker) {
        return worker.object2Notify;
    }

    public static final Logger getLogger() {
        return logger;
    }

    public static final ConfigurationBean getConfiguration(PanoramaBuildWorker worker) {
        return worker.configuration;
    }
}
