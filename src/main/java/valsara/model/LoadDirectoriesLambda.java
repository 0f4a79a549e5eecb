/*
 * Passed by loadDirectories to PanoramaModel.stop as its onJoined callback. It empties the group,
 * analysis and file-list models and cleans the temp directory. It then marks the model initialized
 * with the new configuration and loads the directories, with LoadCompletionLambda chained to start
 * analysis.
 */
package valsara.model;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import valsara.conf.ConfigurationBean;

final class LoadDirectoriesLambda extends Lambda implements Function0 {
    final PanoramaModel owner;
    final ConfigurationBean conf;
    final String directories;
    final boolean recursive;

    @Override
    public Object invoke() {
        invokeLoad();
        return Unit.INSTANCE;
    }

    public final void invokeLoad() {
        PanoramaModel.getImageGroupModel(this.owner).clear();
        PanoramaModel.getImageAnalyzeModel(this.owner).clearState();
        PanoramaModel.getFileListModel(this.owner).clear();
        ModelFacade.cleanTempDirectory(PanoramaModel.Companion);
        // Set before load because the completion ends in analyzeImages, which does nothing unless
        // the model is initialized and which reads the configuration stored on the next line.
        PanoramaModel.setInitialized(this.owner, true);
        PanoramaModel.setConfiguration(this.owner, this.conf);
        PanoramaModel.getFileListModel(this.owner).load(this.directories, this.recursive, new LoadCompletionLambda(this));
    }

    LoadDirectoriesLambda(PanoramaModel panoramaModel, ConfigurationBean configurationBean, String directories, boolean recursive) {
        super(0);
        this.owner = panoramaModel;
        this.conf = configurationBean;
        this.directories = directories;
        this.recursive = recursive;
    }
}
