package valsara.model;

/**
 * Resumption state for joinTs of FileListModel; the sign bit set on label marks a resumed call.
 */
@e.c.b.a.f_2(b = "FileListModel.kt", c = 214, d = "joinTs$Valsara", e = "valsara.model.FileListModel")
final class FileListJoinContinuation extends e.c.b.a.d_2 {
    Object result;
    int label;
    final FileListModel fileListModel;
    Object savedData;

    @Override
    public final Object a(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.fileListModel.joinTs(this);
    }

    FileListJoinContinuation(FileListModel fileListModel, e.c.h_2 completion) {
        super(completion);
        this.fileListModel = fileListModel;
    }
}
