package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.spi.LoggerFactoryBinder;

/**
 * The logger binding slf4j-api looks up by name: every slf4j logger is a Log4jLoggerAdapter.
 */
public final class StaticLoggerBinder implements LoggerFactoryBinder {
   // The slf4j-api version this binding is compiled against; read by LoggerFactory's version check.
   public static String REQUESTED_API_VERSION = "1.7.36";
   private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();
   private final ILoggerFactory loggerFactory = new Log4jLoggerFactory();

   public static StaticLoggerBinder getSingleton() {
      return SINGLETON;
   }

   private StaticLoggerBinder() {
   }

   @Override
   public ILoggerFactory getLoggerFactory() {
      return this.loggerFactory;
   }

   @Override
   public String getLoggerFactoryClassStr() {
      return Log4jLoggerFactory.class.getName();
   }
}
