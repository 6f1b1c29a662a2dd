// Stand-in for the host's fluent GridBagConstraints: a cursor over rows and columns of a GridBagLayout.
package com.intellij.util.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Each next() steps one column right and resets width, anchor, fill, weights and insets from the
 * defaults; nextLine() moves down a row, so the following next() lands in column zero.
 */
public class GridBag extends GridBagConstraints {
  private Insets myDefaultInsets;
  private int myDefaultAnchor = WEST;
  private int myDefaultFill = NONE;
  private double myDefaultWeightX;

  public GridBag() {
    gridx = -1;
    gridy = 0;
  }

  public Insets getDefaultInsets() { return myDefaultInsets; }

  public GridBag setDefaultInsets(Insets insets) {
    myDefaultInsets = insets;
    return this;
  }

  public GridBag setDefaultAnchor(int anchor) {
    myDefaultAnchor = anchor;
    return this;
  }

  public GridBag setDefaultFill(int fill) {
    myDefaultFill = fill;
    return this;
  }

  public GridBag setDefaultWeightX(double weight) {
    myDefaultWeightX = weight;
    return this;
  }

  /** Moves to the next column, with the defaults. */
  public GridBag next() {
    gridx++;
    gridwidth = 1;
    anchor = myDefaultAnchor;
    fill = myDefaultFill;
    weightx = myDefaultWeightX;
    weighty = 0;
    insets = myDefaultInsets == null ? new Insets(0, 0, 0, 0) : (Insets)myDefaultInsets.clone();
    return this;
  }

  /** Moves to the start of the next row. */
  public GridBag nextLine() {
    gridy++;
    gridx = -1;
    return this;
  }

  public GridBag anchor(int anchor) {
    this.anchor = anchor;
    return this;
  }

  public GridBag fillCellNone() {
    fill = NONE;
    return this;
  }

  public GridBag fillCellHorizontally() {
    fill = HORIZONTAL;
    return this;
  }

  public GridBag weightx(double weight) {
    weightx = weight;
    return this;
  }

  public GridBag coverLine() {
    gridwidth = REMAINDER;
    return this;
  }

  public GridBag insets(Insets insets) {
    this.insets = insets;
    return this;
  }

  public GridBag insetTop(int top) {
    insets = new Insets(top, insets.left, insets.bottom, insets.right);
    return this;
  }

  public GridBag weighty(double value) {
    weighty = value;
    return this;
  }

  public GridBag fillCell() {
    fill = BOTH;
    return this;
  }
}
