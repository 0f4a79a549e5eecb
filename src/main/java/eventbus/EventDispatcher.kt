/*
 * Wraps a listener object through a weak reference and, at construction, picks out its public
 * methods annotated with Subscribe whose event names match the given event and whose targets
 * accept the source class. Each match is kept as a ListenerMethod. dispatch then invokes the kept
 * methods in order on the listener while it is still reachable. Once the listener is collected,
 * getAction returns null, and EventBus removes such dispatchers during its cleanup pass.
 */
package eventbus

import eventbus.annotation.Subscribe

import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.LinkedList

class EventDispatcher(
    event: ActionRegistry,
    source: Any?,
    action: Any,
) : EventHandler {
    private val methods = LinkedList<ListenerMethod>()
    private val actionClass: Class<*> = action.javaClass
    /**
     * Held weakly so that a subscription never keeps the listener alive by itself.
     */
    private val actionRef = WeakReference(action)

    init {
        if (!Modifier.isPublic(actionClass.modifiers)) {
            ActionRegistry.logger.warn(
                "Action " + actionClass
                        + " MUST be public, else its methods could not be called safely.\n"
                        + "Please consider to set this class as public.",
            )
        }
        // Class.methods yields only public methods, inherited ones included.
        for (method in actionClass.methods) {
            val subscribe = method.getAnnotation(Subscribe::class.java) ?: continue
            var entityOk = false
            val events = subscribe.value
            // a single "*" subscribes the method to every event
            if (events.size != 1 || "*" != events[0]) {
                for (eventStr in events) {
                    val eventType = ActionRegistry.get(eventStr)
                    // Matching is by reference identity against the registry returned for each
                    // name, not by name equality.
                    if (eventType === event) {
                        entityOk = true
                        break
                    }
                }
            } else {
                entityOk = true
            }
            if (!entityOk) {
                continue
            }
            // A null source skips target filtering entirely.
            if (null != source) {
                val sourceClass: Class<*> = source.javaClass
                entityOk = false
                val targets = subscribe.targets
                if (targets.isEmpty()) {
                    entityOk = true
                } else {
                    for (target in targets) {
                        // Subtypes are accepted: a target of Number admits an Integer source.
                        if (target.java.isAssignableFrom(sourceClass)) {
                            entityOk = true
                            break
                        }
                    }
                }
                if (!entityOk) {
                    continue
                }
            }
            val returnClass: Class<*> = method.getReturnType()
            // Only a warning; the method is still registered, whatever its return type.
            if (returnClass != Void.TYPE && returnClass != Boolean::class.javaPrimitiveType) {
                ActionRegistry.logger
                    .warn(
                        "Method " + method.getName() + " for event \"" + event
                                + "\" in " + actionClass + " does not return void nor a boolean.\n"
                                + "Non null or primitive return value will be interpreted as true, and null return value as false.\n"
                                + "Consider to change the return type of the method to void or boolean.",
                    )
            }
            if (ActionRegistry.debugLogger.isDebugEnabled) {
                ActionRegistry.debugLogger.debug(
                    "... Found processor for " + event
                            + " as method " + method.getName() + " in actionClass",
                )
            }
            methods.add(ListenerMethod(method))
        }
    }

    fun getAction(): Any? = actionRef.get()

    override fun dispatch(event: ActionRegistry, source: Any?, subscribe: SubscriptionDetails?, params: EventParams?): Boolean {
        // A collected listener counts as successful handling.
        val action = getAction() ?: return true
        for (method in methods) {
            // When arguments yields null, this method is skipped for this call only.
            val args = method.arguments(event, source, subscribe, params) ?: continue
            try {
                val result = method.method().invoke(action, *args)
                if (method.ignoresResult()) {
                    continue
                }
                // The first null or false result stops the remaining methods, and dispatch returns
                // false.
                if (null == result || java.lang.Boolean.FALSE == result) {
                    return false
                }
            } catch (ex: IllegalArgumentException) {
                throw RuntimeException("Bug", ex)
            } catch (ex: IllegalAccessException) {
                throw RuntimeException("Bug", ex)
            } catch (ex: InvocationTargetException) {
                val cause = ex.cause
                // Runtime exceptions from the listener propagate unwrapped; checked ones are
                // wrapped with their cause.
                if (cause is RuntimeException) {
                    throw cause
                }
                throw RuntimeException("Exception in Event processing method", ex.cause ?: ex)
            }
        }
        return true
    }

    fun hasMethods(): Boolean = methods.isNotEmpty()

    override fun toString(): String = "EventDispatcher [action=$actionClass, Methods=$methods]"
}
