// Stand-in for the host's coroutine context of a client id: coroutines run with it as the current client id.
package com.intellij.codeWithMe

import kotlinx.coroutines.asContextElement
import kotlin.coroutines.CoroutineContext

fun ClientId.asContextElement(): CoroutineContext.Element = ClientId.currentId.asContextElement(this)
