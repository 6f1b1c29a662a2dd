package com.intellij.ide.codewithme.props;

import com.intellij.ide.session.EntryHolder;

/** The value a call handler builds from an entry holder, for a user, on the UI thread. */
public class RemoteValueProperty {
  final ClientCallHandler handler;
  final EntryHolder entry;
  final boolean auth;
  final long key;
  final String userName;

  RemoteValueProperty(ClientCallHandler handler, EntryHolder entry, boolean auth, long key, String userName) {
    this.handler = handler;
    this.entry = entry;
    this.auth = auth;
    this.key = key;
    this.userName = userName;
  }
}
