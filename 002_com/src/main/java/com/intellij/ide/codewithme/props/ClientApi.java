/*
 * Declares the calls the licence dialog's models make on the licence service. All but
 * resolveDefaults take a long key; that call takes a char, a short and an int.
 */
package com.intellij.ide.codewithme.props;

import com.intellij.ide.dialog.AccountState;
import com.jetbrains.crypto.provider.ConfigEntry;

import java.util.concurrent.CompletableFuture;

/** The calls the licence dialog's models make to the licence service ({@link ClientCallHandler} makes them). */
public interface ClientApi {
  CompletableFuture requestFuture(long key);

  void initialize(ConfigEntry config, long key);

  void notifyAsync(boolean auth, long key, String userName);

  void notifyHandlers(long key);

  HandleResult resolveDefaults(char high, short middle, int low);

  AccountState getSettings(long key);

  void addListener(UpdateListener listener, long key);

  void removeListener(UpdateListener listener, long key);

  void addHandler(StateHandler handler, long key);

  /**
   * Takes the key before the handler, unlike addHandler and removeListener.
   */
  void removeHandler(long key, StateHandler handler);
}
