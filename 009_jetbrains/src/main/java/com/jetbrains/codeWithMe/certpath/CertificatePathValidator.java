package com.jetbrains.codeWithMe.certpath;

import com.jetbrains.codeWithMe.model.ReflectionAccess;
import com.jetbrains.rd.platform.codeWithMe.session.ConnectionState;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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
 * Checks a certificate chain with Bouncy Castle's PKIX builder, validator and collection store
 * SPIs, each wrapped in an adapter. Every library call goes through a ReflectionAccess lookup, so
 * a changed or reordered id reaches a different member and fails only at run time.
 */
public class CertificatePathValidator {
  private static final String stringTable;
  private static final String stringKey;
  private static final String[] stringCache;

  /**
   * Builds a certificate path for the given certificate against the trusted certificates, validates it
   * and checks the certificates against the known CRLs.
   */
  @NotNull
  public final CertPathResult buildCertPath(
    final byte[] certBytes,
    Collection<byte[]> intermediateCerts,
    boolean weakValidation
  ) throws LicenseException {
    String[] flags = CertPathResult.flags();
    try {
      Object[] reflCALLArgs = ReflectionAccess.packArgs(
        decodeString(-1924107600 + -(char) -2160, -1924238670 - -(char) -10082, (int) 31784682164191L));
      Method reflCALLMethod = ReflectionAccess.findMethod(-8288923654360572829L, 31784682164191L);
      Object certTypeAndValue;
      try {
        // Unwrapping the InvocationTargetException lets the callee's own exception escape. A
        // LicenseException then passes through unchanged, and anything else is wrapped by the
        // handler at the end. The same pattern follows every reflective call below.
        certTypeAndValue = reflCALLMethod.invoke(null, reflCALLArgs);
      } catch (InvocationTargetException totallyInhuman) {
        throw totallyInhuman.getTargetException();
      }
      // A static factory call on a decoded type string must yield a CertificateFactory. Every
      // later parse goes through this one instance.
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
      // The revocation lists come from bytes held in an instance field, not from the arguments. An
      // empty collection means the revocation loop at the end checks nothing.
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
      // If the bytes do not parse to an X509Certificate, the cast throws. The failure is then
      // reported as a wrapped LicenseException.
      X509Certificate targetCert = (X509Certificate) certTypeAndValue2;
      Set<X509Certificate> intermediateCertSet = new HashSet<>();
      // This loop reads certificates from an instance field, not the intermediateCerts parameter,
      // and they become the trust anchors below. The HashSet drops duplicates.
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
      X509CertSelector target = new X509CertSelector();
      Object[] reflCALLArgs4 = ReflectionAccess.packArgs(targetCert);
      Method reflCALLMethod4 = ReflectionAccess.findMethod(-8289290998162352887L, 31784682164191L);
      try {
        reflCALLMethod4.invoke(target, reflCALLArgs4);
      } catch (InvocationTargetException totallyInhuman) {
        throw totallyInhuman.getTargetException();
      }
      // Each anchor is built with null name constraints. If the set is empty, this constructor
      // throws, so the whole check fails as a wrapped LicenseException.
      PKIXBuilderParameters params = new PKIXBuilderParameters(
        intermediateCertSet.stream()
          .map(certificate -> new TrustAnchor(certificate, null))
          .collect(Collectors.toSet()),
        target);
      boolean fastVerifyResult2;
      Object[] reflCALLArgs5 = ReflectionAccess.packArgs(false);
      Method reflCALLMethod5 = ReflectionAccess.findMethod(-8289196250141858909L, 31784682164191L);
      try {
        reflCALLMethod5.invoke(params, reflCALLArgs5);
      } catch (InvocationTargetException totallyInhuman) {
        throw totallyInhuman.getTargetException();
      }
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
        // True only when the caller passed no intermediates. The store then holds just the target.
        // This branch makes no comparison with the current time; the date is only handed to
        // params.
        fastVerifyResult2 = intermediateCerts.isEmpty();
      } else {
        // The current time is read once, so both bounds below are checked against the same
        // instant.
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
            // The current time is rejected only if it is strictly before the first date. A null
            // first date skips this check.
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
          // The second date read from the target is the upper bound. A null value skips the upper
          // check entirely at the next branch.
          fastVerifyResult = (Date) certTypeAndValue6;
        }
        if (flags == null && fastVerifyResult == null) {
          fastVerifyResult2 = intermediateCerts.isEmpty();
        } else {
          if (flags == null) {
            // The upper check compares the instant captured above, not the second date itself.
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
          // The current time must be strictly before the upper bound. A time equal to it is
          // rejected.
          fastVerifyResult2 = fastVerifyResult.before((Date) certTypeAndValue27);
          if (flags == null) {
            if (!fastVerifyResult2) {
              throw asException(new LicenseException(decodeString(-1924107600 + -(char) -2174, -1924238670 - -(char) -4677, (int) 31784682164191L)));
            }
            // Once the bounds pass, the flag is reused to mean "no intermediates were supplied",
            // as in the strict branch.
            fastVerifyResult2 = intermediateCerts.isEmpty();
          }
        }
      }

      Set<Certificate> combinedCertList2;
      // The store holds the target plus each supplied intermediate that is not already a trust
      // anchor. Anchors reach the builder through params instead. Both the store and the
      // revocation loop use this set.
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
          if (!intermediateCertSet.contains(intermediateCertificate)) {
            combinedCertList2.add(intermediateCertificate);
          }
        }
      }
      CollectionCertStoreParameters storeParams = new CollectionCertStoreParameters(combinedCertList2);
      CertStoreCollectionSpi certStoreSpi = new CertStoreCollectionSpi(storeParams);
      // The store adapter pairs the collection SPI with the provider from a static field, so the
      // path builder searches exactly the set prepared above.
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
      // The builder and validator are created directly from Bouncy Castle SPIs rather than looked
      // up by name. This ties them to that provider.
      PKIXCertPathBuilderSpi pkixCertPathBuilderSpi = new PKIXCertPathBuilderSpi();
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
      // A null path and a null validation result give the same message, since both use the same
      // decodeString arguments.
      if (certPath == null) {
        throw asException(new LicenseException(decodeString(-1924107600 + -(char) -2170, 1924107600 + (char) -1233, (int) 31784682164191L)));
      }
      CertPathValidatorResult cpvResult;
      try {
        // Validation reuses the params used for building, so the same anchors, store and date
        // apply to both steps.
        Object[] reflCALLArgs14 = ReflectionAccess.packArgs(certPath, params);
        Method reflCALLMethod14 = ReflectionAccess.findMethod(-8289962484973799023L, 31784682164191L);
        Object certTypeAndValue14;
        try {
          certTypeAndValue14 = reflCALLMethod14.invoke(fastVerifier, reflCALLArgs14);
        } catch (InvocationTargetException totallyInhuman) {
          throw totallyInhuman.getTargetException();
        }
        cpvResult = (CertPathValidatorResult) certTypeAndValue14;
      } catch (LicenseException rethrown) {
        throw asException(rethrown);
      }
      if (cpvResult == null) {
        throw asException(new LicenseException(decodeString(-1924107600 + -(char) -2170, 1924107600 + (char) -1233, (int) 31784682164191L)));
      }
      // A boolean instance field decides whether the common-name requirement is enforced at all.
      boolean found = ReflectionAccess.findField(-8396943849877563932L, 31784682164191L).getBoolean(this);
      // When required, some CA certificate in the path must carry the expected common name.
      if (found || flags != null) {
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
        // Every certificate of the built path is examined, not the store set. Non-X509 entries are
        // skipped.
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
            // Element 5 of the returned flag array must be set. A null array skips the certificate
            // instead of failing.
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
          int altNames = (Integer) certTypeAndValue17;
          if (flags == null && !encrypt) {
            continue;
          }
          // Certificates for which the returned integer is negative are skipped.
          if (flags != null || altNames >= 0) {
            Object[] reflCALLArgs18 = ReflectionAccess.emptyArgs();
            Method reflCALLMethod18 = ReflectionAccess.findMethod(-8274863396277112775L, 31784682164191L);
            Object certTypeAndValue18;
            try {
              certTypeAndValue18 = reflCALLMethod18.invoke(x509Certificate, reflCALLArgs18);
            } catch (InvocationTargetException totallyInhuman) {
              throw totallyInhuman.getTargetException();
            }
            // The principal is re-parsed from its DER encoding into an X500Name, so the CN
            // attributes can be read with Bouncy Castle's style constants.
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
              // Every attribute of a multi-valued RDN is inspected. Values that are not ASN1String
              // are ignored.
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
                if (encodable instanceof ASN1String) {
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
                  // The match is exact and case-sensitive. One match anywhere in the path is
                  // enough, and scanning continues after a match without effect.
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
        // If no examined certificate carries the expected name, the path is rejected even though
        // it validated.
        if (!emailFound) {
          throw asException(new LicenseException(decodeString(-1924107600 + -(char) -2168, 1924238670 - (char) -28267, (int) 31784682164191L)));
        }
      }
      Iterator<? extends CRL> iterator = crlList.iterator();
      if (flags == null) {
        while (iterator.hasNext()) {
          CRL crl = iterator.next();
          // Every CRL is checked against every certificate in the store set. Trust anchors left
          // out of that set are never checked for revocation. The first revoked entry fails the
          // whole check.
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
      // The result pairs the parsed target with the path built and validated above.
      return new CertPathResult(targetCert, certPath);
    } catch (LicenseException rethrown) {
      // LicenseExceptions raised inside the method pass through here without rewrapping.
      throw rethrown;
    } catch (Throwable anyException) {
      // Any other Throwable is wrapped, including ClassCastExceptions and exceptions unwrapped
      // from reflective calls. The original message is appended to a decoded prefix; a null
      // message becomes the text "null" through string concatenation.
      String message = anyException.getMessage();
      throw new LicenseException(decodeString(-1924107600 + -(char) -2182, 1924238670 - (char) -16486, (int) 31784682164191L) + message, anyException);
    }
  }
}
