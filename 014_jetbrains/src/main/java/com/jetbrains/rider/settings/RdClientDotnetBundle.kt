/*
 * Looks up the client's message texts by key and fills in their placeholders.
 */
package com.jetbrains.rider.settings

import java.text.MessageFormat
import java.util.ResourceBundle

/** The client's messages (messages/RdClientDotnetBundle.properties). */
object RdClientDotnetBundle {
  private val bundle by lazy { ResourceBundle.getBundle("messages.RdClientDotnetBundle") }

  /**
   * A missing key throws MissingResourceException, and MessageFormat fills {0}, {1}... from params
   * in order.
   */
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
