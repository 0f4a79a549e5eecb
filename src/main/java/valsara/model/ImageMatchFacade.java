package valsara.model;

import actions.annotations.ActionArgument;
import actions.annotations.ActionHandler;
import actions.annotations.ArgumentName;
import valsara.conf.ConfigurationBean;
import valsara.model.data.Picture;

/**
 * Static entry points of the match model, including the RemoveImage action handler.
 */
public final class ImageMatchFacade {

    public final int computeIndex(int index, ConfigurationBean conf) {
        e.f.b.k.b(conf, "conf");
        return ImageMatchModel.companion.computeTaskCount(index, conf);
    }

    @ActionHandler(value = "RemoveImage")
    public final void removeImage(@ActionArgument @ArgumentName(value = "FileImageBean") Picture bean) {
        e.f.b.k.b(bean, "bean");
        // Removing is idempotent: an already removed picture is left alone.
        if (bean.isRemoved()) {
            return;
        }
        bean.remove();
    }

    private ImageMatchFacade() {
    }

    public ImageMatchFacade(e.f.b.g_2 marker) {
        this();
    }
}
