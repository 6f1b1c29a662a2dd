// Stand-in for the C/C++ language core's source of compiler features, from which the other features are computed.
package com.jetbrains.cidr.lang.workspace.compiler

import com.jetbrains.cidr.lang.OCLanguageStandard

interface OCCompilerFeaturesProvider {
  fun <T> getCompilerFeature(feature: OCCompilerFeatures.Type<T>): T?
  fun areGNUExtensionsEnabled(): Boolean
  fun isGNUCompatible(): Boolean
  fun areMSExtensionsEnabled(): Boolean
  fun getLanguageStandard(): OCLanguageStandard
}
