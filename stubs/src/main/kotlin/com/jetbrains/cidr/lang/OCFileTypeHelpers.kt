// Stand-in for the C/C++ language core's file name helpers.
package com.jetbrains.cidr.lang

object OCFileTypeHelpers {
  private val sources: Map<String, OCLanguageKind> = mapOf("c" to CLanguageKind.C, "cc" to CLanguageKind.CPP, "cpp" to CLanguageKind.CPP, "cxx" to CLanguageKind.CPP,
                              "c++" to CLanguageKind.CPP, "m" to CLanguageKind.OBJ_C, "mm" to CLanguageKind.OBJ_CPP, "cu" to CUDALanguageKind.CUDA)
  private val headers = setOf("h", "hh", "hpp", "hxx", "h++", "inl", "ipp", "tpp", "cuh")

  private fun extension(fileName: String) = fileName.substringAfterLast('.', "").lowercase()

  @JvmStatic
  fun isSourceFile(fileName: String): Boolean = extension(fileName) in sources

  @JvmStatic
  fun isHeaderFile(fileName: String): Boolean = extension(fileName) in headers

  /** The language of a source file by its extension; null for headers and other files. */
  @JvmStatic
  fun getLanguageKind(fileName: String): OCLanguageKind? = sources[extension(fileName)]
}
