/*
 * Extends the base code completion settings page with four C++ options: showing signatures, import
 * items in basic completion, the import item behavior, and free functions in member completion.
 * createComponent builds the controls and keeps them in nullable fields. isModified, apply and
 * reset then compare or copy values between those fields and three settings singletons. Before
 * createComponent runs, every field is null, so these three methods only do the base class work.
 */
package com.jetbrains.cidr.radler.settings

import com.jetbrains.cidr.lang.settings.OCCodeInsightSettings
import com.jetbrains.rider.completion.RiderCodeCompletionExtraOptionsBase
import com.jetbrains.rider.completion.RiderCodeCompletionExtraSettings
import java.awt.BorderLayout
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JPanel

class RadCodeCompletionExtraOptions : RiderCodeCompletionExtraOptionsBase() {
  /**
   * All four control fields stay null until createComponent fills them through the callbacks
   * passed to the panel helpers.
   */
  private var showSignaturesCheckBox: JCheckBox? = null
  private var importItemsCheckBox: JCheckBox? = null
  private var freeFunctionsCheckBox: JCheckBox? = null
  private var importBehaviorComboBox: JComboBox<RadImportCompletionItemBehavior>? = null

  override fun getHelpTopic(): String = "settings.languages.cpp.code.completion"

  override fun createComponent(): JComponent {
    // The cast assumes the base page's component is a JPanel, and a different type would throw
    // here.
    val panel = super.createComponent() as JPanel

    val options = RiderCodeCompletionExtraSettings.getInstance()

    // The callback hands back the created checkbox so the other methods can read and set it later.
    val showSignaturesPanel: JPanel = createPanelWithCheckBox(showSignaturesText, options.showSignatures) {
      showSignaturesCheckBox = it
    }

    val importItemsInBasicCompletionPanel: JPanel = createPanelWithCheckBox(showImportItemsInBasicCompletionText,
                                                                            OCCodeInsightSettings.getInstance().ALLOW_IMPORT_IN_COMPLETION) {
      importItemsCheckBox = it
    }

    val importBehaviorPanel = JPanel(BorderLayout())
    val defaultValue = RadCodeCompletionExtraSettings.getInstance().behaviorOfImportItems
    // The combo lists every enum constant and starts on the currently stored behavior.
    val values = RadImportCompletionItemBehavior.values()
    val comboWithLabel = createComboBoxWithLabel(importBehaviorCompletionText, defaultValue, values) {
      importBehaviorComboBox = it
    }
    importBehaviorPanel.add(comboWithLabel, BorderLayout.WEST)

    val freeItemsInBasicCompletionPanel: JPanel = createPanelWithCheckBox(
      showFreeFunctionInMemberCompletionText,
      RadCodeCompletionExtraSettings.getInstance().showFreeFunctionsInMemberCompletion) {
      freeFunctionsCheckBox = it
    }

    // The order of the add calls sets the on-screen order: import items, import behavior, free
    // functions, then signatures, even though signatures were built first.
    importItemsInBasicCompletionPanel.border = emptyBorderWithVerticalGap
    panel.add(importItemsInBasicCompletionPanel)
    importBehaviorPanel.border = emptyBorderWithVerticalGap
    panel.add(importBehaviorPanel)
    freeItemsInBasicCompletionPanel.border = emptyBorderWithVerticalGap
    panel.add(freeItemsInBasicCompletionPanel)
    showSignaturesPanel.border = emptyBorderWithVerticalGap
    panel.add(showSignaturesPanel)

    return panel
  }

  override fun isModified(): Boolean {
    // If any control is null, or the combo's selection is not an enum value, the let chain yields
    // null and the elvis turns it into false. In that case only the base result counts.
    return super.isModified() ||
           (importBehaviorComboBox?.selectedItem as? RadImportCompletionItemBehavior)?.let { importBehavior ->
             importItemsCheckBox?.isSelected?.let { importItemsInBasic ->
               freeFunctionsCheckBox?.isSelected?.let { freeFunctions ->
                 showSignaturesCheckBox?.isSelected?.let { showSignature ->
                   importBehavior != RadCodeCompletionExtraSettings.getInstance().behaviorOfImportItems ||
                   freeFunctions != RadCodeCompletionExtraSettings.getInstance().showFreeFunctionsInMemberCompletion ||
                   importItemsInBasic != OCCodeInsightSettings.getInstance().ALLOW_IMPORT_IN_COMPLETION ||
                   showSignature != RiderCodeCompletionExtraSettings.getInstance().showSignatures
                 }
               }
             }
           } ?: false
  }

  override fun apply() {
    super.apply()
    // The nested lets make the writes depend on each other. A null combo skips all four writes,
    // and a null free-functions box leaves only the import behavior written.
    RiderCodeCompletionExtraSettings.getInstance().let { settings ->
      (importBehaviorComboBox?.selectedItem as? RadImportCompletionItemBehavior)?.let { importBehavior ->
        RadCodeCompletionExtraSettings.getInstance().behaviorOfImportItems = importBehavior
        freeFunctionsCheckBox?.isSelected?.let { freeFunctions ->
          RadCodeCompletionExtraSettings.getInstance().showFreeFunctionsInMemberCompletion = freeFunctions
          importItemsCheckBox?.isSelected?.let { importItemsInBasic ->
            OCCodeInsightSettings.getInstance().ALLOW_IMPORT_IN_COMPLETION = importItemsInBasic
            showSignaturesCheckBox?.isSelected?.let { showSignature ->
              settings.showSignatures = showSignature
            }
          }
        }
      }
    }
  }

  override fun reset() {
    super.reset()

    // Unlike apply, each control is reset on its own: a null field skips only its own assignment.
    // The settings variable is used only for the signatures box.
    RiderCodeCompletionExtraSettings.getInstance().let { settings ->
      importBehaviorComboBox?.selectedItem = RadCodeCompletionExtraSettings.getInstance().behaviorOfImportItems
      freeFunctionsCheckBox?.isSelected = RadCodeCompletionExtraSettings.getInstance().showFreeFunctionsInMemberCompletion
      importItemsCheckBox?.isSelected = OCCodeInsightSettings.getInstance().ALLOW_IMPORT_IN_COMPLETION
      showSignaturesCheckBox?.isSelected = settings.showSignatures
    }
  }
}
