// Stand-in for the host's licensing facade: the licence state the licensing module publishes.
package com.intellij.ui;

public class LicensingFacade {
}
