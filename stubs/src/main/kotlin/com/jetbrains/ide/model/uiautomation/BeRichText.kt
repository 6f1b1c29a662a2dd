// Stand-in for the protocol model of a rich text: text runs with their own styles.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.ide.model.RdRichText
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class BeRichText(initialText: RdRichText) : BeControl() {
  val text: IProperty<RdRichText> = Property(initialText)
}
