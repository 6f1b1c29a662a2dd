// Stand-in for the host's builder of check results about one component.
package com.intellij.ui.layout

import com.intellij.openapi.ui.ValidationInfo
import javax.swing.JComponent

open class ValidationInfoBuilder(val component: JComponent) {
  fun error(message: String): ValidationInfo = ValidationInfo(message, component)

  fun warning(message: String): ValidationInfo = ValidationInfo(message, component).asWarning().withOKEnabled()
}
