package org.slf4j.impl

import org.apache.log4j.Level
import org.slf4j.Marker
import org.slf4j.helpers.MarkerIgnoringBase
import org.slf4j.helpers.MessageFormatter
import org.slf4j.spi.LocationAwareLogger

/**
 * Log4jLoggerAdapter wraps a log4j [org.apache.log4j.Logger] as an slf4j [org.slf4j.Logger].
 * Messages are formatted only when their level is enabled.
 */
class Log4jLoggerAdapter(private val logger: org.apache.log4j.Logger) : MarkerIgnoringBase(), LocationAwareLogger {
    init {
        name = logger.name
    }

    private fun log(level: Level, msg: String?, t: Throwable?) {
        if (logger.isEnabledFor(level)) logger.log(FQCN, level, msg, t)
    }

    private fun logFormatted(level: Level, format: String?, vararg args: Any?) {
        if (!logger.isEnabledFor(level)) return
        // A Throwable as the last argument, beyond the placeholders, is logged as the exception.
        val tuple = MessageFormatter.arrayFormat(format, args)
        logger.log(FQCN, level, tuple.message, tuple.throwable)
    }

    override fun isTraceEnabled(): Boolean = logger.isTraceEnabled
    override fun trace(msg: String?) = log(Level.TRACE, msg, null)
    override fun trace(format: String?, arg: Any?) = logFormatted(Level.TRACE, format, arg)
    override fun trace(format: String?, arg1: Any?, arg2: Any?) = logFormatted(Level.TRACE, format, arg1, arg2)
    override fun trace(format: String?, vararg arguments: Any?) = logFormatted(Level.TRACE, format, *arguments)
    override fun trace(msg: String?, t: Throwable?) = log(Level.TRACE, msg, t)

    override fun isDebugEnabled(): Boolean = logger.isDebugEnabled
    override fun debug(msg: String?) = log(Level.DEBUG, msg, null)
    override fun debug(format: String?, arg: Any?) = logFormatted(Level.DEBUG, format, arg)
    override fun debug(format: String?, arg1: Any?, arg2: Any?) = logFormatted(Level.DEBUG, format, arg1, arg2)
    override fun debug(format: String?, vararg arguments: Any?) = logFormatted(Level.DEBUG, format, *arguments)
    override fun debug(msg: String?, t: Throwable?) = log(Level.DEBUG, msg, t)

    override fun isInfoEnabled(): Boolean = logger.isInfoEnabled
    override fun info(msg: String?) = log(Level.INFO, msg, null)
    override fun info(format: String?, arg: Any?) = logFormatted(Level.INFO, format, arg)
    override fun info(format: String?, arg1: Any?, arg2: Any?) = logFormatted(Level.INFO, format, arg1, arg2)
    override fun info(format: String?, vararg arguments: Any?) = logFormatted(Level.INFO, format, *arguments)
    override fun info(msg: String?, t: Throwable?) = log(Level.INFO, msg, t)

    override fun isWarnEnabled(): Boolean = logger.isEnabledFor(Level.WARN)
    override fun warn(msg: String?) = log(Level.WARN, msg, null)
    override fun warn(format: String?, arg: Any?) = logFormatted(Level.WARN, format, arg)
    override fun warn(format: String?, arg1: Any?, arg2: Any?) = logFormatted(Level.WARN, format, arg1, arg2)
    override fun warn(format: String?, vararg arguments: Any?) = logFormatted(Level.WARN, format, *arguments)
    override fun warn(msg: String?, t: Throwable?) = log(Level.WARN, msg, t)

    override fun isErrorEnabled(): Boolean = logger.isEnabledFor(Level.ERROR)
    override fun error(msg: String?) = log(Level.ERROR, msg, null)
    override fun error(format: String?, arg: Any?) = logFormatted(Level.ERROR, format, arg)
    override fun error(format: String?, arg1: Any?, arg2: Any?) = logFormatted(Level.ERROR, format, arg1, arg2)
    override fun error(format: String?, vararg arguments: Any?) = logFormatted(Level.ERROR, format, *arguments)
    override fun error(msg: String?, t: Throwable?) = log(Level.ERROR, msg, t)

    /** Logs on behalf of a wrapper whose class is [callerFQCN], so log4j finds the right caller location. */
    override fun log(marker: Marker?, callerFQCN: String?, level: Int, msg: String?, argArray: Array<Any?>?, t: Throwable?) {
        val log4jLevel = when (level) {
            LocationAwareLogger.TRACE_INT -> Level.TRACE
            LocationAwareLogger.DEBUG_INT -> Level.DEBUG
            LocationAwareLogger.INFO_INT -> Level.INFO
            LocationAwareLogger.WARN_INT -> Level.WARN
            LocationAwareLogger.ERROR_INT -> Level.ERROR
            else -> throw IllegalStateException("Level number $level is not recognized.")
        }
        if (!logger.isEnabledFor(log4jLevel)) return
        val message = if (argArray == null) msg else MessageFormatter.arrayFormat(msg, argArray).message
        logger.log(callerFQCN, log4jLevel, message, t)
    }

    companion object {
        private val FQCN = Log4jLoggerAdapter::class.java.name
    }
}
