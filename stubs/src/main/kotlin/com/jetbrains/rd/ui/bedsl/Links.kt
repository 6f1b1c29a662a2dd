// Stand-in for the UI DSL's links: a link control that opens its URL when the client clicks it.
package com.jetbrains.rd.ui.bedsl

import com.intellij.ide.BrowserUtil
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.rd.util.lifetime.Lifetime

fun link(text: String, lifetime: Lifetime, url: String): BeLink =
  BeLink(text).also { link -> link.clicked.advise(lifetime) { BrowserUtil.browse(url) } }

fun link(text: String, lifetime: Lifetime, action: () -> Unit): BeLink =
  BeLink(text).also { link -> link.clicked.advise(lifetime) { action() } }
