// Stand-in for the IDE's conversion of a language to its protocol model.
package com.jetbrains.rd.lang

import com.intellij.lang.Language
import com.jetbrains.rd.ide.model.RdLanguage

fun Language.toRdLanguageOrThrow(): RdLanguage {
  require(this !== Language.ANY) { "$this has no protocol form" }
  return RdLanguage(id)
}
