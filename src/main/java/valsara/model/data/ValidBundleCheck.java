/*
 * Combines a supplied no-argument check with the state of a PageImageCache. isValid is true only
 * when the check returns true, the cache is open, and PageImageCache.isInvalidated reports false.
 */
package valsara.model.data;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class ValidBundleCheck extends Lambda implements Function0 {
    final PageImageCache bundle;
    final Function0 check;

    @Override
    final public Object invoke() {
        return this.isValid();
    }

    final public boolean isValid() {
        // The && chain stops at the first false, so the cache is not queried when check fails;
        // check must return a Boolean, or the cast throws.
        return (boolean)check.invoke() && bundle.isOpen() && !PageImageCache.isInvalidated(bundle);
    }

    ValidBundleCheck(PageImageCache bundle, Function0 check) {
        super(0);
        this.bundle = bundle;
        this.check = check;
    }
}
