package com.jetbrains.codeWithMe.model;

/** The member-id lookup under another name: see {@link CodeWithMeModelReflection}. */
public final class ReflectionTable extends CodeWithMeModelReflection {
  private ReflectionTable() {}
}
