package com.jetbrains.thinclient.protocolHandler

import com.intellij.ide.protocolHandler.ProtocolLinks
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.ide.model.MapEntry
import com.jetbrains.rd.ide.model.ParsedCommand
import com.jetbrains.rd.ide.model.getJetBrainsProtocolCommandModel
import com.jetbrains.rd.platform.protocol.IdeRdDispatcher
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdclient.client.connectFrontendSession
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ProtocolLinkTest {
  @Test
  fun `a navigation link opened by the host goes to the backend as a parsed command`() = runBlocking {
    val lifetime = LifetimeDefinition()
    try {
      val protocol = Protocol("test", IdeRdDispatcher(), lifetime)
      connectFrontendSession(protocol)
      val received = mutableListOf<ParsedCommand>()
      protocol.getJetBrainsProtocolCommandModel().executeJetBrainsProtocolCommand.advise(lifetime) { received += it }

      assertTrue(ProtocolLinks.open("link://tool/navigate/reference?path=src%2Fa.c&line=3#here"))
      assertEquals(listOf(ParsedCommand("navigate/reference", listOf(MapEntry("path", "src/a.c"), MapEntry("line", "3")), "here")), received)
    }
    finally {
      lifetime.terminate()
    }
  }
}
