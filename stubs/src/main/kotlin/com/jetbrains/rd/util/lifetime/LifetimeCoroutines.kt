// Stand-in for the rd framework's coroutine scope of a lifetime, as the top-level form callers import: the lifetime's
// own scope, cancelled when it ends.
package com.jetbrains.rd.util.lifetime

import kotlinx.coroutines.CoroutineScope

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val Lifetime.coroutineScope: CoroutineScope get() = this.coroutineScope
