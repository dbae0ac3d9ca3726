package nl.gallafen.train.control;

import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.control4.AccessoryStore;

/**
 * Controls operations of (a single) hub.
 */
public interface HubController {

  /**
   * Provides access to the root of all handles.
   *
   * @return handle of the top.
   */
  AccessoryStore getRoot();

  /**
   * Looks for a handle matching the address.
   *
   * @param deviceAddress address to find the handle for.
   * @return matching handle, or null.
   */
  AccessoryStore getHandle(DeviceAddress deviceAddress);

  /**
   * Controls an accessory to a certain position.
   *
   * @param handle handle to route changes by.
   * @param address integer address including any bit indicators.
   * @param color color to put on the address.
   * @param global global flag.
   */
  void setAccessory(final AccessoryStore handle, final int address, final AccessoryColor color, boolean global);

  /**
   * Controls an accessory to a certain position.
   *
   * @param handle handle to route changes by.
   * @param address integer address including any bit indicators.
   * @param color color to put on the address.
   */
  void setAccessory(final AccessoryStore handle, final int address, final AccessoryColor color);

  /**
   * Sets accessories to the required aspect.
   * @param handle handle (item) to send to
   * @param address target address or display.
   * @param aspect target aspect
   */
  void setAccessory(AccessoryStore handle, int address, Block aspect);

  /**
   * Updates accessory states to the ones reported by a command-station.
   * @param handle handle on which the event arrived.
   * @param address display number
   * @param aspect associated aspect
   */
  void updateAspect(AccessoryStore handle, int address, Block aspect);

  /**
   * Adds a part to the layout.
   *
   * @param part part to add.
   */
  void addTrackPart(final TrackPart part);

  /**
   * Removes a part from the layout.
   *
   * @param part part to remove.
   */
  void removeTrackPart(final TrackPart part);

  /**
   * Sets a chain to a certain part.
   *
   * @param part edited part.
   * @param chain changed chain to assign.
   */
  void setChain(final TrackPart part, final BitChain chain);

  /**
   * Sets a switch part.
   *
   * @param part updated part.
   * @param type new type.
   */
  void setAccessoryType(final TrackPart part, final AccessoryType type);

  /**
   * Provides the protocol handlers of the hub, one for each type of control.
   *
   * @return the handlers; none are set for a hub that keeps no handlers.
   */
  default ProtocolHandlers getHandlers() {
    return new ProtocolHandlers();
  }
}
