package com.jetbrains.rd.platform.codeWithMe.buffered

import com.jetbrains.rd.platform.codeWithMe.buffered.frame.Frame
import com.jetbrains.rd.util.lifetime.Lifetime

/** A transport of frames: sends them, and hands the received ones to its listeners (once started) or to a reader. */
interface Transport2 {
  fun send(outgoingFrame: Frame)
  fun adviseFrames(lifetime: Lifetime, handler: (Frame) -> Unit)
  fun adviseErrors(lifetime: Lifetime, handler: (Throwable) -> Unit)
  fun start()
  suspend fun receiveAsync(): Frame?
}
