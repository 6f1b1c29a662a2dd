// Stand-in for the host's licensing facade: the licence state the licensing module publishes.
package com.intellij.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LicensingFacade {
  /** The facade the licensing module has published, or null while it has published none (as here: no module does). */
  public static volatile LicensingFacade INSTANCE;

  /** The confirmation stamp of each product code the licensing module has confirmed. */
  public final Map<String, String> confirmationStamps = new ConcurrentHashMap<>();

  public static LicensingFacade getInstance() {
    return INSTANCE;
  }

  /** The stamp that confirms the licence of {@code productCode}, or null when there is none. */
  public String getConfirmationStamp(String productCode) {
    return confirmationStamps.get(productCode);
  }
}
