package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The member-id lookup of the obfuscated code: calls name a method or field by an id and a key, and pack their
 * arguments here. The id table is not part of this checkout, so no id maps to a member: a lookup fails the way
 * reflective linkage fails. The other lookup names (z, ReflectionHelper, ReflectionSupport, ReflectionTable,
 * ReflectionAccess, ReflectiveCallTable, MemberResolver, MethodHolder) are this class.
 */
public class CodeWithMeModelReflection {
  protected CodeWithMeModelReflection() {}

  public static Method method(long id, long key) {
    throw new NoSuchMethodError("No member is mapped to id " + id);
  }

  public static Method resolveMethod(long id, long key) { return method(id, key); }

  public static Method findMethod(long id, long key) { return method(id, key); }

  public static Field field(long id, long key) {
    throw new NoSuchFieldError("No member is mapped to id " + id);
  }

  public static Field resolveField(long id, long key) { return field(id, key); }

  public static Field findField(long id, long key) { return field(id, key); }

  public static Object[] args(Object... arguments) { return arguments; }

  public static Object[] arguments(Object... arguments) { return arguments; }

  public static Object[] packArgs(Object... arguments) { return arguments; }

  public static Object[] packArguments(Object... arguments) { return arguments; }

  public static Object[] pack(Object... arguments) { return arguments; }

  public static Object[] callArguments(Object... arguments) { return arguments; }

  public static Object[] noArgs() { return new Object[0]; }

  public static Object[] noArguments() { return new Object[0]; }

  public static Object[] emptyArgs() { return new Object[0]; }
}
