package eventbus.annotation

/** The listener method is not called when this parameter's value is missing or null. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Required
