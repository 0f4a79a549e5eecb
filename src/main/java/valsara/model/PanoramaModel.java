/*
 * Runs a panorama job through three sub-models in turn: the file list loads images,
 * ImageAnalyzeModel analyses them, ImageGroupModel groups them. Each stage's completion lambda
 * starts the next stage. The volatile initialized flag gates every stage: analyzeImages,
 * processGroups and endProcess return early unless it is set. stop clears that flag, so a
 * completion that arrives late does nothing. loadDirectories and startProcessing must be called on
 * the Swing thread.
 */
package valsara.model;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import eventbus.ActionRegistry;
import valsara.SwingThreadChecks;
import valsara.conf.ConfigurationBean;
import valsara.conf.Options;
import valsara.model.data.GroupBean;
import valsara.model.data.Picture;

public final class PanoramaModel {

    public static final ModelFacade Companion = new ModelFacade(null);

    private volatile boolean initialized;
    private ConfigurationBean configuration;
    private final FileListModel fileListModel;
    private final ImageAnalyzeModel imageAnalyzeModel;
    private final ImageGroupModel imageGroupModel;

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final int getImageMatchCount() {
        return this.imageGroupModel.getImageMatchCount();
    }

    public final int getGroupTotal() {
        return this.imageGroupModel.getGroupCount();
    }

    public final void loadDirectories(String directories, boolean recursive, ConfigurationBean conf) {
        Intrinsics.checkNotNullParameter(directories, "directories");
        Intrinsics.checkNotNullParameter(conf, "conf");
        SwingThreadChecks.assertOnSwingThread();
        // Loading goes through stop, so running work is cancelled and joined before
        // LoadDirectoriesLambda resets the models and loads.
        stop(new LoadDirectoriesLambda(this, conf, directories, recursive));
    }

    public final void startProcessing(List groups, ConfigurationBean conf) throws Throwable {
        Intrinsics.checkNotNullParameter(groups, "groups");
        Intrinsics.checkNotNullParameter(conf, "conf");
        SwingThreadChecks.assertOnSwingThread();
        // startProcessing is only allowed while no run is active; otherwise it throws Error.
        if (this.initialized) {
            throw new Error("BUG");
        }
        List imagesList = new ArrayList();
        // Collects the pictures of all groups into one list, rescanning each group after its
        // pictures have been taken.
        for (GroupBean group : (List<GroupBean>) groups) {
            Iterator iterator = group.iterator();
            while (iterator.hasNext()) {
                Picture picture = (Picture) iterator.next();
                imagesList.add(picture);
            }
            group.rescan();
        }
        // Flag and configuration are set first because analyzeImages returns early unless
        // initialized and reads the configuration.
        this.initialized = true;
        this.configuration = conf;
        analyzeImages(imagesList);
    }

    private final void analyzeImages(List list) {
        if (!this.initialized) {
            return;
        }
        this.imageAnalyzeModel.analyze(list, this.configuration, new ProcessStepLambda(this));
    }

    private final void processGroups() {
        if (!this.initialized) {
            return;
        }
        // The file list is pruned by its first check before grouping starts from the remaining
        // images.
        this.fileListModel.pruneByFirstCheck();
        this.imageGroupModel.start(this.fileListModel.getImages(), this.configuration, new ProcessEndLambda(this));
    }

    private final void endProcess() {
        if (!this.initialized) {
            return;
        }
        this.fileListModel.pruneBySecondCheck();
        // Cleared before FullProcessEnd fires, so listeners already see isInitialized return
        // false.
        this.initialized = false;
        ActionRegistry.Companion.fire("FullProcessEnd");
    }

    /**
     * Cancels all three sub-models, then joins them in a background coroutine that calls onJoined
     * once they have finished.
     */
    public final void stop(Function0 onJoined) {
        Intrinsics.checkNotNullParameter(onJoined, "onJoined");
        // Cleared first, so any stage callback arriving during cancellation returns without
        // starting more work.
        this.initialized = false;
        this.fileListModel.cancelLoad();
        this.imageAnalyzeModel.stop();
        this.imageGroupModel.stop();
        StopAndJoinTaskKt.launchStopAndJoin(this, onJoined);
    }

    public PanoramaModel() {
        // Starts from a copy of the global options. loadDirectories and startProcessing replace
        // it.
        this.configuration = Options.INSTANCE.getConfigurationCopy();
        this.fileListModel = new FileListModel();
        this.imageAnalyzeModel = new ImageAnalyzeModel();
        this.imageGroupModel = new ImageGroupModel();
    }

    public static final ImageGroupModel getImageGroupModel(PanoramaModel model) {
        return model.imageGroupModel;
    }

    public static final ImageAnalyzeModel getImageAnalyzeModel(PanoramaModel model) {
        return model.imageAnalyzeModel;
    }

    public static final FileListModel getFileListModel(PanoramaModel model) {
        return model.fileListModel;
    }

    /**
     * Package-level accessors through which the load, step and end lambdas reach private state and
     * stages.
     */
    public static final void setInitialized(PanoramaModel model, boolean initialized) {
        model.initialized = initialized;
    }

    public static final void setConfiguration(PanoramaModel model, ConfigurationBean configurationBean) {
        model.configuration = configurationBean;
    }

    public static final void analyzeImagesOf(PanoramaModel model, List list) {
        model.analyzeImages(list);
    }

    public static final void processGroupsOf(PanoramaModel model) {
        model.processGroups();
    }

    public static final void endProcessOf(PanoramaModel model) {
        model.endProcess();
    }
}
