// Stand-in for the protocol model of a UI component's id, shared by client and backend.
package com.jetbrains.ide.model.uiautomation

data class ComponentId(val value: String)
