// Stand-in for the generated protocol model of a text control (an editor shared with the backend): a bindable model
// whose features keep their models (extensions) on it; and the version of the editor's text.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.base.RdBindableBase

class TextControlModel : RdBindableBase()

/** The version of an editor's text: the document's modification stamp. */
data class RdAbstractEditorVersion(val modificationStamp: Long)
