/*
 * Forwards slf4j MDC calls to log4j's MDC, whose current context is a Hashtable that may be null.
 * clear then does nothing and getCopyOfContextMap returns null; otherwise the copy is a separate
 * HashMap, so changing it leaves log4j's table untouched.
 */
package org.slf4j.impl

import org.slf4j.spi.MDCAdapter
import java.util.Hashtable

class Log4jMDCAdapter : MDCAdapter {
    override fun clear() {
        val context: Hashtable<*, *>? = org.apache.log4j.MDC.getContext()
        context?.clear()
    }

    override fun get(key: String): String? {
        return org.apache.log4j.MDC.get(key) as String?
    }

    override fun put(key: String, value: String) {
        org.apache.log4j.MDC.put(key, value)
    }

    override fun remove(key: String) {
        org.apache.log4j.MDC.remove(key)
    }

    override fun getCopyOfContextMap(): MutableMap<String?, String?>? {
        val context: Hashtable<*, *>? = org.apache.log4j.MDC.getContext()
        if (context != null) {
            return HashMap(context as MutableMap<String?, String?>)
        } else {
            return null
        }
    }

    override fun setContextMap(contextMap: MutableMap<String?, String?>) {
        var context: Hashtable<Any?, Any?>? = org.apache.log4j.MDC.getContext()
        // With no table to fill, each entry goes through MDC.put one by one instead.
        if (context == null) {
            val iterator: MutableIterator<MutableMap.MutableEntry<String?, String?>?>? =
                contextMap.entries.iterator()

            while (iterator!!.hasNext()) {
                val (key, value) = iterator.next() as MutableMap.MutableEntry<*, *>
                org.apache.log4j.MDC.put(key as String?, value)
            }
        } else {
            // The existing table is emptied before putAll, so keys missing from contextMap do not
            // survive; being a Hashtable, it rejects null keys or values.
            context!!.clear()
            context!!.putAll(contextMap as Map<out Any?, Any?>)
        }
    }
}
