package com.intellij.ide.remote.session;

/** The session model of the licence dialog: its item list, selection, options and links. */
public interface ClientSession2 extends DialogEvent {
  void notifyClient(long key);

  void refreshState(long key);

  void sendEvent(char keyHigh, short keyMiddle, int keyLow);

  void openBrowser(long key);

  void openSessionLink(long key);
}
