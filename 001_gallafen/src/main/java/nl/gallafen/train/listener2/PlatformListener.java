/*
 * Callbacks about a Platform: a tick with only the platform, and enter, leave and keyed
 * PlatformData events that also name a PlatformEntry.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Platform;
import nl.gallafen.train.model.PlatformData;
import nl.gallafen.train.model.PlatformEntry;

public interface PlatformListener extends Listener {

  void onPlatformTick(Platform platform);

  void onPlatformEnter(Platform platform, PlatformEntry platformEntry);

  void onPlatformWithData(Platform platform, PlatformEntry platformEntry, PlatformData key,
      Object value);

  void onPlatformLeave(Platform platform, PlatformEntry platformEntry);
}
