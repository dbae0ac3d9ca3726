/*
 * Serial link to a P50X command station. Each public method is synchronized: it sends one command
 * and reads and decodes the reply under the same lock, so another call on this instance cannot
 * split a request from its reply. initialize probes for P50X-only (extended) mode or combined
 * mode, and that flag decides whether commands get an 'x' prefix and whether length commands get a
 * command byte. Reply status bytes become ResponseCode values logged by severity. Value readers
 * return minus the status code on failure, and event readers collect into reusable lists.
 */
package nl.gallafen.train.command;

import java.io.EOFException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.Bits;
import nl.gallafen.util.Clock;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.SerialConnection;
import nl.gallafen.train.accessory.Terminator;
import nl.gallafen.train.accessory.TrackEvent;
import nl.gallafen.train.bytes.Payload;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Direction2;

public final class P50XConnection extends SerialConnection {

  private final static Logger LOG = Logger.getLogger(P50XConnection.class.getName());

  /**
   * Delimiters for readString and the byte mask for writeBytes.
   */
  private static final int CARRIAGE_RETURN = '\r';
  private static final int CLOSE_BRACKET = ']';
  private static final int BYTE_MASK = 0xFF;

  /**
   * Decided by initialize and changed later only through setExtendedMode.
   */
  private boolean extendedMode = false;
  /**
   * Starting buffer for readString. A longer reply uses a larger local copy, which is not kept for
   * the next call.
   */
  final private char[] buffer = new char[64];

  /**
   * Reusable collectors for track and sensor events; the event readers hand their contents out
   * through takeAll.
   */
  final private ObjectList trackEvents = ObjectList.withCapacity(4);
  final private ObjectList sensorEvents = ObjectList.withCapacity(16);

  public P50XConnection(DeviceIo deviceIo, IoErrorListener listener) {
    super("P50X", deviceIo, listener, 64, 256);
  }

  /**
   * Sends a raw NOP and allows up to 2000 ms for one reply byte. A single 0x00 with nothing more
   * pending marks extended mode. A timeout (b1 is -1), any other byte, or extra pending bytes
   * select combined mode, and the extra bytes are skipped so they are not read as the next reply.
   */
  @Override
  public synchronized void initialize() {
    super.initialize();

    // Test for P50X
    writeAndFlush(CommandCode.NOP.getCode());

    int b1 = (this.waitForData(1, 2000)) ? readReplyByte() : -1;
    int b2 = available();

    if ((b1 == 0x00) && (b2 == 0x00)) {
      extendedMode = true;
      LOG.info("Extended mode with P50X only is detected.");
    } else {
      extendedMode = false;
      // Remove remaining char if any.
      skip(b2);
      LOG.info("Combined P50 and P50X mode is detected.");
    }
  }

  public synchronized boolean isExtendedMode() {
    return extendedMode;
  }

  public synchronized void setExtendedMode(boolean extended) {
    if (extendedMode != extended) {
      // The switch command goes out before the flag changes, so it still follows the old mode's
      // 'x' prefix rule.
      query("ZzA" + (extended ? '1' : '0'));
      extendedMode = extended;
    }
  }

  /**
   * Polls available() once a millisecond. Returns true once numBytes are waiting, and false when
   * the deadline passes or the thread is interrupted; the interrupt flag is left set.
   */
  private boolean waitForData(int numBytes, int waitTimeOut) {
    final long endTime = System.currentTimeMillis() + waitTimeOut;

    while (!Thread.currentThread().isInterrupted() && System.currentTimeMillis() < endTime) {
      if (available() >= numBytes) {
        return true;
      }
      Clock.sleepMillis(1L);
    }
    return false;
  }

  // Writes the value little-endian, one byte at a time.
  private void writeBytes(int value, int numBytes) {
    // For example, 0x1234 over two bytes sends 0x34 then 0x12; any higher bytes beyond numBytes
    // are not sent.
    write(value & BYTE_MASK);
    for (int i = 1; i < numBytes; ++i) {
      value >>>= 8;
      write(value & BYTE_MASK);
    }
  }

  /**
   * Every binary command starts here. Stale input is discarded first so an old reply is not taken
   * for this one, then writing begins with the 'x' prefix in combined mode. Callers append their
   * arguments and must call endWrite.
   */
  private void sendCommand(CommandCode command) {
    discardInput();
    beginWrite();
    if (!extendedMode) {
      write('x');
    }
    write(command.getCode());
  }

  private ResponseCode readResponse() {
    return toResponseCode(readReplyByte());
  }

  private ResponseCode readResponseFor(int command) {
    return toResponseCode(readReplyFor(command));
  }

  /**
   * Maps a status byte and logs it. Reportable codes go out at WARNING (unmapped bytes with their
   * raw value), NONE is silent, and the rest go out at CONFIG; for example, 0x41 is logged as
   * info.
   */
  private static ResponseCode toResponseCode(int code) {
    ResponseCode response = ResponseCode.fromCode(code);

    if (response.isReportable()) {
      if (LOG.isLoggable(Level.WARNING)) {
        if (response.isKnown()) {
          LOG.warning("Error: " + response);
        } else {
          LOG.warning("Unknown Error: " + code);
        }
      }
    } else if (response.isNone()) {
      // Nothing to say here!
    } else if (LOG.isLoggable(Level.CONFIG)) {
      LOG.config("Info: " + response);
    }

    return response;
  }

  /**
   * After a NONE status, returns the numBytes-long little-endian value. Otherwise it returns minus
   * the status code, for example -2 for BADPRM (0x02).
   */
  private int readValue(int numBytes) {
    beginRead();

    ResponseCode error = toResponseCode(readByte());
    int result;
    if (error.isNone()) {
      result = readValueBytes(numBytes);
    } else {
      result = -error.getOrdinal();
    }

    endRead();

    return result;
  }

  /**
   * Little-endian: bytes 0x34 then 0x12 give 0x1234. No status byte is read here.
   */
  private int readValueBytes(int numBytes) {
    int value = readByte();
    for (int i = 1; i < numBytes; ++i) {
      value |= (readByte() << (i << 3));
    }
    return value;
  }

  /**
   * Takes the low seven bits of each byte and stops at the first byte whose top bit is clear. If
   * the stream ends first, an EOFException is raised without a throws clause.
   */
  private int readVarint() {
    beginRead();

    int value = 0;
    int result = 0;
    int nextChar = readByte();
    while (nextChar != -1) {

      value |= (nextChar & 0x7F) << result;
      if ((nextChar & 0x80) == 0) {
        endRead();

        return value;
      }

      result += 8;
      nextChar = readByte();
    }

    // Written as a throw so the compiler sees the method end; sneakyThrow itself always throws.
    throw sneakyThrow(new EOFException("Input stream closed"));
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the checked exception propagates unchanged and callers need not
    // declare it.
    throw (T) thrown;
  }

  private int readAddress() {
    // Reads a word and returns it passed through Bits.reverseBits16.
    return Bits.reverseBits16(readWord());
  }

  /**
   * When size is above zero, returns an empty string if awaitData reports no data. Otherwise it
   * reads characters up to ']' or the end of the stream, doubling the array when it is full (64,
   * 128, ...), and drops one trailing carriage return.
   */
  private String readString(int size) {
    if (size > 0) {
      if (awaitData(size) == 0) {
        return "";
      }
    }

    char[] b = buffer;
    int index = 0;

    for (int nextChar = readByte(); nextChar != CLOSE_BRACKET && nextChar != -1; nextChar = readByte()) {
      if (index == b.length) {
        char[] larger = new char[index << 1];
        System.arraycopy(b, 0, larger, 0, index);
        b = larger;
      }
      b[index++] = (char) nextChar;
    }
    if (index > 0 && b[index - 1] == CARRIAGE_RETURN) {
      index--;
    }

    return (index == 0) ? "" : new String(b, 0, index);
  }

  /**
   * Sends one length byte, prefixed by P50LEN1 in extended mode; no reply is read.
   */
  public synchronized void sendLength(int length) {
    beginWrite();
    if (extendedMode) {
      write(CommandCode.P50LEN1.getCode());
    }
    write(length);

    endWrite();
  }

  /**
   * Sends two length bytes in argument order, prefixed by P50LEN2 in extended mode; no reply is
   * read.
   */
  public synchronized void sendLengthPair(int length1, int length2) {
    beginWrite();
    if (extendedMode) {
      write(CommandCode.P50LEN2.getCode());
    }
    write(length1);
    write(length2);

    endWrite();
  }

  public synchronized String query(CharSequence querySequence) {
    return queryText(querySequence, 0);
  }

  /**
   * Text commands carry the 'x' prefix in combined mode and end with CR. readString reads the
   * reply up to ']', and size is the number of bytes to wait for; query passes 0, which means no
   * wait.
   */
  public synchronized String queryText(CharSequence querySequence, int size) {
    beginWrite();
    if (!extendedMode) {
      write('x');
    }
    writeText(querySequence);
    writeTerminator(Terminator.CR);

    endWrite();

    beginRead();

    String text = readString(size);

    endRead();

    if (LOG.isLoggable(Level.FINE)) {
      LOG.fine(querySequence + "=" + text);
    }

    return text;
  }

  /**
   * The execute methods share one shape: sendCommand, then the arguments, then endWrite, then one
   * reply read. Byte arguments go out as single bytes and word arguments as two little-endian
   * bytes through writeBytes.
   */
  public synchronized ResponseCode execute(CommandCode command) {
    sendCommand(command);
    endWrite();
    return readResponse();
  }

  public synchronized ResponseCode executeWithArg(CommandCode command, int arg) {
    sendCommand(command);
    write(arg);
    endWrite();
    return readResponse();
  }

  /**
   * Returns a value or a negative status code, as readValue does.
   */
  public synchronized int executeForResult(CommandCode command, int arg, int numBytes) {
    sendCommand(command);
    write(arg);
    endWrite();
    return readValue(numBytes);
  }

  public synchronized ResponseCode executeWithArgs(CommandCode command, int... arg) {
    sendCommand(command);
    for (int value : arg) {
      write(value);
    }
    endWrite();
    return readResponse();
  }

  public synchronized int executeVarint(CommandCode command) {
    sendCommand(command);
    endWrite();
    return readVarint();
  }

  /**
   * Hands the expected reply value to readReplyFor before the status is mapped.
   */
  public synchronized ResponseCode executeAndReadResponse(int response, CommandCode command, int arg) {
    sendCommand(command);
    writeBytes(arg, 2);
    endWrite();
    return readResponseFor(response);
  }

  public synchronized ResponseCode executeWord(CommandCode command, int arg) {
    sendCommand(command);
    writeBytes(arg, 2);
    endWrite();

    beginRead();
    return readResponse();
  }

  public synchronized ResponseCode executeWordArg(CommandCode command, int arg1, int arg2) {
    sendCommand(command);
    writeBytes(arg1, 2);
    write(arg2);
    endWrite();
    return readResponse();
  }

  public synchronized ResponseCode executeWordWithArgs(CommandCode command, int arg, int... data) {
    sendCommand(command);
    writeBytes(arg, 2);
    for (int value : data) {
      write(value);
    }
    endWrite();
    return readResponse();
  }

  /**
   * arg1 goes out as two bytes and arg2 as four, both little-endian.
   */
  public synchronized ResponseCode executeQuadWord(CommandCode command, int arg1, int arg2) {
    sendCommand(command);
    writeBytes(arg1, 2);
    writeBytes(arg2, 4);
    endWrite();
    return readResponse();
  }

  public synchronized int executeWordForValue(CommandCode command, int arg) {
    sendCommand(command);
    writeBytes(arg, 2);
    endWrite();
    return readValue(1);
  }

  public synchronized int executeWordForResult(CommandCode command, int arg, int numBytes) {
    sendCommand(command);
    writeBytes(arg, 2);
    endWrite();
    return readValue(numBytes);
  }

  /**
   * Each record is an address byte, a control byte, a two-byte speed word and a position byte; a
   * leading byte with bit 7 set ends the list. In the speed word, bit 15 means forward, bit 14
   * means a long address and the low 14 bits give the speed. So 0xC00A is forward, long address,
   * speed 10.
   */
  public final synchronized ImmutableList readTrackEvents() {
    sendCommand(CommandCode.EVTLOK);
    endWrite();

    TrackEvent event;

    beginRead();

    for (int address = readByte(); (address & 0x80) == 0; address = readByte()) {
      int control = readByte();
      int speed = readValueBytes(2);
      int position = readByte();

      address &= 0x7F;
      boolean longAddress = (speed & 0x4000) != 0;

      Direction2 direction = (speed & 0x8000) == 0 ? Direction2.BACKWARD : Direction2.FORWARD;
      speed &= 0x3FFF;

      Address addr = Address.of(longAddress, control);

      event = new TrackEvent(speed, address, direction, addr, true);
      trackEvents.add(event);
    }

    endRead();

    return trackEvents.takeAll();
  }

  /**
   * Reads a count byte, then that many little-endian words; a count of 0 gives an empty array.
   */
  public synchronized int[] readTrackAddresses() {
    sendCommand(CommandCode.EVTTRN);
    endWrite();

    beginRead();
    int numAddresses = readByte();
    int[] addresses = new int[numAddresses];
    for (int i = 0; i < numAddresses; ++i) {
      addresses[i] = readValueBytes(2);
    }
    endRead();

    return addresses;
  }

  /**
   * Returns the sensor word after a NONE status, or minus the status code.
   */
  public synchronized int readSensor(int address) {
    sendCommand(CommandCode.SENSOR);
    write(address);
    endWrite();

    beginRead();
    ResponseCode error = toResponseCode(readByte());

    int result;

    if (error.isNone()) {
      result = readAddress();
    } else {
      result = -error.getOrdinal();
    }

    endRead();

    return result;
  }

  /**
   * Returns the listed bytes only when the count is between 1 and 15. Any other count returns
   * null, and that count is logged at WARNING unless it is 245.
   */
  public synchronized int[] readSensorPoints() {
    sendCommand(CommandCode.EVTPT);
    endWrite();

    beginRead();
    int size = readByte();

    if (size != 0 && (size & 0xF0) == 0) {
      int[] sensors = new int[size];
      for (int i = 0; i < size; ++i) {
        sensors[i] = readByte();
      }

      endRead();

      return sensors;
    }

    if (size != 245 && LOG.isLoggable(Level.WARNING)) {
      LOG.warning("EVTPT returns value " + size);
    }

    endRead();

    return null;
  }

  /**
   * Reads pairs of a module byte and a reversed word until a module byte of zero or less, which
   * includes the end of the stream.
   */
  public synchronized ImmutableList readSensorEvents() {
    sendCommand(CommandCode.EVTSEN);
    endWrite();

    beginRead();

    for (int module = readByte(); module > 0; module = readByte()) {
      int modPort = readAddress();
      sensorEvents.add(new ModuleAddress(module, modPort));
    }

    endRead();

    return sensorEvents.takeAll();
  }

  /**
   * Collects length-prefixed blocks until a zero length, reading each one fully into a Payload. A
   * fresh list is used here, unlike the event readers.
   */
  public final synchronized ImmutableList readVersion() {
    ObjectList responses = ObjectList.withCapacity(6);

    sendCommand(CommandCode.VER);
    endWrite();

    beginRead();

    for (int length = readByte(); length > 0; length = readByte()) {
      byte[] bytes = new byte[length];
      readFully(bytes);

      responses.add(new Payload(bytes));
    }

    endRead();

    return responses.toImmutable();
  }
}
