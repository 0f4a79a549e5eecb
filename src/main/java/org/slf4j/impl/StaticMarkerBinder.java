/*
 * Supplies SLF4J with one shared BasicMarkerFactory through the MarkerFactoryBinder interface. The
 * static initializer creates SINGLETON at class load, the private constructor builds the factory
 * the binder keeps for its lifetime, and Companion.getSINGLETON returns that same binder.
 */
package org.slf4j.impl;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.slf4j.helpers.BasicMarkerFactory;
import org.slf4j.spi.MarkerFactoryBinder;

public final class StaticMarkerBinder implements MarkerFactoryBinder {
   public static final StaticMarkerBinder SINGLETON;
   private final BasicMarkerFactory markerFactory;
   public static final StaticMarkerBinder.Companion Companion = new StaticMarkerBinder.Companion((DefaultConstructorMarker)null);

   @Override
   public BasicMarkerFactory getMarkerFactory() {
      return this.markerFactory;
   }

   @Override
   public String getMarkerFactoryClassStr() {
      // Unlike the factory, the class name is not stored and is looked up again on each call; the
      // Kotlin check only asserts that the returned string is not null.
      String name = BasicMarkerFactory.class.getName();
      Intrinsics.checkNotNullExpressionValue(name, "BasicMarkerFactory::class.java.name");
      return name;
   }

   private StaticMarkerBinder() {
      this.markerFactory = new BasicMarkerFactory();
   }

   static {
      StaticMarkerBinder binder = new StaticMarkerBinder();
      SINGLETON = binder;
   }

   public static final class Companion {
      public final StaticMarkerBinder getSINGLETON() {
         return StaticMarkerBinder.SINGLETON;
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
