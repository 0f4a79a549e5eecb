/*
 * Gives access to the ImageMatchModel companion's task count and handles RemoveImage actions from
 * the event bus. Creating an instance registers it for those actions, so removal requests reach
 * removeImage.
 */
package valsara.model;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import eventbus.ActionRegistry;
import eventbus.annotation.Subscribe;
import eventbus.annotation.ActionParam;
import valsara.conf.ConfigurationBean;
import valsara.model.data.Picture;

public final class ImageMatchFacade {

    public final int computeTaskCount(int imageCount, ConfigurationBean conf) {
        Intrinsics.checkNotNullParameter(conf, "conf");
        return ImageMatchModel.companion.computeTaskCount(imageCount, conf);
    }

    @Subscribe(value = "RemoveImage")
    public final void removeImage(@ActionParam(value = "FileImageBean") Picture bean) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        // Only a picture not yet removed is removed, so repeated RemoveImage events for one bean
        // call remove at most once.
        if (bean.isRemoved()) {
            return;
        }
        bean.remove();
    }

    private ImageMatchFacade() {
        // Held by ImageGroupModel.companion, so the registry's weak reference stays alive.
        ActionRegistry.Companion.register("RemoveImage", this);
    }

    public ImageMatchFacade(DefaultConstructorMarker marker) {
        this();
    }
}
