/*
 * Provides one shared MDC adapter, a Log4jMDCAdapter, together with that adapter's class name, as
 * SLF4J's static MDC binding. The static initializer builds SINGLETON once when the class loads,
 * the private constructor fixes both values, and Companion.getSINGLETON hands out that same
 * instance.
 */
package org.slf4j.impl;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.slf4j.spi.MDCAdapter;

public final class StaticMDCBinder {
   public static final StaticMDCBinder SINGLETON;
   private final MDCAdapter mdca;
   private final String mdcAdapterClassStr;
   /**
    * Companion is created before the static block runs, but it reads SINGLETON only when called,
    * so callers get the finished binder.
    */
   public static final StaticMDCBinder.Companion Companion = new StaticMDCBinder.Companion((DefaultConstructorMarker)null);

   public final MDCAdapter getMDCA() {
      return this.mdca;
   }

   public final String getMDCAdapterClassStr() {
      return this.mdcAdapterClassStr;
   }

   private StaticMDCBinder() {
      MDCAdapter adapter = new Log4jMDCAdapter();

      this.mdca = adapter;
      // The class name is computed once here and kept, so getMDCAdapterClassStr returns the same
      // string on every call.
      String name = Log4jMDCAdapter.class.getName();
      Intrinsics.checkNotNullExpressionValue(name, "Log4jMDCAdapter::class.java.name");
      this.mdcAdapterClassStr = name;
   }

   static {
      StaticMDCBinder binder = new StaticMDCBinder();
      SINGLETON = binder;
   }

   public static final class Companion {
      public final StaticMDCBinder getSINGLETON() {
         return StaticMDCBinder.SINGLETON;
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
