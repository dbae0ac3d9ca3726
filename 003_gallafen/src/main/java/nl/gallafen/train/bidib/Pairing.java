package nl.gallafen.train.bidib;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.train.dcc2.DccManufacturer;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LockedQueue;

/**
 * Helper class to connect a host PC as a Node to a BiDiB system.
 *
 * <p>The host (often referred as iTrain node) must pair with a command station
 * (as master Node) before BiDiB messages can be exchanged.
 *
 * <p>The pairing block consists of the UID of the host, built from a fixed
 * template, and the UID received from the command station.
 *
 * <p>After successful pairing, the host gets a logon, a {@link NodeId} for
 * the other Nodes of the system to recognize this host PC.
 */
public final class Pairing {

  private static final Logger LOG = Logger.getLogger(Pairing.class.getName());
  private static final String SIGNATURE = "BiDiB";

  /** 7 byte UID of this host. */
  private static final int[] uidTemplate = {
    0x00, 0x00, // Reserved for uniqueness
    DccManufacturer.GALLAFEN.getOrdinal(), 175, 190, 7, 18};

  /** Link attribute: pairing request. */
  private static final int PAIR_REQUEST = 0xfc;
  /** Link attribute: unpaired status. */
  private static final int ESCAPE = 0xfd;
  /** Link attribute: paired status. */
  private static final int FRAME_END = 0xfe;
  /** Link attribute: system UID data. */
  private static final int SYSTEM_ID = 0xff;

  private static final int PRODUCT_ATTR = 0x00;
  private static final int NAME_ATTR = 0x01;
  private static final int PROTOCOL_ATTR = 0x80;

  private final AddressListener host;
  private final BlockingQueue<Response> incoming;
  private volatile NodeId logon;

  /**
   * Constructs a client to connect to a MasterClient.
   *
   * @param host receives results when paired successful
   * @param paired true when already paired
   */
  public Pairing(final AddressListener host, final boolean paired) {
    this.host = host;
    this.incoming = new LockedQueue();
    this.logon = paired ? NodeId.EMPTY : null;
  }

  /**
   * Handles responses from the MasterClient.
   *
   * @param msg to handle
   * @return true if this message was accepted by this handler
   */
  public boolean offerMessage(final Response msg) {
    if (this.logon != null) {
      return false;
    }
    if (msg.getAddress().isEmpty()) {
      return this.incoming.offer(msg);
    } else if (LOG.isLoggable(Level.CONFIG)) {
      LOG.config("Message while pairing: " + msg);
    }
    return false;
  }

  private Response pollMessage(final int timeout) {
    try {
      return this.incoming.poll(timeout, TimeUnit.MILLISECONDS);
    } catch (final InterruptedException e) {
      return null;
    }
  }

  private void send(final Response message) {
    this.host.onResponse(message);
  }

  private void sendPair(final Response msg1, final Response msg2) {
    this.host.onNotify(ImmutableList.pair(msg1, msg2));
  }

  private static int[] buildPairingBlock(final Response uniqueAddresses) {
    final var pairing = new int[14];
    for (var i = 0; i < 7; ++i) {
      pairing[i] = uidTemplate[i];
    }
    int start = uniqueAddresses.getAddressEnd() + 1;
    for (var i = 0; i < 7; ++i) {
      pairing[7 + i] = uniqueAddresses.byteAt(start + i);
    }
    return pairing;
  }

  private static boolean isPairingMatch(final Response found, final int[] pairing) {
    if (found.dataLength() < 15) {
      return false;
    }
    var start = found.getAddressEnd() + 1;
    for (var i = 0; i < 7; ++i) {
      if (pairing[7 + i] != found.byteAt(start + i)) {
        return false;
      }
    }
    start += 7;
    for (var i = 0; i < 7; ++i) {
      if (pairing[i] != found.byteAt(start + i)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the newly assigned unique node id.
   *
   * @return the NodeId
   */
  public NodeId getLogon() {
    return this.logon;
  }

  @SneakyThrows
  private void verifySignature() {
    send(Response.ofString(SIGNATURE));
    final var sign = pollMessage(1000);
    if (sign == null || sign.getType() != CommandCode.LOCAL_PROTOCOL_SIGNATURE || !sign.getString().startsWith(SIGNATURE)) {
      // No signature, can not handle this node
      throw new IOException("No BiDiB-signature");
    }
  }

  /**
   * Run the pairing protocol with the MasterClient.
   *
   * @throws IOException when communication fails
   */
  @SneakyThrows
  public void pair() {
    if (this.logon != null) {
      return; // The already known NodeId is used
    }
    verifySignature();
    sendPair(Response.of(SYSTEM_ID, uidTemplate), Response.of(PRODUCT_ATTR, "iTrain"));
    Response uniqueAddresses = null;
    var response = pollMessage(500);
    while (response != null && response.getType() == CommandCode.LOCAL_LINK && response.dataLength() > 1) {
      final int attr = response.getUnsignedByte(0);
      if (attr == SYSTEM_ID) {
        if (response.dataLength() == 8) {
          uniqueAddresses = response;
        }
      } else if (attr == PRODUCT_ATTR) {
        LOG.config("Product = " + response.getStringAt(1));
      } else if (attr == NAME_ATTR) {
        LOG.config("Name = " + response.getStringAt(1));
      } else if (attr == PROTOCOL_ATTR) {
        if (response.dataLength() > 2 && LOG.isLoggable(Level.CONFIG)) {
          LOG.config("Protocol = " + response.getUnsignedByte(2) + "." + response.getUnsignedByte(1));
        }
      } else if (attr == FRAME_END || attr == ESCAPE || attr == PAIR_REQUEST) {
        break;
      } else if (LOG.isLoggable(Level.CONFIG)) {
        LOG.config("Extra: " + response);
      }
      response = pollMessage(500);
    }
    if (uniqueAddresses == null) {
      throw new IOException("No UID from command station");
    }

    // Build the Pairing block
    final int[] pairing = buildPairingBlock(uniqueAddresses);
    send(Response.of(FRAME_END, pairing));

    // Pair protocol against command station
    var state = PairingState.MY_REQUEST;
    var done = false;
    if (response == null) {
      response = pollMessage(500);
    }
    while (!done && response != null) {
      final CommandCode msgType = response.getType();
      if (msgType == CommandCode.LOCAL_LINK && response.dataLength() > 0) {
        final int attr = response.getUnsignedByte(0);
        if (attr == ESCAPE) {
          if (isPairingMatch(response, pairing)) {
            LOG.config("Unpaired received");
            state = PairingState.IS_UNPAIRED;
            send(Response.of(PAIR_REQUEST, pairing));
          }
        } else {
          switch (state) {
            case IS_UNPAIRED:
              // repeat the pairing request
              send(Response.of(PAIR_REQUEST, pairing));
              if (attr == PAIR_REQUEST && isPairingMatch(response, pairing)) {
                LOG.config("Pairing request received from other side");
                state = PairingState.THEIR_REQUEST;
                sendPair(Response.of(PAIR_REQUEST, pairing), Response.of(FRAME_END, pairing));
              }
              break;
            case MY_REQUEST:
              if (attr == PAIR_REQUEST) {
                if (isPairingMatch(response, pairing)) {
                  send(Response.of(FRAME_END, pairing));
                }
              } else if (attr == FRAME_END && isPairingMatch(response, pairing)) {
                state = PairingState.IS_PAIRED;
                LOG.config("Paired received");
              }
              break;
            case IS_PAIRED:
              if (attr == PAIR_REQUEST && isPairingMatch(response, pairing)) {
                LOG.config("Again pairing request received");
                send(Response.of(FRAME_END, pairing));
              }
              break;
            default:
              // Ignore other states
              break;
          }
        }
      } else if (state == PairingState.IS_PAIRED && msgType == CommandCode.LOCAL_LOGON) {
        // Result of paired sequence: the assigned NodeId
        final NodeId cs = NodeId.parse(response, 0);
        LOG.config("Logon received");
        this.logon = cs;
        // Echo the assigned name
        final int[] name = response.getBytes(1, 0);
        send(Response.of(Address.EMPTY, 0, CommandCode.LOCAL_LOGON_ACK, name));
        done = true;
      }
      if (!done) {
        response = pollMessage(4000);
      }
    }
    this.incoming.clear();
  }
}
