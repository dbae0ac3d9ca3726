package nl.gallafen.train.cab;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.accessory.AccessoryCommand;
import nl.gallafen.train.accessory.AccessoryHolder;
import nl.gallafen.train.accessory.BufferedSession;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.accessory.LocoSlotMap;
import nl.gallafen.train.accessory.PeriodicTask;
import nl.gallafen.train.dcc2.EncoderConfig;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryAddress;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DataValue;
import nl.gallafen.train.model.LocoIdentity;
import nl.gallafen.train.model.RailComEntry;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.ServiceState;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.util.concurrent.Priority;

/**
 * A session on an NCE USB interface reading and writing serially.
 * Feedback is polled periodically if an interval is configured.
 */
public final class CabInterface
	extends BufferedSession {

	/**
	 * Caps polling at 63 AIUs of 16 inputs each, 1008 inputs in all.
	 */
	private static final int MAX_AIU_INDEX = 63;

	private static final Logger LOG =
		Logger.getLogger(CabInterface.class.getName());

	private final NceCommandStation sender;
	private final EncoderConfig config;
	private final LocoSlotMap locoSlots;
	private final PeriodicTask feedbackTimer;
	private final int feedbackInterval;

	private volatile Version firmwareVersion;
	private volatile boolean usbCabAttached;

	/**
	 * Creates the serial session wrapper.
	 * @param config the configuration.
	 */
	public CabInterface(DeviceIo io, EventConfiguration config) {
		// Loads the feedback setting once; changes made after construction do not affect this
		// session.
		super(config, 9999, 2044);
		this.config = config;
		this.sender =
	    	new NceCommandStation(io, config.getErrorListener(),
	    	    	this::handleNotification);

		// Set up special values
			this.locoSlots = new LocoSlotMap();
			this.feedbackInterval =
			    config.getEventInterval();

			// Set up timer
			this.feedbackTimer = (supportsFeedback() &&
			    (feedbackInterval > 0)) ?
					new PeriodicTask("Feedback timer", Priority.HIGH,
							this::onFeedbackTick) :
					null;
	}

  /**
   * Starts the Command Station.
   */
  @Override
	protected void onOpen() {
		sender.start();

		// Check for USB Cab support
		usbCabAttached =
		    sender.send(NceOpcode.USB_CAB_ADDR, 0x3).isSet();

		// Check firmware version
		requestVersion();
  }

	@Override
  protected void onReady() {
	  startFeedbackTimer();
	}

	@Override
	protected void onClose() {
    stopFeedbackTimer();
	  sender.stop();
		locoSlots.clear();
	}

	/**
	 * Schedules the feedback timer.
	 */
	private void startFeedbackTimer() {
		final PeriodicTask task = this.feedbackTimer;
		if((task != null) && (feedbackInterval > 0)) {
			task.start(feedbackInterval);
		}
	}

	/**
	 * Called when the feedback timer expires
	 * and feedback can be polled.
	 */
	private void onFeedbackTick() {
		final PeriodicTask task = this.feedbackTimer;
		if(task != null) {
		  try {
	      checkFeedback();
	    } catch(Exception e) {
	      // I/O errors arrive here without being declared
	      if(e instanceof EOFException) {
	        stopFeedbackTimer();
	        onIoError((EOFException) e);
	      } else if(e instanceof IOException) {
	        stopFeedbackTimer();
	        LOG.warning("Feedback could not be checked:" + e);
	        onIoError((IOException) e);
	      } else {
	        // Other failures are only logged and the timer keeps running.
	        LOG.severe("Unexpected exception in feedback timer task:" + e);
	      }
		  }
		}
	}

	private void stopFeedbackTimer() {
		if((feedbackTimer != null) &&
			(!feedbackTimer.isShutdown())) {
			// Waits up to 100 ms for a running tick to finish.
			feedbackTimer.shutdownGracefully(100);
			LOG.fine("Feedback timer canceled");
		}
	}

	//
	// CabInterface methods
	//

	/**
	 * Turns the master switch on.
	 */
	@Override
	public void enableMain() {
		// Turn main track on
    if(sender.send(NceOpcode.MAIN_ENABLE).isSet()) {
			LOG.config("Main enabled");
		}

		// Done
		notifyStateChanged();
	}

	/**
	 * Sends version request to the system and waits for the
	 * response.
	 */
	protected final void requestVersion() {
		SwitchState reply = sender.send(NceOpcode.VERSION);
		handleVersionReply(reply);
	}

	private int toWireAddress(int locoNumber) {
		// Numbers at or above the configured limit are sent as long addresses with the top two
		// bits set, e.g. 200 becomes 0xC0C8.
		return (locoNumber >= config.getAddressLimit()) ?
		    locoNumber | 0xc000 :
		    locoNumber;
	}

	//
	// NceControlSession messages
	//

	public void onDecoder(Decoder decoder) {
		// Nothing to do
	}

	public void onRemoved(Accessory info) {
		// Nothing to do
	}

	@Override
	protected final boolean sendSpeed(
			LocoAddress address, int speed) {
		Decoder decoder = address.getDecoder();
		Protocol protocol = address.getProtocol();
		int number = toWireAddress(address.getNumber());
		updateLocoSlot(decoder, protocol, number);
		int type;
		if(address.isEmergencyStop()) {
			// Emergency stop
			type = address.isForward() ? 6 : 5;
			speed = 0;
		} else {
			int maxSpeed = protocol.getAddress();
			if((maxSpeed == 14) ||
				(maxSpeed == 28)) {
				// Normalize speed to 126-step
				type = address.isForward() ? 1 : 2;
				// Rescales to 126 steps with integer division, e.g. 14 of 28 gives 63 and 5 of 14
				// gives 45.
				speed = 126 * speed / maxSpeed;
			} else {
				// Speed is sent unchanged
				type = address.isForward() ? 3 : 4;
			}
		}
		SwitchState result = sender.send(
				NceOpcode.LOC_CONTROL,
				number,
				type,
				speed);
		return result.isSet();
	}

	private void updateLocoSlot(Decoder decoder, Protocol protocol, int number) {
			// Sends the speed-step configuration when update reports a new or changed slot; an
			// unchanged slot sends nothing.
			if(this.locoSlots.update(decoder, protocol).isChanged()) {
				sendLocoConfig(number, protocol);
			}
	}

	/**
	 * Apply a configuration for the given speed step.
	 */
	protected void sendLocoConfig(int number, Protocol protocol) {
		int steps = protocol.getAddress();
		int stepMode;
		// Maps 14 steps to 1, 28 to 2, and everything else to 3.
		if(steps == 14) {
			stepMode = 1;
		} else if(steps == 28) {
			stepMode = 2;
		} else {
			stepMode = 3;
		}
		sender.send(NceOpcode.LOC_CONFIG, number, stepMode);
	}

	/**
	 * Sends each group of bits if it has changed.
	 */
	@Override
	protected boolean sendFrame(
			Frame2 frame, int index, int n) {
		Decoder decoder = frame.getDecoder();
		Protocol protocol = decoder.getProtocol();
		BitMask lastSent = frame.getLast();
		int number = toWireAddress(index);
		SkipPolicy skipMode = protocol.getSkipMode();
		updateLocoSlot(decoder, protocol, number);
		boolean result = false;

		// First group: 4 bits when skipping, else 5
		int bitCount = 4;
		if((n > 0) && skipMode.isSkipFirst()) {
			int b2 = frame.readBits(n, bitCount);
			int b2B = (int) lastSent.getBits(n, bitCount);
			if(b2 != b2B) {
				result |= sender.send(NceOpcode.LOC_CONTROL, number,
				    7, b2).isSet();
			}
			n += bitCount;
		} else {
			bitCount++;
			int b2 = frame.readBits(n, bitCount);
			int b2B = (int) lastSent.getBits(n, bitCount);
			if(b2 != b2B) {
				if((n == 0) || !skipMode.isFirstLast()) {
					// Move the lowest bit to bit 4
					b2 = (b2 >>> 1) | ((b2 & 1) << 4);
				}
				result |= sender.send(NceOpcode.LOC_CONTROL, number,
				    7, b2).isSet();
			}
			n += bitCount;
		}

		// Next 4 bits
		bitCount = 4;
		int b3 = frame.readBits(n, bitCount);
		long b3B = lastSent.getBits(n, bitCount);
		if(b3 != b3B) {
			result |= sender.send(NceOpcode.LOC_CONTROL, number,
			    8, b3).isSet();
		}
		n += bitCount;

		// Next 4 bits
		int b4 = frame.readBits(n, bitCount);
		long b4B = lastSent.getBits(n, bitCount);
		if(b4 != b4B) {
			result |= sender.send(NceOpcode.LOC_CONTROL, number,
			    9, b4).isSet();
		}
		// The post-increment has no effect because bitCount is reset to 8 next.
		n += bitCount++;

		// Next 8 bits
		bitCount = 8;
		int b9 = frame.readBits(n, bitCount);
		long b9B = lastSent.getBits(n, bitCount);
		if(b9 != b9B) {
			result |= sender.send(NceOpcode.LOC_CONTROL, number,
			    15, b9).isSet();
		}
		n += bitCount;

		// Last 8 bits
		int b17 = frame.readBits(n, bitCount);
		long b17B = lastSent.getBits(n, bitCount);
		if(b17 != b17B) {
			result |= sender.send(NceOpcode.LOC_CONTROL, number,
			    16, b17).isSet();
		}
		n += bitCount;

		// Done
		return result;
	}

	/**
	 * Returns the accessory address unchanged.
	 */
	protected final AccessoryAddress passThrough(
			AccessoryAddress accessory, int regNo, Accessory info) {
		return accessory;
	}

	/**
	 * Sends a command to the NCE Command Station
	 * to set the the specified accessory.
	 */
	/**
	 * Sends the accessory command for an address: its number, thrown when its color says so.
	 */
	private boolean sendAccessoryCommand(
			Address info,
			boolean value) {
		return sendAccessoryCommand(
				new AccessoryAddress(info.getNumber(), info.isThrown()), value);
	}

	private boolean sendAccessoryCommand(
			AccessoryAddress accessory,
			boolean value) {
		// An off request sends nothing and reports failure.
		if(!value) {
			return false;
		}

		int number = accessory.getNumber();
		int accOpcode;
		boolean opposite =
		    config.isAspectMode();
		// Aspect mode inverts the thrown/closed choice between 3 and 4.
		if(accessory.isThrown() ^ opposite) {
			accOpcode = 3;
		} else {
			accOpcode = 4;
		}

		SwitchState result = sender.send(
				NceOpcode.ACCESSORY,
				number,
				accOpcode,
				0);
		return result.isSet();
	}

	/**
	 * Sends a command to the NCE Command Station
	 * to set the the specified accessory.
	 */
	protected final CommandResult sendAccessoryResult(
			AccessoryAddress accessory,
			boolean value) {
		return sendAccessoryCommand(accessory, value) ?
				CommandResult.SUCCEEDED :
				CommandResult.FAILED;
	}

	/**
	 * Sends a command to the NCE Command Station
	 * to set the the specified accessory.
	 */
	@Override
	protected boolean applyAccessory(
			AccessoryHolder holder, boolean on) {
		return sendAccessoryCommand(
				holder.getInfo(), on);
	}

	@Override
	protected boolean setAccessoryValue(
			int number, int value) {
		SwitchState result = sender.send(
				NceOpcode.ACCESSORY,
				number,
				5,
				value);
		return result.isSet();
	}

	//
	// Program messages
	//

	@Override
	public void onLocoProgram(
			Decoder decoder,
			Address2 address,
			Register register,
			DataValue value) {
		LocoIdentity loco = decoder.getIdentity();
		// Decoders without identity get 0, which skips POM writes and reports direct results under
		// 0.
		int locoAddress = (loco != null) ? loco.getNumber() : 0;
		int cv = register.getCvAddress();
		if(register.isRegisterMode()) {
			// Write to register
			int regNo = register.getRegisterIndex();
			// Register mode only reports the given value back; nothing is sent to the command
			// station.
			onRegisterRead(regNo, value.getValue());
		} else if(register.isPomMode()) {
			// Write to loco on main
			if((locoAddress > 0) &&
			    value.isPom()) {
				int number = toWireAddress(locoAddress);
				int data = value.getValue();
				// Write using POM command
				SwitchState result = sender.send(
						NceOpcode.POM_LOC,
						number,
						cv >> 8,
						cv & 255,
						data);
				if(!result.isSet()) {
					reportLocoCv(locoAddress, cv, -1);
				}
			}
		} else {
			if(value.isDirectRead()) {
				// Read the CV
				readProgramDirect(locoAddress, cv);
			} else if(value.isDirectWrite()) {
				// Write the CV
				writeProgramDirect(locoAddress, cv, value.getValue());
			}
		}
	}


	@Override
	public void onAccessoryProgram(
			Accessory accessory,
			Address2 address,
			Register register,
			DataValue value) {
		RailComEntry detector = accessory.getRailCom();
		int accessoryAddress = (detector != null) ?
				detector.getNumber() : 0;
		int cv = register.getCvAddress();
		if(register.isRegisterMode()) {
			// Write to register
			int regNo = register.getRegisterIndex();
			onRegisterRead(regNo, value.getValue());
		} else if(register.isPomMode()) {
			// Write to accessory on main
			if((accessoryAddress > 0) &&
			    value.isPom()) {
				int data = value.getValue();
				// Write using POM command
				SwitchState result = sender.send(
						NceOpcode.POM_ACCESSORY,
						accessoryAddress,
						cv >> 8,
						cv & 255,
						data);
				if(!result.isSet()) {
					reportAccessoryCv(accessoryAddress, cv, -1);
				}
			}
		} else {
				if(value.isDirectRead()) {
				// Read the CV
				readProgramDirect(accessoryAddress, cv);
			} else if(value.isDirectWrite()) {
				// Write the CV
				writeProgramDirect(accessoryAddress, cv, value.getValue());
			}
		}
	}

	/**
	 * Called when entering or leaving
	 * service mode.
	 *
	 * @param state the service mode state.
	 * @param value a non-zero value to switch.
	 */
	@Override
	protected void onServiceMode(
			ServiceState state, int value) {
		boolean yes = (value != 0);
		if(state.isServiceMode()) {
			// Entering service mode
			if(yes) {
				// Disable main output
				if(sender.send(NceOpcode.MAIN_DISABLE).isSet()) {
					LOG.config("Main disabled");
				}
				// Enter programming track
				if(sender.send(NceOpcode.PROG_ENTER).isSet()) {
					// Programming action enabled
					setControlAction(ControlAction.PROGRAM);
				}
			} else {
				// Exit programming track
				if(sender.send(NceOpcode.PROG_EXIT).isSet()) {
					enableMain();
				}
			}
		} else {
			// Exiting service mode
			if(yes) {
				// Turns main on after leaving service mode only when the controller is not already
				// in go state.
				if(!getController().getControlAction().isGo()) {
					// Enable main output
					enableMain();
				}
			}
		}
	}

	/**
	 * Writes a value directly to a CV.
	 */
	private void writeProgramDirect(int loco, int cv, int value) {
		SwitchState result =
			sender.send(NceOpcode.PROG_WRITE_DIRECT, cv, value);
		if(result.isSet()) {
			reportLocoCv(loco, cv, value);
			// Direct programming results are reported both as loco and as accessory CVs under the
			// same number; -1 marks a failure.
			reportAccessoryCv(loco, cv, value);
		} else {
			reportLocoCv(loco, cv, -1);
			reportAccessoryCv(loco, cv, -1);
		}
	}

	/**
	 * Reads a value directly from a CV.
	 */
	private void readProgramDirect(int loco, int cv) {
		SwitchState result =
				sender.send(NceOpcode.PROG_READ_DIRECT, cv, new int[0]);
		// A valid read needs the set code in byte 1; otherwise the value is -1.
		int value = result.isSetAt(1) ?
				result.byteAt(0) :
				-1;
		reportLocoCv(loco, cv, value);
		reportAccessoryCv(loco, cv, value);
	}

	@Override
  public void checkFeedback() {
	  if(usbCabAttached) {
	    // No AIU polling while a USB cab is attached
	    return;
	  }
    int count = getAccessoryCount();
    if(count > 0) {
      // One AIU per 16 accessories, rounded up: 17 accessories give 2 and 20000 are capped at 63.
      int aiuCount =  Math.min(
          ((count - 1) >> 4) + 1,
          MAX_AIU_INDEX);
      for(int i = 1; i <= aiuCount; i++) {
        SwitchState result =
            sender.send(NceOpcode.AIU_STATUS, i);
        // A one-byte reply is a status code, not data, and is skipped.
        if(result.length() > 1) {
          // Got AIU status
          int offset = (i - 1) << 4;
          int value = result.getValueAt(0);
          onAiuStatus(offset, 16, value);
        }
      }
    }
  }

  /**
   * The number of feedback inputs to poll, as the configuration holds it.
   */
  private int getAccessoryCount() {
    return ((EventConfiguration) getConfig()).getAccessoryCount();
  }

  /**
   * Reports the inputs of an AIU, one bit each, starting at the given input.
   */
  private void onAiuStatus(int first, int count, int bits) {
    setFeedbackBits(first, count, bits);
  }

  /**
   * Shows the firmware version as the description of the device.
   */
  private void setFirmwareText(String text) {
    setDescription(text);
  }

  //
  // Initialization
  //

  private void handleVersionReply(SwitchState reply) {
		// Needs at least three bytes for major, minor and patch; a shorter reply leaves
		// firmwareVersion unchanged.
		if(reply.length() < 3) {
			LOG.warning("Version message does not have enough data");
		} else {
			StringBuilder text = new StringBuilder();

			// Create version
			firmwareVersion = Version.of(reply.byteAt(0),
					reply.byteAt(1), reply.byteAt(2));
			firmwareVersion.appendTo(text);

			// Done
			setFirmwareText(text.toString());
		}
	}

  //
  // Notifications
  //

  private void handleNotification(NceOpcode opcode,
      SwitchState event) {
    // Notifications are ignored
  }

	@Override
	protected CommandResult applyCommand(
			AccessoryCommand cmd, boolean value) {
		return sendAccessoryResult(
				(AccessoryAddress) cmd, value);
	}

	@Override
	protected AccessoryCommand passThroughCommand(
			AccessoryAddress command, int regNo, Accessory info) {
		return passThrough(command, regNo, info);
	}

}
