// Stand-in for the platform's conversion of presentation models to action presentations, and its flags.
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.Presentation
import com.jetbrains.rd.ide.model.PresentationModel
import javax.swing.JComponent

val PresentationModel.isEnabled: Boolean get() = flags and 1 != 0
val PresentationModel.isVisible: Boolean get() = flags and 2 != 0

/** Applies the model's text, description and flags to the presentation (and the component's tooltip, if any). */
fun applyPresentationModel(component: JComponent?, presentation: Presentation, model: PresentationModel) {
  model.text?.let { presentation.text = it }
  model.description?.let { presentation.description = it }
  presentation.isEnabled = model.isEnabled
  presentation.isVisible = model.isVisible
  component?.toolTipText = model.description
}
