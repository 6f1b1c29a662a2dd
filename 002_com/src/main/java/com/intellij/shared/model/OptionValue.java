package com.intellij.shared.model;

/** The value of an opt-in option of the licence dialog, paired with its {@code OptionEntry}. */
public class OptionValue {
}
