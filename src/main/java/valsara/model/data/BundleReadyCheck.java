/*
 * A no-argument function over a PageImageCache. invoke returns, as a boxed Boolean, whether the
 * cache is open, and reads it again on every call.
 */
package valsara.model.data;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class BundleReadyCheck extends Lambda implements Function0 {
    final PageImageCache bundle;

    @Override
    final public Object invoke() {
        return this.isReady();
    }

    final public boolean isReady() {
        return this.bundle.isOpen();
    }

    BundleReadyCheck(PageImageCache bundle) {
        super(0);
        this.bundle = bundle;
    }
}
