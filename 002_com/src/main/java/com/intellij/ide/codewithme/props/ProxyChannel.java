package com.intellij.ide.codewithme.props;

import com.intellij.ide.session.PanelEntry;

/** The channel between a call handler and the panel entry it opened. */
public class ProxyChannel {
  final ClientCallHandler handler;
  final PanelEntry entry;

  ProxyChannel(ClientCallHandler handler, PanelEntry entry) {
    this.handler = handler;
    this.entry = entry;
  }
}
