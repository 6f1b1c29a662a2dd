package com.jetbrains.rdclient.util.idea

import com.intellij.ide.DataManager
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.util.application
import com.intellij.util.ui.UIUtil
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.framework.impl.RpcTimeouts
import com.jetbrains.rd.platform.diagnostics.ThreadDumpUtil
import com.jetbrains.rd.platform.protocol.asRdDispatcher
import com.jetbrains.rd.platform.util.TimeoutTracker
import com.jetbrains.rd.platform.util.applicationEx
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IOptPropertyView
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.adviseOnce
import com.jetbrains.rd.util.reactive.hasValue
import com.jetbrains.rd.util.threading.SpinWait
import com.jetbrains.rd.util.threading.coroutines.nextValue
import java.lang.invoke.MethodHandles
import java.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.withTimeoutOrNull

private val minimalIntervalToSleepBetweenPumping = Duration.ofMillis(15)

/**
 * Pumps messages until [waitFunc] returns true. If [timeout] is positive and still there is no expected event
 * in given [timeout] then returns false; a non-positive [timeout] means infinite waiting.
 *
 * **Do not use** in non-tests because it may lead to reentrancy
 */
fun pumpMessages(timeout: Duration = Duration.ofSeconds(-1), waitFunc: () -> Boolean): Boolean {
  val logger = Logger.getInstance(MethodHandles.lookup().lookupClass())

  // On the dispatch thread a held read lock is tolerated; on other threads pumping while holding
  // it risks deadlock.
  logger.assertTrue(application.isDispatchThread || !applicationEx.holdsReadLock()) { "Must not be called from read-action because it leads to possible deadlock" }

  val startTime = System.nanoTime()
  val isDispatcherThread = ApplicationManager.getApplication().isDispatchThread
  // Busy pumping for the first 100 ms, then 10 ms sleeps per iteration so long waits don't spin a
  // core.
  val sleepingStartTime = startTime + Duration.ofMillis(100).toNanos()
  val pumpingAction: () -> Unit = if (isDispatcherThread) {
    { IdeEventQueue.getInstance().flushQueue() }
  }
  else if (applicationEx.holdsReadLock()) {  // read lock is held: spin-wait for the condition instead of pumping
    { SpinWait.spinUntil(10) { waitFunc() } }
  }
  else 
    { { UIUtil.pump() } }

  // A non-positive timeout never ends this loop, so only waitFunc returning true exits; with 2 s
  // the limit is 2,000,000,000 ns from startTime.
  while (timeout.toNanos() <= 0 || System.nanoTime() - startTime <= timeout.toNanos()) {
    if (waitFunc())
      return true

    pumpingAction()

    if (System.nanoTime() > sleepingStartTime)
      Thread.sleep(10)
  }

  return false
}

/**
 * Pumps messages for the given [duration].
 *
 * **Do not use** in non-tests because it may lead to reentrancy
 */
fun pumpMessages(duration: Duration) {
  val startTime = System.nanoTime()
  // Waits of 15 ms or less pump back to back without sleeping; the do-while still pumps once even
  // for a zero duration.
  val needToSleep = duration > minimalIntervalToSleepBetweenPumping

  val isDispatcherThread = ApplicationManager.getApplication().isDispatchThread
  val pumpingAction: () -> Unit = if (isDispatcherThread) {
    { IdeEventQueue.getInstance().flushQueue() }
  }
  else {
    { UIUtil.pump() }
  }

  do {
    pumpingAction()
    if (needToSleep)
      Thread.sleep(10)
  }
  while (System.nanoTime() - startTime < duration.toNanos())
}


/**
 * Blocking call of this RD call. Automatically wraps exceptions as [RdFault].
 *
 * **Do not use** in non-tests because it may lead to reentrancy
 */
fun <TData, TResult>  IRdCall<TData, TResult>.callSynchronously(
  data: TData,
  protocol: IProtocol,
  outerLifetime: Lifetime = Lifetime.Eternal,
  timeout: RpcTimeouts = RpcTimeouts.infinite,
  withAwaitLifetime: (Lifetime) -> Unit = {}
): TResult? {
  if (!outerLifetime.isAlive) {
    throw IllegalArgumentException("Outer lifetime is already terminated")
  }

  // Nested lifetime ends on result arrival or outer termination, and either one stops the pumping
  // loops below.
  val taskAwaitDef = outerLifetime.createNested()
  val taskAwaitLifetime = taskAwaitDef.lifetime

  // Called before the call starts, so the caller can bind to the await lifetime before any result
  // can end it.
  withAwaitLifetime(taskAwaitLifetime)

  var taskResult: RdTaskResult<TResult>? = null

  this.start(data).result.adviseOnce(taskAwaitLifetime) {
    taskResult = it

    taskAwaitDef.terminate()
  }

  val start = System.nanoTime()
  // Timeouts are treated as milliseconds: 3000 becomes 3,000,000,000 ns, and the log below divides
  // by 1000 to show 3 sec.
  val errorTimeoutNS = timeout.errorAwaitTime * 1000000
  val warnTimeoutNS = timeout.warnAwaitTime * 1000000

  // to continue check isAlive we need to pump queue
  val pumpWhile: () -> (Boolean) = { taskAwaitLifetime.isAlive && (warnTimeoutNS - (System.nanoTime() - start)) > 0  }

  // With an active scheduler the protocol queue is pumped directly; otherwise the UI queue is
  // pumped until pumpWhile turns false.
  if (protocol.scheduler.isActive)
    protocol.scheduler.asRdDispatcher.pumpProtocolQueue(pumpWhile)
  else
    pumpMessages { !pumpWhile() }

  // Still alive after the warn timeout: log, request backend thread dumps, then keep pumping until
  // the error timeout, measured from the same start.
  if (taskAwaitLifetime.isAlive) {
    Logger.getInstance("callSynchronously").warn("callSynchronously executing longer that: ${timeout.warnAwaitTime / 1000} sec")
    ThreadDumpUtil.requestBackendThreadDumps("callSynchronously executing longer that: ${timeout.warnAwaitTime / 1000} sec")

    // to continue check isAlive we need to pump queue
    val pumpWhileErrorTimeBlocked = {
      taskAwaitLifetime.isAlive &&
        (errorTimeoutNS - (System.nanoTime() - start)) > 0
    }

    protocol.scheduler.asRdDispatcher.pumpProtocolQueue(pumpWhileErrorTimeBlocked)
  }

  // Null when the outer lifetime ended or the error timeout passed before any result arrived.
  return taskResult?.unwrap()
}

/** Executes the action registered under [actionId] in the data context of this editor */
fun Editor.executeAction(actionId: String) {
  val actionManager = ActionManagerEx.getInstanceEx()
  // An unknown action id makes this a silent no-op.
  val action = actionManager.getAction(actionId) ?: return
  val event = AnActionEvent.createFromAnAction(action, null, "", DataManager.getInstance().getDataContext(component))
  // The action runs only when its update allows it and dumb mode does not block it.
  if (ActionUtil.lastUpdateAndCheckDumb(action, event, false)) {
    ActionUtil.performActionDumbAwareWithCallbacks(action, event)
  }
}


/**
 * Waits until the property takes one of [values]
 * Use carefully -- may cause deadlock
 */
fun <T : Any> IOptPropertyView<T>.syncWaitUntilAnyOf(values: Set<T>,
                                                     timeout: Duration,
                                                     assertTiming: Boolean = true,
                                                     recordActivityLimit: Int = 0): Boolean {
  return syncWaitUntilAnyOf({ valueOrNull }, values, timeout, assertTiming, recordActivityLimit)
}

fun <T : Any> IOptPropertyView<T>.syncWaitUntil(value: T,
                                                timeout: Duration,
                                                assertTiming: Boolean = true,
                                                recordActivityLimit: Int = 0): Boolean {
  return syncWaitUntilAnyOf(setOf(value), timeout, assertTiming, recordActivityLimit)
}


/**
 * Waits until the property value changes
 * Use carefully -- may cause deadlock
 * Better to use [syncWaitUntil] instead
 */
fun <T : Any> IOptPropertyView<T>.syncWaitUntilChanged(
  timeout: Duration,
  assertTiming: Boolean = true): Boolean {
  return syncWaitUntilChanged({ valueOrNull }, timeout, assertTiming)
}

/**
 * Waiting while not-null value appears
 * Use carefully -- may cause deadlock
 * Better to use [syncWaitUntil] instead
 */
fun <T : Any> IOptPropertyView<T>.syncWaitUntilInitialized(
  timeout: Duration,
  assertTiming: Boolean = true): Boolean {
  // With a value already present this returns true at once; otherwise any change from the unset
  // state counts.
  if (hasValue) return true

  return syncWaitUntilChanged({ valueOrNull }, timeout, assertTiming)
}

fun <T> IPropertyView<T>.syncWaitUntil(value: T,
                                       timeout: Duration,
                                       assertTiming: Boolean = true,
                                       recordActivityLimit: Int = 0): Boolean {
  return syncWaitUntilAnyOf({ this.value }, setOf(value), timeout, assertTiming, recordActivityLimit)
}

fun <T> IPropertyView<T>.syncWaitUntilChanged(
  timeout: Duration,
  assertTiming: Boolean = true
): Boolean {
  return syncWaitUntilChanged({ value }, timeout, assertTiming)
}


private fun <T> syncWaitUntilAnyOf(getter: () -> T?,
                                   possibleValues: Set<T?>,
                                   timeout: Duration,
                                   assertTiming: Boolean = true,
                                   recordActivityLimit: Int = 0
): Boolean {
  val activity = mutableListOf(getter())
  // The initial value is already recorded, so recordActivityLimit 3 keeps it plus two changes; the
  // default 0 records nothing more.
  var limit = recordActivityLimit - 1
  val invoked = pumpMessages(timeout) {
    val value = getter()
    // Only values that differ from the last recorded one are kept, so repeated reads of one value
    // take one slot.
    if (limit > 0 && activity.last() != value) {
      limit--
      activity.add(value)
    }
    value in possibleValues
  }
  if (!invoked && assertTiming) {
    val exceptionMsg = "Property hasn't been changed to synchronously awaited value: ${possibleValues.joinToString(" or ") { "'" + it + "'" }} in ${timeout.toMillis()} ms. "
    // Intermediate values are listed only when more than one value could have been recorded;
    // otherwise the current value is shown.
    throw IllegalStateException(exceptionMsg + if (recordActivityLimit > 1) "Intermediate values: ${activity.joinToString(";")}" else "Current value: '${getter()}'")
  }
  return invoked
}

private fun <T> syncWaitUntilChanged(getter: () -> T?, timeout: Duration,
                                     assertTiming: Boolean = true
): Boolean {
  val value = getter()
  val invoked = pumpMessages(timeout) {
    getter() != value
  }
  if (!invoked && assertTiming) {
    throw IllegalStateException("Property hasn't been changed from value: '$value' in ${timeout.toMillis()} ms")
  }
  return invoked
}

/**
 * Waits until the property takes [value]
 */
suspend fun <T> IPropertyView<T>.suspendingWaitUntil(value: T, timeout: Duration, assertTiming: Boolean = true, recordActivityLimit: Int = 0): Boolean {
  return suspendingWaitUntilAnyOf(this, setOf(value), timeout, assertTiming, recordActivityLimit)
}

/**
 * Waits until the property value changes
 * Better to use [suspendingWaitUntil] instead
 */
suspend fun <T> IPropertyView<T>.suspendingWaitUntilChanged(
  timeout: Duration,
  assertTiming: Boolean = true
): Boolean {
  val value = value

  // Converts the java Duration to a kotlin one: 1.5 s is 1 s plus 500,000,000 ns.
  val succeeded = withTimeoutOrNull(timeout.seconds.toDuration(DurationUnit.SECONDS) + timeout.nano.toDuration(DurationUnit.NANOSECONDS)) {
    nextValue { it != value }
  } != null

  if (!succeeded && assertTiming) {
    throw IllegalStateException("Property hasn't been changed from value: '$value' in ${timeout.toMillis()} ms")
  }

  return succeeded
}

private suspend fun <T> suspendingWaitUntilAnyOf(
  property: IPropertyView<T>,
  possibleValues: Set<T?>,
  timeout: Duration,
  assertTiming: Boolean = true,
  recordActivityLimit: Int = 0
): Boolean {
  val value = property.value
  // Returns at once when the value already matches, without starting a timeout.
  if (value in possibleValues) return true

  val activity = mutableListOf(value)
  var limit = recordActivityLimit - 1

  val succeeded = withTimeoutOrNull(timeout.seconds.toDuration(DurationUnit.SECONDS) + timeout.nano.toDuration(DurationUnit.NANOSECONDS)) {
    while (true) {
      // Each step waits for a value differing from the last recorded one; once the limit is used
      // up, that entry no longer advances.
      val nextValue = property.nextValue { it != activity.last() }

      if (limit > 0) {
        limit--
        activity.add(nextValue)
      }

      if (nextValue in possibleValues) break
    }
  } != null

  if (succeeded) return true

  if (assertTiming) {
    val exceptionMsg = "Property hasn't been changed to awaited value: ${possibleValues.joinToString(" or ") { "'" + it + "'" }} in ${timeout.toMillis()} ms. "
    throw IllegalStateException(exceptionMsg + if (recordActivityLimit > 1) "Intermediate values: ${activity.joinToString(";")}" else "Current value: '${property.value}'")
  }

  return false
}

/**
 * Wait for [timeout] for condition [checker] while [Pumping messages][pumpMessages].
 *
 * Fails if [timeout] is exceeded or [lifetime] is terminated.
 *
 * Stops automatically when [checker] returns true.
 *
 */
fun waitAndPump(lifetime: Lifetime, checker: () -> Boolean, timeout: Duration, failMessage: (() -> String)? = null) {
  // Only allowed in unit test mode; elsewhere require throws IllegalArgumentException.
  require(ApplicationManager.getApplication().isUnitTestMode)

  val syncLock = SyncEventWithInterrupt()

  val tracker = TimeoutTracker(timeout)

  syncLock.waitFor(lifetime) {
    // Setting the event ends the wait, but expiry is still checked on the same pass and throws
    // with the optional failMessage text.
    if (checker()) syncLock.set()
    tracker.throwIfExpired {
      "Timeout on waiting ${timeout.toMillis()} milliseconds${if (failMessage != null) ": ${failMessage()}" else ""}"
    }
  }
}


/**
 * Wait for [timeout] condition [checker] to be true while [Pumping messages][pumpMessages].
 *
 * Fails if [timeout] is exceeded.
 *
 * Stops automatically when [checker] returns true.
 *
 */
fun waitAndPump(timeout: Duration,  checker: () -> Boolean, failMessage: (() -> String)? = null): Unit =
  waitAndPump(Lifetime.Eternal, checker, timeout, failMessage)
