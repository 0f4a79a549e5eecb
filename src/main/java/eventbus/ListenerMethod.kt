package eventbus

import eventbus.annotation.ActionParam
import eventbus.annotation.Required
import java.lang.reflect.Method

/** A listener method with the way its arguments are taken from the event parameters. */
class ListenerMethod(private val method: Method) {
    fun method(): Method = method

    /** A void method never stops the dispatch. */
    fun ignoresResult(): Boolean = method.returnType == Void.TYPE

    /**
     * @return the arguments for the call, or `null` if the method cannot take this event's
     * parameters: a missing value for a [Required] or primitive parameter, a value of the
     * wrong type, or a parameter with no key
     */
    fun arguments(event: ActionRegistry, source: Any?, subscribe: SubscriptionDetails?, params: EventParams?): Array<Any?>? {
        val types = method.parameterTypes
        val annotations = method.parameterAnnotations
        val args = arrayOfNulls<Any>(types.size)
        for (i in types.indices) {
            val key = annotations[i].filterIsInstance<ActionParam>().firstOrNull()
            if (key == null) {
                // A parameter without ActionParam can only take the whole EventParams object,
                // which may be null.
                if (types[i] != EventParams::class.java) return null
                args[i] = params
                continue
            }
            val value = params?.get(key.value)
            // A primitive parameter cannot take null; for the type test it is boxed, so an int
            // parameter accepts an Integer value.
            if (value == null) {
                if (types[i].isPrimitive || annotations[i].any { it is Required }) return null
            } else if (!types[i].kotlin.javaObjectType.isInstance(value)) {
                return null
            }
            args[i] = value
        }
        return args
    }

    override fun toString(): String = method.toString()
}
