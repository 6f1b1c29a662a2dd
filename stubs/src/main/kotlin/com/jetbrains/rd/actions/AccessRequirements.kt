// Stand-in for the platform's requirements of a backend action: what must be readable or writable before it runs.
package com.jetbrains.rd.actions

data class AccessRequirements(val needsWriteAccess: Boolean)
