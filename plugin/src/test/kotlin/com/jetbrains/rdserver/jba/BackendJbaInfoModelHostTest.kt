/*
 * The test acts as the client's end of the account model: it installs a handler on each client
 * call, then drives the backend host and checks that every answer comes back as the platform's
 * account types. Auth data set on the client's jbaAuthData property shows up in the host's
 * userData and idToken. Each of the three host calls reaches its matching handler, which records
 * the parameters it got. The guest is registered before its protocol and host are looked up, and
 * it is disposed after each test.
 */
package com.jetbrains.rdserver.jba

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.gdpr.Version
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.util.Disposer
import com.intellij.ui.JBAccountInfoService.AgreementAcceptanceResult
import com.intellij.ui.JBAccountInfoService.JBAData
import com.intellij.ui.JBAccountInfoService.JbaLicense
import com.intellij.ui.JBAccountInfoService.LicenseKind
import com.intellij.ui.JBAccountInfoService.LicenseListResult
import com.intellij.ui.JBAccountInfoService.LicenseeType
import com.intellij.ui.JBAccountInfoService.LoginMode
import com.intellij.ui.JBAccountInfoService.LoginResult
import com.jetbrains.rd.ide.model.AgreementAcceptanceFailedModel
import com.jetbrains.rd.ide.model.JbaAuthData
import com.jetbrains.rd.ide.model.JbaLicenseModel
import com.jetbrains.rd.ide.model.JbaUserModel
import com.jetbrains.rd.ide.model.LicenseListResultModel
import com.jetbrains.rd.ide.model.LoginModeModel
import com.jetbrains.rd.ide.model.LoginSuccessfulModel
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rdserver.core.protocol
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.time.Instant

/** A remote client's account, asked for by the backend through the client's protocol. */
class BackendJbaInfoModelHostTest {
  /**
   * JUnit Jupiter makes a new test instance per test method by default, so each test gets its own
   * guest, which leave() disposes.
   */
  private val guest = ClientAppSessionImpl(ClientType.GUEST, ClientId("jba-guest"), "guest")

  @AfterEach
  fun leave() = Disposer.dispose(guest)

  @Test
  fun `the backend sees the client's user and passes its account calls to the client`() = runBlocking {
    // Registering comes first; the protocol and the host below are looked up for this session.
    ClientSessionsManager.getInstance().addAppSession(guest)
    val client = guest.protocol.jbaInfoModel
    // Collects each call's parameters in arrival order, so the final join checks both what was
    // passed and the order: login, licenses, agreement.
    val asked = mutableListOf<Any>()
    val user = JbaUserModel("Ann", "ann", "ann@example.org", null)
    // Each handler returns a fixed client-side model, so the host's results show only its own
    // conversion.
    client.performLogin.set { params -> asked += params; LoginSuccessfulModel(user) }
    client.getAvailableLicenses.set { params ->
      asked += params; LicenseListResultModel(listOf(JbaLicenseModel("Ann", null, "TRIAL", "INDIVIDUAL", "Trial", 1000)))
    }
    client.recordAgreementAcceptance.set { params -> asked += params; AgreementAcceptanceFailedModel("offline") }
    val host = BackendJbaInfoModelHost.getInstance(guest)

    // No user exists before the client publishes auth data.
    assertEquals(null, host.userData.value)
    client.jbaAuthData.value = JbaAuthData(user, "token-1")
    assertEquals(JBAData("Ann", "ann", "ann@example.org", null), host.userData.value)
    assertEquals("token-1", host.idToken.value)

    // The user model comes back as JBAData, and LoginMode.REGISTER reaches the client as
    // LoginModeModel.REGISTER, as the parameter join below shows.
    assertEquals(LoginResult.LoginSuccessful(JBAData("Ann", "ann", "ann@example.org", null)), host.performLogin(LoginMode.REGISTER, "github"))
    // License kind and licensee type travel as the strings "TRIAL" and "INDIVIDUAL" and the last
    // field as epoch milliseconds; the host turns them into enum values and an Instant.
    assertEquals(LicenseListResult.LicenseList(listOf(JbaLicense("Ann", null, LicenseKind.TRIAL, LicenseeType.INDIVIDUAL, "Trial", Instant.ofEpochMilli(1000)))),
                 host.getAvailableLicenses("XY"))
    // A failed model becomes AgreementAcceptanceResult.Failure with the same message; Version(1,
    // 2) reaches the client as acceptedVersion=1.2.
    assertEquals(AgreementAcceptanceResult.Failure("offline"), host.recordAgreementAcceptance("XY", "eua", Version(1, 2)))
    // The three recorded parameter objects are compared through their toString texts.
    assertEquals("LoginParams(loginMode=${LoginModeModel.REGISTER}, authProviderId=github), GetLicensesParams(productCode=XY), " +
                 "RecordAgreementAcceptanceParams(productCode=XY, documentName=eua, acceptedVersion=1.2)", asked.joinToString())
  }
}
