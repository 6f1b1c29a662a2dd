package com.intellij.cwm.plugin.licensing

import com.intellij.openapi.application.impl.ApplicationInfoImpl
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.LicensingFacade
import com.jetbrains.codeWithMe.certpath.CertificatePathValidator as CertificateChainValidator
import com.jetbrains.codeWithMe.certpath.LicenseToken as ExpiryValidatorClass
import java.nio.charset.StandardCharsets
import java.security.Signature
import java.util.Base64
import java.util.Date

class LicenseChecker private constructor() {
  companion object {
    // Per-character masks used when unpacking the packed string segments
    private val UNPACK_MASKS = intArrayOf(31, 118, 10, 90, 38, 53, 90)

    // Substitution table selected by the first character of an encoded string
    private val DECODE_OFFSETS = intArrayOf(
      248, 215, 231, 19, 107, 133, 84, 244, 228, 67,
      152, 73, 214, 181, 180, 70, 219, 30, 89, 28,
      246, 243, 79, 158, 85, 15, 0, 29, 241, 37,
      100, 120, 32, 150, 143, 232, 205, 36, 163, 102,
      43, 172, 103, 155, 76, 190, 236, 61, 99, 137,
      141, 216, 176, 213, 83, 211, 207, 166, 201, 117,
      249, 39, 138, 101, 151, 198, 200, 187, 154, 49,
      186, 38, 191, 31, 65, 153, 115, 210, 253, 21,
      6, 2, 208, 42, 242, 188, 109, 8, 225, 72,
      174, 50, 44, 227, 169, 25, 148, 87, 142, 189,
      252, 98, 122, 209, 161, 247, 251, 194, 81, 175,
      93, 26, 64, 168, 71, 56, 106, 156, 1, 140,
      240, 237, 226, 171, 7, 10, 204, 4, 193, 57,
      229, 55, 167, 147, 33, 245, 233, 134, 254, 23,
      41, 126, 170, 146, 234, 157, 68, 223, 218, 113,
      173, 206, 238, 96, 127, 46, 27, 164, 183, 222,
      63, 92, 12, 221, 95, 192, 195, 178, 90, 60,
      185, 114, 177, 111, 59, 13, 119, 24, 14, 52,
      123, 128, 77, 58, 105, 162, 136, 124, 202, 62,
      149, 47, 118, 230, 20, 129, 5, 74, 66, 112,
      78, 54, 224, 18, 104, 235, 22, 179, 255, 110,
      35, 45, 220, 51, 121, 239, 82, 116, 203, 80,
      212, 182, 131, 250, 144, 9, 97, 86, 130, 48,
      125, 3, 165, 88, 159, 34, 17, 135, 132, 145,
      94, 11, 139, 217, 40, 184, 199, 16, 160, 69,
      197, 91, 108, 75, 196, 53
    )

    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(10)
      val count = unpackStrings("", 24, 78, strings, 0)
      unpackStrings("", 11, 60, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(10)
    }

    // Each chunk is followed by a character holding the length of the next chunk
    private fun unpackStrings(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var pos = -1
      while (true) {
        pos++
        val chars = data.substring(pos, pos + length).toCharArray()
        var j = 0
        do {
          chars[j] = (chars[j].code xor (key xor UNPACK_MASKS[j % 7])).toChar()
          j++
        } while (j < chars.size)
        target[count++] = String(chars).intern()
        pos += length
        if (pos >= data.length) {
          return count
        }
        length = data[pos].code
      }
    }

    private fun decodeString(id: Int, seed: Int, salt: Int): String {
      val index = (id xor salt xor 0xffffd6f3.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      val offset = DECODE_OFFSETS[chars[0].code and 0xff]
      val mixed = seed xor salt
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        } else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decodedStrings[index] = result
      return result
    }

    fun isRegistryFlagSet(): Boolean = Registry.`is`(decodeString(-1404808260 - 5521, -1404808260 - 15582, 40988277729496L.toInt()))

    val allowedProducts: List<String> get() = LicenseService.allowedProducts

    fun getInstance(project: Project): LicenseService = project.service<LicenseService>()

    fun hasLicenseKey(): Boolean {
      return allowedProducts.any {
        LicensingFacade.getInstance()?.getConfirmationStamp(it) != null
      }
    }

    fun isLicenseValid(): Boolean {
      return allowedProducts.any { checkProduct(it) }
    }

    private fun checkProduct(productCode: String): Boolean {
      return try {
        val facade = LicensingFacade.getInstance() ?: return false
        val stamp = facade.getConfirmationStamp(productCode) ?: return false

        when {
          stamp.startsWith(LicenseVerifier.stampPrefix) -> {
            val purchaseDateStr = stamp.substring(LicenseVerifier.stampPrefix.length)
            checkStamp(purchaseDateStr, productCode)
          }
          stamp.startsWith(LicenseVerifier.trialPrefix) -> {
            val expiryDateStr = stamp.substring(LicenseVerifier.trialPrefix.length)
            checkTrial(expiryDateStr)
          }
          stamp.startsWith(LicenseVerifier.eapPrefix) -> {
            val expiryDateStr = stamp.substring(LicenseVerifier.eapPrefix.length)
            checkEAP(expiryDateStr)
          }
          else -> false
        }
      } catch (t: Throwable) {
        false
      }
    }

    private fun checkEAP(timestampStr: String): Boolean {
      val applicationInfo = ApplicationInfoImpl.getShadowInstance()
      val result = if (applicationInfo.isEAP) isNotExpiredDate(timestampStr) else false
      return result
    }

    // Verifies a signed stamp: signature over timestamp and id, certificate chain, matching ids and timestamp age
    private fun checkTrial(timestampStr: String): Boolean {
      return try {
        val timestampSplit = timestampStr.split("")
        val decoder = Base64.getDecoder()
        val stampId = timestampSplit[0]
        val timestamp = timestampSplit[1].toLong()
        val signedId = timestampSplit[2]
        val algorithm = timestampSplit[3]
        val signatureBytes = decoder.decode(timestampSplit[4].toByteArray(StandardCharsets.UTF_8))
        val certificateBytes = decoder.decode(timestampSplit[5].toByteArray(StandardCharsets.UTF_8))
        val intermediates = ArrayList<ByteArray>()
        for (i in 6 until timestampSplit.size) {
          intermediates.add(decoder.decode(timestampSplit[i].toByteArray(StandardCharsets.UTF_8)))
        }
        val signature = Signature.getInstance(algorithm)
        val validator = CertificateChainValidator(
          listOf(
            LicenseVerifier.primaryRootCertificate.toByteArray(StandardCharsets.UTF_8),
            LicenseVerifier.secondaryRootCertificate.toByteArray(StandardCharsets.UTF_8)
          )
        )
        val certificate = validator.validate(certificateBytes, intermediates, true).certificate
        signature.initVerify(certificate)
        signature.update((timestamp.toString() + "" + signedId).toByteArray(StandardCharsets.UTF_8))
        signature.verify(signatureBytes) && stampId == signedId &&
          Math.abs(System.currentTimeMillis() - timestamp) < LicenseVerifier.timestampTolerance
      } catch (t: Throwable) {
        false
      }
    }

    private fun checkStamp(purchaseDateStr: String, productCode: String): Boolean {
      return try {
        val validator = ExpiryValidatorClass(purchaseDateStr)

        val result = validator.isExpired(productCode)
        !result
      } catch (t: Throwable) {
        false
      }
    }

    private fun isNotExpiredDate(dateStr: String): Boolean {
      return try {
        val date = Date()
        val expiryDate = Date(dateStr.toLong())
        date.before(expiryDate)
      } catch (t: Throwable) {
        false
      }
    }
  }
}
