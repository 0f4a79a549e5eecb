/*
 * Caches one adapter per logger name in a concurrent map, wrapping log4j's root logger when the
 * name equals the root name ignoring case, and a named log4j logger otherwise. getLogger checks
 * the map first and builds an adapter only on a miss.
 */
package org.slf4j.impl

import org.slf4j.ILoggerFactory
import org.slf4j.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * Log4jLoggerFactory is an implementation of [ILoggerFactory] returning
 * the appropriate named [Logger] instance backed by log4j's Logger.
 */
class Log4jLoggerFactory : ILoggerFactory {
    private val loggerMap: ConcurrentMap<String?, Logger?>

    init {
        loggerMap = ConcurrentHashMap<String?, Logger?>()
    }

    override fun getLogger(name: String): Logger {
        val slf4jLogger: Logger? = loggerMap.get(name)
        if (slf4jLogger != null) {
            return slf4jLogger
        } else {
            var log4jLogger: org.apache.log4j.Logger
            if (name.equals(org.slf4j.Logger.ROOT_LOGGER_NAME, true))
                log4jLogger = org.apache.log4j.LogManager.getRootLogger()
            else
                log4jLogger = org.apache.log4j.LogManager.getLogger(name)

            val newInstance: Logger = Log4jLoggerAdapter(log4jLogger)
            // If another thread stored an adapter for this name after the lookup, putIfAbsent
            // returns that one and the new adapter is dropped, so every caller gets the same
            // instance per name.
            val oldInstance: Logger? = loggerMap.putIfAbsent(name, newInstance)
            return if (oldInstance == null) newInstance else oldInstance
        }
    }
}
