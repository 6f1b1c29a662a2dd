package com.intellij.ide.remote.session

import com.intellij.ide.codewithme.props.ClientApi
import java.lang.reflect.Proxy
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The licence dialog's session model (the dispatcher builds it; that one is not in the build yet) stops at its empty string table. */
class RemoteSessionHandlerTest {
  @Test
  fun `the session model reaches its string table`() {
    val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClientApi::class.java)) { _, _, _ -> null } as ClientApi
    val error = runCatching { RemoteSessionHandler(0L, api, SessionSettings(), emptyMap<Any, Any>()) }.exceptionOrNull()
    assertTrue(error is ExceptionInInitializerError && error.cause is StringIndexOutOfBoundsException, error.toString())
  }
}
