// Stand-in for the host's context shared by the parts of one completion run: values under typed keys.
package com.intellij.util;

import com.intellij.openapi.util.UserDataHolderBase;

public class ProcessingContext extends UserDataHolderBase {
}
