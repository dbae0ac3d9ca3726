package nl.gallafen.train.serial;

import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.extendedslx.SlxConnection;
import nl.gallafen.train.bytes.BlockProcessor;

/**
 * A threaded reading and writing on a Selectrix bus
 * implemented through a standard serial interface.
 */
public final class BusChannel extends ThreadedReader {

	/**
	 * Logs under the SlxConnection logger name, not this class's name.
	 */
	private static final Logger LOG =
		Logger.getLogger(SlxConnection.class.getName());

	/**
	 * Creates the serial interface wrapper.
	 * @param io the serial port.
	 */
	public BusChannel(DeviceIo io,
			IoErrorListener errorListener,
	    BlockProcessor executor,
	    int version) {
	  // The value passed as version selects multi-bus handling in BusStream; BusSession passes its
	  // bus count here.
	  this(io, errorListener, executor,
	  		new BusStream(io, version));
	}

	/**
	 * Creates the serial interface wrapper.
	 * @param io the serial port.
	 */
	protected BusChannel(DeviceIo io,
			IoErrorListener errorListener,
	    BlockProcessor executor,
	    BusStream stream) {
	  super(
	  		"Müt SLX",
	  		io,
	  		errorListener,
	      executor,
	      stream,
	      stream);
	}

  /**
   * Sends a two-byte message to the given device.
   */
  public void send(int device,
  		int register,
  		int address) {
    BusMessage message = BusMessage.createMessage(
    		device, register, address);
    send(message);
  }

  /**
   * Sends the given message.
   */
  public void enqueue(BusMessage m) {
    send(m);
  }

  public BusMessage request(int device,
  		int register) {
    BusMessage message = BusMessage.createSimpleMessage(
    		device, register);
    return sendAndAwaitReply(message);
  }

  /**
   * Sends a request to the given Selectrix bus and
   * waits for the response.  Monitors any messages
   * received and dispatches as valid events.
   *
   * @param message the request.
   *
   * @return the response event or <code>null</code>
   * if a timeout occurred.
   */
  public synchronized BusMessage sendAndAwaitReply(
  		BusMessage message) {
    // Send the message
    send(message);

    // Now wait for the response
    final long timeout = System.currentTimeMillis() +
    	this.responseTimeout;
    BusMessage event =
    	(BusMessage) poll(timeout);
    // Messages flagged as responses are unsolicited events: they are dispatched and the wait
    // continues until the same deadline, which does not restart.
    while((event != null) && event.isResponse()) {
    	super.enqueue(event);

    	// Look for more messages
    	event = (BusMessage) poll(
    			timeout);
    }

    // All done
    if(event == null) {
    	LOG.warning("Timeout on request: " + message);
    	return null;
    }
    return event;
  }

}
