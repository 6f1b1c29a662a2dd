// Stand-in for the C/C++ language core's resolve configurations: the sources of a build target with the compiler
// settings of each of their languages.
package com.jetbrains.cidr.lang.workspace

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.lang.OCLanguageKind

interface OCResolveConfiguration {
  val uniqueId: String
  val displayName: String
  val sources: Collection<VirtualFile>
  fun getDeclaredLanguageKind(file: VirtualFile): OCLanguageKind?
  fun getCompilerSettings(kind: OCLanguageKind, file: VirtualFile?): OCCompilerSettings

  /** A configuration being built in a modifiable workspace model. */
  class ModifiableModel(override val uniqueId: String, override val displayName: String) : OCResolveConfiguration {
    private val languageSettings = LinkedHashMap<OCLanguageKind, OCLanguageCompilerSettings>()
    private val sourceUrls = LinkedHashMap<String, OCLanguageKind>()

    fun getLanguageCompilerSettings(kind: OCLanguageKind): OCLanguageCompilerSettings =
      synchronized(languageSettings) { languageSettings.getOrPut(kind) { OCLanguageCompilerSettings(kind) } }

    val allLanguageCompilerSettings: List<OCLanguageCompilerSettings> get() = synchronized(languageSettings) { languageSettings.values.toList() }

    fun addSource(url: String, kind: OCLanguageKind) {
      sourceUrls[url] = kind
    }

    override val sources: Collection<VirtualFile>
      get() = sourceUrls.keys.mapNotNull { LocalFileSystem.getInstance().findFileByPath(VfsUtilCore.urlToPath(it)) }

    override fun getDeclaredLanguageKind(file: VirtualFile): OCLanguageKind? = sourceUrls[file.url]

    /**
     * The file argument is ignored here, so every file of one language shares one settings object;
     * the real configuration can give a single file settings of its own.
     */
    override fun getCompilerSettings(kind: OCLanguageKind, file: VirtualFile?): OCCompilerSettings = getLanguageCompilerSettings(kind)

    override fun toString() = "OCResolveConfiguration($uniqueId)"
  }
}
