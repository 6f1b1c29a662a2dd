package com.jetbrains.certificates;

import com.intellij.ide.guard.Marker;
import com.intellij.runtime.flow.checks.FlowCheckException;
import com.jetbrains.codeWithMe.model.ReflectionTable;
import com.jetbrains.crypto.core.CertificateData;
import com.jetbrains.crypto.core.ValidationResult;
import com.jetbrains.crypto.core.engine.params.rsa.keys.RsaKeyParameters;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;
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
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Validates a certificate chain against a bundled root certificate and the revocation lists shipped with it.
 * Library calls are dispatched through {@link ReflectionTable} by key.
 */
public class CertificateChainValidator
{
	private static int resultCodeZero;
	private static int resultCodeOne;
	private static int resultCodeTwo;
	private final CertificateData certificate;
	private static Marker[] trustAnchors;
	private static final String[] encryptedStrings;
	private static final String[] decodedStrings;

	public CertificateChainValidator(CertificateData certificate)
	{
		this.certificate = certificate;
	}

	@NotNull
	protected Object loadCertificate(long ENCRYPT_KEY)
			throws Exception
	{
		try
		{
			Object[] factoryArgs = ReflectionTable.args(decryptString(-682219350 - 13192, 682219350 + 26402, (int) ENCRYPT_KEY));
			Method getFactory = ReflectionTable.method(932194339199376507L, ENCRYPT_KEY);
			Object factory;
			try
			{
				factory = getFactory.invoke(null, factoryArgs);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}
			Object certificateSource = ReflectionTable.field(931273572789272748L, ENCRYPT_KEY).get(this);
			Object[] certificateArgs = ReflectionTable.args(new ByteArrayInputStream((byte[]) ReflectionTable.field(1053101677319118292L, ENCRYPT_KEY).get(certificateSource)));
			Method generateCertificate = ReflectionTable.method(931757725412066146L, ENCRYPT_KEY);
			try
			{
				return (Certificate) generateCertificate.invoke(factory, certificateArgs);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	@NotNull
	public final Object validateCertificate(
			byte[] certificateData,
			long KEY,
			Collection certRepository,
			boolean check
	)
			throws Exception
	{
		try
		{
			long loadKey = KEY ^ 0x35982f226efaL;
			long lookupSeed = KEY ^ 0x2c8259c332L;
			int KEY0 = (int) (lookupSeed >>> 48);
			int KEY1 = (int) (lookupSeed << 16 >>> 48);
			int KEY2 = (int) (lookupSeed << 32 >>> 32);
			long parameterSeed = KEY ^ 0x4ec84a0127d4L;
			int KEY3 = (int) (parameterSeed >>> 48);
			int KEY4 = (int) (parameterSeed << 16 >>> 48);
			int KEY5 = (int) (parameterSeed << 32 >>> 32);
			long verifyKey = KEY ^ 0x2a3d2da6a10L;
			long resultKey = KEY ^ 0x1a4f5e656e42L;
			Object[] factoryArgs = ReflectionTable.args(decryptString(-126351480 - 27567, 126351480 + 5984, (int) KEY));
			Method getFactory = ReflectionTable.method(7067806188900561537L, KEY);
			CertificateFactory factory;
			try
			{
				factory = (CertificateFactory) getFactory.invoke(null, factoryArgs);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}
			Object certificateSource = ReflectionTable.field(7068041146214264406L, KEY).get(this);
			Object[] crlArgs = ReflectionTable.args(new ByteArrayInputStream((byte[]) ReflectionTable.field(6945177751057929230L, KEY).get(certificateSource)));
			Method generateCrls = ReflectionTable.method(7067298606732083964L, KEY);
			Collection revocationLists;
			try
			{
				revocationLists = (Collection) generateCrls.invoke(factory, crlArgs);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}
			Object[] certificateArgs = ReflectionTable.args(new ByteArrayInputStream(certificateData));
			Method generateCertificate = ReflectionTable.method(7067398160868175256L, KEY);
			Object generated;
			try
			{
				generated = generateCertificate.invoke(factory, certificateArgs);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}
			X509Certificate certificate = (X509Certificate) generated;
			Marker[] anchors = getTrustAnchors();
			Set certificates = new HashSet<>();
			certificates.add(certificate);
			boolean valid = false;
			int depth = ReflectionTable.field(7068094785669688293L, KEY).getInt(null);
			try
			{
				Object[] loadArgs = ReflectionTable.args(loadKey);
				Method loadRoot = ReflectionTable.method(7066471672345293935L, KEY);
				Object loaded;
				try
				{
					loaded = loadRoot.invoke(this, loadArgs);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
				X509Certificate rootCertificate = (X509Certificate) loaded;
				X509CertSelector selector = new X509CertSelector();
				Object[] selectorArgs = ReflectionTable.args(certificate);
				Method setSelectorCertificate = ReflectionTable.method(7067469784862456811L, KEY);
				try
				{
					setSelectorCertificate.invoke(selector, selectorArgs);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
				PKIXBuilderParameters parameters = new PKIXBuilderParameters(Collections.singleton(new TrustAnchor(rootCertificate,
						null)), selector);
				parametersReady:
				{
					PKIXBuilderParameters target;
					Object option;
					applyOption:
					{
						readOption:
						{
							Exception failure;
							try
							{
								target = parameters;
								option = anchors;
								if (KEY < 0L)
								{
									break applyOption;
								}
								if (option != null)
								{
									break readOption;
								}
								try
								{
									Object[] revocationArgs = ReflectionTable.args(false);
									Method setRevocation = ReflectionTable.method(7067533748710116673L, KEY);
									try
									{
										setRevocation.invoke(target, revocationArgs);
									}
									catch (InvocationTargetException e)
									{
										throw e.getTargetException();
									}
									if (!check)
									{
										target = parameters;
										break readOption;
									}
									break parametersReady;
								}
								catch (Exception caught)
								{
									failure = caught;
								}
							}
							catch (Exception caught)
							{
								try
								{
									throw passThrough(caught);
								}
								catch (Exception rethrown)
								{
									failure = rethrown;
								}
							}
							throw passThrough(failure);
						}
						Object[] optionArgs = ReflectionTable.noArgs();
						Method readCertificateOption = ReflectionTable.method(7190093720335701684L, KEY);
						try
						{
							option = readCertificateOption.invoke(certificate, optionArgs);
						}
						catch (InvocationTargetException e)
						{
							throw e.getTargetException();
						}
					}
					Object[] applyArgs = ReflectionTable.args(option);
					Method applyParameterOption = ReflectionTable.method(7068164742217862607L, KEY);
					try
					{
						applyParameterOption.invoke(target, applyArgs);
					}
					catch (InvocationTargetException e)
					{
						throw e.getTargetException();
					}
				}
				Iterator repositoryIterator = certRepository.iterator();
				collectCertificates:
				while (true)
				{
					Object builderSource;
					buildPath:
					{
						createBuilder:
						{
							if (repositoryIterator.hasNext())
							{
								byte[] encoded = (byte[]) repositoryIterator.next();
								do
								{
									try
									{
										Object[] encodedArgs = ReflectionTable.args(new ByteArrayInputStream(encoded));
										Method generateExtra = ReflectionTable.method(7067398160868175256L, KEY);
										Certificate extra;
										try
										{
											extra = (Certificate) generateExtra.invoke(factory, encodedArgs);
										}
										catch (InvocationTargetException e)
										{
											throw e.getTargetException();
										}
										certificates.add(extra);
										builderSource = anchors;
										if (KEY <= 0L)
										{
											break buildPath;
										}
										if (builderSource != null)
										{
											break createBuilder;
										}
										if (anchors == null)
										{
											continue collectCertificates;
										}
									}
									catch (Exception e)
									{
										throw passThrough(e);
									}
								}
								while (KEY <= 0L);
							}
							Object[] storeArgs = ReflectionTable.args(decryptString(-126351480 - 27566, -126351480 - 19651, (int) KEY),
									new CollectionCertStoreParameters(certificates));
							Method getStore = ReflectionTable.method(7066550036055391468L, KEY);
							Object store;
							try
							{
								store = getStore.invoke(null, storeArgs);
							}
							catch (InvocationTargetException e)
							{
								throw e.getTargetException();
							}
							Object[] addStoreArgs = ReflectionTable.args(store);
							Method addStore = ReflectionTable.method(7068250995641515060L, KEY);
							try
							{
								addStore.invoke(parameters, addStoreArgs);
							}
							catch (InvocationTargetException e)
							{
								throw e.getTargetException();
							}
						}
						Object[] builderArgs = ReflectionTable.args(decryptString(-126351480 - 27565, 126351480 + 26333, (int) KEY));
						Method getBuilder = ReflectionTable.method(7066572374861764251L, KEY);
						try
						{
							builderSource = getBuilder.invoke(null, builderArgs);
						}
						catch (InvocationTargetException e)
						{
							throw e.getTargetException();
						}
					}
					Object[] buildArgs = ReflectionTable.args(parameters);
					Method build = ReflectionTable.method(7068297607711513485L, KEY);
					Object buildResult;
					try
					{
						buildResult = build.invoke(builderSource, buildArgs);
					}
					catch (InvocationTargetException e)
					{
						throw e.getTargetException();
					}
					Object[] pathArgs = ReflectionTable.noArgs();
					Method getPath = ReflectionTable.method(7068388675361715570L, KEY);
					CertPath path;
					try
					{
						path = (CertPath) getPath.invoke(buildResult, pathArgs);
					}
					catch (InvocationTargetException e)
					{
						throw e.getTargetException();
					}
					Exception failure;
					verifyPath:
					{
						boolean pathValid;
						try
						{
							Object validator = path;
							if (KEY >= 0L)
							{
								if (validator == null)
								{
									break;
								}
								try
								{
									Object[] validatorArgs = ReflectionTable.args(decryptString(-126351480 - 27564, -126351480 - 5172, (int) KEY));
									Method getValidator = ReflectionTable.method(7066683200598010973L, KEY);
									try
									{
										validator = getValidator.invoke(null, validatorArgs);
									}
									catch (InvocationTargetException e)
									{
										throw e.getTargetException();
									}
								}
								catch (Exception caught)
								{
									failure = caught;
									break verifyPath;
								}
							}
							try
							{
								Object[] validateArgs = ReflectionTable.args(path, parameters);
								Method validate = ReflectionTable.method(7067859311307429747L, KEY);
								try
								{
									pathValid = (CertPathValidatorResult) validate.invoke(validator, validateArgs) != null;
								}
								catch (InvocationTargetException e)
								{
									throw e.getTargetException();
								}
							}
							catch (Exception caught)
							{
								failure = caught;
								break verifyPath;
							}
						}
						catch (Exception caught)
						{
							try
							{
								throw passThrough(caught);
							}
							catch (Exception rethrown)
							{
								failure = rethrown;
								break verifyPath;
							}
						}
						valid = pathValid;
						Object[] certificatesArgs = ReflectionTable.noArgs();
						Method getCertificates = ReflectionTable.method(7190898447481679380L, KEY);
						List pathCertificates;
						try
						{
							pathCertificates = (List) getCertificates.invoke(path, certificatesArgs);
						}
						catch (InvocationTargetException e)
						{
							throw e.getTargetException();
						}
						List checkedCertificates;
						try
						{
							checkedCertificates = pathCertificates;
							if (anchors == null)
							{
								if (checkedCertificates == null)
								{
									break;
								}
								checkedCertificates = pathCertificates;
							}
						}
						catch (Exception e)
						{
							throw passThrough(e);
						}
						if (!checkedCertificates.isEmpty())
						{
							// Walks the chain up to the root and checks that each link is signed by the next certificate.
							List chain = new ArrayList<>(pathCertificates);
							chain.add(rootCertificate);
							X509Certificate subject = null;
							Iterator chainIterator = chain.iterator();
							Marker[] loopFlags;
							do
							{
								if (!chainIterator.hasNext())
								{
									break;
								}
								Certificate next = (Certificate) chainIterator.next();
								X509Certificate current = X509Certificate.class.cast(next);
								checkLink:
								{
									X509Certificate signer;
									Object[] signerArgs;
									readSignerKey:
									{
										useNoArgs:
										{
											Exception linkFailure;
											useCurrentSigner:
											{
												firstCertificate:
												{
													Exception stepFailure;
													try
													{
														if (KEY <= 0L || anchors != null)
														{
															break;
														}
														try
														{
															signer = subject;
															signerArgs = anchors;
															if (KEY >= 0L)
															{
																if (signerArgs == null)
																{
																	if (signer == null)
																	{
																		break firstCertificate;
																	}
																	break useCurrentSigner;
																}
																break useNoArgs;
															}
															break readSignerKey;
														}
														catch (Exception caught)
														{
															stepFailure = caught;
														}
													}
													catch (Exception caught)
													{
														try
														{
															throw passThrough(caught);
														}
														catch (Exception rethrown)
														{
															stepFailure = rethrown;
														}
													}
													throw passThrough(stepFailure);
												}
												subject = current;
												try
												{
													loopFlags = anchors;
													if (KEY <= 0L)
													{
														continue;
													}
													if (loopFlags == null)
													{
														break checkLink;
													}
												}
												catch (Exception caught)
												{
													linkFailure = caught;
													throw passThrough(linkFailure);
												}
											}
											try
											{
												signer = current;
												break useNoArgs;
											}
											catch (Exception caught)
											{
												linkFailure = caught;
											}
											throw passThrough(linkFailure);
										}
										signerArgs = ReflectionTable.noArgs();
									}
									Method getPublicKey = ReflectionTable.method(7078531987252488925L, KEY);
									PublicKey signerKey;
									try
									{
										signerKey = (PublicKey) getPublicKey.invoke(signer, signerArgs);
									}
									catch (InvocationTargetException e)
									{
										throw e.getTargetException();
									}
									Object[] algorithmArgs = ReflectionTable.noArgs();
									Method getAlgorithm = ReflectionTable.method(7066212546357672789L, KEY);
									String algorithm;
									try
									{
										algorithm = (String) getAlgorithm.invoke(subject, algorithmArgs);
									}
									catch (InvocationTargetException e)
									{
										throw e.getTargetException();
									}
									Object[] lookupArgs = ReflectionTable.args(algorithm, (char) KEY0, (short) KEY1, KEY2);
									Method lookupAlgorithm = ReflectionTable.method(7071647576765237337L, KEY);
									CertificateData algorithmData;
									try
									{
										algorithmData = (CertificateData) lookupAlgorithm.invoke(null, lookupArgs);
									}
									catch (InvocationTargetException e)
									{
										throw e.getTargetException();
									}
									verifySignature:
									{
										Object verifier;
										useSignature:
										{
											lookupSignature:
											{
												boolean signatureValid;
												storeResult:
												{
													Exception rsaFailure;
													rsaFailed:
													{
														Exception checkFailure;
														try
														{
															verifier = algorithmData;
															if (KEY <= 0L)
															{
																break useSignature;
															}
															if (verifier == null)
															{
																break lookupSignature;
															}
															try
															{
																signatureValid = signerKey instanceof RSAPublicKey;
																if (anchors == null)
																{
																	try
																	{
																		if (signatureValid)
																		{
																			RSAPublicKey rsaKey = RSAPublicKey.class.cast(signerKey);
																			Object[] modulusArgs = ReflectionTable.noArgs();
																			Method getModulus = ReflectionTable.method(7071279094706124132L, KEY);
																			BigInteger modulus;
																			try
																			{
																				modulus = (BigInteger) getModulus.invoke(rsaKey, modulusArgs);
																			}
																			catch (InvocationTargetException e)
																			{
																				throw e.getTargetException();
																			}
																			char parameterKey = (char) KEY3;
																			RSAPublicKey rsaKeyCopy = RSAPublicKey.class.cast(signerKey);
																			Object[] exponentArgs = ReflectionTable.noArgs();
																			Method getExponent = ReflectionTable.method(7071349769270991039L, KEY);
																			BigInteger exponent;
																			try
																			{
																				exponent = (BigInteger) getExponent.invoke(rsaKeyCopy, exponentArgs);
																			}
																			catch (InvocationTargetException e)
																			{
																				throw e.getTargetException();
																			}
																			RsaKeyParameters keyParameters = new RsaKeyParameters(false,
																					parameterKey, modulus, (short) KEY4, exponent, KEY5);
																			Object[] signedDataArgs = ReflectionTable.noArgs();
																			Method getSignedData = ReflectionTable.method(7066279101767301044L, KEY);
																			byte[] signedData;
																			try
																			{
																				signedData = (byte[]) getSignedData.invoke(subject, signedDataArgs);
																			}
																			catch (InvocationTargetException e)
																			{
																				throw e.getTargetException();
																			}
																			Object[] signatureBytesArgs = ReflectionTable.noArgs();
																			Method getSignatureBytes = ReflectionTable.method(7066349118512753817L, KEY);
																			byte[] signatureBytes;
																			try
																			{
																				signatureBytes = (byte[]) getSignatureBytes.invoke(subject, signatureBytesArgs);
																			}
																			catch (InvocationTargetException e)
																			{
																				throw e.getTargetException();
																			}
																			Object[] verifyArgs = ReflectionTable.args(verifyKey, algorithmData, keyParameters, signedData, signatureBytes);
																			Method verifyRsa = ReflectionTable.method(7071386735946340618L, KEY);
																			try
																			{
																				signatureValid = (Boolean) verifyRsa.invoke(null, verifyArgs);
																				break storeResult;
																			}
																			catch (InvocationTargetException e)
																			{
																				throw e.getTargetException();
																			}
																		}
																		break lookupSignature;
																	}
																	catch (Exception caught)
																	{
																		rsaFailure = caught;
																		break rsaFailed;
																	}
																}
																break storeResult;
															}
															catch (Exception caught)
															{
																checkFailure = caught;
															}
														}
														catch (Exception caught)
														{
															try
															{
																throw passThrough(caught);
															}
															catch (Exception rethrown)
															{
																checkFailure = rethrown;
															}
														}
														try
														{
															throw passThrough(checkFailure);
														}
														catch (Exception caught)
														{
															rsaFailure = caught;
														}
													}
													throw passThrough(rsaFailure);
												}
												valid = signatureValid;
												if (KEY < 0L || anchors == null)
												{
													break verifySignature;
												}
											}
											Object[] signatureArgs = ReflectionTable.args(algorithm);
											Method getSignature = ReflectionTable.method(7197947832387403707L, KEY);
											try
											{
												verifier = getSignature.invoke(null, signatureArgs);
											}
											catch (InvocationTargetException e)
											{
												throw e.getTargetException();
											}
										}
										Signature signature = (Signature) verifier;
										Object[] initArgs = ReflectionTable.args(signerKey);
										Method initVerify = ReflectionTable.method(7066390856860324087L, KEY);
										try
										{
											initVerify.invoke(signature, initArgs);
										}
										catch (InvocationTargetException e)
										{
											throw e.getTargetException();
										}
										Object[] signedDataArgs = ReflectionTable.noArgs();
										Method getSignedData = ReflectionTable.method(7066279101767301044L, KEY);
										byte[] signedData;
										try
										{
											signedData = (byte[]) getSignedData.invoke(subject, signedDataArgs);
										}
										catch (InvocationTargetException e)
										{
											throw e.getTargetException();
										}
										Object[] updateArgs = ReflectionTable.args(signedData);
										Method update = ReflectionTable.method(7198744907659504594L, KEY);
										try
										{
											update.invoke(signature, updateArgs);
										}
										catch (InvocationTargetException e)
										{
											throw e.getTargetException();
										}
										Object[] signatureBytesArgs = ReflectionTable.noArgs();
										Method getSignatureBytes = ReflectionTable.method(7066349118512753817L, KEY);
										byte[] signatureBytes;
										try
										{
											signatureBytes = (byte[]) getSignatureBytes.invoke(subject, signatureBytesArgs);
										}
										catch (InvocationTargetException e)
										{
											throw e.getTargetException();
										}
										Object[] verifyArgs = ReflectionTable.args(signatureBytes);
										Method verify = ReflectionTable.method(7198837651752968122L, KEY);
										try
										{
											valid = (Boolean) verify.invoke(signature, verifyArgs);
										}
										catch (InvocationTargetException e)
										{
											throw e.getTargetException();
										}
									}
									boolean linkValid;
									checkKey:
									{
										keepResult:
										{
											rejectKey:
											{
												Exception supplierFailure;
												supplierFailed:
												{
													Exception rsaFailure;
													rsaFailed:
													{
														Exception keyFailure;
														keyFailed:
														{
															Exception checkFailure;
															try
															{
																linkValid = valid;
																if (anchors != null)
																{
																	break checkKey;
																}
																try
																{
																	if (linkValid)
																	{
																		try
																		{
																			linkValid = signerKey instanceof RSAPublicKey;
																			if (anchors == null)
																			{
																				try
																				{
																					if (linkValid)
																					{
																						try
																						{
																							RSAPublicKey rsaKey = RSAPublicKey.class.cast(signerKey);
																							Object[] exponentArgs = ReflectionTable.noArgs();
																							Method getExponent = ReflectionTable.method(7071349769270991039L, KEY);
																							Object exponent;
																							try
																							{
																								exponent = getExponent.invoke(rsaKey, exponentArgs);
																							}
																							catch (InvocationTargetException e)
																							{
																								throw e.getTargetException();
																							}
																							RSAPublicKey rsaKeyCopy = RSAPublicKey.class.cast(signerKey);
																							Object[] modulusArgs = ReflectionTable.noArgs();
																							Method getModulus = ReflectionTable.method(7071279094706124132L, KEY);
																							Object modulus;
																							try
																							{
																								modulus = getModulus.invoke(rsaKeyCopy, modulusArgs);
																							}
																							catch (InvocationTargetException e)
																							{
																								throw e.getTargetException();
																							}
																							Object[] testArgs = ReflectionTable.args(exponent, modulus);
																							Method createTest = ReflectionTable.method(7067060573730134326L, KEY);
																							Supplier test;
																							try
																							{
																								test = (Supplier) createTest.invoke(null,
																										testArgs);
																							}
																							catch (InvocationTargetException e)
																							{
																								throw e.getTargetException();
																							}
																							linkValid = (Boolean) test.get();
																							if (anchors != null)
																							{
																								break checkKey;
																							}
																							if (!linkValid)
																							{
																								break rejectKey;
																							}
																						}
																						catch (Exception caught)
																						{
																							supplierFailure = caught;
																							break supplierFailed;
																						}
																					}
																					break keepResult;
																				}
																				catch (Exception caught)
																				{
																					rsaFailure = caught;
																					break rsaFailed;
																				}
																			}
																			break checkKey;
																		}
																		catch (Exception caught)
																		{
																			keyFailure = caught;
																			break keyFailed;
																		}
																	}
																	break keepResult;
																}
																catch (Exception caught)
																{
																	checkFailure = caught;
																}
															}
															catch (Exception caught)
															{
																try
																{
																	throw passThrough(caught);
																}
																catch (Exception rethrown)
																{
																	checkFailure = rethrown;
																}
															}
															try
															{
																throw passThrough(checkFailure);
															}
															catch (Exception caught)
															{
																keyFailure = caught;
															}
														}
														try
														{
															throw passThrough(keyFailure);
														}
														catch (Exception caught)
														{
															rsaFailure = caught;
														}
													}
													try
													{
														throw passThrough(rsaFailure);
													}
													catch (Exception caught)
													{
														supplierFailure = caught;
													}
												}
												throw passThrough(supplierFailure);
											}
											valid = false;
											depth = ReflectionTable.field(7067072020017521763L, KEY).getInt(null);
										}
										linkValid = valid;
									}
									if (!linkValid)
									{
										break;
									}
									subject = current;
								}
								loopFlags = anchors;
							}
							while (loopFlags == null);
						}
						break;
					}
					throw passThrough(failure);
				}
			}
			catch (Exception e)
			{
				valid = false;
				depth = ReflectionTable.field(7067165028090319830L, KEY).getInt(null);
			}
			Exception failure;
			checkRevocation:
			{
				try
				{
					if (KEY < 0L || !valid)
					{
						break checkRevocation;
					}
				}
				catch (Exception caught)
				{
					try
					{
						throw passThrough(caught);
					}
					catch (Exception rethrown)
					{
						failure = rethrown;
						throw passThrough(failure);
					}
				}
				// Rejects the chain if any collected certificate is listed in a revocation list.
				Iterator crlIterator = revocationLists.iterator();
				nextList:
				while (true)
				{
					boolean hasNext = crlIterator.hasNext();
					readList:
					while (true)
					{
						Object entry = null;
						int listsDone;
						if (hasNext)
						{
							entry = crlIterator.next();
							listsDone = 0;
						}
						else
						{
							listsDone = 1;
						}
						scanList:
						while (true)
						{
							if (listsDone != 0)
							{
								try
								{
									Object[] resultArgs = ReflectionTable.args(certificate, resultKey);
									Method createResult = ReflectionTable.method(7067207072335119941L, KEY);
									try
									{
										entry = (ValidationResult) createResult.invoke(null, resultArgs);
									}
									catch (InvocationTargetException e)
									{
										throw e.getTargetException();
									}
									if (KEY > 0L)
									{
										int state = Marker.state();
										if (KEY > 0L)
										{
											if (state != 0)
											{
												return entry;
											}
											state = 5;
										}
										setTrustAnchors(new Marker[state]);
										return entry;
									}
								}
								catch (Exception caught)
								{
									throw passThrough(caught);
								}
								listsDone = 0;
								continue;
							}
							CRL crl = (CRL) entry;
							Iterator certificateIterator = certificates.iterator();
							nextCertificate:
							while (true)
							{
								hasNext = certificateIterator.hasNext();
								while (true)
								{
									Object candidate = null;
									int certificatesDone;
									if (hasNext)
									{
										candidate = certificateIterator.next();
										certificatesDone = 0;
									}
									else
									{
										certificatesDone = 1;
									}
									while (true)
									{
										if (certificatesDone != 0)
										{
											candidate = anchors;
											if (KEY > 0L)
											{
												if (candidate != null)
												{
													listsDone = 1;
													continue scanList;
												}
												continue nextList;
											}
											certificatesDone = 0;
											continue;
										}
										Object[] revokedArgs = ReflectionTable.args((Certificate) candidate);
										Method isRevoked = ReflectionTable.method(7067965601235485916L, KEY);
										try
										{
											hasNext = (Boolean) isRevoked.invoke(crl, revokedArgs);
										}
										catch (InvocationTargetException e)
										{
											throw e.getTargetException();
										}
										if (anchors != null)
										{
											continue readList;
										}
										try
										{
											if (KEY <= 0L)
											{
												break;
											}
											if (hasNext)
											{
												throw new RevocationException(this, decryptString(-126351480 - 27561, -126351480 - 10914, (int) KEY));
											}
										}
										catch (Exception caught)
										{
											throw passThrough(caught);
										}
										if (anchors == null)
										{
											continue nextCertificate;
										}
										certificatesDone = 1;
									}
								}
							}
						}
					}
				}
			}
			String suffix;
			try
			{
				suffix = depth > 0 ? decryptString(-126351480 - 27563, 126351480 + 16103, (int) KEY) + depth + "" : "";
			}
			catch (Exception caught)
			{
				failure = caught;
				throw passThrough(failure);
			}
			throw new PathValidationException(this, decryptString(-126351480 - 27562, -126351480 - 16558, (int) KEY) + suffix);
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	private static Supplier<Boolean> createProbablePrimeTest(
			BigInteger exponent,
			BigInteger modulus
	)
	{
		return () -> {
			try
			{
				long key = 88009801503989L;
				long modPowKey = key ^ 0xe41064a68eeL;
				Marker[] anchors = getTrustAnchors();
				Object[] bitCountArgs = ReflectionTable.noArgs();
				Method getBitCount = ReflectionTable.method(-7510797476249773138L, key);
				int bitCount;
				try
				{
					bitCount = (Integer) getBitCount.invoke(modulus, bitCountArgs);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
				BigInteger challenge = new BigInteger(Math.max(bitCount >> 1, 128), new Random());
				boolean passed;
				decided:
				{
					rejected:
					{
						compared:
						{
							FlowCheckException failure;
							try
							{
								Object[] combineArgs = ReflectionTable.args(challenge);
								Method combine = ReflectionTable.method(-7510852389113946975L, key);
								Object combined;
								try
								{
									combined = combine.invoke(modulus, combineArgs);
								}
								catch (InvocationTargetException e)
								{
									throw e.getTargetException();
								}
								Object[] reduceArgs = ReflectionTable.args(modulus);
								Method reduce = ReflectionTable.method(-7504513517847090671L, key);
								Object reduced;
								try
								{
									reduced = reduce.invoke(combined, reduceArgs);
								}
								catch (InvocationTargetException e)
								{
									throw e.getTargetException();
								}
								Object[] compareArgs = ReflectionTable.args(reduced);
								Method compare = ReflectionTable.method(-7504620816789399096L, key);
								try
								{
									passed = (Boolean) compare.invoke(challenge, compareArgs);
								}
								catch (InvocationTargetException e)
								{
									throw e.getTargetException();
								}
								if (anchors != null)
								{
									break compared;
								}
								if (!passed)
								{
									break rejected;
								}
							}
							catch (FlowCheckException caught)
							{
								try
								{
									throw passThrough(caught);
								}
								catch (FlowCheckException rethrown)
								{
									failure = rethrown;
									throw passThrough(failure);
								}
							}
							try
							{
								Object[] powArgs = ReflectionTable.args(exponent, modulus);
								Method libraryModPow = ReflectionTable.method(-7510633878510892311L, key);
								Object expected;
								try
								{
									expected = libraryModPow.invoke(challenge, powArgs);
								}
								catch (InvocationTargetException e)
								{
									throw e.getTargetException();
								}
								Object[] ownArgs = ReflectionTable.args(challenge, exponent, modPowKey, modulus);
								Method ownModPow = ReflectionTable.method(-7510693724809135573L, key);
								Object computed;
								try
								{
									computed = ownModPow.invoke(null, ownArgs);
								}
								catch (InvocationTargetException e)
								{
									throw e.getTargetException();
								}
								Object[] resultArgs = ReflectionTable.args(computed);
								Method compare = ReflectionTable.method(-7504620816789399096L, key);
								try
								{
									passed = (Boolean) compare.invoke(expected, resultArgs);
									break compared;
								}
								catch (InvocationTargetException e)
								{
									throw e.getTargetException();
								}
							}
							catch (FlowCheckException caught)
							{
								failure = caught;
							}
							throw passThrough(failure);
						}
						try
						{
							if (anchors != null)
							{
								break decided;
							}
							if (passed)
							{
								passed = true;
								break decided;
							}
						}
						catch (FlowCheckException caught)
						{
							throw passThrough(caught);
						}
					}
					passed = false;
				}
				return passed;
			}
			catch (Throwable thrown)
			{
				throw rethrow(thrown);
			}
		};
	}

	// Square-and-multiply modular exponentiation.
	private static Object modPow(
			BigInteger base,
			BigInteger exponent,
			long KEY,
			BigInteger modulus
	)
	{
		try
		{
			Marker[] anchors = getTrustAnchors();
			BigInteger initial;
			prepared:
			{
				generalCase:
				{
					FlowCheckException failure;
					try
					{
						initial = (BigInteger) ReflectionTable.field(-57350416021028274L, KEY).get(null);
						Object[] checkArgs = anchors;
						if (KEY >= 0L)
						{
							if (checkArgs != null)
							{
								break prepared;
							}
							checkArgs = ReflectionTable.args(modulus);
						}
						Method compare = ReflectionTable.method(-57362200778608346L, KEY);
						boolean trivial;
						try
						{
							trivial = (Boolean) compare.invoke(initial, checkArgs);
						}
						catch (InvocationTargetException e)
						{
							throw e.getTargetException();
						}
						if (!trivial)
						{
							break generalCase;
						}
					}
					catch (FlowCheckException caught)
					{
						try
						{
							throw passThrough(caught);
						}
						catch (FlowCheckException rethrown)
						{
							failure = rethrown;
							throw passThrough(failure);
						}
					}
					try
					{
						return (BigInteger) ReflectionTable.field(-57201126455925458L, KEY).get(null);
					}
					catch (FlowCheckException caught)
					{
						failure = caught;
					}
					throw passThrough(failure);
				}
				initial = (BigInteger) ReflectionTable.field(-57350416021028274L, KEY).get(null);
			}
			BigInteger result = initial;
			Object[] reduceArgs = ReflectionTable.args(modulus);
			Method reduceBase = ReflectionTable.method(-57259308599934209L, KEY);
			BigInteger power;
			try
			{
				power = (BigInteger) reduceBase.invoke(base, reduceArgs);
			}
			catch (InvocationTargetException e)
			{
				throw e.getTargetException();
			}
			while (true)
			{
				BigInteger remainingExponent = exponent;
				Object[] compareArgs = ReflectionTable.args(ReflectionTable.field(-57201126455925458L, KEY).get(null));
				Method compareTo = ReflectionTable.method(-59856770681330665L, KEY);
				int comparison;
				try
				{
					comparison = (Integer) compareTo.invoke(remainingExponent, compareArgs);
				}
				catch (InvocationTargetException e)
				{
					throw e.getTargetException();
				}
				int finished;
				if (comparison > 0)
				{
					finished = 0;
				}
				else
				{
					finished = 1;
				}
				while (true)
				{
					BigInteger current;
					if (finished == 0)
					{
						int bit;
						shift:
						{
							FlowCheckException failure;
							try
							{
								current = exponent;
								if (anchors != null)
								{
									return current;
								}
								bit = 0;
								if (anchors != null)
								{
									break shift;
								}
							}
							catch (FlowCheckException caught)
							{
								try
								{
									throw passThrough(caught);
								}
								catch (FlowCheckException rethrown)
								{
									failure = rethrown;
									throw passThrough(failure);
								}
							}
							multiplyIn:
							{
								try
								{
									Object[] testArgs = ReflectionTable.args(bit);
									Method testBit = ReflectionTable.method(-59885615551845547L, KEY);
									boolean bitSet;
									try
									{
										bitSet = (Boolean) testBit.invoke(current, testArgs);
									}
									catch (InvocationTargetException e)
									{
										throw e.getTargetException();
									}
									if (!bitSet)
									{
										break multiplyIn;
									}
								}
								catch (FlowCheckException caught)
								{
									failure = caught;
									throw passThrough(failure);
								}
								Object[] multiplyArgs = ReflectionTable.args(power);
								Method multiply = ReflectionTable.method(-59727171135519143L, KEY);
								Object product;
								try
								{
									product = multiply.invoke(result, multiplyArgs);
								}
								catch (InvocationTargetException e)
								{
									throw e.getTargetException();
								}
								Object[] productModArgs = ReflectionTable.args(modulus);
								Method reduceProduct = ReflectionTable.method(-57259308599934209L, KEY);
								try
								{
									result = (BigInteger) reduceProduct.invoke(product, productModArgs);
								}
								catch (InvocationTargetException e)
								{
									throw e.getTargetException();
								}
							}
							current = exponent;
							bit = 1;
						}
						Object[] shiftArgs = ReflectionTable.args(bit);
						Method shiftRight = ReflectionTable.method(-59807635128183947L, KEY);
						BigInteger shifted;
						try
						{
							shifted = (BigInteger) shiftRight.invoke(current, shiftArgs);
						}
						catch (InvocationTargetException e)
						{
							throw e.getTargetException();
						}
						exponent = shifted;
						Object[] squareArgs = ReflectionTable.args(power);
						Method square = ReflectionTable.method(-59727171135519143L, KEY);
						Object squared;
						try
						{
							squared = square.invoke(power, squareArgs);
						}
						catch (InvocationTargetException e)
						{
							throw e.getTargetException();
						}
						Object[] squareModArgs = ReflectionTable.args(modulus);
						Method reduceSquare = ReflectionTable.method(-57259308599934209L, KEY);
						BigInteger reducedSquare;
						try
						{
							reducedSquare = (BigInteger) reduceSquare.invoke(squared, squareModArgs);
						}
						catch (InvocationTargetException e)
						{
							throw e.getTargetException();
						}
						power = reducedSquare;
						if (anchors != null)
						{
							finished = 1;
							continue;
						}
						break;
					}
					if (KEY > 0L)
					{
						current = result;
						return current;
					}
					finished = 0;
				}
			}
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	public static void setTrustAnchors(Marker[] trustAnchors)
	{
		CertificateChainValidator.trustAnchors = trustAnchors;
	}

	public static Marker[] getTrustAnchors()
	{
		return trustAnchors;
	}

	// Decodes the packed string table.
	static
	{
		try
		{
			long key = 23348760796134L;
			String[] decoded = new String[8];
			int count = 0;
			setTrustAnchors(null);
			String source = "";
			int sourceLength = ""
					.length();
			char chunkLength = '\u0005';
			int index = -1;
			decode:
			while (true)
			{
				int mask = 107;
				index++;
				String chunk = source.substring(index, index + chunkLength);
				int mode = -1;
				while (true)
				{
					int currentMode = mode;
					char[] chars = chunk.toCharArray();
					int charCount = chars.length;
					int position = 0;
					int remaining = charCount;
					char[] buffer = chars;
					int step = mask;
					int decoding;
					if (charCount <= 1)
					{
						decoding = 0;
					}
					else
					{
						decoding = 1;
					}
					while (true)
					{
						if (decoding != 0)
						{
							if (remaining <= position)
							{
								String value = new String(buffer).intern();
								switch (currentMode)
								{
									case 0:
										decoded[count++] = value;
										if ((index += chunkLength) < sourceLength)
										{
											chunkLength = source.charAt(index);
											break;
										}
										break decode;
									default:
										decoded[count++] = value;
										if ((index += chunkLength) < sourceLength)
										{
											chunkLength = source.charAt(index);
											continue decode;
										}
										source = "";
										sourceLength = ""
												.length();
										chunkLength = 'P';
										index = -1;
										break;
								}
								mask = 70;
								index++;
								chunk = source.substring(index, index + chunkLength);
								mode = 0;
								break;
							}
							decoding = 0;
							continue;
						}
						int xorKey = step;
						char[] target = buffer;
						int targetIndex = position;
						while (true)
						{
							char current = target[targetIndex];
							int salt;
							switch (position % 7)
							{
								case 0:
									salt = 109;
									break;
								case 1:
									salt = 123;
									break;
								case 2:
									salt = 28;
									break;
								case 3:
									salt = 79;
									break;
								case 4:
									salt = 118;
									break;
								case 5:
									salt = 106;
									break;
								default:
									salt = 56;
									break;
							}
							target[targetIndex] = (char) (current ^ (xorKey ^ salt));
							position++;
							if (step != 0)
							{
								decoding = 1;
								break;
							}
							xorKey = step;
							target = buffer;
							targetIndex = step;
						}
					}
				}
			}
			encryptedStrings = decoded;
			decodedStrings = new String[8];
			ReflectionTable.field(-2824367727559421634L, key).setInt(null, 0);
			ReflectionTable.field(-2825878158868177224L, key).setInt(null, 1);
			ReflectionTable.field(-2825829133370742515L, key).setInt(null, 2);
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	// Returns the given exception unchanged.
	private static Exception passThrough(Exception e)
	{
		return e;
	}

	// Decodes a string from the table and caches it.
	private static String decryptString(int indexPart, int keyPart, int mix)
	{
		int index = (indexPart ^ mix ^ 0xfffffae5) & 0xffff;
		if (decodedStrings[index] == null)
		{
			char[] chars = encryptedStrings[index].toCharArray();
			int offset;
			switch (chars[0] & 0xff)
			{
				case 0: offset = 147; break;
				case 1: offset = 78; break;
				case 2: offset = 21; break;
				case 3: offset = 145; break;
				case 4: offset = 132; break;
				case 5: offset = 189; break;
				case 6: offset = 89; break;
				case 7: offset = 223; break;
				case 8: offset = 232; break;
				case 9: offset = 149; break;
				case 10: offset = 210; break;
				case 11: offset = 164; break;
				case 12: offset = 152; break;
				case 13: offset = 19; break;
				case 14: offset = 5; break;
				case 15: offset = 243; break;
				case 16: offset = 157; break;
				case 17: offset = 52; break;
				case 18: offset = 94; break;
				case 19: offset = 51; break;
				case 20: offset = 254; break;
				case 21: offset = 125; break;
				case 22: offset = 56; break;
				case 23: offset = 226; break;
				case 24: offset = 127; break;
				case 25: offset = 27; break;
				case 26: offset = 117; break;
				case 27: offset = 220; break;
				case 28: offset = 137; break;
				case 29: offset = 44; break;
				case 30: offset = 93; break;
				case 31: offset = 175; break;
				case 32: offset = 18; break;
				case 33: offset = 190; break;
				case 34: offset = 240; break;
				case 35: offset = 73; break;
				case 36: offset = 238; break;
				case 37: offset = 79; break;
				case 38: offset = 242; break;
				case 39: offset = 121; break;
				case 40: offset = 71; break;
				case 41: offset = 214; break;
				case 42: offset = 204; break;
				case 43: offset = 221; break;
				case 44: offset = 13; break;
				case 45: offset = 41; break;
				case 46: offset = 53; break;
				case 47: offset = 179; break;
				case 48: offset = 16; break;
				case 49: offset = 156; break;
				case 50: offset = 35; break;
				case 51: offset = 217; break;
				case 52: offset = 129; break;
				case 53: offset = 142; break;
				case 54: offset = 46; break;
				case 55: offset = 148; break;
				case 56: offset = 85; break;
				case 57: offset = 198; break;
				case 58: offset = 84; break;
				case 59: offset = 82; break;
				case 60: offset = 173; break;
				case 61: offset = 67; break;
				case 62: offset = 192; break;
				case 63: offset = 1; break;
				case 64: offset = 186; break;
				case 65: offset = 36; break;
				case 66: offset = 12; break;
				case 67: offset = 112; break;
				case 68: offset = 17; break;
				case 69: offset = 102; break;
				case 70: offset = 253; break;
				case 71: offset = 144; break;
				case 72: offset = 20; break;
				case 73: offset = 15; break;
				case 74: offset = 143; break;
				case 75: offset = 118; break;
				case 76: offset = 11; break;
				case 77: offset = 107; break;
				case 78: offset = 196; break;
				case 79: offset = 239; break;
				case 80: offset = 28; break;
				case 81: offset = 114; break;
				case 82: offset = 237; break;
				case 83: offset = 100; break;
				case 84: offset = 229; break;
				case 85: offset = 211; break;
				case 86: offset = 250; break;
				case 87: offset = 92; break;
				case 88: offset = 74; break;
				case 89: offset = 205; break;
				case 90: offset = 177; break;
				case 91: offset = 245; break;
				case 92: offset = 87; break;
				case 93: offset = 172; break;
				case 94: offset = 80; break;
				case 95: offset = 25; break;
				case 96: offset = 161; break;
				case 97: offset = 83; break;
				case 98: offset = 70; break;
				case 99: offset = 3; break;
				case 100: offset = 162; break;
				case 101: offset = 103; break;
				case 102: offset = 182; break;
				case 103: offset = 90; break;
				case 104: offset = 63; break;
				case 105: offset = 155; break;
				case 106: offset = 66; break;
				case 107: offset = 123; break;
				case 108: offset = 68; break;
				case 109: offset = 98; break;
				case 110: offset = 150; break;
				case 111: offset = 81; break;
				case 112: offset = 9; break;
				case 113: offset = 181; break;
				case 114: offset = 40; break;
				case 115: offset = 14; break;
				case 116: offset = 96; break;
				case 117: offset = 47; break;
				case 118: offset = 167; break;
				case 119: offset = 48; break;
				case 120: offset = 219; break;
				case 121: offset = 185; break;
				case 122: offset = 8; break;
				case 123: offset = 233; break;
				case 124: offset = 6; break;
				case 125: offset = 10; break;
				case 126: offset = 224; break;
				case 127: offset = 255; break;
				case 128: offset = 194; break;
				case 129: offset = 24; break;
				case 130: offset = 130; break;
				case 131: offset = 206; break;
				case 132: offset = 139; break;
				case 133: offset = 126; break;
				case 134: offset = 43; break;
				case 135: offset = 113; break;
				case 136: offset = 33; break;
				case 137: offset = 197; break;
				case 138: offset = 2; break;
				case 139: offset = 86; break;
				case 140: offset = 160; break;
				case 141: offset = 244; break;
				case 142: offset = 222; break;
				case 143: offset = 252; break;
				case 144: offset = 225; break;
				case 145: offset = 166; break;
				case 146: offset = 122; break;
				case 147: offset = 101; break;
				case 148: offset = 163; break;
				case 149: offset = 235; break;
				case 150: offset = 159; break;
				case 151: offset = 195; break;
				case 152: offset = 151; break;
				case 153: offset = 120; break;
				case 154: offset = 54; break;
				case 155: offset = 59; break;
				case 156: offset = 119; break;
				case 157: offset = 99; break;
				case 158: offset = 246; break;
				case 159: offset = 133; break;
				case 160: offset = 218; break;
				case 161: offset = 75; break;
				case 162: offset = 111; break;
				case 163: offset = 110; break;
				case 164: offset = 38; break;
				case 165: offset = 209; break;
				case 166: offset = 42; break;
				case 167: offset = 29; break;
				case 168: offset = 187; break;
				case 169: offset = 69; break;
				case 170: offset = 199; break;
				case 171: offset = 105; break;
				case 172: offset = 208; break;
				case 173: offset = 141; break;
				case 174: offset = 135; break;
				case 175: offset = 115; break;
				case 176: offset = 31; break;
				case 177: offset = 228; break;
				case 178: offset = 108; break;
				case 179: offset = 4; break;
				case 180: offset = 77; break;
				case 181: offset = 49; break;
				case 182: offset = 191; break;
				case 183: offset = 184; break;
				case 184: offset = 231; break;
				case 185: offset = 201; break;
				case 186: offset = 153; break;
				case 187: offset = 200; break;
				case 188: offset = 248; break;
				case 189: offset = 180; break;
				case 190: offset = 251; break;
				case 191: offset = 146; break;
				case 192: offset = 174; break;
				case 193: offset = 50; break;
				case 194: offset = 22; break;
				case 195: offset = 168; break;
				case 196: offset = 215; break;
				case 197: offset = 158; break;
				case 198: offset = 91; break;
				case 199: offset = 247; break;
				case 200: offset = 138; break;
				case 201: offset = 212; break;
				case 202: offset = 76; break;
				case 203: offset = 106; break;
				case 204: offset = 72; break;
				case 205: offset = 249; break;
				case 206: offset = 23; break;
				case 207: offset = 104; break;
				case 208: offset = 193; break;
				case 209: offset = 131; break;
				case 210: offset = 88; break;
				case 211: offset = 39; break;
				case 212: offset = 32; break;
				case 213: offset = 0; break;
				case 214: offset = 234; break;
				case 215: offset = 7; break;
				case 216: offset = 230; break;
				case 217: offset = 65; break;
				case 218: offset = 188; break;
				case 219: offset = 124; break;
				case 220: offset = 227; break;
				case 221: offset = 241; break;
				case 222: offset = 154; break;
				case 223: offset = 30; break;
				case 224: offset = 136; break;
				case 225: offset = 109; break;
				case 226: offset = 203; break;
				case 227: offset = 236; break;
				case 228: offset = 207; break;
				case 229: offset = 55; break;
				case 230: offset = 140; break;
				case 231: offset = 57; break;
				case 232: offset = 134; break;
				case 233: offset = 213; break;
				case 234: offset = 171; break;
				case 235: offset = 64; break;
				case 236: offset = 37; break;
				case 237: offset = 26; break;
				case 238: offset = 58; break;
				case 239: offset = 170; break;
				case 240: offset = 97; break;
				case 241: offset = 165; break;
				case 242: offset = 62; break;
				case 243: offset = 176; break;
				case 244: offset = 34; break;
				case 245: offset = 95; break;
				case 246: offset = 61; break;
				case 247: offset = 202; break;
				case 248: offset = 45; break;
				case 249: offset = 60; break;
				case 250: offset = 169; break;
				case 251: offset = 178; break;
				case 252: offset = 128; break;
				case 253: offset = 116; break;
				case 254: offset = 216; break;
				default: offset = 183; break;
			}
			int shift = offset;
			int combined;
			int evenKey = ((combined = keyPart ^ mix) & 0xff) - shift;
			if (evenKey < 0)
			{
				evenKey += 256;
			}
			int oddKey = ((combined & 0xffff) >>> 8) - shift;
			if (oddKey < 0)
			{
				oddKey += 256;
			}
			for (int position = 0; position < chars.length; position++)
			{
				int parity = position % 2;
				char current = chars[position];
				if (parity == 0)
				{
					chars[position] = (char) (current ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
				}
				else
				{
					chars[position] = (char) (current ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
				}
			}
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}

	// Throws any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
