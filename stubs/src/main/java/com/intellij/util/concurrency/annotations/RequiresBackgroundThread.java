// Stand-in for the host's annotation of methods that must not run on the event dispatch thread.
package com.intellij.util.concurrency.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RequiresBackgroundThread {}
