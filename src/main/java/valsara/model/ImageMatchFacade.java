package valsara.model;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import actions.annotations.ActionArgument;
import eventbus.annotation.Subscribe;
import eventbus.annotation.ActionParam;
import valsara.conf.ConfigurationBean;
import valsara.model.data.Picture;

/**
 * Static entry points of the match model, including the RemoveImage action handler.
 */
public final class ImageMatchFacade {

    public final int computeIndex(int index, ConfigurationBean conf) {
        Intrinsics.checkNotNullParameter(conf, "conf");
        return ImageMatchModel.companion.computeTaskCount(index, conf);
    }

    @ActionHandler(value = "RemoveImage")
    public final void removeImage(@ActionArgument @ArgumentName(value = "FileImageBean") Picture bean) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        // Removing is idempotent: an already removed picture is left alone.
        if (bean.isRemoved()) {
            return;
        }
        bean.remove();
    }

    private ImageMatchFacade() {
    }

    public ImageMatchFacade(DefaultConstructorMarker marker) {
        this();
    }
}
