package com.intellij.ide.session;

import com.intellij.ide.agreement.AgreementSettings;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.ReflectionUtil;
import com.jetbrains.codeWithMe.model.CodeWithMeModelReflection;
import com.jetbrains.crypto.certificates.CertificateReader;
import com.jetbrains.crypto.provider.CrlHolder;
import com.jetbrains.crypto.provider.SignatureScheme;
import com.jetbrains.crypto.provider.asymmetric.rsa.keys.spec.RsaKeyParameters;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.DateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class LicenseVerifier {
  private final Object delegate;
  private static com.intellij.ide.licensing.Provider[] providers;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  static {
    final String[] decoded = new String[30];
    int count = 0;
    String encodedString = "";
    int encodedLength = "".length();
    char chunkLength = '\u000b';
    int position = -1;
    setProviders((com.intellij.ide.licensing.Provider[]) null);
    int mask = 16;
    boolean lastPart = false;

    // Strings are stored as length-prefixed chunks; each chunk is XOR-masked with a rotating salt.
    while (true) {
      final char[] obfuscatedChars = encodedString.substring(++position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        final int salt;
        switch (index % 7) {
          case 0:
            salt = 47;
            break;
          case 1:
            salt = 127;
            break;
          case 2:
            salt = 4;
            break;
          case 3:
            salt = 81;
            break;
          case 4:
            salt = 120;
            break;
          case 5:
            salt = 104;
            break;
          default:
            salt = 51;
            break;
        }
        obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (mask ^ salt));
        index++;
      } while (index < obfuscatedChars.length);

      final String decodedString = new String(obfuscatedChars).intern();
      decoded[count++] = decodedString;

      if ((position += chunkLength) < encodedLength) {
        chunkLength = encodedString.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }

      encodedString = "";
      encodedLength = "".length();
      chunkLength = '\u0017';
      position = -1;
      mask = 55;
      lastPart = true;
    }

    encodedStrings = decoded;
    decodedStrings = new String[30];
  }

  public LicenseVerifier(final Object verifier, final long originalUnobfuscatedClassId) {
    final long classId = originalUnobfuscatedClassId ^ 0x6e7943001218L;
    delegate = new CrlHolder<>(classId, verifier);
  }

  public Object verify(char conf, short agreementRevision, final Object agreement, int forceRenew) {
    final long originalUnobfuscatedClassId = (long) conf << 48L | (((long) agreementRevision << 48L) >>> 16L) | (((long) forceRenew << 32L) >>> 32L);
    final long classIdFileVerifierIterateFromAgreements = originalUnobfuscatedClassId ^ 0x25d11a558713L;
    final long encryptedValue = originalUnobfuscatedClassId ^ 0x454fd40da55dL;
    final int getOrderDigit = (int) (encryptedValue >>> 48L);
    final int maxAgreements = (int) ((encryptedValue << 16L) >>> 48L);
    final int forceRenew2 = (int) ((encryptedValue << 32L) >>> 32L);
    final long readerKey = originalUnobfuscatedClassId ^ 0x1d08d0d6bfdL;
    final long certificateReadKey = originalUnobfuscatedClassId ^ 0x78e19e884727L;
    final long schemeKey = originalUnobfuscatedClassId ^ 0x78cd1cd18415L;
    final int schemeChar = (int) (schemeKey >>> 48L);
    final int schemeShort = (int) ((schemeKey << 16L) >>> 48L);
    final int schemeInt = (int) ((schemeKey << 32L) >>> 32L);
    final long rsaKey = originalUnobfuscatedClassId ^ 0x3629d48960f3L;
    final int rsaChar = (int) (rsaKey >>> 48L);
    final int rsaShort = (int) ((rsaKey << 16L) >>> 48L);
    final int rsaInt = (int) ((rsaKey << 32L) >>> 32L);
    final long rsaVerifyKey = originalUnobfuscatedClassId ^ 0x7a424c522d37L;
    final long lookupKey = originalUnobfuscatedClassId ^ 0x7bc89af81d6L;
    final long featureKey = originalUnobfuscatedClassId ^ 0x72b1c5878a25L;
    final long featureCheckKey = originalUnobfuscatedClassId ^ 0x4443e9c95fbeL;
    final int featureChar = (int) (featureCheckKey >>> 48L);
    final int featureShort = (int) ((featureCheckKey << 16L) >>> 48L);
    final int featureInt = (int) ((featureCheckKey << 32L) >>> 32L);
    final long prefixKey = originalUnobfuscatedClassId ^ 0x272bf7bf1a5eL;
    final int prefixChar = (int) (prefixKey >>> 48L);
    final int prefixShort = (int) ((prefixKey << 16L) >>> 48L);
    final int prefixInt = (int) ((prefixKey << 32L) >>> 32L);
    final long dateNameKey = originalUnobfuscatedClassId ^ 0x51a8a546a2faL;
    final int dateNameChar = (int) (dateNameKey >>> 48L);
    final int dateNameShort = (int) ((dateNameKey << 16L) >>> 48L);
    final int dateNameInt = (int) ((dateNameKey << 32L) >>> 32L);
    final long findKey = originalUnobfuscatedClassId ^ 0x5db145c90034L;
    final int findChar = (int) (findKey >>> 48L);
    final int findShort = (int) ((findKey << 16L) >>> 48L);
    final int findInt = (int) ((findKey << 32L) >>> 32L);
    final long parseKey = originalUnobfuscatedClassId ^ 0xf3321c38492L;
    final long shiftedNameKey = originalUnobfuscatedClassId ^ 0x64937fed2ab3L;
    final long shiftKey = originalUnobfuscatedClassId ^ 0x1cecc6fb0841L;
    final int shiftChar = (int) (shiftKey >>> 48L);
    final int shiftShort = (int) ((shiftKey << 16L) >>> 48L);
    final int shiftInt = (int) ((shiftKey << 32L) >>> 32L);
    final long dateFieldKey = originalUnobfuscatedClassId ^ 0x7b19d1950123L;
    final long entryNameKey = originalUnobfuscatedClassId ^ 0x1ff4d1701c4fL;
    final long entryDateKey = originalUnobfuscatedClassId ^ 0x3ab641d5f52eL;
    final long entryKey = originalUnobfuscatedClassId ^ 0x704acf3d8a14L;
    final int entryChar = (int) (entryKey >>> 48L);
    final int entryShort = (int) ((entryKey << 16L) >>> 48L);
    final int entryInt = (int) ((entryKey << 32L) >>> 32L);
    final long matchKey = originalUnobfuscatedClassId ^ 0x622b0b085bb2L;
    final int matchChar = (int) (matchKey >>> 48L);
    final int matchShort = (int) ((matchKey << 16L) >>> 48L);
    final int matchInt = (int) ((matchKey << 32L) >>> 32L);
    final long validityNameKey = originalUnobfuscatedClassId ^ 0x790be54c2859L;
    final long startDateKey = originalUnobfuscatedClassId ^ 0x26bcbb71a6e0L;
    final int startChar = (int) (startDateKey >>> 48L);
    final int startShort = (int) ((startDateKey << 16L) >>> 48L);
    final int startInt = (int) ((startDateKey << 32L) >>> 32L);
    final long endDateKey = originalUnobfuscatedClassId ^ 0x7e27c6154707L;
    final long graceKey = originalUnobfuscatedClassId ^ 0x4228106f2dd9L;
    final long expirationNameKey = originalUnobfuscatedClassId ^ 0x7fbdbc0bec47L;
    final long expirationDateKey = originalUnobfuscatedClassId ^ 0x711e13323d9L;
    final long daysKey = originalUnobfuscatedClassId ^ 0x290d237d82ceL;
    final long productNameKey = originalUnobfuscatedClassId ^ 0x6ff79a664e30L;
    final long formatKey = originalUnobfuscatedClassId ^ 0x1bee7c28c8L;
    final int controlDigit = FlowState.current();

    try {
      final Object crl = CodeWithMeModelReflection.method(2668225960734665781L, originalUnobfuscatedClassId).invoke(null,
          CodeWithMeModelReflection.args(classIdFileVerifierIterateFromAgreements,
              (CrlHolder) CodeWithMeModelReflection.field(2667994759965855568L, originalUnobfuscatedClassId).get(this)));

      Object iterateFromAgreements1;
      if (controlDigit == 0) {
        iterateFromAgreements1 = agreement;
      } else {
        if (agreement instanceof LicenseAgreement) {
          return crl;
        }
        final Function splitter = (Function) CodeWithMeModelReflection.method(2630723258860073419L, originalUnobfuscatedClassId).invoke(null,
            CodeWithMeModelReflection.args(null, new Class[]{},
                CodeWithMeModelReflection.field(2668133214314770450L, originalUnobfuscatedClassId).get(null)));
        iterateFromAgreements1 = CodeWithMeModelReflection.method(2847966809754994573L, originalUnobfuscatedClassId)
            .invoke(splitter, CodeWithMeModelReflection.args(crl));
      }

      final int iterateFromAgreements = -1728026880 - 26246;
      final Object licenseVerifierRsa = CodeWithMeModelReflection.method(2668363914498586269L, originalUnobfuscatedClassId)
          .invoke(null, CodeWithMeModelReflection.args(iterateFromAgreements1, 1));
      final byte[] iterateFromAgreements2 = (byte[]) CodeWithMeModelReflection.method(2668265127597186303L, originalUnobfuscatedClassId).invoke(null,
          CodeWithMeModelReflection.args(String.valueOf(licenseVerifierRsa).getBytes(StandardCharsets.UTF_8),
              (char) getOrderDigit, (short) maxAgreements, forceRenew2));
      final int ipCheck = -1728026880 - 10838;
      final int maxDays2 = (int) originalUnobfuscatedClassId;
      final Object iterationIdentifier = CodeWithMeModelReflection.method(2668363914498586269L, originalUnobfuscatedClassId)
          .invoke(null, CodeWithMeModelReflection.args(iterateFromAgreements1, 2));
      final byte[] maxAgreements9 = (byte[]) CodeWithMeModelReflection.method(2668265127597186303L, originalUnobfuscatedClassId).invoke(null,
          CodeWithMeModelReflection.args(String.valueOf(iterationIdentifier).getBytes(StandardCharsets.UTF_8),
              (char) getOrderDigit, (short) maxAgreements, forceRenew2));
      final CertificateReader xProviders = (CertificateReader) CodeWithMeModelReflection.method(2667357293132563840L, originalUnobfuscatedClassId)
          .invoke(null, CodeWithMeModelReflection.args(readerKey, (String) AgreementSettings.getInstance().getValue()));
      final Class<Certificate> certificateClass = Certificate.class;
      final Class<CrlHolder> crlClass = CrlHolder.class;
      final Object iterationIdentifier2 = CodeWithMeModelReflection.method(2668363914498586269L, originalUnobfuscatedClassId)
          .invoke(null, CodeWithMeModelReflection.args(iterateFromAgreements1, 3));
      final byte[] iterationIdentifier3 = (byte[]) CodeWithMeModelReflection.method(2668265127597186303L, originalUnobfuscatedClassId).invoke(null,
          CodeWithMeModelReflection.args(String.valueOf(iterationIdentifier2).getBytes(StandardCharsets.UTF_8),
              (char) getOrderDigit, (short) maxAgreements, forceRenew2));
      final Object simpleVerifierLicenseClass = CodeWithMeModelReflection.method(2879358177844168099L, originalUnobfuscatedClassId)
          .invoke(null, CodeWithMeModelReflection.noArgs());
      final Object fileVerifierIterateFromAgreements = CodeWithMeModelReflection.method(2667297169537653682L, originalUnobfuscatedClassId)
          .invoke(xProviders, CodeWithMeModelReflection.args(iterationIdentifier3, certificateReadKey,
              simpleVerifierLicenseClass, false));
      final Certificate realCertificate = certificateClass.cast(
          CodeWithMeModelReflection.method(2668225960734665781L, originalUnobfuscatedClassId)
              .invoke(null, CodeWithMeModelReflection.args(classIdFileVerifierIterateFromAgreements,
                  (CrlHolder) crlClass.cast(fileVerifierIterateFromAgreements))));
      final SignatureScheme licenseAgreement = (SignatureScheme) CodeWithMeModelReflection.method(2667523929157947262L, originalUnobfuscatedClassId)
          .invoke(null, CodeWithMeModelReflection.args(decodeString(iterateFromAgreements, ipCheck, maxDays2),
              (char) schemeChar, (short) schemeShort, schemeInt));

      // Verify the payload signature, either through the RSA key parameters or through a standard Signature.
      Object verificationObject;
      int verified;
      verification:
      {
        int signatureResult;
        verifiedBySignature:
        {
          Object signatureSource;
          signatureReady:
          {
            int algorithmSelector;
            algorithmSelected:
            {
              defaultAlgorithm:
              {
                Object publicKey;
                rsaKeyResolved:
                {
                  signatureSource = licenseAgreement;
                  if (agreementRevision < 0) {
                    break signatureReady;
                  }
                  if (signatureSource == null) {
                    break defaultAlgorithm;
                  }
                  publicKey = (PublicKey) CodeWithMeModelReflection.method(2667408634955383344L, originalUnobfuscatedClassId)
                      .invoke(realCertificate, CodeWithMeModelReflection.noArgs());
                  if (controlDigit != 0) {
                    algorithmSelector = publicKey instanceof RSAPublicKey ? 1 : 0;
                    if (conf >= '\0') {
                      if (algorithmSelector != 0) {
                        final Class<RSAPublicKey> rsaKeyClass = RSAPublicKey.class;
                        final PublicKey rsaPublicKey = (PublicKey) CodeWithMeModelReflection.method(2667408634955383344L, originalUnobfuscatedClassId)
                            .invoke(realCertificate, CodeWithMeModelReflection.noArgs());
                        publicKey = rsaKeyClass.cast(rsaPublicKey);
                        break rsaKeyResolved;
                      }
                      break defaultAlgorithm;
                    }
                    break algorithmSelected;
                  }
                }
                verificationObject = (RSAPublicKey) publicKey;
                final BigInteger modulus = (BigInteger) CodeWithMeModelReflection.method(2667611190709121603L, originalUnobfuscatedClassId)
                    .invoke(verificationObject, CodeWithMeModelReflection.noArgs());
                final BigInteger exponent = (BigInteger) CodeWithMeModelReflection.method(2667542511168806808L, originalUnobfuscatedClassId)
                    .invoke(verificationObject, CodeWithMeModelReflection.noArgs());
                final boolean returnValue = (Boolean) CodeWithMeModelReflection.method(2667789201314274861L, originalUnobfuscatedClassId).invoke(null,
                    CodeWithMeModelReflection.args(rsaVerifyKey, licenseAgreement,
                        new RsaKeyParameters(false, (char) rsaChar, modulus, (short) rsaShort, exponent, rsaInt),
                        iterateFromAgreements2, maxAgreements9));
                signatureResult = returnValue ? 1 : 0;
                verified = controlDigit;
                if (conf < '\0') {
                  break verification;
                }
                if (verified != 0) {
                  break verifiedBySignature;
                }
              }
              algorithmSelector = -1728026880 - 26245;
            }
            signatureSource = CodeWithMeModelReflection.method(2649039669554460828L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(algorithmSelector, -1728026880 - 23460, (int) originalUnobfuscatedClassId)));
          }
          final Signature signature = (Signature) signatureSource;
          verificationObject = signature;
          CodeWithMeModelReflection.method(2649143423350526209L, originalUnobfuscatedClassId)
              .invoke(signature, CodeWithMeModelReflection.args(realCertificate));
          CodeWithMeModelReflection.method(2648236134651014389L, originalUnobfuscatedClassId)
              .invoke(signature, CodeWithMeModelReflection.args(iterateFromAgreements2));
          signatureResult = (Boolean) CodeWithMeModelReflection.method(2648134540752132253L, originalUnobfuscatedClassId)
              .invoke(signature, CodeWithMeModelReflection.args(maxAgreements9)) ? 1 : 0;
        }
        verified = signatureResult;
      }

      // The first part of the payload must match the checksum stored in the signed data.
      if (controlDigit != 0) {
        if (verified == 0) {
          return null;
        }
        final Object checksumName = CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
            CodeWithMeModelReflection.args(decodeString(-1728026880 - 26248, -1728026880 - 3234, (int) originalUnobfuscatedClassId)));
        verificationObject = CodeWithMeModelReflection.method(2682591006523342964L, originalUnobfuscatedClassId)
            .invoke(null, CodeWithMeModelReflection.args(lookupKey, iterateFromAgreements2, checksumName));
        final Object expected = CodeWithMeModelReflection.method(2668363914498586269L, originalUnobfuscatedClassId)
            .invoke(null, CodeWithMeModelReflection.args(iterateFromAgreements1, 0));
        verified = expected.equals(verificationObject) ? 1 : 0;
      }
      if (verified == 0) {
        return null;
      }

      int matches = agreement instanceof AvailabilityRequest ? 1 : 0;
      int state = controlDigit;
      if (forceRenew < 0) {
        if (state != 0) {
          if (matches != 0) {
            return Boolean.TRUE;
          }
          matches = agreement instanceof ChecksumRequest ? 1 : 0;
        }
        state = controlDigit;
      }
      if (forceRenew <= 0) {
        if (state != 0) {
          if (matches != 0) {
            return verificationObject;
          }
          matches = agreement instanceof LicenseeRequest ? 1 : 0;
        }
        state = controlDigit;
      }
      if (agreementRevision >= 0) {
        if (state != 0) {
          if (matches != 0) {
            final Object propertyName = CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26247, -1728026880 - 16995, (int) originalUnobfuscatedClassId)));
            return CodeWithMeModelReflection.method(2682591006523342964L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(lookupKey, iterateFromAgreements2, propertyName));
          }
          matches = agreement instanceof LicenseIdRequest ? 1 : 0;
        }
        state = controlDigit;
      }
      if (forceRenew < 0) {
        if (state != 0) {
          if (matches != 0) {
            final Object propertyName = CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26242, 1728026880 + 16961, (int) originalUnobfuscatedClassId)));
            return CodeWithMeModelReflection.method(2682591006523342964L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(lookupKey, iterateFromAgreements2, propertyName));
          }
          matches = agreement instanceof OwnerRequest ? 1 : 0;
        }
        state = controlDigit;
      }
      if (agreementRevision > 0) {
        if (state != 0) {
          if (matches != 0) {
            final Object propertyName = CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26241, -1728026880 - 15939, (int) originalUnobfuscatedClassId)));
            return CodeWithMeModelReflection.method(2682591006523342964L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(lookupKey, iterateFromAgreements2, propertyName));
          }
          matches = agreement instanceof ProductRequest ? 1 : 0;
        }
        state = controlDigit;
      }
      if (forceRenew <= 0) {
        if (state != 0) {
          if (matches != 0) {
            final Object propertyName = CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26244, -1728026880 - -1625, (int) originalUnobfuscatedClassId)));
            return CodeWithMeModelReflection.method(2682591006523342964L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(lookupKey, iterateFromAgreements2, propertyName));
          }
          matches = agreement instanceof BooleanFlagRequest ? 1 : 0;
        }
        state = controlDigit;
      }
      if (conf >= '\0') {
        if (state != 0) {
          if (matches != 0) {
            final Object propertyName = CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26243, -1728026880 - 13365, (int) originalUnobfuscatedClassId)));
            final Object propertyValue = CodeWithMeModelReflection.method(2682591006523342964L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(lookupKey, iterateFromAgreements2, propertyName));
            return Boolean.valueOf(String.valueOf(propertyValue));
          }
          matches = agreement instanceof EditionRequest ? 1 : 0;
        }
        state = controlDigit;
      }
      if (agreementRevision >= 0) {
        if (state != 0) {
          if (matches != 0) {
            final Object propertyName = CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26254, 1728026880 - 5302, (int) originalUnobfuscatedClassId)));
            return CodeWithMeModelReflection.method(2682591006523342964L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(lookupKey, iterateFromAgreements2, propertyName));
          }
          matches = agreement instanceof MetadataRequest ? 1 : 0;
        }
        state = controlDigit;
      }
      if (forceRenew < 0) {
        if (state != 0) {
          if (matches != 0) {
            final Object propertyName = CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26253, 1728026880 + 9756, (int) originalUnobfuscatedClassId)));
            return CodeWithMeModelReflection.method(2682591006523342964L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(lookupKey, iterateFromAgreements2, propertyName));
          }
          matches = agreement instanceof FeatureCheckRequest ? 1 : 0;
        }
        state = controlDigit;
      }
      if (state != 0) {
        if (matches != 0) {
          final Object featureName = CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
              CodeWithMeModelReflection.args(decodeString(-1728026880 - 26256, -1728026880 - 12885, (int) originalUnobfuscatedClassId)));
          final FeatureCheckRequest featureRequest = (FeatureCheckRequest) agreement;
          final Object feature = CodeWithMeModelReflection.method(2682524803386881624L, originalUnobfuscatedClassId)
              .invoke(featureRequest, CodeWithMeModelReflection.args(featureKey));
          final Object featureResult = CodeWithMeModelReflection.method(2682735729974009301L, originalUnobfuscatedClassId).invoke(null,
              CodeWithMeModelReflection.args(iterateFromAgreements2, featureName, feature, (char) featureChar, (short) featureShort, featureInt));
          return Boolean.parseBoolean(String.valueOf(featureResult));
        }
        final Object optionName = CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
            CodeWithMeModelReflection.args(decodeString(-1728026880 - 26255, -1728026880 - -1395, (int) originalUnobfuscatedClassId)));
        final Object optionText = CodeWithMeModelReflection.method(2682591006523342964L, originalUnobfuscatedClassId)
            .invoke(null, CodeWithMeModelReflection.args(lookupKey, iterateFromAgreements2, optionName));
        matches = Boolean.parseBoolean(String.valueOf(optionText)) ? 1 : 0;
      }
      final int optionValue = matches;

      Object rawValue;
      valueResolved:
      {
        boolean kindMatches = agreement instanceof OptionRequest;
        if (controlDigit != 0) {
          if (kindMatches) {
            return optionValue != 0;
          }
          rawValue = agreement;
          if (controlDigit == 0) {
            break valueResolved;
          }
          kindMatches = rawValue instanceof PrefixCheckRequest;
        }
        if (kindMatches) {
          final boolean prefixed = (Boolean) CodeWithMeModelReflection.method(2682637501397507250L, originalUnobfuscatedClassId).invoke(null,
              CodeWithMeModelReflection.args(iterateFromAgreements2, (char) prefixChar, (short) prefixShort, prefixInt));
          return prefixed;
        }
        final Object periodName = CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
            CodeWithMeModelReflection.args(decodeString(-1728026880 - 26250, -1728026880 - 7229, (int) originalUnobfuscatedClassId)));
        rawValue = CodeWithMeModelReflection.method(2682591006523342964L, originalUnobfuscatedClassId)
            .invoke(null, CodeWithMeModelReflection.args(lookupKey, iterateFromAgreements2, periodName));
      }

      final int period;
      if (controlDigit != 0 && rawValue == null) {
        period = 0;
      } else {
        period = (int) Float.parseFloat(String.valueOf(rawValue));
      }

      boolean requestMatches = agreement instanceof PeriodRequest;
      int requestState = controlDigit;
      if (forceRenew < 0) {
        if (requestState != 0) {
          if (requestMatches) {
            return period;
          }
          requestMatches = agreement instanceof DateRequest;
        }
        requestState = controlDigit;
      }
      if (agreementRevision >= 0) {
        if (requestState != 0) {
          if (requestMatches) {
            final DateRequest dateRequest = (DateRequest) agreement;
            final Object requestedName = CodeWithMeModelReflection.method(2682845655270770950L, originalUnobfuscatedClassId)
                .invoke(dateRequest, CodeWithMeModelReflection.args((char) dateNameChar, (short) dateNameShort, dateNameInt));
            final FieldKey requestedKey = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(requestedName));
            final FieldKey[] fallbackKeys = new FieldKey[1];
            fallbackKeys[0] = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26249, 1728026880 + 4125, (int) originalUnobfuscatedClassId)));
            final Object found = CodeWithMeModelReflection.method(2682759572289456780L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args((char) findChar, (short) findShort, iterateFromAgreements2, requestedKey, findInt, fallbackKeys));
            return CodeWithMeModelReflection.method(2682956286750479657L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(parseKey, found));
          }
          requestMatches = agreement instanceof ShiftedDateRequest;
        }
        requestState = controlDigit;
      }
      if (conf >= '\0') {
        if (requestState != 0) {
          if (requestMatches) {
            final ShiftedDateRequest shiftedRequest = (ShiftedDateRequest) agreement;
            final Object requestedName = CodeWithMeModelReflection.method(2682943998365503402L, originalUnobfuscatedClassId)
                .invoke(shiftedRequest, CodeWithMeModelReflection.args(shiftedNameKey));
            final FieldKey requestedKey = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(requestedName));
            final FieldKey[] fallbackKeys = new FieldKey[1];
            fallbackKeys[0] = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26252, -1728026880 - 14865, (int) originalUnobfuscatedClassId)));
            final Object found = CodeWithMeModelReflection.method(2682759572289456780L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args((char) findChar, (short) findShort, iterateFromAgreements2, requestedKey, findInt, fallbackKeys));
            final Object parsed = CodeWithMeModelReflection.method(2682956286750479657L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(parseKey, found));
            Object shiftedDate = parsed;
            int shiftAmount = controlDigit;
            if (conf >= '\0') {
              if (shiftAmount != 0 && shiftedDate == null) {
                return null;
              }
              shiftAmount = 1;
            }
            return CodeWithMeModelReflection.method(2681991446998087084L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args((char) shiftChar, (short) shiftShort, shiftedDate, shiftAmount, shiftInt));
          }
          requestMatches = agreement instanceof DateFieldRequest;
        }
        requestState = controlDigit;
      }
      if (forceRenew < 0) {
        if (requestState != 0) {
          if (requestMatches) {
            final DateFieldRequest dateFieldRequest = (DateFieldRequest) agreement;
            final Object requestedName = CodeWithMeModelReflection.method(2681938147893619748L, originalUnobfuscatedClassId)
                .invoke(dateFieldRequest, CodeWithMeModelReflection.args(dateFieldKey));
            final FieldKey requestedKey = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(requestedName));
            final FieldKey[] fallbackKeys = new FieldKey[1];
            fallbackKeys[0] = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26251, -1728026880 - 17603, (int) originalUnobfuscatedClassId)));
            final Object found = CodeWithMeModelReflection.method(2682759572289456780L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args((char) findChar, (short) findShort, iterateFromAgreements2, requestedKey, findInt, fallbackKeys));
            return CodeWithMeModelReflection.method(2682956286750479657L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(parseKey, found));
          }
          requestMatches = agreement instanceof EntryRequest;
        }
        requestState = controlDigit;
      }
      if (forceRenew <= 0) {
        if (requestState != 0) {
          if (requestMatches) {
            final EntryRequest entryRequest = (EntryRequest) agreement;
            final Object requestedName = CodeWithMeModelReflection.method(2682123288794521468L, originalUnobfuscatedClassId)
                .invoke(entryRequest, CodeWithMeModelReflection.args(entryNameKey));
            final FieldKey requestedKey = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(requestedName));
            final FieldKey[] fallbackKeys = new FieldKey[1];
            fallbackKeys[0] = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26262, -1728026880 - -1050, (int) originalUnobfuscatedClassId)));
            final Object found = CodeWithMeModelReflection.method(2682759572289456780L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args((char) findChar, (short) findShort, iterateFromAgreements2, requestedKey, findInt, fallbackKeys));
            final Object entryDate = CodeWithMeModelReflection.method(2682036340296841742L, originalUnobfuscatedClassId)
                .invoke(entryRequest, CodeWithMeModelReflection.args(entryDateKey));
            final boolean entryValid = (Boolean) CodeWithMeModelReflection.method(2682302987205023785L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args((char) entryChar, (short) entryShort, entryInt, found, entryDate));
            return entryValid;
          }
          requestMatches = agreement instanceof MatchRequest;
        }
        requestState = controlDigit;
      }
      if (conf >= '\0') {
        if (requestState != 0) {
          if (requestMatches) {
            final MatchRequest matchRequest = (MatchRequest) agreement;
            final Object requestedName = CodeWithMeModelReflection.method(2682227081138248844L, originalUnobfuscatedClassId)
                .invoke(matchRequest, CodeWithMeModelReflection.args((char) matchChar, (short) matchShort, matchInt));
            final FieldKey matchFieldKey = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(requestedName));
            final FieldKey[] fallbackKeys = new FieldKey[1];
            fallbackKeys[0] = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26261, -1728026880 - 15529, (int) originalUnobfuscatedClassId)));
            final Object found = CodeWithMeModelReflection.method(2682759572289456780L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args((char) findChar, (short) findShort, iterateFromAgreements2, matchFieldKey, findInt, fallbackKeys));
            final boolean matched = (Boolean) CodeWithMeModelReflection.method(2682417217923691970L, originalUnobfuscatedClassId)
                .invoke(matchFieldKey, CodeWithMeModelReflection.args(found));
            return matched;
          }
          requestMatches = agreement instanceof ValidityRequest;
        }
        requestState = controlDigit;
      }

      Object request;
      expirationRequest:
      {
        if (requestState != 0) {
          if (requestMatches) {
            final ValidityRequest validityRequest = (ValidityRequest) agreement;
            final Object validityName = CodeWithMeModelReflection.method(2682331362421594711L, originalUnobfuscatedClassId)
                .invoke(validityRequest, CodeWithMeModelReflection.args(validityNameKey));
            final FieldKey validityKey = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(validityName));
            final FieldKey[] validityKeys = new FieldKey[3];
            validityKeys[0] = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26264, 1728026880 + 13691, (int) originalUnobfuscatedClassId)));
            validityKeys[1] = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26252, -1728026880 - 14865, (int) originalUnobfuscatedClassId)));
            validityKeys[2] = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(decodeString(-1728026880 - 26262, -1728026880 - -1050, (int) originalUnobfuscatedClassId)));
            final Object validityValues = CodeWithMeModelReflection.method(2682759572289456780L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args((char) findChar, (short) findShort, iterateFromAgreements2, validityKey, findInt, validityKeys));

            Object validityField = validityValues;
            if (conf >= '\0') {
              if (validityField == null) {
                return false;
              }
              validityField = CodeWithMeModelReflection.method(2682331362421594711L, originalUnobfuscatedClassId)
                  .invoke(validityRequest, CodeWithMeModelReflection.args(validityNameKey));
            }
            Object validityExpiry = (String) validityField;
            if (controlDigit != 0) {
              if (!((String) validityExpiry).equals(((Object[]) Object[].class.cast(validityValues))[0])) {
                return false;
              }
              validityExpiry = CodeWithMeModelReflection.method(2682956286750479657L, originalUnobfuscatedClassId).invoke(null,
                  CodeWithMeModelReflection.args(parseKey, ((Object[]) Object[].class.cast(validityValues))[1]));
            }

            Object validityCheck = validityExpiry;
            if (agreementRevision > 0) {
              if (controlDigit != 0) {
                if (validityCheck == null) {
                  return true;
                }
                validityCheck = CodeWithMeModelReflection.method(2681991446998087084L, originalUnobfuscatedClassId).invoke(null,
                    CodeWithMeModelReflection.args((char) shiftChar, (short) shiftShort, validityExpiry, 1, shiftInt));
              }
              validityExpiry = validityCheck;
              validityCheck = CodeWithMeModelReflection.method(2683719520953839039L, originalUnobfuscatedClassId)
                  .invoke(null, CodeWithMeModelReflection.args(new Date()));
            }

            int validityResult = (Boolean) CodeWithMeModelReflection.method(2847381900036158382L, originalUnobfuscatedClassId)
                .invoke(validityCheck, CodeWithMeModelReflection.args(validityExpiry)) ? 1 : 0;
            int validityState = controlDigit;
            if (forceRenew < 0) {
              if (validityState != 0) {
                if (validityResult != 0) {
                  Date referenceDate;
                  Object dateSource = validityRequest;
                  resolveReference:
                  {
                    if (agreementRevision > 0) {
                      if (controlDigit != 0) {
                        final Object start = CodeWithMeModelReflection.method(2683641100556203595L, originalUnobfuscatedClassId)
                            .invoke(dateSource, CodeWithMeModelReflection.args((char) startChar, (short) startShort, startInt));
                        final Object startPredicate = CodeWithMeModelReflection.method(2683719520953839039L, originalUnobfuscatedClassId)
                            .invoke(null, CodeWithMeModelReflection.args(start));
                        final Object end = CodeWithMeModelReflection.method(2683797462913471798L, originalUnobfuscatedClassId)
                            .invoke(validityRequest, CodeWithMeModelReflection.args(endDateKey));
                        final boolean startMatches = (Boolean) CodeWithMeModelReflection.method(2847381900036158382L, originalUnobfuscatedClassId)
                            .invoke(startPredicate, CodeWithMeModelReflection.args(end));
                        if (startMatches) {
                          referenceDate = (Date) CodeWithMeModelReflection.method(2683641100556203595L, originalUnobfuscatedClassId)
                              .invoke(validityRequest, CodeWithMeModelReflection.args((char) startChar, (short) startShort, startInt));
                          break resolveReference;
                        }
                        dateSource = validityRequest;
                      }
                    }
                    dateSource = CodeWithMeModelReflection.method(2683797462913471798L, originalUnobfuscatedClassId)
                        .invoke(dateSource, CodeWithMeModelReflection.args(endDateKey));
                    referenceDate = (Date) dateSource;
                  }
                  final Predicate datePredicate = (Predicate) CodeWithMeModelReflection.method(2683719520953839039L, originalUnobfuscatedClassId)
                      .invoke(null, CodeWithMeModelReflection.args(referenceDate));
                  int shiftSelector = period;
                  Object limit;
                  if (conf >= '\0' && shiftSelector <= 0) {
                    limit = validityExpiry;
                  } else {
                    if (conf >= '\0') {
                      shiftSelector = (char) shiftChar;
                    }
                    limit = CodeWithMeModelReflection.method(2681991446998087084L, originalUnobfuscatedClassId).invoke(null,
                        CodeWithMeModelReflection.args((char) shiftSelector, (short) shiftShort, validityExpiry, period, shiftInt));
                  }
                  final boolean withinPeriod = (Boolean) CodeWithMeModelReflection.method(2847381900036158382L, originalUnobfuscatedClassId)
                      .invoke(datePredicate, CodeWithMeModelReflection.args(limit));
                  return withinPeriod;
                }
                validityResult = period;
              }
              validityState = controlDigit;
            }

            finalCheck:
            {
              entryFallback:
              {
                if (validityState == 0) {
                  break finalCheck;
                }
                if (validityResult <= 0) {
                  break entryFallback;
                }
                validityResult = (Boolean) CodeWithMeModelReflection.method(2683784121464707314L, originalUnobfuscatedClassId)
                    .invoke(validityRequest, CodeWithMeModelReflection.args(graceKey)) ? 1 : 0;
                if (controlDigit == 0) {
                  break finalCheck;
                }
                if (validityResult == 0) {
                  break entryFallback;
                }
                final Object graceStart = CodeWithMeModelReflection.method(2681991446998087084L, originalUnobfuscatedClassId).invoke(null,
                    CodeWithMeModelReflection.args((char) shiftChar, (short) shiftShort, new Date(), -period, shiftInt));
                final Object gracePredicate = CodeWithMeModelReflection.method(2683719520953839039L, originalUnobfuscatedClassId)
                    .invoke(null, CodeWithMeModelReflection.args(graceStart));
                validityResult = (Boolean) CodeWithMeModelReflection.method(2847381900036158382L, originalUnobfuscatedClassId)
                    .invoke(gracePredicate, CodeWithMeModelReflection.args(validityExpiry)) ? 1 : 0;
                if (controlDigit == 0) {
                  break finalCheck;
                }
                if (validityResult == 0) {
                  break entryFallback;
                }
                final Object graceEndSource = CodeWithMeModelReflection.method(2683797462913471798L, originalUnobfuscatedClassId)
                    .invoke(validityRequest, CodeWithMeModelReflection.args(endDateKey));
                final Object endPredicate = CodeWithMeModelReflection.method(2683719520953839039L, originalUnobfuscatedClassId)
                    .invoke(null, CodeWithMeModelReflection.args(graceEndSource));
                final Object graceEnd = CodeWithMeModelReflection.method(2681991446998087084L, originalUnobfuscatedClassId).invoke(null,
                    CodeWithMeModelReflection.args((char) shiftChar, (short) shiftShort, validityExpiry, period, shiftInt));
                final boolean withinGrace = (Boolean) CodeWithMeModelReflection.method(2847381900036158382L, originalUnobfuscatedClassId)
                    .invoke(endPredicate, CodeWithMeModelReflection.args(graceEnd));
                return withinGrace;
              }
              final Object entryValue = ((Object[]) Object[].class.cast(validityValues))[2];
              final Object entryEnd = CodeWithMeModelReflection.method(2683797462913471798L, originalUnobfuscatedClassId)
                  .invoke(validityRequest, CodeWithMeModelReflection.args(endDateKey));
              validityResult = (Boolean) CodeWithMeModelReflection.method(2682302987205023785L, originalUnobfuscatedClassId).invoke(null,
                  CodeWithMeModelReflection.args((char) entryChar, (short) entryShort, entryInt, entryValue, entryEnd)) ? 1 : 0;
            }
            return validityResult != 0;
          }
          request = agreement;
          if (controlDigit == 0) {
            break expirationRequest;
          }
          requestMatches = request instanceof ExpirationRequest;
        }
        if (!requestMatches) {
          return null;
        }
        request = agreement;
      }

      final ExpirationRequest expiration = (ExpirationRequest) request;
      final Object expirationName = CodeWithMeModelReflection.method(2683944198866547455L, originalUnobfuscatedClassId)
          .invoke(expiration, CodeWithMeModelReflection.args(expirationNameKey));
      final FieldKey expirationKey = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId)
          .invoke(null, CodeWithMeModelReflection.args(expirationName));
      final FieldKey[] expirationKeys = new FieldKey[3];
      expirationKeys[0] = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
          CodeWithMeModelReflection.args(decodeString(-1728026880 - 26264, 1728026880 + 13691, (int) originalUnobfuscatedClassId)));
      expirationKeys[1] = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
          CodeWithMeModelReflection.args(decodeString(-1728026880 - 26262, -1728026880 - -1050, (int) originalUnobfuscatedClassId)));
      expirationKeys[2] = (FieldKey) CodeWithMeModelReflection.method(2667732334582504404L, originalUnobfuscatedClassId).invoke(null,
          CodeWithMeModelReflection.args(decodeString(-1728026880 - 26252, -1728026880 - 14865, (int) originalUnobfuscatedClassId)));
      final Object expirationValues = CodeWithMeModelReflection.method(2682759572289456780L, originalUnobfuscatedClassId).invoke(null,
          CodeWithMeModelReflection.args((char) findChar, (short) findShort, iterateFromAgreements2, expirationKey, findInt, expirationKeys));

      Object expirationField = expirationValues;
      if (agreementRevision >= 0) {
        if (expirationField == null) {
          return null;
        }
        expirationField = CodeWithMeModelReflection.method(2683944198866547455L, originalUnobfuscatedClassId)
            .invoke(expiration, CodeWithMeModelReflection.args(expirationNameKey));
      }
      final String fieldText = (String) expirationField;
      boolean equals = fieldText.equals(((Object[]) Object[].class.cast(expirationValues))[0]);

      Object expiry;
      expiryResolved:
      {
        if (controlDigit != 0) {
          if (!equals) {
            return null;
          }
          expiry = Object[].class;
          Object dateSource = expirationValues;
          if (forceRenew < 0) {
            expiry = ((Object[]) ((Class<?>) expiry).cast(dateSource))[1];
            if (controlDigit == 0) {
              break expiryResolved;
            }
            dateSource = CodeWithMeModelReflection.method(2683928621444513531L, originalUnobfuscatedClassId)
                .invoke(expiration, CodeWithMeModelReflection.args(expirationDateKey));
          }
          final Date date = (Date) dateSource;
          equals = (Boolean) CodeWithMeModelReflection.method(2682302987205023785L, originalUnobfuscatedClassId).invoke(null,
              CodeWithMeModelReflection.args((char) entryChar, (short) entryShort, entryInt, expiry, date));
        }
        if (equals) {
          return null;
        }
        expiry = CodeWithMeModelReflection.method(2682956286750479657L, originalUnobfuscatedClassId).invoke(null,
            CodeWithMeModelReflection.args(parseKey, ((Object[]) Object[].class.cast(expirationValues))[2]));
      }

      Object expiryEnd = expiry;
      if (controlDigit != 0) {
        if (expiryEnd == null) {
          return null;
        }
        expiryEnd = CodeWithMeModelReflection.method(2681991446998087084L, originalUnobfuscatedClassId).invoke(null,
            CodeWithMeModelReflection.args((char) shiftChar, (short) shiftShort, expiry, 1, shiftInt));
      }
      final Object endDate = expiryEnd;
      final Date now = new Date();
      final Predicate predicate = (Predicate) CodeWithMeModelReflection.method(2683719520953839039L, originalUnobfuscatedClassId)
          .invoke(null, CodeWithMeModelReflection.args(now));

      // Notices before the expiration date: two weeks, twelve days and one week ahead.
      int status;
      pending:
      {
        warning:
        {
          status = (Boolean) CodeWithMeModelReflection.method(2847381900036158382L, originalUnobfuscatedClassId)
              .invoke(predicate, CodeWithMeModelReflection.args(endDate)) ? 1 : 0;
          if (controlDigit == 0) {
            break pending;
          }
          if (status == 0) {
            break warning;
          }
          int selector = optionValue;
          if (conf >= '\0') {
            if (selector != 0) {
              return null;
            }
            selector = (char) shiftChar;
          }
          final Object twoWeeksBefore = CodeWithMeModelReflection.method(2681991446998087084L, originalUnobfuscatedClassId).invoke(null,
              CodeWithMeModelReflection.args((char) selector, (short) shiftShort, expiry, -14, shiftInt));

          Object reminder = predicate;
          reminderChecked:
          {
            if (conf >= '\0') {
              if (controlDigit == 0) {
                break reminderChecked;
              }
              reminder = CodeWithMeModelReflection.method(2847381900036158382L, originalUnobfuscatedClassId)
                  .invoke(reminder, CodeWithMeModelReflection.args(twoWeeksBefore));
            }
            if ((Boolean) reminder) {
              return null;
            }
            reminder = CodeWithMeModelReflection.method(2681991446998087084L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args((char) shiftChar, (short) shiftShort, expiry, -12, shiftInt));
          }
          final Object reminderDate = reminder;

          Object lastWeek = predicate;
          lastWeekChecked:
          {
            if (conf >= '\0') {
              if (controlDigit == 0) {
                break lastWeekChecked;
              }
              lastWeek = CodeWithMeModelReflection.method(2847381900036158382L, originalUnobfuscatedClassId)
                  .invoke(lastWeek, CodeWithMeModelReflection.args(reminderDate));
            }
            if ((Boolean) lastWeek) {
              final boolean prefixed = (Boolean) CodeWithMeModelReflection.method(2682637501397507250L, originalUnobfuscatedClassId).invoke(null,
                  CodeWithMeModelReflection.args(iterateFromAgreements2, (char) prefixChar, (short) prefixShort, prefixInt));
              if (prefixed) {
                return null;
              }
              final Object noticeLevel = CodeWithMeModelReflection.field(2877369660781181726L, originalUnobfuscatedClassId).get(null);
              final int daysLeft = (Integer) CodeWithMeModelReflection.method(2684080767327539362L, originalUnobfuscatedClassId)
                  .invoke(null, CodeWithMeModelReflection.args(now, endDate, daysKey));
              final String pattern = decodeString(-1728026880 - 26263, 1728026880 - 5586, (int) originalUnobfuscatedClassId);
              final Object[] patternArgs = new Object[2];
              patternArgs[0] = (String) CodeWithMeModelReflection.method(2684053921254279625L, originalUnobfuscatedClassId)
                  .invoke(expiration, CodeWithMeModelReflection.args(productNameKey));
              final Class<Function> functionClass = Function.class;
              final Function formatter = functionClass.cast(CodeWithMeModelReflection.method(2630723258860073419L, originalUnobfuscatedClassId).invoke(null,
                  CodeWithMeModelReflection.args(null, new Class[]{},
                      CodeWithMeModelReflection.field(2683120346157791212L, originalUnobfuscatedClassId).get(null))));
              patternArgs[1] = CodeWithMeModelReflection.method(2847966809754994573L, originalUnobfuscatedClassId)
                  .invoke(formatter, CodeWithMeModelReflection.args(expiry));
              final Object message = CodeWithMeModelReflection.method(2831265358508147770L, originalUnobfuscatedClassId)
                  .invoke(null, CodeWithMeModelReflection.args(pattern, formatKey, patternArgs));
              return (LicenseNotice) CodeWithMeModelReflection.method(2683031372566126509L, originalUnobfuscatedClassId)
                  .invoke(null, CodeWithMeModelReflection.args(noticeLevel, daysLeft, message));
            }
            lastWeek = CodeWithMeModelReflection.method(2681991446998087084L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args((char) shiftChar, (short) shiftShort, expiry, -7, shiftInt));
          }
          final Object lastWeekDate = lastWeek;

          boolean expiring = (Boolean) CodeWithMeModelReflection.method(2847381900036158382L, originalUnobfuscatedClassId)
              .invoke(predicate, CodeWithMeModelReflection.args(lastWeekDate));
          if (controlDigit != 0) {
            if (expiring) {
              return null;
            }
            expiring = (Boolean) CodeWithMeModelReflection.method(2682637501397507250L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args(iterateFromAgreements2, (char) prefixChar, (short) prefixShort, prefixInt));
          }
          if (expiring) {
            final int daysLeft = (Integer) CodeWithMeModelReflection.method(2684080767327539362L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(now, endDate, daysKey));
            return (LicenseNotice) CodeWithMeModelReflection.method(2683283788970463199L, originalUnobfuscatedClassId)
                .invoke(null, CodeWithMeModelReflection.args(expiration, daysLeft));
          }
          final Object noticeLevel = CodeWithMeModelReflection.field(2877295971232133439L, originalUnobfuscatedClassId).get(null);
          final int daysLeft = (Integer) CodeWithMeModelReflection.method(2684080767327539362L, originalUnobfuscatedClassId)
              .invoke(null, CodeWithMeModelReflection.args(now, endDate, daysKey));
          final String pattern = decodeString(-1728026880 - 26258, 1728026880 + 2273, (int) originalUnobfuscatedClassId);
          final Object[] patternArgs = new Object[2];
          patternArgs[0] = (String) CodeWithMeModelReflection.method(2684053921254279625L, originalUnobfuscatedClassId)
              .invoke(expiration, CodeWithMeModelReflection.args(productNameKey));
          final Class<Function> functionClass = Function.class;
          final Function formatter = functionClass.cast(CodeWithMeModelReflection.method(2630723258860073419L, originalUnobfuscatedClassId).invoke(null,
              CodeWithMeModelReflection.args(null, new Class[]{},
                  CodeWithMeModelReflection.field(2683120346157791212L, originalUnobfuscatedClassId).get(null))));
          patternArgs[1] = CodeWithMeModelReflection.method(2847966809754994573L, originalUnobfuscatedClassId)
              .invoke(formatter, CodeWithMeModelReflection.args(expiry));
          final Object message = CodeWithMeModelReflection.method(2831265358508147770L, originalUnobfuscatedClassId)
              .invoke(null, CodeWithMeModelReflection.args(pattern, formatKey, patternArgs));
          return (LicenseNotice) CodeWithMeModelReflection.method(2683031372566126509L, originalUnobfuscatedClassId)
              .invoke(null, CodeWithMeModelReflection.args(noticeLevel, daysLeft, message));
        }
        status = period;
      }

      // Grace period after the expiration date.
      if (status > 0) {
        final Object windowStart = CodeWithMeModelReflection.method(2681991446998087084L, originalUnobfuscatedClassId).invoke(null,
            CodeWithMeModelReflection.args((char) shiftChar, (short) shiftShort, now, -period, shiftInt));
        Object shiftedEnd;
        graceChecked:
        {
          shiftedEnd = (Predicate) CodeWithMeModelReflection.method(2683719520953839039L, originalUnobfuscatedClassId)
              .invoke(null, CodeWithMeModelReflection.args(windowStart));
          if (controlDigit == 0) {
            break graceChecked;
          }
          final boolean inGrace = (Boolean) CodeWithMeModelReflection.method(2847381900036158382L, originalUnobfuscatedClassId)
              .invoke(shiftedEnd, CodeWithMeModelReflection.args(endDate));
          if (inGrace) {
            shiftedEnd = CodeWithMeModelReflection.method(2681991446998087084L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args((char) shiftChar, (short) shiftShort, expiry, period, shiftInt));
            break graceChecked;
          }
          return null;
        }
        final Object graceEnd = shiftedEnd;

        int graceState = (Boolean) CodeWithMeModelReflection.method(2682637501397507250L, originalUnobfuscatedClassId).invoke(null,
            CodeWithMeModelReflection.args(iterateFromAgreements2, (char) prefixChar, (short) prefixShort, prefixInt)) ? 1 : 0;
        int graceFlag = controlDigit;
        if (conf >= '\0') {
          if (graceFlag != 0) {
            if (graceState != 0) {
              return (LicenseNotice) CodeWithMeModelReflection.method(2683194517740320750L, originalUnobfuscatedClassId)
                  .invoke(null, CodeWithMeModelReflection.args(expiration, graceEnd));
            }
            graceState = optionValue;
          }
          graceFlag = controlDigit;
        }

        int messageId;
        messageSelected:
        {
          expiredMessage:
          {
            if (graceFlag != 0) {
              if (graceState == 0) {
                break expiredMessage;
              }
              graceState = Math.max(0, Math.min(3, period - 3));
            }
            final int graceDays = graceState;
            final Object graceLimit = CodeWithMeModelReflection.method(2681991446998087084L, originalUnobfuscatedClassId).invoke(null,
                CodeWithMeModelReflection.args((char) shiftChar, (short) shiftShort, endDate, graceDays, shiftInt));
            final boolean beforeLimit = (Boolean) CodeWithMeModelReflection.method(2847381900036158382L, originalUnobfuscatedClassId)
                .invoke(predicate, CodeWithMeModelReflection.args(graceLimit));
            if (!beforeLimit) {
              final String pattern = decodeString(-1728026880 - 26257, 1728026880 + 4846, (int) originalUnobfuscatedClassId);
              final Object[] patternArgs = new Object[2];
              patternArgs[0] = (String) CodeWithMeModelReflection.method(2684053921254279625L, originalUnobfuscatedClassId)
                  .invoke(expiration, CodeWithMeModelReflection.args(productNameKey));
              final Function formatter = (Function) CodeWithMeModelReflection.method(2630723258860073419L, originalUnobfuscatedClassId).invoke(null,
                  CodeWithMeModelReflection.args(null, new Class[]{},
                      CodeWithMeModelReflection.field(2683120346157791212L, originalUnobfuscatedClassId).get(null)));
              patternArgs[1] = CodeWithMeModelReflection.method(2847966809754994573L, originalUnobfuscatedClassId)
                  .invoke(formatter, CodeWithMeModelReflection.args(graceEnd));
              final Object message = CodeWithMeModelReflection.method(2831265358508147770L, originalUnobfuscatedClassId)
                  .invoke(null, CodeWithMeModelReflection.args(pattern, formatKey, patternArgs));
              return (LicenseNotice) CodeWithMeModelReflection.method(2683396796528775300L, originalUnobfuscatedClassId)
                  .invoke(null, CodeWithMeModelReflection.args(message));
            }
            messageId = controlDigit;
            if (conf < '\0') {
              break messageSelected;
            }
            if (messageId != 0) {
              return null;
            }
          }
          messageId = -1728026880 - 26260;
        }
        final String pattern = decodeString(messageId, 1728026880 + 6278, (int) originalUnobfuscatedClassId);
        final Object[] patternArgs = new Object[3];
        patternArgs[0] = (String) CodeWithMeModelReflection.method(2684053921254279625L, originalUnobfuscatedClassId)
            .invoke(expiration, CodeWithMeModelReflection.args(productNameKey));
        final Function formatter = (Function) CodeWithMeModelReflection.method(2630723258860073419L, originalUnobfuscatedClassId).invoke(null,
            CodeWithMeModelReflection.args(null, new Class[]{},
                CodeWithMeModelReflection.field(2683120346157791212L, originalUnobfuscatedClassId).get(null)));
        patternArgs[1] = CodeWithMeModelReflection.method(2847966809754994573L, originalUnobfuscatedClassId)
            .invoke(formatter, CodeWithMeModelReflection.args(expiry));
        final Function secondFormatter = (Function) CodeWithMeModelReflection.method(2630723258860073419L, originalUnobfuscatedClassId).invoke(null,
            CodeWithMeModelReflection.args(null, new Class[]{},
                CodeWithMeModelReflection.field(2683120346157791212L, originalUnobfuscatedClassId).get(null)));
        patternArgs[2] = CodeWithMeModelReflection.method(2847966809754994573L, originalUnobfuscatedClassId)
            .invoke(secondFormatter, CodeWithMeModelReflection.args(graceEnd));
        final Object message = CodeWithMeModelReflection.method(2831265358508147770L, originalUnobfuscatedClassId)
            .invoke(null, CodeWithMeModelReflection.args(pattern, formatKey, patternArgs));
        return (LicenseNotice) CodeWithMeModelReflection.method(2683396796528775300L, originalUnobfuscatedClassId)
            .invoke(null, CodeWithMeModelReflection.args(message));
      }
      return null;
    } catch (Throwable fault) {
      return null;
    }
  }

  private static boolean checkEntry(char conf, @NotNull short agreementRevision, int forceRenew, Object date, @NotNull Object verifier) {
    try {
      final long originalUnobfuscatedClassId = (long) conf << 48L | (((long) agreementRevision << 48L) >>> 16L) | (((long) forceRenew << 32L) >>> 32L);
      final long classIdCrlVerifier1 = originalUnobfuscatedClassId ^ 0x7f79eefe0e86L;
      final long encryptedValue = originalUnobfuscatedClassId ^ 0x6ca609c68255L;
      final int getOrderDigit = (int) (encryptedValue >>> 48L);
      final int maxAgreements = (int) ((encryptedValue << 16L) >>> 48L);
      final int forceRenew2 = (int) ((encryptedValue << 32L) >>> 32L);
      final int controlDigit = FlowState.current();

      Object entryName = verifier;
      if (controlDigit != 0) {
        if (entryName == null) {
          final Object[] errorArgs = CodeWithMeModelReflection.args(0);
          final Method reportError = CodeWithMeModelReflection.method(-5825046411878501975L, originalUnobfuscatedClassId);
          try {
            reportError.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        try {
          entryName = CodeWithMeModelReflection.method(-5823234797613064387L, originalUnobfuscatedClassId)
              .invoke(null, CodeWithMeModelReflection.args(classIdCrlVerifier1, date));
        } catch (Throwable t) {
          return false;
        }
      }

      try {
        Object datePredicate = entryName;
        if (conf >= '\0') {
          if (controlDigit != 0) {
            if (datePredicate == null) {
              return false;
            }
            datePredicate = verifier;
          }
          datePredicate = CodeWithMeModelReflection.method(-5824828987209046101L, originalUnobfuscatedClassId)
              .invoke(null, CodeWithMeModelReflection.args(datePredicate));
        }
        final Object nextDay = CodeWithMeModelReflection.method(-5824234828080775240L, originalUnobfuscatedClassId)
            .invoke(null, CodeWithMeModelReflection.args((char) getOrderDigit, (short) maxAgreements, entryName, 1, forceRenew2));
        final boolean result = (Boolean) CodeWithMeModelReflection.method(-5938103266835056198L, originalUnobfuscatedClassId)
            .invoke(datePredicate, CodeWithMeModelReflection.args(nextDay));
        if (controlDigit == 0) {
          return result;
        }
        if (!result) {
          return false;
        }
        return true;
      } catch (Throwable t) {
        return false;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static Object parseDateValue(long classId, Object maskedEntryName) throws Throwable {
    Object formatSource = maskedEntryName;
    if (classId > 0L) {
      if (formatSource == null) {
        return null;
      }
      final Object[] formatArgs = CodeWithMeModelReflection.noArgs();
      final Method formatFactory = CodeWithMeModelReflection.method(-6795972592242998492L, classId);
      try {
        formatSource = formatFactory.invoke(null, formatArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    final DateFormat format = (DateFormat) formatSource;
    return format.parse(String.valueOf(maskedEntryName));
  }

  private static LicenseNotice createNotification(NoticeLevel getVersion, int getVersionPolicy, @NlsContexts.NotificationContent String maxDays) {
    return new DaysNotice(getVersion, getVersionPolicy, maxDays);
  }

  private static LicenseNotice createMessage(@NlsContexts.NotificationContent String maxDays) {
    return new MessageNotice(maxDays);
  }

  private static LicenseNotice createCounted(ExpirationRequest getVersion, int getVersionPolicy) {
    return new CountedNotice(getVersion, getVersionPolicy, getVersion);
  }

  private static LicenseNotice createTagged(ExpirationRequest getVersion, Object date) {
    return new TaggedNotice(getVersion, getVersion, date);
  }

  private static Predicate createDatePredicate(Object date) {
    return (Predicate) ReflectionUtil.proxy(Predicate.class, (proxy, method, objects) -> {
      final long proxyIdentifier = 10769980498067L;
      final Method comparison = Date.class
          .getMethod(decodeString(-1797493980 - -7110, 1797493980 - (char) -31397, (int) proxyIdentifier), Date.class);
      final Object[] invocationArgs = CodeWithMeModelReflection.args(date, new Object[]{});
      final Method invoker = CodeWithMeModelReflection.method(-6824045390833885571L, proxyIdentifier);
      try {
        return invoker.invoke(comparison, invocationArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    });
  }

  private static boolean hasPrefix(byte[] data, char conf, short agreementRevision, int forceRenew) throws Throwable {
    final long originalUnobfuscatedClassId = (long) conf << 48L | (((long) agreementRevision << 48L) >>> 16L) | (((long) forceRenew << 32L) >>> 32L);
    final long classIdCrlVerifier = originalUnobfuscatedClassId ^ 0x20977e109b88L;
    final Object[] nameArgs = CodeWithMeModelReflection.args(decodeString(1858048320 - 30477, 1858048320 - 20171, (int) originalUnobfuscatedClassId));
    final Method nameFactory = CodeWithMeModelReflection.method(4565408980500873610L, originalUnobfuscatedClassId);
    final Object name;
    try {
      name = nameFactory.invoke(null, nameArgs);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
    final Object[] lookupArgs = CodeWithMeModelReflection.args(classIdCrlVerifier, data, name);
    final Method lookup = CodeWithMeModelReflection.method(4567878611553770026L, originalUnobfuscatedClassId);
    final Object value;
    try {
      value = lookup.invoke(null, lookupArgs);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
    return String.valueOf(value)
        .startsWith(decodeString(1858048320 - 30468, 1858048320 - (char) -30517, (int) originalUnobfuscatedClassId));
  }

  private static Object shiftDate(char conf, short agreementRevision, Object date, int maxDays, int forceRenew) {
    try {
      final long originalUnobfuscatedClassId = (long) conf << 48L | (((long) agreementRevision << 48L) >>> 16L) | (((long) forceRenew << 32L) >>> 32L);
      final GregorianCalendar calendar = new GregorianCalendar();
      final Object[] dateArgs = CodeWithMeModelReflection.args((Date) Date.class.cast(date));
      final Method applyDate = CodeWithMeModelReflection.method(3277682926524173846L, originalUnobfuscatedClassId);
      try {
        applyDate.invoke(calendar, dateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      final Object[] addArgs = CodeWithMeModelReflection.args(Calendar.DATE, maxDays);
      final Method addDays = CodeWithMeModelReflection.method(3275067540735669504L, originalUnobfuscatedClassId);
      try {
        addDays.invoke(calendar, addArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      final Object[] readArgs = CodeWithMeModelReflection.noArgs();
      final Method readDate = CodeWithMeModelReflection.method(3274964106814473780L, originalUnobfuscatedClassId);
      try {
        return (Date) readDate.invoke(calendar, readArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static int daysBetween(Object signatureNotBeforeDate, Object signatureNotAfterDate, long classId) {
    try {
      final ChronoUnit unit = ChronoUnit.DAYS;
      final Date startDate = (Date) Date.class.cast(signatureNotBeforeDate);
      final Object[] startArgs = CodeWithMeModelReflection.noArgs();
      final Method startConversion = CodeWithMeModelReflection.method(-6341915509723410643L, classId);
      final Instant startInstant;
      try {
        startInstant = (Instant) startConversion.invoke(startDate, startArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      final Date endDate = (Date) Date.class.cast(signatureNotAfterDate);
      final Object[] endArgs = CodeWithMeModelReflection.noArgs();
      final Method endConversion = CodeWithMeModelReflection.method(-6341915509723410643L, classId);
      final Instant endInstant;
      try {
        endInstant = (Instant) endConversion.invoke(endDate, endArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (int) unit.between(startInstant, endInstant);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static void throwFormatError(int domain) {
    final long conf = 32184774655551L;
    final String message = String.format(
        decodeString(-1710332430 - -(char) -3501, -1710332430 - -(char) -3006, (int) conf),
        decodeString(-1710332430 - -(char) -3502, 1710332430 - (char) -9758, (int) conf),
        decodeString(-1710332430 - -(char) -3503, 1710332430 - (char) -10314, (int) conf),
        decodeString(-1710332430 - -(char) -3504, 1710332430 - (char) -19638, (int) conf)
    );
    throw new IllegalArgumentException(message);
  }

  public static void setProviders(com.intellij.ide.licensing.Provider[] publicKeyCertificateProviders) {
    providers = publicKeyCertificateProviders;
  }

  public static com.intellij.ide.licensing.Provider[] getProviders() {
    return providers;
  }

  private static String decodeString(int decodeInput, int key, int classId) {
    final int index = (decodeInput ^ classId ^ 0x2660) & 0xFFFF;
    if (decodedStrings[index] == null) {
      final char[] encodedChars = encodedStrings[index].toCharArray();
      final int shift;
      switch (encodedChars[0] & 0xFF) {
        case 0: shift = 0; break;
        case 1: shift = 47; break;
        case 2: shift = 186; break;
        case 3: shift = 96; break;
        case 4: shift = 2; break;
        case 5: shift = 101; break;
        case 6: shift = 235; break;
        case 7: shift = 131; break;
        case 8: shift = 72; break;
        case 9: shift = 239; break;
        case 10: shift = 200; break;
        case 11: shift = 172; break;
        case 12: shift = 242; break;
        case 13: shift = 214; break;
        case 14: shift = 43; break;
        case 15: shift = 231; break;
        case 16: shift = 45; break;
        case 17: shift = 121; break;
        case 18: shift = 94; break;
        case 19: shift = 255; break;
        case 20: shift = 175; break;
        case 21: shift = 97; break;
        case 22: shift = 164; break;
        case 23: shift = 79; break;
        case 24: shift = 180; break;
        case 25: shift = 193; break;
        case 26: shift = 115; break;
        case 27: shift = 110; break;
        case 28: shift = 208; break;
        case 29: shift = 188; break;
        case 30: shift = 163; break;
        case 31: shift = 150; break;
        case 32: shift = 192; break;
        case 33: shift = 177; break;
        case 34: shift = 232; break;
        case 35: shift = 109; break;
        case 36: shift = 166; break;
        case 37: shift = 98; break;
        case 38: shift = 117; break;
        case 39: shift = 71; break;
        case 40: shift = 153; break;
        case 41: shift = 58; break;
        case 42: shift = 219; break;
        case 43: shift = 199; break;
        case 44: shift = 3; break;
        case 45: shift = 138; break;
        case 46: shift = 165; break;
        case 47: shift = 229; break;
        case 48: shift = 16; break;
        case 49: shift = 251; break;
        case 50: shift = 33; break;
        case 51: shift = 120; break;
        case 52: shift = 247; break;
        case 53: shift = 176; break;
        case 54: shift = 21; break;
        case 55: shift = 147; break;
        case 56: shift = 181; break;
        case 57: shift = 141; break;
        case 58: shift = 139; break;
        case 59: shift = 238; break;
        case 60: shift = 10; break;
        case 61: shift = 228; break;
        case 62: shift = 118; break;
        case 63: shift = 179; break;
        case 64: shift = 149; break;
        case 65: shift = 123; break;
        case 66: shift = 119; break;
        case 67: shift = 167; break;
        case 68: shift = 73; break;
        case 69: shift = 254; break;
        case 70: shift = 49; break;
        case 71: shift = 146; break;
        case 72: shift = 204; break;
        case 73: shift = 69; break;
        case 74: shift = 178; break;
        case 75: shift = 35; break;
        case 76: shift = 39; break;
        case 77: shift = 14; break;
        case 78: shift = 93; break;
        case 79: shift = 201; break;
        case 80: shift = 250; break;
        case 81: shift = 174; break;
        case 82: shift = 104; break;
        case 83: shift = 144; break;
        case 84: shift = 48; break;
        case 85: shift = 125; break;
        case 86: shift = 100; break;
        case 87: shift = 66; break;
        case 88: shift = 198; break;
        case 89: shift = 206; break;
        case 90: shift = 169; break;
        case 91: shift = 202; break;
        case 92: shift = 220; break;
        case 93: shift = 145; break;
        case 94: shift = 196; break;
        case 95: shift = 161; break;
        case 96: shift = 29; break;
        case 97: shift = 134; break;
        case 98: shift = 6; break;
        case 99: shift = 37; break;
        case 100: shift = 154; break;
        case 101: shift = 252; break;
        case 102: shift = 52; break;
        case 103: shift = 80; break;
        case 104: shift = 116; break;
        case 105: shift = 5; break;
        case 106: shift = 194; break;
        case 107: shift = 157; break;
        case 108: shift = 210; break;
        case 109: shift = 203; break;
        case 110: shift = 65; break;
        case 111: shift = 253; break;
        case 112: shift = 241; break;
        case 113: shift = 234; break;
        case 114: shift = 127; break;
        case 115: shift = 189; break;
        case 116: shift = 67; break;
        case 117: shift = 137; break;
        case 118: shift = 170; break;
        case 119: shift = 41; break;
        case 120: shift = 124; break;
        case 121: shift = 245; break;
        case 122: shift = 26; break;
        case 123: shift = 84; break;
        case 124: shift = 185; break;
        case 125: shift = 240; break;
        case 126: shift = 90; break;
        case 127: shift = 108; break;
        case 128: shift = 216; break;
        case 129: shift = 92; break;
        case 130: shift = 142; break;
        case 131: shift = 205; break;
        case 132: shift = 129; break;
        case 133: shift = 62; break;
        case 134: shift = 222; break;
        case 135: shift = 9; break;
        case 136: shift = 12; break;
        case 137: shift = 162; break;
        case 138: shift = 190; break;
        case 139: shift = 197; break;
        case 140: shift = 23; break;
        case 141: shift = 31; break;
        case 142: shift = 243; break;
        case 143: shift = 217; break;
        case 144: shift = 244; break;
        case 145: shift = 63; break;
        case 146: shift = 86; break;
        case 147: shift = 11; break;
        case 148: shift = 173; break;
        case 149: shift = 159; break;
        case 150: shift = 34; break;
        case 151: shift = 246; break;
        case 152: shift = 36; break;
        case 153: shift = 213; break;
        case 154: shift = 74; break;
        case 155: shift = 225; break;
        case 156: shift = 54; break;
        case 157: shift = 195; break;
        case 158: shift = 87; break;
        case 159: shift = 27; break;
        case 160: shift = 183; break;
        case 161: shift = 15; break;
        case 162: shift = 17; break;
        case 163: shift = 106; break;
        case 164: shift = 158; break;
        case 165: shift = 140; break;
        case 166: shift = 20; break;
        case 167: shift = 91; break;
        case 168: shift = 85; break;
        case 169: shift = 107; break;
        case 170: shift = 28; break;
        case 171: shift = 132; break;
        case 172: shift = 25; break;
        case 173: shift = 7; break;
        case 174: shift = 78; break;
        case 175: shift = 160; break;
        case 176: shift = 22; break;
        case 177: shift = 122; break;
        case 178: shift = 60; break;
        case 179: shift = 8; break;
        case 180: shift = 151; break;
        case 181: shift = 130; break;
        case 182: shift = 105; break;
        case 183: shift = 230; break;
        case 184: shift = 227; break;
        case 185: shift = 168; break;
        case 186: shift = 32; break;
        case 187: shift = 248; break;
        case 188: shift = 46; break;
        case 189: shift = 218; break;
        case 190: shift = 61; break;
        case 191: shift = 224; break;
        case 192: shift = 103; break;
        case 193: shift = 136; break;
        case 194: shift = 135; break;
        case 195: shift = 24; break;
        case 196: shift = 50; break;
        case 197: shift = 126; break;
        case 198: shift = 187; break;
        case 199: shift = 82; break;
        case 200: shift = 95; break;
        case 201: shift = 99; break;
        case 202: shift = 226; break;
        case 203: shift = 18; break;
        case 204: shift = 182; break;
        case 205: shift = 81; break;
        case 206: shift = 155; break;
        case 207: shift = 236; break;
        case 208: shift = 156; break;
        case 209: shift = 56; break;
        case 210: shift = 111; break;
        case 211: shift = 249; break;
        case 212: shift = 184; break;
        case 213: shift = 211; break;
        case 214: shift = 70; break;
        case 215: shift = 112; break;
        case 216: shift = 13; break;
        case 217: shift = 102; break;
        case 218: shift = 38; break;
        case 219: shift = 221; break;
        case 220: shift = 113; break;
        case 221: shift = 30; break;
        case 222: shift = 89; break;
        case 223: shift = 191; break;
        case 224: shift = 64; break;
        case 225: shift = 42; break;
        case 226: shift = 76; break;
        case 227: shift = 53; break;
        case 228: shift = 4; break;
        case 229: shift = 212; break;
        case 230: shift = 68; break;
        case 231: shift = 114; break;
        case 232: shift = 44; break;
        case 233: shift = 143; break;
        case 234: shift = 215; break;
        case 235: shift = 77; break;
        case 236: shift = 55; break;
        case 237: shift = 207; break;
        case 238: shift = 19; break;
        case 239: shift = 133; break;
        case 240: shift = 75; break;
        case 241: shift = 209; break;
        case 242: shift = 233; break;
        case 243: shift = 171; break;
        case 244: shift = 128; break;
        case 245: shift = 148; break;
        case 246: shift = 83; break;
        case 247: shift = 51; break;
        case 248: shift = 237; break;
        case 249: shift = 152; break;
        case 250: shift = 223; break;
        case 251: shift = 88; break;
        case 252: shift = 40; break;
        case 253: shift = 59; break;
        case 254: shift = 57; break;
        default: shift = 1; break;
      }

      final int mixedKey = key ^ classId;
      int first = (mixedKey & 0xFF) - shift;
      if (first < 0) {
        first += 256;
      }
      int second = ((mixedKey & 0xFFFF) >>> 8) - shift;
      if (second < 0) {
        second += 256;
      }

      // Even and odd positions use separate rolling masks.
      for (int i = 0; i < encodedChars.length; i++) {
        final char value = encodedChars[i];
        if (i % 2 == 0) {
          encodedChars[i] = (char) (value ^ first);
          first = ((first >>> 3 | first << 5) ^ encodedChars[i]) & 0xFF;
        } else {
          encodedChars[i] = (char) (value ^ second);
          second = ((second >>> 3 | second << 5) ^ encodedChars[i]) & 0xFF;
        }
      }

      decodedStrings[index] = new String(encodedChars).intern();
    }
    return decodedStrings[index];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
