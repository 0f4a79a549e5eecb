/*
 * Holds the suspended state of FileListModel.joinTs. invokeSuspend stores the value the coroutine
 * resumes with and re-enters joinTs with this object, which keeps label and the saved data.
 */
package valsara.model;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(f = "FileListModel.kt", l = 214, m = "joinTs$Valsara", c = "valsara.model.FileListModel")
final class FileListJoinContinuation extends ContinuationImpl {
    Object result;
    int label;
    final FileListModel fileListModel;
    Object savedData;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks the call as a resumption, so joinTs can tell its own saved
        // state from a new caller's continuation.
        this.label |= Integer.MIN_VALUE;
        return this.fileListModel.joinTs(this);
    }

    FileListJoinContinuation(FileListModel fileListModel, Continuation completion) {
        super(completion);
        this.fileListModel = fileListModel;
    }
}
