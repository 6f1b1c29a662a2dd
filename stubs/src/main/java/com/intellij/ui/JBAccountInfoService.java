// Stand-in for the host's account service: the data it hands around (user, licences, service configuration, sign-in
// and agreement results) and the topic on which it announces a changed sign-in state.
package com.intellij.ui;

import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.time.Instant;
import java.util.List;

public interface JBAccountInfoService {
  record JBAData(@NotNull String displayName, @Nullable String login, @Nullable String email, @Nullable String avatarUrl) {}

  enum LicenseKind { STANDARD, TRIAL, FREE }

  enum LicenseeType { INDIVIDUAL, COMPANY, STUDENT, CLASSROOM, OPENSOURCE, UNKNOWN }

  record JbaLicense(@Nullable String name, @Nullable String email, @NotNull LicenseKind kind, @NotNull LicenseeType licenseeType,
                    @Nullable String title, @NotNull Instant expirationTime) {}

  sealed interface LicenseListResult {
    record LicenseList(@NotNull List<JbaLicense> licenses) implements LicenseListResult {}
  }

  record JbaOAuthProvider(@NotNull String name, @NotNull String url, @Nullable String postData, @Nullable String postParameters) {}

  record JbaServiceConfiguration(@NotNull String initializationUrl, @NotNull String serviceUrl, @NotNull String assetsUrl,
                                 @NotNull List<JbaOAuthProvider> oauthProviders) {}

  /** How the sign-in page opens: to sign in, or to create an account. */
  enum LoginMode { AUTH, REGISTER }

  sealed interface LoginResult {
    record LoginSuccessful(@NotNull JBAData jbaUser) implements LoginResult {}

    record LoginFailed(@NotNull String errorMessage) implements LoginResult {}
  }

  sealed interface AgreementAcceptanceResult {
    record Success() implements AgreementAcceptanceResult {}

    record Failure(@NotNull String errorMessage) implements AgreementAcceptanceResult {}
  }

  interface AuthStateListener {
    Topic<AuthStateListener> TOPIC = new Topic<>(AuthStateListener.class);

    void authStateChanged(@Nullable JBAData newState);
  }
}
