// Stand-in for the session protocol model: what is known of a user while the session runs.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.util.reactive.Property

class RdUserProperties(val connected: Property<Boolean> = Property(true))
