package com.jetbrains.codeWithMe.model;

/** The member-id lookup under another name: see {@link CodeWithMeModelReflection}. */
public final class ReflectionSupport extends CodeWithMeModelReflection {
  private ReflectionSupport() {}
}
