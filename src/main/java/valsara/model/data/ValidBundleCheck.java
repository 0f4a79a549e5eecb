package valsara.model.data;

/**
 * Valid only while the supplied check holds, the bundle is open and it has not been invalidated.
 */
final class ValidBundleCheck extends e.f.b.l implements e.f.a.a_2 {
    final BundleAdjustmentBean bundle;
    final e.f.a.a_2 check;

    @Override
    final public Object a() {
        return this.isValid();
    }

    final public boolean isValid() {
        // The supplied check runs first; the bundle state is read only if it returns true.
        return (boolean)check.a() && bundle.isOpen() && !BundleAdjustmentBean.isInvalidated(bundle);
    }

    ValidBundleCheck(BundleAdjustmentBean bundle, e.f.a.a_2 check) {
        super(0);
        this.bundle = bundle;
        this.check = check;
    }
}
