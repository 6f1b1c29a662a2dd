package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The member-id lookup under its shortest name: see {@link CodeWithMeModelReflection}. */
public final class z extends CodeWithMeModelReflection {
  private z() {}

  public static Object[] a(Object... arguments) { return arguments; }

  public static Field c(long id, long key) { return field(id, key); }

  public static Method d(long id, long key) { return method(id, key); }

  public static Object[] d() { return noArgs(); }
}
