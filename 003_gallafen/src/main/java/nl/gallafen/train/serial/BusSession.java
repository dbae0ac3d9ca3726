package nl.gallafen.train.serial;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.selectrix.SelectrixBus;
import nl.gallafen.train.selectrix.SelectrixBusState;
import nl.gallafen.train.model.ConfigKey2;
import nl.gallafen.train.model.Decoder;

/**
 * Session on the Selectrix buses of a Müt SLX interface.
 */
public final class BusSession extends SelectrixBus {

	private static final Logger LOG =
		Logger.getLogger(BusSession.class.getName());

	/**
	 * Character code 'm' (109), accepted by handleFeedback as a feedback address next to 127.
	 */
	private final static int EVENT_CODE = 'm';
  private final BusChannel channel;
  private final int accessoryBus;
  private final int feedbackBus;

  /**
   * @param io the serial port stream.
   * @param config the session configuration.
   * @param startBus the "current" Selectrix bus.
   * @param offset the offset for mapping loco addresses
   * to accessory addresses.
   * @param channelCounts the number and channels of
   * each Selectrix bus on this interface.
   */
  protected BusSession(
      DeviceIo io,
      BusInterface config,
      int startBus,
      int offset,
      int... channelCounts) {
    super(config, startBus, offset, channelCounts);
    accessoryBus = config.getAccessoryBus();
    feedbackBus = config.getFeedbackBus();
    channel = new BusChannel(io,
    		config.getErrorListener(),
    		e -> dispatchEvent((BusMessage) e),
				getBusCount());
  }

  /**
   * Returns the state of the bus for sending accessory commands.
   */
  @Override
	protected final SelectrixBusState getAccessoryBusState() {
		// A negative bus setting disables accessory commands by returning null instead of looking
		// up a bus.
		return (accessoryBus < 0) ? null : getBusState(accessoryBus);
	}

	/**
   * Returns the state of the bus for receiving track feedback.
   */
  @Override
	protected final SelectrixBusState getFeedbackBusState() {
		return (feedbackBus < 0) ? null : getBusState(feedbackBus);
	}

  /**
   * Starts reading from the serial port.
   */
  @Override
	protected void onOpen() {
    channel.start();
	}

	/**
   * Initializes the interface either with the initial
   * message or with the default values.
   */
  @Override
	protected void onInitialize() {
    if(hasOption(ConfigKey2.INIT_ACCESSORIES)) {
    	sendInitMessage(getInitMessage());
    } else {
    	sendDefaults();
    }
	}

	/**
   * Enables automatic feedback on the bus.
   */
  @Override
	protected void enableFeedback() {
		setAutomaticFeedback(true);
	}

  /**
   * Sends opcode 114, sub-command 9 for the address and expects the reply to echo 9 in byte 1,
   * with the state in byte 3; any other reply or a timeout gives -1.
   */
  private int queryAccessory(int address) {
    BusMessage request = BusMessage.createMessageWithData(0,
        114,
        9,
        address);
    BusMessage result = channel.sendAndAwaitReply(request);
    if((result != null) && (result.length() >= 4)) {
      if(result.byteAt(1) == 9) {
        return result.byteAt(3);
      }
    }
    return -1;
  }

  /**
   * Disables automatic feedback, if possible.
   */
  @Override
	protected void onDisable() {
		// The parent disable step runs in the finally block, so it still happens when the feedback
		// switch-off fails.
		try {
			setAutomaticFeedback(false);
		} catch(Exception e) {
			// I/O errors arrive here without being declared
			if(!(e instanceof IOException)) {
				// Only I/O failures are swallowed; the feedback call raises them without declaring
				// them, so the catch must be on Exception.
				throw e;
			}
			LOG.warning("Could not disable automatic feedback");
		} finally {
			super.onDisable();
		}
	}

  /**
   * Stops and closes the Selectrix session.
   */
  @Override
	protected void onClose() {
    channel.stop();
	}

	/**
	 * Sends a request to read the given channel
	 * and dispatches the reply, if any.
	 */
  @Override
	protected void readChannel(SelectrixBusState bus, int channel) {
		BusMessage message = this.channel.request(bus.getBusNumber(), channel);
		if (message != null) {
			dispatchEvent(message);
		}
	}

	/**
	 * Writes a channel value.
	 */
	@Override
	protected boolean writeChannel(SelectrixBusState bus, int channel, int value) {
		// Just send the value; ignore result
		this.channel.send(bus.getBusNumber(), channel, value);
		// Always reports success because send gives no acknowledgement.
		return true;
	}

  /**
   * @param enabled <code>true</code> to enable reporting of all changes
   * to occupancy and accessory states.
   */
	protected void setAutomaticFeedback(boolean enabled) {
    // Order matters: feedback is turned off globally before the per-bus registers are changed, and
    // turned on only after all buses are configured.
    if(!enabled) {
      // Switch feedback off first
      channel.send(0, 113, 0);
    }
    int opcode = (enabled) ? 4 : 5;
	  // Per-bus channel counts are capped at 111, the last channel below the opcode range 112 to
	  // 125 that encodeOpcode leaves unflagged.
	  int maxChannel = 111;
    // Buses are enqueued from the highest index down to 0.
    for(int busId = this.getBusCount() - 1;
        busId >= 0;
        busId--) {
      int count = Math.min(getBusState(busId).getChannelCount(),
          maxChannel);
      BusMessage message = BusMessage.createMessageWithData(
          busId,
          113,
          opcode,
          0,
          count);
      channel.enqueue(message);
    }
    if(enabled) {
      // Switch feedback on after configuring the buses
      channel.send(0, 113, (enabled) ? 1 : 0);
    }
	}

	/**
	 * Sends the message down to the individual buses.
	 */
  private void dispatchEvent(BusMessage e) {
    SelectrixBusState bus = getBusState(e.getDevice());
    if(bus != null) {
      dispatchToBus(bus, e.getAddress(), e.getValue());
      if(LOG.isLoggable(Level.FINER)) {
      	LOG.finer("Event: " + e);
      }
    } else if(LOG.isLoggable(Level.FINE)) {
    	// Guarded by FINE but logged at FINER, so this message only appears when FINER is enabled.
    	LOG.finer("Event on unused bus: " + e);
    }
  }

	/**
	 * Dispatches the feedback value to the feedback handler
	 * of the destination bus.
	 */
  @Override
	protected boolean handleFeedback(SelectrixBusState bus,
	    int address, int value) {
    // Only addresses 127 and EVENT_CODE carry feedback; returning false leaves other addresses to
    // the caller.
    if((address != 127) &&
        (address != EVENT_CODE)) {
      return false;
    }
    applyFeedback(value);
    return true;
	}

  /**
   * This interface does not directly support decoders.
   */
  @Override
	protected final boolean handlesDecoder(Decoder decoder) {
    return false;
  }

}
