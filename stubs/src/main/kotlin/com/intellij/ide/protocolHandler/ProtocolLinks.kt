// Stand-in for the host's opening of a navigation link (`./run <scheme>://<tool>/<target>?<parameters>#<fragment>`):
// the link's target, parameters and fragment go to each registered processor until one takes it (answers null).
package com.intellij.ide.protocolHandler

import com.intellij.openapi.extensions.ExtensionPointName
import java.io.PrintStream
import java.net.URI
import java.net.URLDecoder

object ProtocolLinks {
  suspend fun open(link: String, out: PrintStream = System.out): Boolean {
    val uri = URI(link)
    val target = uri.path?.removePrefix("/")?.ifEmpty { null }
    val parameters = uri.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.associate {
      val (key, value) = (it.split('=', limit = 2) + "").take(2).map { part -> URLDecoder.decode(part, Charsets.UTF_8) }
      key to value
    } ?: emptyMap()
    for (processor in ExtensionPointName.extensions<ProtocolNavigationCommandProcessor>(ProtocolNavigationCommandProcessor.EP_NAME)) {
      val message = processor.execute(target, parameters, uri.fragment)
      if (message == null) {
        out.println("link $link: taken by ${processor.javaClass.name} (target $target, parameters $parameters, fragment ${uri.fragment})")
        return true
      }
      out.println("link $link: ${processor.javaClass.name}: $message")
    }
    out.println("link $link: no processor took it")
    return false
  }
}
