package nl.gallafen.train.control.marklin;

import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.control.SwitchData;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.TrackElement;

/**
 * Session with a M\u00e4rklin 6051: each command is a byte or a byte pair sent on its own, and the
 * S88 modules are polled; the interface reports nothing by itself.
 */
final class MarklinState extends AbstractAccessoryHandler {

	private static final int MAX_ADDRESS = 255;

	private static final int GO = 0x60;

	private static final int STOP = 0x61;

	/** Speed 15 turns the locomotive round. */
	private static final int TURN = 15;

	private static final int MAX_STEP = 14;

	/** Added to the speed when function 0 is on. */
	private static final int FUNCTION_0 = 0x10;

	/** Added to the bits of functions 1 to 4. */
	private static final int FUNCTIONS = 0x40;

	private static final int TURNOUT_RED = 0x21;

	private static final int TURNOUT_GREEN = 0x22;

	/** Switches the solenoid of the last turnout off. */
	private static final int TURNOUT_OFF = 0x20;

	private static final int MAX_MODULES = 31;

	private final MarklinTransport transport;

	private final int moduleCount;

	private final int feedbackInterval;

	private final EventTimer feedbackTimer;

	MarklinState(Connection connection, CanBusSettings settings) {
		super(settings, MAX_ADDRESS, MAX_ADDRESS + 1);
		transport = new MarklinTransport(connection, settings.getOwner(), settings.getTransmissionInterval());
		moduleCount = settings.getS88ModuleCount();
		feedbackInterval = settings.getFeedbackInterval();
		feedbackTimer = feedbackInterval > 0 ? new EventTimer("Feedback timer", this::readFeedback) : null;
	}

	@Override
	protected void loadAccessories() {
		transport.onInit();
	}

	@Override
	protected void loadFunctions() {
	}

	@Override
	protected void onStartupDone() {
		if (feedbackTimer != null && hasFeedbacks()) {
			feedbackTimer.start(feedbackInterval);
		}
	}

	@Override
	protected void onDispose() {
		if (feedbackTimer != null) {
			feedbackTimer.stop();
		}
		super.onDispose();
	}

	@Override
	protected void onInit() {
		transport.onInit();
	}

	@Override
	public void onResume() {
		transport.sendByte(STOP);
		sendStop();
	}

	@Override
	public void onError() {
		transport.sendByte(GO);
		sendGo();
	}

	/**
	 * The 6051 reads no locomotive state back.
	 */
	@Override
	public void getVehicle(Locomotive loc) {
	}

	/**
	 * The 6051 reads no turnout state back.
	 */
	@Override
	public void getAccessory(TrackElement element) {
	}

	@Override
	protected boolean isStepAllowed(LocSpeedInfo details, int step) {
		int address = details.getAddress();
		int function = details.isLightOn() ? FUNCTION_0 : 0;
		if (details.isDirectionChanged()) {
			transport.sendBytes(TURN | function, address);
		}
		transport.sendBytes(Math.min(step, MAX_STEP) | function, address);
		return true;
	}

	@Override
	protected boolean canWriteFunction(SpeedStepInfo details, int address, int offset) {
		if (offset != 0) {
			return false;
		}
		BitMask sent = details.getBaseSteps();
		boolean changed = false;
		// Function 0 travels with the speed of the locomotive.
		if (sent.get(0) != details.hasStep(0)) {
			int speed = Math.min(details.getLoc().getSpeed3(), MAX_STEP);
			transport.sendBytes(speed | (details.hasStep(0) ? FUNCTION_0 : 0), address);
			changed = true;
		}
		int functions = details.getSpeedStep(1, 4);
		if (sent.getBits(1, 4) != functions) {
			transport.sendBytes(FUNCTIONS | functions, address);
			changed = true;
		}
		return changed;
	}

	@Override
	protected Marker buildCommand(Address address, int wait, TrackElement item) {
		return SwitchData.of(encode(address));
	}

	@Override
	protected CommandResult sendCommand(Marker command, boolean on) {
		return switchTurnout(((SwitchData) command).getValue(), on) ? CommandResult.SUCCEEDED : CommandResult.FAILED;
	}

	@Override
	protected boolean sendRequest(TurnoutCommand command, boolean on) {
		return switchTurnout(encode(command.getAddress()), on);
	}

	/**
	 * The command is the red or green code in the low byte and the address in the high byte.
	 */
	private static int encode(Address address) {
		int code = address.getDirection().isGreen() ? TURNOUT_GREEN : TURNOUT_RED;
		return (address.getNumber() & 0xFF) << 8 | code;
	}

	/**
	 * On sends the code and the address; off switches the solenoid off.
	 */
	private boolean switchTurnout(int command, boolean on) {
		if (on) {
			transport.sendBytes(command & 0xFF, command >>> 8);
		} else {
			transport.sendByte(TURNOUT_OFF);
		}
		return true;
	}

	/**
	 * Reads the S88 modules: the number set, or else enough modules for the feedback inputs.
	 */
	void readFeedback() {
		int count = moduleCount > 0 ? moduleCount : pageCount(16);
		int[] values = new int[Math.min(count, MAX_MODULES)];
		if (values.length > 0) {
			int read = transport.readModules(values);
			for (int i = 0; i < read; i++) {
				applyMask(i << 4, values[i], 16);
			}
		}
	}
}
