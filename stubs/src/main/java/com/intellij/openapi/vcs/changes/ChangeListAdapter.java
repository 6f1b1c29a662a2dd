// Stand-in for the host's empty change-list listener.
package com.intellij.openapi.vcs.changes;

public class ChangeListAdapter implements ChangeListListener {
}
