/*
 * Forwards the JetBrains Account operations of one client session to that session's protocol
 * model. Each suspend method wraps its arguments in a model parameter object, awaits the remote
 * call through startSuspending, and converts the reply back to the platform type with fromModel.
 * The two property views are derived from the same auth-data property, so they update together.
 */
package com.jetbrains.rdserver.jba

import com.intellij.ide.gdpr.Version
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.ui.JBAccountInfoService.AgreementAcceptanceResult
import com.intellij.ui.JBAccountInfoService.JBAData
import com.intellij.ui.JBAccountInfoService.JbaServiceConfiguration
import com.intellij.ui.JBAccountInfoService.LicenseListResult
import com.intellij.ui.JBAccountInfoService.LoginMode
import com.intellij.ui.JBAccountInfoService.LoginResult
import com.jetbrains.rd.ide.model.GetLicensesParams
import com.jetbrains.rd.ide.model.IssueTrialLicenseParams
import com.jetbrains.rd.ide.model.JbaInfoModel
import com.jetbrains.rd.ide.model.LoginParams
import com.jetbrains.rd.ide.model.RecordAgreementAcceptanceParams
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rd.platform.codeWithMe.jba.fromModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.map
import com.jetbrains.rdserver.core.protocol

class BackendJbaInfoModelHost(
  private val session: ClientAppSession
) {
  companion object {
    /**
     * Resolved as a service of the given session, so the host stays bound to that session's
     * protocol.
     */
    fun getInstance(session: ClientAppSession): BackendJbaInfoModelHost = session.service()
  }

  /**
   * Built at construction through the jbaInfoModel getter, so the session protocol must already
   * exist then; null auth data maps to null.
   */
  val userData: IPropertyView<JBAData?> =
    jbaInfoModel.jbaAuthData.map { it?.jbaUser?.fromModel() }

  val idToken: IPropertyView<String?> =
    jbaInfoModel.jbaAuthData.map { it?.idToken }

  suspend fun getServiceConfiguration(): JbaServiceConfiguration =
    jbaInfoModel.getServiceConfiguration.startSuspending(Unit).fromModel()

  suspend fun performLogin(loginMode: LoginMode, authProviderId: String?): LoginResult = jbaInfoModel
    .performLogin
    .startSuspending(LoginParams(loginMode.toModel(), authProviderId))
    .fromModel()

  /**
   * Has no backing field: each access looks the model up again on the session's protocol.
   */
  private val jbaInfoModel: JbaInfoModel
    get() = session.protocol.jbaInfoModel

  suspend fun getAvailableLicenses(productCode: String): LicenseListResult = jbaInfoModel
    .getAvailableLicenses
    .startSuspending(GetLicensesParams(productCode))
    .fromModel()

  suspend fun issueTrialLicense(productCode: String, consentOptions: List<String>): LicenseListResult = jbaInfoModel
    .issueTrialLicense
    .startSuspending(IssueTrialLicenseParams(consentOptions, productCode))
    .fromModel()

  suspend fun recordAgreementAcceptance(productCode: String, documentName: String, acceptedVersion: Version): AgreementAcceptanceResult = jbaInfoModel
    .recordAgreementAcceptance
    .startSuspending(RecordAgreementAcceptanceParams(productCode, documentName, acceptedVersion.toString()))
    .fromModel()
}
