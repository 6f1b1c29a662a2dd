// Stand-in for the protocol model of the work the language backend starts when it resolves references.
package com.jetbrains.rider.model

data class RadResolveReferencesWorkAmountParams(val filesCount: Int)
