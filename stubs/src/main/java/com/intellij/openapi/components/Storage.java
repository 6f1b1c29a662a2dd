// Stand-in for the host's storage of a state: a file (or a folder of files, split by a StateSplitter) under .idea.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Storage {
  String value() default "";

  Class<? extends StateSplitter> stateSplitter() default StateSplitter.class;
}
