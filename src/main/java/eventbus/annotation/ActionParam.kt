package eventbus.annotation

/** The key of the event parameter passed to this listener parameter. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ActionParam(val value: String)
