/*
 * Stores the S88 configuration as a single integer setting and supplies a VersionReader to drive
 * the node on a connection.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.train.control.Configurable;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.NodeHandler;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.message3.RouteOption;
import nl.gallafen.train.control.virtual.VirtualNode;

/**
 * Virtual node for a S88 bus.
 */
public final class S88Node extends VirtualNode implements Configurable {

   public S88Node(ConnectionSettings settings) {
      super(settings);
   }

   @Override
   public final RouteOption getConfig() {
      // A missing setting reads as 0. The stored integer and 3 build the RouteOption, and
      // setConfig writes encode() back under the same key.
      return RouteOption.of(getInt(SettingKey.S88_MODULE_COUNT, 0), 3);
   }

   @Override
   public final void setConfig(RouteOption routeOption) {
      setInt(SettingKey.S88_MODULE_COUNT, routeOption.encode(), 0);
   }

   @Override
   public NodeHandler createHandler(Connection connection) {
      return new VersionReader(connection, this);
   }

}
