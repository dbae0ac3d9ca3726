package nl.gallafen.train.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AbstractMessageReader;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.bytes.ByteData;

/**
 * A byte stream reading and writing Selectrix bus messages
 * implemented through a standard serial interface.
 */
public final class BusStream extends AbstractMessageReader
	implements MessageSink {

	private static final Logger LOG =
		Logger.getLogger(BusStream.class.getName());

	/**
	 * Address 0x7e (126) selects or queries a bus on multi-bus streams.
	 */
	private static final int EXTENDED_OPCODE = 0x7e;
	private static final int BUS_SELECT_BASE = 0xf0;

	private final OutputStream output;
	private final byte[] buffer;
	private final int version;
  private int currentBus;

	public BusStream(DeviceIo io,
			int version) {
		this(io.getInput(),
				io.getOutput(),
				version);
	}

	/**
	 * Creates the wrapper.
	 * @param input the input stream.
	 */
	public BusStream(InputStream input,
	    OutputStream output,
	    int version) {
	  super(input);
		this.currentBus = 0;
		// Eight bytes are enough for the longest reply read here: two header bytes plus at most
		// two extra.
		this.buffer = new byte[8];
	  this.output = output;
	  this.version = version;
	}

	/**
	 * Writes the bus selection for the "current" bus as used in
	 * {@link #read(java.util.function.Consumer)}.
	 */
	@Override
  public void selectCurrentBus() {
  	if(version > 1) writeBusSelect(currentBus);
  }

	/**
   * Reads a message and passes it to the given sink.
   * <p>
   * An extended message received on a multi-bus stream sets
   * the bus to which subsequent messages belong.
   */
	@Override
  public void read(Consumer sink) {
    BusMessage message = readMessage(currentBus);
    // Only with more than one bus does a 0x7e message switch the bus used for the messages after
    // it.
    if((version > 1) &&
        (message.getAddress() == EXTENDED_OPCODE)) {
      // Set the bus
      selectBus(message.getValue());
    }
    sink.accept(message);
  }

  /**
   * Reconstructs a Selectrix message from a sequence of bytes.
   */
  private BusMessage readMessage(int device) {
    int b1 = readUnsignedByte();
    // Bytes 0x80 to 0x9F start a three-byte event whose low seven bits give the device; other
    // first bytes are read with the current bus as device.
    if((b1 >= 0x80) && (b1 < 0xa0)) {
      return BusMessage.createFlaggedMessage(
          b1 & 0x7f,
          readUnsignedByte(),
          readUnsignedByte());
    }
    int address = b1;
    int value = readUnsignedByte();
    // Opcode 114 replies carry extra bytes depending on the sub-command; any sub-command not
    // listed gets none and falls through to a two-byte message.
    if(address == 114) {
    	int count = 0;
      // Commands followed by extra data bytes
      switch(value) {

      	// Two extra bytes
      	case 3:
      	case 5:
      	case 9:
      		count = 2;
      		break;

      	// One extra byte
      	case 4:
      	case 6:
      		count = 1;
      		break;

      	// Everything else
      	default: break;
      }
      if(count > 0) {
      	buffer[0] = (byte) address;
      	buffer[1] = (byte) value;
      	readFully(buffer, 2, count);
      	return BusMessage.copyMessage(device, buffer, 0, 2 + count);
      }
    }
    return BusMessage.createMaskedMessage(device, address, value);
  }

  /**
   * Writes the message to the output stream.
   * If more than one bus is in use, performs a bus
   * select operation before the message when needed.
   *
   * @param message the message.
   */
  public void writeMessage(BusMessage message) {
  	try {
			if(version > 1) {
			  // A bus-select written through here only updates the tracked bus, because the
			  // message itself already carries the selection.
			  if(message.getAddress() == EXTENDED_OPCODE) {
			    // Bus selection/query command
			    if(message.isWrite()) {
			      selectBus(message.getValue());
			    }
			  } else {
			    // Ensure the correct bus
			    int busId = message.getDevice();
			    // The select byte is written only when the bus changes, so runs of messages to one
			    // bus go without it.
			    if(selectBus(busId)) {
			      writeBusSelect(busId);
			    }
			  }
			}
      message.writeTo(output);
	    output.flush();
  	} catch(IOException e) {
  		// Rethrows the IOException unchecked, so callers catching Exception must look for
  		// IOException themselves.
  		throw sneakyThrow(e);
  	}
  }

	/**
	 * Sets the current bus.
	 * @return <code>true</code> if the value changed.
	 */
	private boolean selectBus(int busId) {
	  if(currentBus != busId) {
      currentBus = busId;
      if(LOG.isLoggable(Level.FINE)) {
      	LOG.fine("Changed to bus " + busId);
      }
      return true;
	  }
	  return false;
	}

  /**
   * Write bus selection
   */
  private void writeBusSelect(int busId) {
    try {
      // Buses 0 to 9 take a single byte 0xF0 + bus; higher buses send 0xFE followed by the bus
      // number.
      if(busId < 10) {
        output.write(BUS_SELECT_BASE + busId);
      } else {
        output.write(BUS_SELECT_BASE + 0xe);
        output.write(busId);
      }
    } catch(IOException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Writes the given message.
   *
   * @param data the message; must be a {@link BusMessage}.
   */
  @Override
  public void write(ByteData data) {
  	writeMessage((BusMessage)data);
  }

  /**
   * Rethrows the exception without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(
      Throwable thrown) throws T {
    // The unchecked cast is erased at run time, so the checked exception is thrown as is; the
    // declared return type is never reached.
    throw (T) thrown;
  }

}
