/*
 * Handler for an S88Node. The constructor takes a snapshot of the node's RouteOption and item
 * count, initialize writes that configuration, and handleReply turns a version reply into the
 * handler's description.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.message3.RouteOption;
import nl.gallafen.train.control.virtual.VirtualNodeHandler;
import nl.gallafen.train.data.DataBlock;
import nl.gallafen.util.ImmutableList;

public final class VersionReader extends VirtualNodeHandler {

   private final RouteOption config;
   private Version version;

   public VersionReader(Connection connection, S88Node virtualNode) {
      // Extended nodes get 20 instead of 8 for the first size argument.
      super(connection, virtualNode, virtualNode.isExtended() ? 20 : 8, false, virtualNode.isExtended(), true);
      config = virtualNode.getConfig();
      setItemCount(config.itemCount());
   }

   @Override
   protected void initialize() {
      super.initialize();
      // Runs after super.initialize, so the configuration is written only once the base setup is
      // done.
      applyConfig(config);
   }

   @Override
   protected void handleReply(ImmutableList reply) {
      // An empty reply, or an empty first field, leaves both version and description unchanged.
      if (reply.isEmpty()) {
         return;
      }
      DataBlock firstField = (DataBlock) reply.getFirst();
      int length = firstField.length();
      if (length == 0) {
         return;
      }

      StringBuilder logMessage = new StringBuilder();
      logMessage.append("Version=");
      int fieldNo = reply.size();
      // With one field, byte 0 is the version and any further bytes are a serial shown in hex. For
      // example, [5, 0x12, 0x34] logs version 5 followed by ", Serial=#" and the hex of 0x12 0x34.
      if (fieldNo == 1) {
         version = Version.of(0, firstField.byteAt(0) & 0xff);
         version.appendTo(logMessage, "");
         if (length > 1) {
            logMessage.append(", Serial=#");
            firstField.appendHex(logMessage, 1, length - 1, "");
         }

      } else {
         // With several fields, the first holds up to three version bytes, with -1 standing for a
         // missing one, and each later field is appended as a serial.
         version = Version.of(0, firstField.byteAt(0) & 0xff,
                 length > 1 ? firstField.byteAt(1) : -1,
                 length > 2 ? firstField.byteAt(2) : -1);
         version.appendTo(logMessage, length > 2 ? "." : "");
         for (int field = 1; field < fieldNo; field++) {
            logMessage.append(", Serial=#");
            DataBlock serialField = (DataBlock) reply.get(field);
            serialField.appendTo(logMessage, "");
         }
      }

      setDescription(logMessage.toString());
   }

   private void applyConfig(RouteOption routeOption) {
      if (routeOption.isEmpty()) {
         return;
      }
      // At most 3 blocks are written, whatever blockCount reports.
      int blocks = Math.min(routeOption.blockCount(), 3);
      for (int block = 0; block < blocks; block++) {
         int bitMap = routeOption.blockAt(block);
         int addressIndex = 1;
         // Block n is written to index 1 + n with its bits shifted up one; for example, bitmap
         // 0b101 in block 0 is written as 0b1010 to index 1.
         writeValue(addressIndex + block, bitMap << 1);
      }
   }

}
