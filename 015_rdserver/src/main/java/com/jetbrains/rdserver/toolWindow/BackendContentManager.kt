package com.jetbrains.rdserver.toolWindow

import com.intellij.ui.content.impl.ContentManagerImpl

// The contents of a backend tool window: the host's content list, tied to the tool window's project.
class BackendContentManager(toolWindow: BackendToolWindow) : ContentManagerImpl(toolWindow.project)
