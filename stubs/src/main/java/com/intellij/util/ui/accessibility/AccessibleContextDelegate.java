// Stand-in for the host's accessible context that answers through another context, under a parent of its own.
package com.intellij.util.ui.accessibility;

import org.jetbrains.annotations.NotNull;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;
import java.awt.Container;
import java.util.Locale;

/**
 * Name, role, states, children, index and locale come from the wrapped context; the parent is
 * getDelegateParent's container, or null when that is not Accessible.
 */
public abstract class AccessibleContextDelegate extends AccessibleContext {
  private final AccessibleContext myContext;

  public AccessibleContextDelegate(@NotNull AccessibleContext context) { myContext = context; }

  protected abstract Container getDelegateParent();

  @Override
  public String getAccessibleName() { return myContext.getAccessibleName(); }

  @Override
  public AccessibleRole getAccessibleRole() { return myContext.getAccessibleRole(); }

  @Override
  public AccessibleStateSet getAccessibleStateSet() { return myContext.getAccessibleStateSet(); }

  @Override
  public Accessible getAccessibleParent() {
    Container parent = getDelegateParent();
    return parent instanceof Accessible accessible ? accessible : null;
  }

  @Override
  public int getAccessibleIndexInParent() { return myContext.getAccessibleIndexInParent(); }

  @Override
  public int getAccessibleChildrenCount() { return myContext.getAccessibleChildrenCount(); }

  @Override
  public Accessible getAccessibleChild(int i) { return myContext.getAccessibleChild(i); }

  @Override
  public Locale getLocale() { return myContext.getLocale(); }
}
