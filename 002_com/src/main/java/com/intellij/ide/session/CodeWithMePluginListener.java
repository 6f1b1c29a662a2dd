/*
 * Reacts to dynamic plugin load and unload events by getting a set of plugin ids through
 * reflective calls and passing it to syncPlugins. syncPlugins hands the set to an object read from
 * a field and, unless a flag call reports that a flush is already scheduled, schedules
 * flushPlugins. flushPlugins resets that flag, copies the pending set while holding its monitor,
 * and passes the copy to processPlugins. processPlugins runs a chain of reflective checks, and
 * whenever one refuses, it sends the ids back through syncPlugins. Each reflective method or field
 * is looked up by a numeric id plus a long key, and every Throwable is rethrown unchecked.
 */
package com.intellij.ide.session;

import com.intellij.ide.plugins.DynamicPluginListener;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

class CodeWithMePluginListener implements DynamicPluginListener {

  private final AtomicBoolean loaded = new AtomicBoolean(false);
  private final AtomicBoolean unloading = new AtomicBoolean(false);

  /**
   * Set once in the constructor from a static reflective call that receives a new empty HashSet.
   */
  private final Set<PluginId> pluginIds;

  final PluginSynchronizer owner;

  @SuppressWarnings("unchecked")
  CodeWithMePluginListener(PluginSynchronizer owner, long key) {
    // Any Throwable from the lookup or the call leaves the constructor through sneakyThrow, so
    // construction fails with the original exception type.
    try {
      this.owner = owner;
      this.pluginIds = (Set<PluginId>) invoke(CodeWithMeModelReflection.method(6144738680197115519L, key), null,
                                              CodeWithMeModelReflection.args(new HashSet<>()));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public void pluginLoaded(@NotNull IdeaPluginDescriptor ideaPluginDescriptor) {
    try {
      long key = 71852198117850L;
      long syncKey = key ^ 0x46c5664b1935L;
      // The derived 64-bit value is split into 16 high bits, 16 middle bits and 32 low bits. For
      // example, 0x0001000200000003 becomes 1, 2 and 3, and syncPlugins reassembles the same value
      // from these three parts.
      int syncKeyHigh = (int) (syncKey >>> 48);
      int syncKeyMiddle = (int) (syncKey << 16 >>> 48);
      int syncKeyLow = (int) (syncKey << 32 >>> 32);
      // Process only plugins that have a product code.
      if (ideaPluginDescriptor.getProductCode() != null) {
        // Static call with the descriptor's plugin id. The result is cast to a set unchecked, so a
        // different type would only fail where it is used.
        Object ids = invoke(CodeWithMeModelReflection.method(-4599165567151522326L, key), null,
                            CodeWithMeModelReflection.args(ideaPluginDescriptor.getPluginId()));
        syncPlugins((char) syncKeyHigh, (short) syncKeyMiddle, (Set<PluginId>) ids, syncKeyLow);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public void pluginUnloaded(@NotNull IdeaPluginDescriptor ideaPluginDescriptor, boolean b) {
    try {
      long key = 11915838079832L;
      long syncKey = key ^ 0xd4a5dbe1bb7L;
      int syncKeyHigh = (int) (syncKey >>> 48);
      int syncKeyMiddle = (int) (syncKey << 16 >>> 48);
      int syncKeyLow = (int) (syncKey << 32 >>> 32);
      // Unlike pluginLoaded, there is no product-code test here, so every unloaded plugin's ids go
      // to syncPlugins.
      Object ids = invoke(CodeWithMeModelReflection.method(-4418540550977962136L, key), null,
                          CodeWithMeModelReflection.args(ideaPluginDescriptor.getPluginId()));
      syncPlugins((char) syncKeyHigh, (short) syncKeyMiddle, (Set<PluginId>) ids, syncKeyLow);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  void syncPlugins(char keyHigh, short keyMiddle, Set<PluginId> ids, int keyLow) {
    try {
      // The char is unsigned, and the short and int are sign-extended, so the shift pairs clear
      // the extra high bits and put each part back in its own bit range. This rebuilds the
      // caller's 64-bit value exactly.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long scheduleKey = key ^ 0x3831ae063124L;
      int scheduleKeyHigh = (int) (scheduleKey >>> 48);
      int scheduleKeyMiddle = (int) (scheduleKey << 16 >>> 48);
      int scheduleKeyLow = (int) (scheduleKey << 32 >>> 32);
      Object pending = CodeWithMeModelReflection.field(-2620276364450445297L, key).get(this);
      boolean added = (Boolean) invoke(CodeWithMeModelReflection.method(-2620789973795414153L, key), pending,
                                       CodeWithMeModelReflection.args(ids));
      // A false result from the pending object's call ends the method without touching the
      // scheduling flag.
      if (!added) {
        return;
      }
      Object flag = CodeWithMeModelReflection.field(-2620684399393037516L, key).get(this);
      // The flag call takes true. A true result means scheduling is skipped, so only a false
      // result reaches the delayed call below.
      boolean alreadyScheduled = (Boolean) invoke(CodeWithMeModelReflection.method(-2759129973028460754L, key), flag,
                                                  CodeWithMeModelReflection.args(true));
      if (alreadyScheduled) {
        return;
      }
      // Flush the collected ids after 5000 ms.
      invoke(CodeWithMeModelReflection.method(-2802733472951502108L, key), null,
             CodeWithMeModelReflection.args((char) scheduleKeyHigh, (short) scheduleKeyMiddle, 5000L,
                                            (Runnable) this::flushPlugins, scheduleKeyLow));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void processPlugins(Set<PluginId> ids, long key) {
    try {
      long checkKey = key ^ 0x60016b626502L;
      int checkKeyHigh = (int) (checkKey >>> 48);
      int checkKeyMiddle = (int) (checkKey << 16 >>> 48);
      int checkKeyLow = (int) (checkKey << 32 >>> 32);
      long processKey = key ^ 0x569d8ad4d85bL;
      long syncKey = key ^ 0x208071108459L;
      int syncKeyHigh = (int) (syncKey >>> 48);
      int syncKeyMiddle = (int) (syncKey << 16 >>> 48);
      int syncKeyLow = (int) (syncKey << 32 >>> 32);
      // A true result from this no-arg call on the ids ends processing without a retry.
      boolean empty = (Boolean) invoke(CodeWithMeModelReflection.method(6915501463364932254L, key), ids,
                                       CodeWithMeModelReflection.noArgs());
      if (empty) {
        return;
      }
      // When the ids can't be handled now, they are queued again.
      boolean retry = false;
      try {
        Object busyFlag = CodeWithMeModelReflection.field(6915598767054752077L, key).get(this);
        // The flag call with true gates the work. A true result means the ids are retried, and the
        // reset in the inner finally is not reached.
        boolean busy = (Boolean) invoke(CodeWithMeModelReflection.method(6767988196452197239L, key), busyFlag,
                                        CodeWithMeModelReflection.args(true));
        if (busy) {
          retry = true;
        } else {
          try {
            boolean ready = (Boolean) invoke(CodeWithMeModelReflection.method(6891976553610228228L, key), null,
                                             CodeWithMeModelReflection.args((char) checkKeyHigh, (short) checkKeyMiddle,
                                                                            checkKeyLow));
            // A false result from the static check sends the ids back for a retry.
            if (!ready) {
              retry = true;
            } else {
              Object ownerInstance = CodeWithMeModelReflection.field(6915641956584187427L, key).get(this);
              Object ownerState = CodeWithMeModelReflection.field(6701525597369689494L, key).get(ownerInstance);
              boolean blocked = (Boolean) invoke(CodeWithMeModelReflection.method(6760606387886823568L, key), ownerState,
                                                 CodeWithMeModelReflection.noArgs());
              if (blocked) {
                retry = true;
              } else {
                Object target = CodeWithMeModelReflection.field(6915641956584187427L, key).get(this);
                // The ids are handed on only after every check has passed, together with a key
                // derived from this method's key.
                invoke(CodeWithMeModelReflection.method(6915736660118096788L, key), target,
                       CodeWithMeModelReflection.args(ids, processKey));
              }
            }
          } finally {
            // Runs whether the checks passed, failed or threw, so the flag is reset with false
            // after each attempt that got past the gate.
            Object flagToReset = CodeWithMeModelReflection.field(6915598767054752077L, key).get(this);
            invoke(CodeWithMeModelReflection.method(6759671767147437511L, key), flagToReset,
                   CodeWithMeModelReflection.args(false));
          }
        }
      } finally {
        if (retry) {
          // Because this is in a finally, the ids are sent back through syncPlugins even if an
          // exception is thrown after retry was set.
          syncPlugins((char) syncKeyHigh, (short) syncKeyMiddle, ids, syncKeyLow);
        }
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @SuppressWarnings("unchecked")
  private void flushPlugins() {
    try {
      long key = 53109951411856L;
      long processKey = key ^ 0x1751ec2cea26L;
      Object flag = CodeWithMeModelReflection.field(-5341758724657033909L, key).get(this);
      // The scheduling flag is reset with false before the pending set is copied.
      invoke(CodeWithMeModelReflection.method(-5194555851873732639L, key), flag,
             CodeWithMeModelReflection.args(false));
      HashSet<PluginId> ids;
      // The copy and the no-arg call on the pending set both happen under the set's own monitor.
      // The copy is a separate HashSet, so processPlugins works on the ids as they were at that
      // moment.
      synchronized ((Set<?>) CodeWithMeModelReflection.field(-5341868022017022352L, key).get(this)) {
        ids = new HashSet<>((Set<PluginId>) CodeWithMeModelReflection.field(-5341868022017022352L, key).get(this));
        Object pending = CodeWithMeModelReflection.field(-5341868022017022352L, key).get(this);
        invoke(CodeWithMeModelReflection.method(-5341288427536542364L, key), pending,
               CodeWithMeModelReflection.noArgs());
      }
      processPlugins(ids, processKey);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Calls the resolved method and rethrows what the call itself threw.
  private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
    try {
      // Unwraps InvocationTargetException so that callers see the called method's own exception.
      // Lookup and access errors pass through unchanged.
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so a checked Throwable escapes without a throws clause. The method
    // never returns, and the RuntimeException return type only lets callers write throw
    // sneakyThrow(t).
    throw (T) thrown;
  }
}
