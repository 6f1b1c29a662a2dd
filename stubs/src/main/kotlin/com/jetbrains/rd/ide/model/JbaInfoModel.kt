// Stand-in for the generated protocol model of a client's account: the user signed in on the client (with its token),
// and the account service's calls the backend makes through the client (configuration, sign-in, licences, agreements).
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdProperty

class JbaInfoModel : RdBindableBase() {
  val jbaAuthData = RdProperty<JbaAuthData?>(null)
  val getServiceConfiguration = RdCall<Unit, JbaServiceConfigurationModel>()
  val performLogin = RdCall<LoginParams, LoginResultModel>()
  val getAvailableLicenses = RdCall<GetLicensesParams, LicenseListResultModel>()
  val issueTrialLicense = RdCall<IssueTrialLicenseParams, LicenseListResultModel>()
  val recordAgreementAcceptance = RdCall<RecordAgreementAcceptanceParams, AgreementAcceptanceResultModel>()
}

val IProtocol.jbaInfoModel: JbaInfoModel get() = getOrCreateExtension(JbaInfoModel::class.java) { JbaInfoModel() }

data class JbaUserModel(val displayName: String, val login: String?, val email: String?, val avatarUrl: String?)

data class JbaAuthData(val jbaUser: JbaUserModel?, val idToken: String?)

data class JbaOAuthProviderModel(val name: String, val url: String, val postData: String?, val postParameters: String?)

data class JbaServiceConfigurationModel(val initializationUrl: String, val serviceUrl: String, val assetsUrl: String,
                                        val oauthProviders: List<JbaOAuthProviderModel>)

enum class LoginModeModel { AUTH, REGISTER }

data class LoginParams(val loginMode: LoginModeModel, val authProviderId: String?)

sealed class LoginResultModel

data class LoginSuccessfulModel(val jbaUser: JbaUserModel) : LoginResultModel()

data class LoginFailedModel(val errorMessage: String) : LoginResultModel()

/** A licence; its kind and licensee type by name, its expiry in milliseconds since the epoch. */
data class JbaLicenseModel(val name: String?, val email: String?, val kind: String, val licenseeType: String, val title: String?,
                           val expirationTime: Long)

data class LicenseListResultModel(val licenses: List<JbaLicenseModel>)

data class GetLicensesParams(val productCode: String)

data class IssueTrialLicenseParams(val consentOptions: List<String>, val productCode: String)

data class RecordAgreementAcceptanceParams(val productCode: String, val documentName: String, val acceptedVersion: String)

sealed class AgreementAcceptanceResultModel

object AgreementAcceptedModel : AgreementAcceptanceResultModel()

data class AgreementAcceptanceFailedModel(val errorMessage: String) : AgreementAcceptanceResultModel()
