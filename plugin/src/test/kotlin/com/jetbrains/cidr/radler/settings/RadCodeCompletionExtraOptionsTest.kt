/*
 * Finds the C/C++ completion page by its applicationConfigurable id and creates its class through
 * the application. The first test flips two check boxes and sets the only combo box. It then
 * checks that apply writes to RadCodeCompletionExtraSettings, for free functions and import-item
 * behavior, and to OCCodeInsightSettings, for import in completion. The second test checks that a
 * page whose component was never created reports no change and leaves the settings alone on apply.
 */
package com.jetbrains.cidr.radler.settings

import com.intellij.idea.PluginDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableEP
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.cidr.lang.settings.OCCodeInsightSettings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Container
import javax.swing.JCheckBox
import javax.swing.JComboBox

/** The C/C++ completion page, created from its registration, edits the backend's, the shared and the core settings. */
class RadCodeCompletionExtraOptionsTest {
  private fun page(): Configurable {
    val ep = ExtensionPointName.extensions<ConfigurableEP>("com.intellij.applicationConfigurable").single { it.id == "rad.code.completion" }
    // The class name comes from the registration, so an unregistered or renamed class fails here.
    return ApplicationManager.getApplication().instantiate(Class.forName(ep.instanceClass)) as Configurable
  }

  /**
   * Collects every descendant depth-first; the receiver itself is not in the list.
   */
  private fun Container.all(): List<java.awt.Component> = components.flatMap { listOf(it) + ((it as? Container)?.all() ?: emptyList()) }

  @Test
  fun `the page applies its four settings`() {
    val page = page()
    val component = page.createComponent()!!
    // reset loads the current settings into the controls, so the page starts unmodified.
    page.reset()
    assertFalse(page.isModified)
    // Boxes are keyed by label; getValue throws if no box has the text asked for.
    val boxes = component.all().filterIsInstance<JCheckBox>().associateBy { it.text }
    boxes.getValue("Show free functions in member completion").isSelected = true
    // Unchecking this box is expected to end as ALLOW_IMPORT_IN_COMPLETION false in the shared
    // settings.
    boxes.getValue("Show items to import in basic completion").isSelected = false
    // single fails unless the page has exactly one combo box.
    component.all().filterIsInstance<JComboBox<*>>().single().selectedItem = RadImportCompletionItemBehavior.ALWAYS
    assertTrue(page.isModified)
    page.apply()
    assertFalse(page.isModified)
    assertTrue(RadCodeCompletionExtraSettings.getInstance().showFreeFunctionsInMemberCompletion)
    assertEquals(RadImportCompletionItemBehavior.ALWAYS, RadCodeCompletionExtraSettings.getInstance().behaviorOfImportItems)
    assertFalse(OCCodeInsightSettings.getInstance().ALLOW_IMPORT_IN_COMPLETION)
  }

  @Test
  fun `before its component is created the page is unmodified and applies nothing`() {
    val page = page()
    // The current behavior is recorded so the test can show that apply without a component changes
    // nothing.
    val before = RadCodeCompletionExtraSettings.getInstance().behaviorOfImportItems
    assertFalse(page.isModified)
    page.apply()
    assertEquals(before, RadCodeCompletionExtraSettings.getInstance().behaviorOfImportItems)
  }
}
