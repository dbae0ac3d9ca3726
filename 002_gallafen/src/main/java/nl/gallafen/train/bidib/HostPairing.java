package nl.gallafen.train.bidib;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.app.ApplicationInfo;
import nl.gallafen.train.dcc2.DccManufacturer;
import nl.gallafen.util.ImmutableList;

/**
 * Pairs this host as a node with the command station of a BiDiB bus over the network, and gives
 * the node id the station assigns to it at logon. A bus that needs no pairing is paired from the
 * start.
 */
public final class HostPairing {
   private static final Logger LOG = Logger.getLogger(HostPairing.class.getName());
   private static final String SIGNATURE = "BiDiB";

   /** The 7 byte unique id of this host. */
   private static final int[] HOST_UID = {
      0x00, 0x00, DccManufacturer.GALLAFEN.getOrdinal(), 175, 190, 7, 18 };

   /** Link attribute: pairing request. */
   private static final int PAIR_REQUEST = 0xFC;
   /** Link attribute: unpaired status. */
   private static final int STATUS_UNPAIRED = 0xFD;
   /** Link attribute: paired status. */
   private static final int STATUS_PAIRED = 0xFE;
   /** Link attribute: unique id of the system. */
   private static final int SYSTEM_ID = 0xFF;

   private static final int PRODUCT_NAME = 0x00;
   private static final int USER_NAME = 0x01;
   private static final int PROTOCOL_VERSION = 0x80;

   private enum State {
      MY_REQUEST,
      THEIR_REQUEST,
      UNPAIRED,
      PAIRED
   }

   private final BidibBus bus;
   private final BlockingQueue<BidibMessage> incoming = new LinkedBlockingQueue<>();
   private volatile NodeId logon;

   /**
    * @param bus the bus to pair on
    * @param paired true when the bus needs no pairing
    */
   public HostPairing(final BidibBus bus, final boolean paired) {
      this.bus = bus;
      this.logon = paired ? NodeId.EMPTY : null;
   }

   /**
    * Takes the messages for this host while pairing is going on.
    *
    * @return true when the message was taken
    */
   public boolean handle(final BidibMessage msg) {
      if (logon != null) {
         return false;
      }
      if (msg.getHeader().isEmpty()) {
         return incoming.offer(msg);
      }
      if (LOG.isLoggable(Level.CONFIG)) {
         LOG.config("Message while pairing: " + msg);
      }
      return false;
   }

   /**
    * @return the node id the command station assigned, {@link NodeId#EMPTY} when the bus needs no
    *         pairing, or null while not paired
    */
   public NodeId result() {
      return logon;
   }

   /**
    * Runs the pairing with the command station, unless already paired.
    *
    * @throws IOException when the station gives no signature or no unique id
    */
   @SneakyThrows
   public void begin() {
      if (logon != null) {
         return;
      }
      bus.send(BidibMessage.createProtocolSignature(SIGNATURE));
      final BidibMessage signature = poll(1000);
      if (signature == null || signature.getType() != CommandCode.LOCAL_PROTOCOL_SIGNATURE
            || !signature.getString().startsWith(SIGNATURE)) {
         throw new IOException("No BiDiB-signature");
      }
      bus.send(ImmutableList.pair(
            BidibMessage.createLocalLinkData(SYSTEM_ID, HOST_UID),
            BidibMessage.createLocalLink(PRODUCT_NAME, ApplicationInfo.getInstance().getName())));

      // The station describes itself; its unique id is needed for the pairing block.
      BidibMessage stationUid = null;
      BidibMessage response = poll(500);
      while (response != null && response.getType() == CommandCode.LOCAL_LINK && response.getDataLength() > 1) {
         final int attribute = response.getDataByte(0);
         if (attribute == SYSTEM_ID) {
            if (response.getDataLength() == 8) {
               stationUid = response;
            }
         } else if (attribute == PRODUCT_NAME) {
            LOG.config("Product = " + response.getStringAt(1));
         } else if (attribute == USER_NAME) {
            LOG.config("Name = " + response.getStringAt(1));
         } else if (attribute == PROTOCOL_VERSION) {
            if (response.getDataLength() > 2 && LOG.isLoggable(Level.CONFIG)) {
               LOG.config("Protocol = " + response.getDataByte(2) + "." + response.getDataByte(1));
            }
         } else if (attribute == STATUS_PAIRED || attribute == STATUS_UNPAIRED || attribute == PAIR_REQUEST) {
            break;
         } else if (LOG.isLoggable(Level.CONFIG)) {
            LOG.config("Extra: " + response);
         }
         response = poll(500);
      }
      if (stationUid == null) {
         throw new IOException("No UID from command station");
      }

      // The pairing block holds the unique id of this host, then that of the station.
      final int[] block = new int[14];
      for (int i = 0; i < 7; i++) {
         block[i] = HOST_UID[i];
         block[7 + i] = stationUid.getDataByte(1 + i);
      }
      bus.send(BidibMessage.createLocalLinkData(STATUS_PAIRED, block));

      State state = State.MY_REQUEST;
      boolean done = false;
      if (response == null) {
         response = poll(500);
      }
      while (!done && response != null) {
         final CommandCode type = response.getType();
         if (type == CommandCode.LOCAL_LINK && response.getDataLength() > 0) {
            final int attribute = response.getDataByte(0);
            if (attribute == STATUS_UNPAIRED) {
               if (matches(response, block)) {
                  LOG.config("Unpaired received");
                  state = State.UNPAIRED;
                  bus.send(BidibMessage.createLocalLinkData(PAIR_REQUEST, block));
               }
            } else {
               switch (state) {
               case UNPAIRED:
                  bus.send(BidibMessage.createLocalLinkData(PAIR_REQUEST, block));
                  if (attribute == PAIR_REQUEST && matches(response, block)) {
                     LOG.config("Pairing request received from other side");
                     state = State.THEIR_REQUEST;
                     bus.send(ImmutableList.pair(
                           BidibMessage.createLocalLinkData(PAIR_REQUEST, block),
                           BidibMessage.createLocalLinkData(STATUS_PAIRED, block)));
                  }
                  break;
               case THEIR_REQUEST:
               case MY_REQUEST:
                  if (attribute == PAIR_REQUEST) {
                     if (matches(response, block)) {
                        bus.send(BidibMessage.createLocalLinkData(STATUS_PAIRED, block));
                     }
                  } else if (attribute == STATUS_PAIRED && matches(response, block)) {
                     state = State.PAIRED;
                     LOG.config("Paired received");
                  }
                  break;
               case PAIRED:
                  if (attribute == PAIR_REQUEST && matches(response, block)) {
                     LOG.config("Again pairing request received");
                     bus.send(BidibMessage.createLocalLinkData(STATUS_PAIRED, block));
                  }
                  break;
               default:
                  break;
               }
            }
         } else if (state == State.PAIRED && type == CommandCode.LOCAL_LOGON) {
            // The station logs this host on under the node id it assigns; the logon is
            // acknowledged with that id.
            LOG.config("Logon received");
            logon = NodeId.fromMessage(response, 0);
            final int[] nodeId = new int[response.getDataLength()];
            for (int i = 0; i < nodeId.length; i++) {
               nodeId[i] = response.getDataByte(i);
            }
            bus.send(BidibMessage.createWithHeaderBytes(Address.EMPTY, 0, CommandCode.LOCAL_LOGON_ACK, nodeId));
            done = true;
         }
         if (!done) {
            response = poll(4000);
         }
      }
      incoming.clear();
   }

   /**
    * A pairing message carries the unique id of its sender and then that of its receiver, so
    * for a match the station's id comes first and this host's second.
    */
   private static boolean matches(final BidibMessage found, final int[] block) {
      if (found.getDataLength() < 15) {
         return false;
      }
      for (int i = 0; i < 7; i++) {
         if (block[7 + i] != found.getDataByte(1 + i) || block[i] != found.getDataByte(8 + i)) {
            return false;
         }
      }
      return true;
   }

   private BidibMessage poll(final int timeout) {
      try {
         return incoming.poll(timeout, TimeUnit.MILLISECONDS);
      } catch (final InterruptedException e) {
         Thread.currentThread().interrupt();
         return null;
      }
   }
}
