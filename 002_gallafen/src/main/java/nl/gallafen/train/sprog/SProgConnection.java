/*
 * Talks to the serial interface with CR-terminated text commands, and replies are decoded into
 * Lookup objects. Each command method sends a message and then waits for one reply up to a
 * timeout, holding the object's lock through both so another caller cannot take that reply.
 * connect must run first: it reads or requests the firmware line that getVersion later returns,
 * then sends one formatted setting command.
 */
package nl.gallafen.train.sprog;

import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.accessory.Terminator;
import nl.gallafen.train.control.SerialTransport;
import nl.gallafen.train.dcc.DccPacket;
import nl.gallafen.train.dcc.Interface;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ValueParser;

public final class SProgConnection extends SerialTransport implements Interface {
   private static final Logger LOG = Logger.getLogger(SProgConnection.class.getName());
   private static final int TIMEOUT = 250;
   private static final int TIMEOUT_LONG = 1000;
   private static final int TIMEOUT_6 = 4000;
   /**
    * Static, so shared by every connection; readVersion ORs it into 2048, giving 2056.
    */
   private static int flags = 8;
   /**
    * Set by connect; volatile, so other threads see the stored line.
    */
   private volatile String version;

   public SProgConnection(Connection connection, IoErrorCallback errorHandler) {
      super("SProg", connection, errorHandler, Terminator.CR, new SProgReplyDecoder(connection.getInputStream()));
   }

   @Override
   public void connect() {
      super.connect();
      // An empty string means no line arrived within 250 ms; the firmware is then queried with
      // '?'.
      String info = this.readLine(TIMEOUT);
      if (info.isEmpty()) {
         info = this.queryFirmwareInfo();
      }

      this.version = info;
      LOG.config(info);
      this.readVersion();
   }

   public String getVersion() {
      return this.version;
   }

   private synchronized boolean readVersion() {
      int num = 2048 | flags;
      // The command carries 2056, formatted by Codec with width 2, and must be confirmed by an OK
      // within 1000 ms.
      this.sendMessage(Lookup.of(Codec.toHexPadded(num, 2, "M h")));
      return this.expectOk(TIMEOUT_LONG);
   }

   private synchronized boolean sendString(String s) {
      this.sendMessage(Lookup.of(s));
      return this.checkAck();
   }

   private synchronized boolean sendChar(char c) {
      this.sendMessage(Lookup.of(c));
      return this.checkAck();
   }

   public synchronized boolean sendSx2Message(DccPacket packet) {
      this.sendMessage(Lookup.of(packet));
      return this.checkAck();
   }

   private synchronized Lookup waitForReply(int timeout) {
      long end = System.currentTimeMillis() + (long) timeout;
      Lookup result;

      // Polls until a reply arrives or the deadline passes; null means a timeout.
      for(result = (Lookup)this.pollReply(end); result == null && System.currentTimeMillis() < end; result = (Lookup)this.pollReply(end)) {
         ;
      }

      return result;
   }

   private String readLine(int timeout) {
      Lookup result = this.waitForReply(timeout);
      // A timeout becomes an empty string, never null.
      return result != null ? result.getText() : "";
   }

   private boolean checkAck() {
      return this.expectOk(TIMEOUT);
   }

   private boolean expectOk(int i) {
      Lookup result = this.waitForReply(i);
      return result != null && result.isOk();
   }

   public synchronized boolean decrementSlot() {
      return this.sendChar('-');
   }

   public synchronized boolean incrementSlot() {
      return this.sendChar('+');
   }

   public synchronized String queryFirmwareInfo() {
      this.sendMessage(Lookup.of('?'));
      return this.readLine(TIMEOUT);
   }

   public synchronized boolean writeSlotValue(int slot, int value) {
      this.sendString("C " + slot + ' ' + value);
      // sendString has already consumed one acknowledgement; a second line must then read OK, in
      // any case, within 1000 ms.
      return this.readLine(TIMEOUT_LONG).equalsIgnoreCase("OK");
   }

   public synchronized int readSlotValue(int slot) {
      this.sendString("C " + slot);
      String line = this.readLine(TIMEOUT_6);
      // a reply reads "= <value>", where a leading "h" marks a hexadecimal value
      if (line != null && line.startsWith("= ")) {
         String data = line.substring(2);
         // "= h1F" yields 31 and "= 42" yields 42. -1 is passed as the parse fallback and is
         // returned for any other line.
         return data.startsWith("h") ? ValueParser.parseHexInt(data.substring(1), -1) : ValueParser.parseInt(data, -1);
      } else {
         return -1;
      }
   }

   @Override
   public boolean send(DccPacket packet) {
      // Packets from the DCC controller go out on the same acknowledged path.
      return this.sendSx2Message(packet);
   }
}
