/*
 * Validates an X.509 certificate, given as encoded bytes, by building and checking a PKIX path
 * with Bouncy Castle's path builder, path validator and collection certificate store, and then
 * running checks of its own. validate parses every certificate and CRL with one
 * CertificateFactory. It turns the parsed trusted certificates into trust anchors, pins the target
 * through a selector, and either fixes the validation date or checks the certificate's dates
 * directly. It then puts the target and the caller's intermediates into a store for the builder.
 * After the path is built and validated, it can require a CA certificate with an expected common
 * name, and it rejects any stored certificate that a loaded CRL reports. Most library calls go
 * through methods and fields that ReflectionAccess looks up, and the exception messages come from
 * decodeString, which caches its results in static arrays.
 */
package com.jetbrains.codeWithMe.certpath;

import com.jetbrains.codeWithMe.model.ReflectionAccess;
import com.jetbrains.rd.platform.codeWithMe.session.ConnectionState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.cert.CRL;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.CertStoreCollectionSpi;
import org.bouncycastle.jce.provider.PKIXCertPathBuilderSpi;
import org.bouncycastle.jce.provider.PKIXCertPathValidatorSpi;
import org.jetbrains.annotations.NotNull;

/**
 * An instance carries only its trusted roots and two fixed settings, so validate keeps nothing
 * between calls apart from the static string cache and the shared provider.
 */
public class CertificatePathValidator {
  private static final String stringTable;
  private static final String stringKey;
  private static final String[] stringCache;

  // The class's hidden string table (its blob) is not in this checkout: the fields stay empty, so the first
  // decodeString throws.
  static {
    stringTable = null;
    stringKey = null;
    stringCache = null;
    encodedName = null;
    encodedStrings = null;
    decodedStrings = null;
  }

  /** Bouncy Castle, the provider of the path builder, validator and store. */
  private static final BouncyCastleProvider provider = new BouncyCastleProvider();

  /** The revocation lists (none known here), the trusted roots, and whether a CA of the path must carry the expected CN. */
  private final byte[] crlBytes = new byte[0];
  private final Collection<byte[]> trustedRoots;
  private final boolean requireCommonName = true;

  /**
   * Keeps a reference to the caller's collection rather than a copy, so later changes the caller
   * makes to it are seen by the next validate call.
   */
  public CertificatePathValidator(Collection<byte[]> trustedRoots) {
    this.trustedRoots = trustedRoots;
  }

  /**
   * The validators of the licence keys. Their root certificates are held by the product's own tables, which are not
   * in this checkout; none is made here, so no path validates against them.
   */
  public static CertificatePathValidator primary() {
    return new CertificatePathValidator(Collections.emptyList());
  }

  /**
   * Built exactly like primary(), with an empty root list, and each call returns a new instance.
   */
  public static CertificatePathValidator secondary() {
    return new CertificatePathValidator(Collections.emptyList());
  }

  /**
   * Builds a certificate path for the given certificate against the trusted certificates, validates it
   * and checks the certificates against the known CRLs.
   */
  @NotNull
  public final CertPathResult validate(
    final byte[] certBytes,
    Collection<byte[]> intermediateCerts,
    boolean weakValidation
  ) throws LicenseException {
    // The checks below branch on whether this value is null. When it is null, the full sequence
    // runs: both date checks, the common-name check over the whole path and the CRL check over
    // every stored certificate.
    String[] flags = CertPathResult.flags();
    try {
      Object[] reflCALLArgs = ReflectionAccess.packArgs(
        decodeString(-1924107600 + -(char) -2160, -1924238670 - -(char) -10082, (int) 31784682164191L));
      Method reflCALLMethod = ReflectionAccess.findMethod(-8288923654360572829L, 31784682164191L);
      Object certTypeAndValue;
      // Each reflective call is wrapped like this. The InvocationTargetException is unwrapped so
      // that the callee's own exception, for example a LicenseException, reaches the outer
      // handlers with its real type instead of being hidden inside the reflection wrapper.
      try {
        certTypeAndValue = reflCALLMethod.invoke(null, reflCALLArgs);
      } catch (InvocationTargetException totallyInhuman) {
        throw totallyInhuman.getTargetException();
      }
      // This factory parses the CRL bytes, the target and every intermediate below, so all
      // certificates compared later come from the same factory.
      CertificateFactory certificateFactory = (CertificateFactory) certTypeAndValue;
      Object[] reflCALLArgs1 = ReflectionAccess.packArgs(
        new ByteArrayInputStream((byte[]) ReflectionAccess.findField(-8396603090986468147L, 31784682164191L).get(this))
      );
      Method reflCALLMethod1 = ReflectionAccess.findMethod(-8289401569609651170L, 31784682164191L);
      Object certTypeAndValue1;
      try {
        certTypeAndValue1 = reflCALLMethod1.invoke(certificateFactory, reflCALLArgs1);
      } catch (InvocationTargetException totallyInhuman) {
        throw totallyInhuman.getTargetException();
      }
      // The CRLs parsed here are not used until the end, where each one is checked against the
      // certificates placed in the store.
      Collection<? extends CRL> crlList = (Collection<? extends CRL>) certTypeAndValue1;
      Object[] reflCALLArgs2 = ReflectionAccess.packArgs(
        new ByteArrayInputStream(certBytes)
      );
      Method reflCALLMethod2 = ReflectionAccess.findMethod(-8289360287808420998L, 31784682164191L);
      Object certTypeAndValue2;
      try {
        certTypeAndValue2 = reflCALLMethod2.invoke(certificateFactory, reflCALLArgs2);
      } catch (InvocationTargetException totallyInhuman) {
        throw totallyInhuman.getTargetException();
      }
      X509Certificate targetCert = (X509Certificate) certTypeAndValue2;
      // Despite its name, this set becomes the trust anchor set of the builder parameters. It is
      // filled by parsing each byte array of a collection field read from this instance.
      Set<X509Certificate> intermediateCertSet = new HashSet<>();
      for (byte[] intermediateCert : (Collection<byte[]>) ReflectionAccess.findField(-8396474228064801659L, 31784682164191L).get(this)) {
        Object[] reflCALLArgs3 = ReflectionAccess.packArgs(
          new ByteArrayInputStream(intermediateCert)
        );
        Method reflCALLMethod3 = ReflectionAccess.findMethod(-8289360287808420998L, 31784682164191L);
        Object certTypeAndValue3;
        try {
          certTypeAndValue3 = reflCALLMethod3.invoke(certificateFactory, reflCALLArgs3);
        } catch (InvocationTargetException totallyInhuman) {
          throw totallyInhuman.getTargetException();
        }
        intermediateCertSet.add((X509Certificate) certTypeAndValue3);
        if (flags != null) {
          ConnectionState.storeFlags(new String[5]);
          break;
        }
      }
      // The selector is set to the parsed target, so the builder only accepts paths that end in
      // that exact certificate.
      X509CertSelector target = new X509CertSelector();
      Object[] reflCALLArgs4 = ReflectionAccess.packArgs(targetCert);
      Method reflCALLMethod4 = ReflectionAccess.findMethod(-8289290998162352887L, 31784682164191L);
      try {
        reflCALLMethod4.invoke(target, reflCALLArgs4);
      } catch (InvocationTargetException totallyInhuman) {
        throw totallyInhuman.getTargetException();
      }
      // Each parsed certificate becomes a TrustAnchor with no name constraints. An empty set makes
      // the PKIXBuilderParameters constructor throw InvalidAlgorithmParameterException, so with no
      // trusted roots (as from primary() or secondary()) validation fails here and the outer catch
      // wraps the error in a LicenseException.
      PKIXBuilderParameters params = new PKIXBuilderParameters(
        intermediateCertSet.stream()
          .map(certificate -> new TrustAnchor(certificate, null))
          .collect(Collectors.toSet()),
        target);
      // When this ends up true, the store holds only the target. In each branch where flags is
      // null, it is set from whether the caller passed any intermediates.
      boolean fastVerifyResult2;
      Object[] reflCALLArgs5 = ReflectionAccess.packArgs(false);
      Method reflCALLMethod5 = ReflectionAccess.findMethod(-8289196250141858909L, 31784682164191L);
      try {
        reflCALLMethod5.invoke(params, reflCALLArgs5);
      } catch (InvocationTargetException totallyInhuman) {
        throw totallyInhuman.getTargetException();
      }
      // Strict mode fixes the validation date on the parameters. Weak mode checks the
      // certificate's two dates against the current time itself and leaves the parameters' date
      // alone.
      if (flags == null && !weakValidation) {
        // Validate the path as of the moment the certificate became valid.
        Object[] reflCALLArgs7 = ReflectionAccess.emptyArgs();
        Method reflCALLMethod7 = ReflectionAccess.findMethod(-8274678535124633514L, 31784682164191L);
        Object certTypeAndValue7;
        try {
          certTypeAndValue7 = reflCALLMethod7.invoke(targetCert, reflCALLArgs7);
        } catch (InvocationTargetException totallyInhuman) {
          throw totallyInhuman.getTargetException();
        }
        Object[] reflCALLArgs8 = ReflectionAccess.packArgs(
          certTypeAndValue7
        );
        Method reflCALLMethod8 = ReflectionAccess.findMethod(-8289686622124973267L, 31784682164191L);
        try {
          reflCALLMethod8.invoke(params, reflCALLArgs8);
        } catch (InvocationTargetException totallyInhuman) {
          throw totallyInhuman.getTargetException();
        }
        // Being empty means no intermediate needs parsing, so the store below is just the target.
        fastVerifyResult2 = intermediateCerts.isEmpty();
      } else {
        // The current time is read once and used for both date comparisons, so both checks see the
        // same instant.
        Date date = new Date();
        Date fastVerifyResult;
        Object[] reflCALLArgs9 = ReflectionAccess.emptyArgs();
        Method reflCALLMethod9 = ReflectionAccess.findMethod(-8274678535124633514L, 31784682164191L);
        Object certTypeAndValue9;
        try {
          certTypeAndValue9 = reflCALLMethod9.invoke(targetCert, reflCALLArgs9);
        } catch (InvocationTargetException totallyInhuman) {
          throw totallyInhuman.getTargetException();
        }
        fastVerifyResult = (Date) certTypeAndValue9;
        if (flags == null) {
          if (fastVerifyResult != null) {
            fastVerifyResult = date;
            Object[] reflCALLArgs10 = ReflectionAccess.emptyArgs();
            Method reflCALLMethod10 = ReflectionAccess.findMethod(-8274678535124633514L, 31784682164191L);
            Object certTypeAndValue10;
            try {
              certTypeAndValue10 = reflCALLMethod10.invoke(targetCert, reflCALLArgs10);
            } catch (InvocationTargetException totallyInhuman) {
              throw totallyInhuman.getTargetException();
            }
            // Rejects a certificate whose first date lies after now. For example, a certificate
            // whose first date is tomorrow fails here, before the second date is read.
            if (fastVerifyResult.before((Date) certTypeAndValue10)) {
              throw asException(new LicenseException(decodeString(-1924107600 + -(char) -2161, -1924238670 - -(char) -516, (int) 31784682164191L)));
            }
          }
          Object[] reflCALLArgs6 = ReflectionAccess.emptyArgs();
          Method reflCALLMethod6 = ReflectionAccess.findMethod(-8274618321862602288L, 31784682164191L);
          Object certTypeAndValue6;
          try {
            certTypeAndValue6 = reflCALLMethod6.invoke(targetCert, reflCALLArgs6);
          } catch (InvocationTargetException totallyInhuman) {
            throw totallyInhuman.getTargetException();
          }
          // The second date read from the certificate replaces the current time in this variable,
          // and the null test below depends on that replacement.
          fastVerifyResult = (Date) certTypeAndValue6;
        }
        // A null second date skips the comparison entirely. Only a non-null one leads to the
        // expiry test in the else branch.
        if (flags == null && fastVerifyResult == null) {
          fastVerifyResult2 = intermediateCerts.isEmpty();
        } else {
          if (flags == null) {
            // The variable is reset to now, so the comparison that follows asks whether the
            // current time is still before the certificate's second date.
            fastVerifyResult = date;
          }
          Object[] reflCALLArgs27 = ReflectionAccess.emptyArgs();
          Method reflCALLMethod27 = ReflectionAccess.findMethod(-8274618321862602288L, 31784682164191L);
          Object certTypeAndValue27;
          try {
            certTypeAndValue27 = reflCALLMethod27.invoke(targetCert, reflCALLArgs27);
          } catch (InvocationTargetException totallyInhuman) {
            throw totallyInhuman.getTargetException();
          }
          fastVerifyResult2 = fastVerifyResult.before((Date) certTypeAndValue27);
          if (flags == null) {
            if (!fastVerifyResult2) {
              // Thrown when now is not strictly before the second date, so a certificate is
              // already rejected at the exact instant of that date.
              throw asException(new LicenseException(decodeString(-1924107600 + -(char) -2174, -1924238670 - -(char) -4677, (int) 31784682164191L)));
            }
            fastVerifyResult2 = intermediateCerts.isEmpty();
          }
        }
      }

      Set<Certificate> combinedCertList2;
      // With no intermediates, a single-element immutable set is enough. Otherwise a mutable set
      // collects the target plus each parsed intermediate.
      if (fastVerifyResult2 && flags == null) {
        combinedCertList2 = Collections.singleton(targetCert);
      } else {
        combinedCertList2 = new HashSet<>();
        combinedCertList2.add(targetCert);
        for (byte[] intermediateCert : intermediateCerts) {
          Object[] reflCALLArgs26 = ReflectionAccess.packArgs(new ByteArrayInputStream(
            intermediateCert
          ));
          Method reflCALLMethod26 = ReflectionAccess.findMethod(-8289360287808420998L, 31784682164191L);
          Object certTypeAndValue26;
          try {
            certTypeAndValue26 = reflCALLMethod26.invoke(certificateFactory, reflCALLArgs26);
          } catch (InvocationTargetException totallyInhuman) {
            throw totallyInhuman.getTargetException();
          }
          Certificate intermediateCertificate = (Certificate) certTypeAndValue26;
          if (flags != null) {
            break;
          }
          // Intermediates that equal a trusted certificate are left out, because the builder
          // already has them as anchors. Duplicates among the intermediates collapse in the
          // HashSet.
          if (!intermediateCertSet.contains(intermediateCertificate)) {
            combinedCertList2.add(intermediateCertificate);
          }
        }
      }
      // The same set later drives the CRL check, so revocation is checked for the target and the
      // added intermediates, but not for certificates that are only trust anchors.
      CollectionCertStoreParameters storeParams = new CollectionCertStoreParameters(combinedCertList2);
      CertStoreCollectionSpi certStoreSpi = new CertStoreCollectionSpi(storeParams);
      // The store adapter is given this validator, the Bouncy Castle collection store, a provider
      // read from a static field and a decoded type name, and is then attached to the builder
      // parameters.
      Object[] reflCALLArgs11 = ReflectionAccess.packArgs(new CertStoreSpiAdapter(
        this,
            certStoreSpi,
            (BouncyCastleProvider) ReflectionAccess.findField(-8396403761105373375L, 31784682164191L).get(null),
            decodeString(-1924107600 + -(char) -2175, -1924238670 - -(char) -24283, (int) 31784682164191L),
        storeParams
      ));
      Method reflCALLMethod11 = ReflectionAccess.findMethod(-8289632374225136938L, 31784682164191L);
      try {
        reflCALLMethod11.invoke(params, reflCALLArgs11);
      } catch (InvocationTargetException totallyInhuman) {
        throw totallyInhuman.getTargetException();
      }
      PKIXCertPathBuilderSpi pkixCertPathBuilderSpi = new PKIXCertPathBuilderSpi();
      // The builder and validator adapters wrap fresh Bouncy Castle SPI instances for each
      // validate call. They take the same provider field as the store adapter, plus their own
      // decoded type names.
      CertPathBuilderAdapter pkixBuilder = new CertPathBuilderAdapter(
        this,
            pkixCertPathBuilderSpi,
            (BouncyCastleProvider) ReflectionAccess.findField(-8396403761105373375L, 31784682164191L).get(null),
            decodeString(-1924107600 + -(char) -2172, 1924238670 - (char) -14806, (int) 31784682164191L)
      );
      PKIXCertPathValidatorSpi validatorSpi = new PKIXCertPathValidatorSpi();
      CertPathValidatorAdapter fastVerifier = new CertPathValidatorAdapter(
        this,
            validatorSpi,
            (BouncyCastleProvider) ReflectionAccess.findField(-8396403761105373375L, 31784682164191L).get(null),
            decodeString(-1924107600 + -(char) -2173, 1924238670 - (char) -3166, (int) 31784682164191L)
      );
      Object[] reflCALLArgs12 = ReflectionAccess.packArgs(params);
      Method reflCALLMethod12 = ReflectionAccess.findMethod(-8289556072661011089L, 31784682164191L);
      Object certTypeAndValue12;
      try {
        // Building uses the parameters prepared above: anchors, target selector, date setting and
        // store. The result object is then asked for the CertPath.
        certTypeAndValue12 = reflCALLMethod12.invoke(pkixBuilder, reflCALLArgs12);
      } catch (InvocationTargetException totallyInhuman) {
        throw totallyInhuman.getTargetException();
      }
      Object[] reflCALLArgs13 = ReflectionAccess.emptyArgs();
      Method reflCALLMethod13 = ReflectionAccess.findMethod(-8289506652266374256L, 31784682164191L);
      Object certTypeAndValue13;
      try {
        certTypeAndValue13 = reflCALLMethod13.invoke(certTypeAndValue12, reflCALLArgs13);
      } catch (InvocationTargetException totallyInhuman) {
        throw totallyInhuman.getTargetException();
      }
      CertPath certPath = (CertPath) certTypeAndValue13;
      // A missing path and a missing validation result both raise a LicenseException with the same
      // decoded message.
      if (certPath == null) {
        throw asException(new LicenseException(decodeString(-1924107600 + -(char) -2170, 1924107600 + (char) -1233, (int) 31784682164191L)));
      }
      CertPathValidatorResult cpvResult;
      try {
        Object[] reflCALLArgs14 = ReflectionAccess.packArgs(certPath, params);
        Method reflCALLMethod14 = ReflectionAccess.findMethod(-8289962484973799023L, 31784682164191L);
        Object certTypeAndValue14;
        try {
          // Validation reuses the same parameters object, so the date and store set for building
          // also apply here.
          certTypeAndValue14 = reflCALLMethod14.invoke(fastVerifier, reflCALLArgs14);
        } catch (InvocationTargetException totallyInhuman) {
          throw totallyInhuman.getTargetException();
        }
        cpvResult = (CertPathValidatorResult) certTypeAndValue14;
      } catch (LicenseException rethrown) {
        // asException returns its argument unchanged, so the LicenseException is thrown again as
        // the same object.
        throw asException(rethrown);
      }
      if (cpvResult == null) {
        throw asException(new LicenseException(decodeString(-1924107600 + -(char) -2170, 1924107600 + (char) -1233, (int) 31784682164191L)));
      }
      // This boolean, read from this instance, decides whether the common-name check below runs at
      // all.
      boolean found = ReflectionAccess.findField(-8396943849877563932L, 31784682164191L).getBoolean(this);
      // When required, some CA certificate in the path must carry the expected common name.
      if (found || flags != null) {
        // Starts false whenever flags is null, so the check passes only if some attribute in the
        // path matches the expected text.
        boolean emailFound = flags != null && found;
        Object[] reflCALLArgs15 = ReflectionAccess.emptyArgs();
        Method reflCALLMethod15 = ReflectionAccess.findMethod(-8275078873659129610L, 31784682164191L);
        Object certTypeAndValue15;
        try {
          certTypeAndValue15 = reflCALLMethod15.invoke(certPath, reflCALLArgs15);
        } catch (InvocationTargetException totallyInhuman) {
          throw totallyInhuman.getTargetException();
        }
        List<Certificate> certificates = (List<Certificate>) certTypeAndValue15;
        // Every certificate of the built path is examined, and the loop does not stop at the first
        // match.
        for (final Certificate certificate : certificates) {
          if (flags == null && !(certificate instanceof X509Certificate)) {
            continue;
          }
          X509Certificate x509Certificate = (X509Certificate) certificate;
          Object[] reflCALLArgs16 = ReflectionAccess.emptyArgs();
          Method reflCALLMethod16 = ReflectionAccess.findMethod(-8274948930201681187L, 31784682164191L);
          Object certTypeAndValue16;
          try {
            certTypeAndValue16 = reflCALLMethod16.invoke(x509Certificate, reflCALLArgs16);
          } catch (InvocationTargetException totallyInhuman) {
            throw totallyInhuman.getTargetException();
          }
          boolean[] keyUsage = (boolean[]) certTypeAndValue16;
          boolean encrypt;
          if (flags == null) {
            // A certificate with no boolean array, or with element 5 false, is skipped before its
            // subject is looked at.
            encrypt = keyUsage != null && keyUsage[5];
          } else {
            encrypt = keyUsage[5];
          }
          Object[] reflCALLArgs17 = ReflectionAccess.emptyArgs();
          Method reflCALLMethod17 = ReflectionAccess.findMethod(-8274893970444556908L, 31784682164191L);
          Object certTypeAndValue17;
          try {
            certTypeAndValue17 = reflCALLMethod17.invoke(x509Certificate, reflCALLArgs17);
          } catch (InvocationTargetException totallyInhuman) {
            throw totallyInhuman.getTargetException();
          }
          // The returned Integer is unboxed here, so a null result would throw. The subject is
          // examined only when the value is zero or more.
          int altNames = (Integer) certTypeAndValue17;
          if (flags == null && !encrypt) {
            continue;
          }
          if (flags != null || altNames >= 0) {
            Object[] reflCALLArgs18 = ReflectionAccess.emptyArgs();
            Method reflCALLMethod18 = ReflectionAccess.findMethod(-8274863396277112775L, 31784682164191L);
            Object certTypeAndValue18;
            try {
              certTypeAndValue18 = reflCALLMethod18.invoke(x509Certificate, reflCALLArgs18);
            } catch (InvocationTargetException totallyInhuman) {
              throw totallyInhuman.getTargetException();
            }
            // The subject principal's encoded form is parsed in two static steps into a Bouncy
            // Castle X500Name, so its RDNs can be searched by attribute type.
            X500Principal principal = (X500Principal) certTypeAndValue18;
            Object[] reflCALLArgs19 = ReflectionAccess.packArgs(
              principal.getEncoded()
            );
            Method reflCALLMethod19 = ReflectionAccess.findMethod(-8275293986642211434L, 31784682164191L);
            Object certTypeAndValue19;
            try {
              certTypeAndValue19 = reflCALLMethod19.invoke(null, reflCALLArgs19);
            } catch (InvocationTargetException totallyInhuman) {
              throw totallyInhuman.getTargetException();
            }
            Object asn1Object = certTypeAndValue19;
            Object[] reflCALLArgs20 = ReflectionAccess.packArgs(
              asn1Object
            );
            Method reflCALLMethod20 = ReflectionAccess.findMethod(-8275275281462297565L, 31784682164191L);
            Object certTypeAndValue20;
            try {
              certTypeAndValue20 = reflCALLMethod20.invoke(null, reflCALLArgs20);
            } catch (InvocationTargetException totallyInhuman) {
              throw totallyInhuman.getTargetException();
            }
            X500Name name = (X500Name) certTypeAndValue20;
            Object[] reflCALLArgs21 = ReflectionAccess.packArgs(
              BCStyle.CN
            );
            Method reflCALLMethod21 = ReflectionAccess.findMethod(-8275204600002605876L, 31784682164191L);
            Object certTypeAndValue21;
            try {
              certTypeAndValue21 = reflCALLMethod21.invoke(name, reflCALLArgs21);
            } catch (InvocationTargetException totallyInhuman) {
              throw totallyInhuman.getTargetException();
            }
            // Only RDNs of the CN type come back. A subject without a CN gives an empty array, and
            // that certificate contributes no match.
            RDN[] common = (RDN[]) certTypeAndValue21;
            for (RDN rdn : common) {
              Object[] reflCALLArgs22 = ReflectionAccess.emptyArgs();
              Method reflCALLMethod22 = ReflectionAccess.findMethod(-8275084724231852414L, 31784682164191L);
              Object certTypeAndValue22;
              try {
                certTypeAndValue22 = reflCALLMethod22.invoke(rdn, reflCALLArgs22);
              } catch (InvocationTargetException totallyInhuman) {
                throw totallyInhuman.getTargetException();
              }
              AttributeTypeAndValue[] attributesAndValues = (AttributeTypeAndValue[]) certTypeAndValue22;
              if (flags != null) {
                break;
              }
              for (AttributeTypeAndValue attributeTypeAndValue : attributesAndValues) {
                Object[] reflCALLArgs23 = ReflectionAccess.emptyArgs();
                Method reflCALLMethod23 = ReflectionAccess.findMethod(-8275618084609649030L, 31784682164191L);
                Object certTypeAndValue23;
                try {
                  certTypeAndValue23 = reflCALLMethod23.invoke(attributeTypeAndValue, reflCALLArgs23);
                } catch (InvocationTargetException totallyInhuman) {
                  throw totallyInhuman.getTargetException();
                }
                ASN1Encodable encodable = (ASN1Encodable) certTypeAndValue23;
                // Only values that are ASN1String instances are compared. Other encodings never
                // match.
                if (encodable instanceof ASN1String) {
                  // The expected text is decoded once per attribute, but decodeString caches it
                  // after the first call, so later calls are array lookups.
                  String expected = decodeString(-1924107600 + -(char) -2171, -1924238670 - -(char) -18003, (int) 31784682164191L);
                  ASN1String string = (ASN1String) encodable;
                  Object[] reflCALLArgs24 = ReflectionAccess.emptyArgs();
                  Method reflCALLMethod24 = ReflectionAccess.findMethod(-8275512003891608372L, 31784682164191L);
                  Object certTypeAndValue24;
                  try {
                    certTypeAndValue24 = reflCALLMethod24.invoke(string, reflCALLArgs24);
                  } catch (InvocationTargetException totallyInhuman) {
                    throw totallyInhuman.getTargetException();
                  }
                  // An exact, case-sensitive comparison of the attribute's string form with the
                  // expected text.
                  if (expected.equals((String) certTypeAndValue24)) {
                    emailFound = true;
                  }
                }
              }
            }
          }
          if (flags != null) {
            break;
          }
        }
        // If no examined certificate matched, the whole validation fails even though the PKIX path
        // itself was valid.
        if (!emailFound) {
          throw asException(new LicenseException(decodeString(-1924107600 + -(char) -2168, 1924238670 - (char) -28267, (int) 31784682164191L)));
        }
      }
      Iterator<? extends CRL> iterator = crlList.iterator();
      if (flags == null) {
        // Every CRL is checked against every certificate in the store set, so the cost grows as
        // CRLs times certificates. The first certificate reported revoked ends validation with a
        // LicenseException.
        while (iterator.hasNext()) {
          CRL crl = iterator.next();
          for (Certificate certificate : combinedCertList2) {
            Object[] reflCALLArgs25 = ReflectionAccess.packArgs(certificate);
            Method reflCALLMethod25 = ReflectionAccess.findMethod(-8289927526262068674L, 31784682164191L);
            Object certTypeAndValue25;
            try {
              certTypeAndValue25 = reflCALLMethod25.invoke(crl, reflCALLArgs25);
            } catch (InvocationTargetException totallyInhuman) {
              throw totallyInhuman.getTargetException();
            }
            boolean isRevoked = (Boolean) certTypeAndValue25;
            if (isRevoked) {
              throw asException(new LicenseException(decodeString(-1924107600 + -(char) -2169, 1924238670 - (char) -3591, (int) 31784682164191L)));
            }
          }
        }
      } else {
        boolean isRevoked = iterator.hasNext();
        while (isRevoked) {
          CRL crl = iterator.next();
          Certificate certificate = combinedCertList2.iterator().next();
          Object[] reflCALLArgs25 = ReflectionAccess.packArgs(certificate);
          Method reflCALLMethod25 = ReflectionAccess.findMethod(-8289927526262068674L, 31784682164191L);
          Object certTypeAndValue25;
          try {
            certTypeAndValue25 = reflCALLMethod25.invoke(crl, reflCALLArgs25);
          } catch (InvocationTargetException totallyInhuman) {
            throw totallyInhuman.getTargetException();
          }
          isRevoked = (Boolean) certTypeAndValue25;
        }
      }
      // The result pairs the parsed target with the path the builder produced.
      return new CertPathResult(targetCert, certPath);
    } catch (LicenseException rethrown) {
      // A LicenseException raised anywhere above passes through unchanged, so its own message is
      // not prefixed again.
      throw rethrown;
    } catch (Throwable anyException) {
      String message = anyException.getMessage();
      // Any other failure, including parse errors, reflection errors and unwrapped callee
      // exceptions, becomes a LicenseException. Its message is a decoded prefix followed by the
      // original message, and the original failure is kept as the cause.
      throw new LicenseException(decodeString(-1924107600 + -(char) -2182, 1924238670 - (char) -16486, (int) 31784682164191L) + message, anyException);
    }
  }

  /*
   * From the class's second file.
   * In the code shown, this class holds only static helpers: a byte concatenator, a cached string
   * decoder and a rethrow helper.
   */
  private static final String encodedName;

  private static final String[] encodedStrings;

  private static final String[] decodedStrings;

  /**
   * Appends each array in the iteration order of the collection, then the UTF-8 bytes of one
   * decoded string, and returns one new array. A null collection or null element throws before
   * anything is returned.
   */
  private static byte[] concatenate(Collection<byte[]> data) {
    long timestamp = 55157487376908L;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      for (byte[] data1 : data)
        bos.write(data1);
      bos.write(decodeString(-1517397390 - -(char) -27534, -1517397390 - -13594,
          (int) timestamp).getBytes(StandardCharsets.UTF_8));
      return bos.toByteArray();
    }
    catch (IOException e) {
      // ByteArrayOutputStream.write(byte[]) inherits a checked IOException from OutputStream, so
      // it is wrapped here as an unchecked exception.
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns its argument itself, so throw asException(e) throws e unchanged while the call site
   * states Exception as the thrown type.
   */
  private static Exception asException(final Exception e) {
    return e;
  }

  // Decodes the encoded string selected by the keys and caches the result.
  private static String decodeString(int i, int i2, int i3) {
    // The slot index keeps only the low 16 bits of i ^ i3 ^ 0xfffff4f9. For example, i = 0 and i3
    // = 0 give 0xF4F9, which is slot 62713. i2 does not affect the index.
    int index = (i ^ i3 ^ 0xfffff4f9) & 0xFFFF;
    // The cache is keyed only by this index, so once a slot is filled, a later call with the same
    // index but a different i2 still returns the first decoded string. There is no locking, so two
    // threads may decode the same slot at once.
    if (decodedStrings[index] == null) {
      int byte0;
      char[] chars;
      int l;
      int j;
      chars = encodedStrings[index].toCharArray();
      // The low byte of the first encoded char selects the starting offset k from this table, and
      // any value not listed falls to the default.
      switch(chars[0] & 0xFF) {
        case 0:
          byte0 = 176;
          break;
        case 1:
          byte0 = 110;
          break;
        case 2:
          byte0 = 88;
          break;
        case 3:
          byte0 = 29;
          break;
        case 4:
          byte0 = 196;
          break;
        case 5:
          byte0 = 175;
          break;
        case 6:
          byte0 = 149;
          break;
        case 7:
          byte0 = 50;
          break;
        case 8:
          byte0 = 154;
          break;
        case 9:
          byte0 = 16;
          break;
        case 10:
          byte0 = 94;
          break;
        case 11:
          byte0 = 56;
          break;
        case 12:
          byte0 = 189;
          break;
        case 13:
          byte0 = 185;
          break;
        case 14:
          byte0 = 57;
          break;
        case 15:
          byte0 = 107;
          break;
        case 16:
          byte0 = 240;
          break;
        case 17:
          byte0 = 214;
          break;
        case 18:
          byte0 = 195;
          break;
        case 19:
          byte0 = 178;
          break;
        case 20:
          byte0 = 54;
          break;
        case 21:
          byte0 = 138;
          break;
        case 22:
          byte0 = 22;
          break;
        case 23:
          byte0 = 13;
          break;
        case 24:
          byte0 = 101;
          break;
        case 25:
          byte0 = 0;
          break;
        case 26:
          byte0 = 238;
          break;
        case 27:
          byte0 = 179;
          break;
        case 28:
          byte0 = 82;
          break;
        case 29:
          byte0 = 252;
          break;
        case 30:
          byte0 = 31;
          break;
        case 31:
          byte0 = 67;
          break;
        case 32:
          byte0 = 100;
          break;
        case 33:
          byte0 = 62;
          break;
        case 34:
          byte0 = 45;
          break;
        case 35:
          byte0 = 25;
          break;
        case 36:
          byte0 = 70;
          break;
        case 37:
          byte0 = 243;
          break;
        case 38:
          byte0 = 173;
          break;
        case 39:
          byte0 = 230;
          break;
        case 40:
          byte0 = 34;
          break;
        case 41:
          byte0 = 26;
          break;
        case 42:
          byte0 = 129;
          break;
        case 43:
          byte0 = 35;
          break;
        case 44:
          byte0 = 241;
          break;
        case 45:
          byte0 = 142;
          break;
        case 46:
          byte0 = 102;
          break;
        case 47:
          byte0 = 64;
          break;
        case 48:
          byte0 = 127;
          break;
        case 49:
          byte0 = 183;
          break;
        case 50:
          byte0 = 157;
          break;
        case 51:
          byte0 = 44;
          break;
        case 52:
          byte0 = 96;
          break;
        case 53:
          byte0 = 81;
          break;
        case 54:
          byte0 = 55;
          break;
        case 55:
          byte0 = 251;
          break;
        case 56:
          byte0 = 223;
          break;
        case 57:
          byte0 = 236;
          break;
        case 58:
          byte0 = 97;
          break;
        case 59:
          byte0 = 113;
          break;
        case 60:
          byte0 = 164;
          break;
        case 61:
          byte0 = 220;
          break;
        case 62:
          byte0 = 59;
          break;
        case 63:
          byte0 = 218;
          break;
        case 64:
          byte0 = 144;
          break;
        case 65:
          byte0 = 254;
          break;
        case 66:
          byte0 = 165;
          break;
        case 67:
          byte0 = 215;
          break;
        case 68:
          byte0 = 93;
          break;
        case 69:
          byte0 = 139;
          break;
        case 70:
          byte0 = 76;
          break;
        case 71:
          byte0 = 225;
          break;
        case 72:
          byte0 = 212;
          break;
        case 73:
          byte0 = 105;
          break;
        case 74:
          byte0 = 231;
          break;
        case 75:
          byte0 = 41;
          break;
        case 76:
          byte0 = 150;
          break;
        case 77:
          byte0 = 58;
          break;
        case 78:
          byte0 = 98;
          break;
        case 79:
          byte0 = 233;
          break;
        case 80:
          byte0 = 104;
          break;
        case 81:
          byte0 = 169;
          break;
        case 82:
          byte0 = 83;
          break;
        case 83:
          byte0 = 19;
          break;
        case 84:
          byte0 = 234;
          break;
        case 85:
          byte0 = 126;
          break;
        case 86:
          byte0 = 17;
          break;
        case 87:
          byte0 = 36;
          break;
        case 88:
          byte0 = 244;
          break;
        case 89:
          byte0 = 229;
          break;
        case 90:
          byte0 = 123;
          break;
        case 91:
          byte0 = 250;
          break;
        case 92:
          byte0 = 216;
          break;
        case 93:
          byte0 = 7;
          break;
        case 94:
          byte0 = 111;
          break;
        case 95:
          byte0 = 116;
          break;
        case 96:
          byte0 = 8;
          break;
        case 97:
          byte0 = 239;
          break;
        case 98:
          byte0 = 51;
          break;
        case 99:
          byte0 = 155;
          break;
        case 100:
          byte0 = 86;
          break;
        case 101:
          byte0 = 224;
          break;
        case 102:
          byte0 = 146;
          break;
        case 103:
          byte0 = 4;
          break;
        case 104:
          byte0 = 163;
          break;
        case 105:
          byte0 = 136;
          break;
        case 106:
          byte0 = 72;
          break;
        case 107:
          byte0 = 184;
          break;
        case 108:
          byte0 = 247;
          break;
        case 109:
          byte0 = 210;
          break;
        case 110:
          byte0 = 133;
          break;
        case 111:
          byte0 = 246;
          break;
        case 112:
          byte0 = 39;
          break;
        case 113:
          byte0 = 128;
          break;
        case 114:
          byte0 = 78;
          break;
        case 115:
          byte0 = 80;
          break;
        case 116:
          byte0 = 2;
          break;
        case 117:
          byte0 = 40;
          break;
        case 118:
          byte0 = 21;
          break;
        case 119:
          byte0 = 120;
          break;
        case 120:
          byte0 = 84;
          break;
        case 121:
          byte0 = 73;
          break;
        case 122:
          byte0 = 237;
          break;
        case 123:
          byte0 = 205;
          break;
        case 124:
          byte0 = 221;
          break;
        case 125:
          byte0 = 145;
          break;
        case 126:
          byte0 = 42;
          break;
        case 127:
          byte0 = 49;
          break;
        case 128:
          byte0 = 255;
          break;
        case 129:
          byte0 = 132;
          break;
        case 130:
          byte0 = 117;
          break;
        case 131:
          byte0 = 193;
          break;
        case 132:
          byte0 = 9;
          break;
        case 133:
          byte0 = 85;
          break;
        case 134:
          byte0 = 46;
          break;
        case 135:
          byte0 = 172;
          break;
        case 136:
          byte0 = 15;
          break;
        case 137:
          byte0 = 158;
          break;
        case 138:
          byte0 = 186;
          break;
        case 139:
          byte0 = 156;
          break;
        case 140:
          byte0 = 141;
          break;
        case 141:
          byte0 = 201;
          break;
        case 142:
          byte0 = 166;
          break;
        case 143:
          byte0 = 207;
          break;
        case 144:
          byte0 = 187;
          break;
        case 145:
          byte0 = 108;
          break;
        case 146:
          byte0 = 226;
          break;
        case 147:
          byte0 = 74;
          break;
        case 148:
          byte0 = 130;
          break;
        case 149:
          byte0 = 6;
          break;
        case 150:
          byte0 = 134;
          break;
        case 151:
          byte0 = 53;
          break;
        case 152:
          byte0 = 174;
          break;
        case 153:
          byte0 = 151;
          break;
        case 154:
          byte0 = 28;
          break;
        case 155:
          byte0 = 180;
          break;
        case 156:
          byte0 = 92;
          break;
        case 157:
          byte0 = 95;
          break;
        case 158:
          byte0 = 79;
          break;
        case 159:
          byte0 = 60;
          break;
        case 160:
          byte0 = 199;
          break;
        case 161:
          byte0 = 24;
          break;
        case 162:
          byte0 = 114;
          break;
        case 163:
          byte0 = 38;
          break;
        case 164:
          byte0 = 249;
          break;
        case 165:
          byte0 = 204;
          break;
        case 166:
          byte0 = 75;
          break;
        case 167:
          byte0 = 125;
          break;
        case 168:
          byte0 = 152;
          break;
        case 169:
          byte0 = 112;
          break;
        case 170:
          byte0 = 147;
          break;
        case 171:
          byte0 = 248;
          break;
        case 172:
          byte0 = 168;
          break;
        case 173:
          byte0 = 181;
          break;
        case 174:
          byte0 = 69;
          break;
        case 175:
          byte0 = 143;
          break;
        case 176:
          byte0 = 253;
          break;
        case 177:
          byte0 = 90;
          break;
        case 178:
          byte0 = 209;
          break;
        case 179:
          byte0 = 65;
          break;
        case 180:
          byte0 = 137;
          break;
        case 181:
          byte0 = 161;
          break;
        case 182:
          byte0 = 188;
          break;
        case 183:
          byte0 = 235;
          break;
        case 184:
          byte0 = 217;
          break;
        case 185:
          byte0 = 106;
          break;
        case 186:
          byte0 = 3;
          break;
        case 187:
          byte0 = 118;
          break;
        case 188:
          byte0 = 109;
          break;
        case 189:
          byte0 = 77;
          break;
        case 190:
          byte0 = 48;
          break;
        case 191:
          byte0 = 203;
          break;
        case 192:
          byte0 = 232;
          break;
        case 193:
          byte0 = 208;
          break;
        case 194:
          byte0 = 135;
          break;
        case 195:
          byte0 = 68;
          break;
        case 196:
          byte0 = 182;
          break;
        case 197:
          byte0 = 227;
          break;
        case 198:
          byte0 = 71;
          break;
        case 199:
          byte0 = 32;
          break;
        case 200:
          byte0 = 190;
          break;
        case 201:
          byte0 = 159;
          break;
        case 202:
          byte0 = 222;
          break;
        case 203:
          byte0 = 245;
          break;
        case 204:
          byte0 = 171;
          break;
        case 205:
          byte0 = 200;
          break;
        case 206:
          byte0 = 148;
          break;
        case 207:
          byte0 = 52;
          break;
        case 208:
          byte0 = 23;
          break;
        case 209:
          byte0 = 18;
          break;
        case 210:
          byte0 = 1;
          break;
        case 211:
          byte0 = 5;
          break;
        case 212:
          byte0 = 115;
          break;
        case 213:
          byte0 = 119;
          break;
        case 214:
          byte0 = 162;
          break;
        case 215:
          byte0 = 170;
          break;
        case 216:
          byte0 = 91;
          break;
        case 217:
          byte0 = 191;
          break;
        case 218:
          byte0 = 194;
          break;
        case 219:
          byte0 = 242;
          break;
        case 220:
          byte0 = 20;
          break;
        case 221:
          byte0 = 131;
          break;
        case 222:
          byte0 = 33;
          break;
        case 223:
          byte0 = 197;
          break;
        case 224:
          byte0 = 66;
          break;
        case 225:
          byte0 = 37;
          break;
        case 226:
          byte0 = 153;
          break;
        case 227:
          byte0 = 228;
          break;
        case 228:
          byte0 = 121;
          break;
        case 229:
          byte0 = 213;
          break;
        case 230:
          byte0 = 219;
          break;
        case 231:
          byte0 = 10;
          break;
        case 232:
          byte0 = 192;
          break;
        case 233:
          byte0 = 43;
          break;
        case 234:
          byte0 = 27;
          break;
        case 235:
          byte0 = 11;
          break;
        case 236:
          byte0 = 140;
          break;
        case 237:
          byte0 = 14;
          break;
        case 238:
          byte0 = 124;
          break;
        case 239:
          byte0 = 47;
          break;
        case 240:
          byte0 = 177;
          break;
        case 241:
          byte0 = 122;
          break;
        case 242:
          byte0 = 167;
          break;
        case 243:
          byte0 = 211;
          break;
        case 244:
          byte0 = 99;
          break;
        case 245:
          byte0 = 61;
          break;
        case 246:
          byte0 = 87;
          break;
        case 247:
          byte0 = 198;
          break;
        case 248:
          byte0 = 30;
          break;
        case 249:
          byte0 = 206;
          break;
        case 250:
          byte0 = 12;
          break;
        case 251:
          byte0 = 160;
          break;
        case 252:
          byte0 = 89;
          break;
        case 253:
          byte0 = 103;
          break;
        case 254:
          byte0 = 202;
          break;
        default:
          byte0 = 63;
      }
      int k = byte0;
      // j is the low byte of i2 ^ i3 minus k, wrapped into 0 to 255. For example, low byte 10 and
      // k = 20 give 10 + 256 - 20 = 246.
      if(((l = i2 ^ i3) & 0xFF) - k < 0)
        j = (l & 0xFF) + 256 - k;
      else
        j = (l & 0xFF) - k;
      // The second key is worked out the same way from bits 8 to 15 of i2 ^ i3. Even positions use
      // j and odd positions use l.
      if(((l & 0xFFFF) >>> 8) - k < 0)
        l = ((l & 0xFFFF) >>> 8) + 256 - k;
      else
        l = ((l & 0xFFFF) >>> 8) - k;
      for(int i1 = 0; i1 < chars.length; i1++)
        if(i1 % 2 == 0) {
          chars[i1] ^= j;
          // After each char is decoded, its key is rotated right by 3 within 8 bits and XORed with
          // the decoded char. For example, a key of 1 rotates to 32. Each key therefore depends on
          // every earlier char at the same parity, and one wrong char corrupts all later chars at
          // that parity.
          j = ((j >>> 3 | j << 5) ^ chars[i1]) & 0xFF;
        } else {
          chars[i1] ^= l;
          l = ((l >>> 3 | l << 5) ^ chars[i1]) & 0xFF;
        }
      // The first encoded char is decoded too, so it both chooses k and becomes part of the
      // output. Interning makes every call for a slot return the same String instance.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  /**
   * Casting to the type variable T is unchecked, so any Throwable, checked or not, is thrown
   * without being declared. The method never returns normally, and its RuntimeException return
   * type lets a caller write throw rethrow$(t) to satisfy flow analysis.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
    //noinspection unchecked
    throw (T) t;
  }
}
