package com.intellij.cwm.plugin.licensing

/** The project's licence service: which products' licences let a session be shared. */
class LicenseService {
  companion object {
    /** The product codes of the `cwm.license.products` setting (comma-separated); none when it is unset. */
    val allowedProducts: List<String>
      get() = System.getProperty("cwm.license.products").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
  }
}
