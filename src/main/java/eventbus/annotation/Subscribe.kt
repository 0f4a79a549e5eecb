package eventbus.annotation

import kotlin.reflect.KClass

/**
 * Marks a listener method for the named events (`"*"` for every event).
 * Non-empty [targets] restricts a source-bound subscription to sources of those types.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Subscribe(vararg val value: String, val targets: Array<KClass<*>> = [])
