// Stand-in for the host's tool window factories whose contents are built as view models, so that each client gets
// its own copy.
package com.intellij.ui.viewModel.extraction

import com.intellij.openapi.wm.ToolWindowFactory

interface ViewModelToolWindowFactory : ToolWindowFactory
