package com.jetbrains.rd.platform.codeWithMe.util.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers

/** The context session work runs in: off the UI thread, named for thread dumps. */
fun sessionContext(): CoroutineContext = Dispatchers.IO + CoroutineName("session")
