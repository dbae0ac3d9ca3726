/*
 * Drives a command station over a text protocol. Model events arriving through the overridden
 * session callbacks become short command strings, or raw packets for accessory aspects and CV
 * writes on the main, and all of them go out through a DccExController. Text the controller hands
 * back is routed by dispatch to the sensor, power, input and CV-report handlers. Commands are sent
 * either without waiting (send) or through exchange and sendCheck, which wait for a reply and
 * count a missing reply or code 'X' as failure. Opening starts the controller, polls sensors once
 * and pauses; preparing requests sensor definitions and a status query; closing stops the
 * controller.
 */
package nl.gallafen.train.dcc;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AccessoryCommand;
import nl.gallafen.train.accessory.AccessoryHolder;
import nl.gallafen.train.accessory.BufferedSession;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.dcc2.DccPacket;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryAddress;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.DataValue;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Detail;
import nl.gallafen.train.model.ProductModel;
import nl.gallafen.train.model.RailComEntry;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.SafeParsers;

/**
 * Driver that translates model events into text commands for the command station.
 */
public final class TextDriver extends BufferedSession
{
	private static final Logger logger = Logger.getLogger(TextDriver.class.getName());

	/**
	 * Started in onOpen and stopped in onClose; every outgoing command in this class goes through
	 * it.
	 */
	private final DccExController connection;
	private final TextDriverSettings config;

	public TextDriver(DeviceIo port, TextDriverSettings config)
	{
		super(config, 16384, 2048);
		// Messages the controller hands to this callback are routed by dispatch.
		connection = new DccExController(port, config.getPortSettings(), cmd -> dispatch(cmd));
		this.config = config;
	}

	@Override
	protected void onOpen()
	{
		// The controller must be running before pollSensors, which waits on it for a reply.
		connection.start();
		pollSensors();
		pause(500);
	}

	@Override
	protected void onPrepare()
	{
		// Sensor definitions are only logged. The status query does not wait, so any answer
		// arrives later through the controller callback rather than here.
		requestSensorDefinitions();
		queryStatus();
	}

	@Override
	protected void onClose()
	{
		connection.stop();
	}

	private void sendMessage(DccPacket mc)
	{
		// Raw packets are wrapped as a command built from their bytes rather than from text;
		// accessory aspects and CV writes on the main go this way.
		DccCommand cmd = DccCommand.fromBytes(mc);
		connection.send(cmd);
	}

	private void send(String cmdTxt)
	{
		DccCommand cmd = DccCommand.fromString(cmdTxt);
		connection.send(cmd);
	}

	private DccCommand exchange(String cmdTxt)
	{
		DccCommand cmd = DccCommand.fromString(cmdTxt);
		return connection.request(cmd);
	}

	private boolean sendCheck(String cmdTxt)
	{
		DccCommand response = exchange(cmdTxt);
		// A missing reply and a reply with code 'X' both count as rejection; power, speed, output
		// and turnout results all depend on this.
		return response != null && response.getCode() != 'X';
	}

	public void pollSensors()
	{
		DccCommand cmd = DccCommand.fromString("s");
		// Waits for a reply with 4000 passed as the limit; if none comes, the poll is skipped
		// without error, and a reply is handled like an 'i' message.
		DccCommand reply = connection.awaitReply(cmd, 4000);
		if (reply != null)
		{
			handleInput(reply);
		}
	}

	private void requestSensorDefinitions()
	{
		DccCommand cmd = DccCommand.fromString("S");
		// Definitions are gathered but only logged, and only when CONFIG is loggable; nothing is
		// stored.
		ImmutableList<DccCommand> replies = connection.collectReplies(cmd, 100);
		if (logger.isLoggable(Level.CONFIG))
			replies.forEach(o -> logger.config("Sensor definition " + o.getTextFrom(2)));
	}

	private void queryStatus()
	{
		send("Q");
	}

	@Override
	public void onPowerOn()
	{
		// Power is marked on only when the station accepts the command, so a rejected or
		// unanswered request leaves the state unchanged; 'p' messages through dispatch can also
		// change it.
		if (sendCheck("1"))
			markPowerOn();
	}

	@Override
	public void onPowerOff()
	{
		if (sendCheck("0"))
			markPowerOff();
	}

	@Override
	protected boolean sendSpeed(LocoAddress l, int value)
	{
		// An emergency stop replaces the requested value with -1. Example: loco 3 moving forward
		// at 40 gives "t 1 3 40 1", and the same loco in an emergency stop while reversing gives
		// "t 1 3 -1 0".
		int speed = l.isEmergencyStop() ? -1 : value;
		String forward = l.getDirection().isForward() ? " 1" : " 0";
		return sendCheck("t 1 " + l.getNumber() + " " + speed + forward);
	}

	private void sendLocoFunction(int address, int functionNr, boolean on)
	{
		String value = on ? " 1" : " 0";
		send("F " + address + " " + functionNr + value);
	}

	private void sendFunctionMomentary(int address, int functionNr)
	{
		send("f " + address + " " + functionNr);
	}

	private void sendFunctionGroup(int address, int group, int bits)
	{
		send("f " + address + " " + group + " " + bits);
	}

	/**
	 * Compares the frame with the last sent mask in consecutive bit slices starting at first, and
	 * sends a command only for a slice whose value changed. It returns the position after the last
	 * slice. The first slice is 5 bits when first is 0 or the skip policy reports skipped;
	 * otherwise it is 5 or 4 bits depending on isExtended. Slices of 4, 4, 8 and 8 bits follow.
	 * Example: from 0 the slices span 5+4+4+8+8 = 29 bits, so 29 is returned and sendFrame
	 * continues per index from there.
	 */
	private int sendChangedBits(Frame2 frame, int address, int first)
	{
		Protocol config = frame.getProtocol();
		BitMask last = frame.getLast();
		SkipPolicy zero = config.getSkipPolicy();
		int pos = first;
		if (first == 0 || zero.isSkipped())
		{
			int bitCount = 5;
			int newVal = frame.readBits(pos, bitCount);
			if (newVal != (int) last.getBits(pos, bitCount))
			{
				// the lowest bit is moved to bit 4
				int bits = newVal >>> 1;
				// Example: newVal 0b00011 shifts to 0b00001, its set low bit adds 0x10 to give
				// 0x11, and 0x91 is sent.
				if ((newVal & 0x01) != 0)
					bits |= 0x10;
				sendFunctionMomentary(address, 0x80 | bits);
			}
			pos += bitCount;
		}
		else
		{
			int bitCount = zero.isExtended() ? 5 : 4;
			int newVal = frame.readBits(pos, bitCount);
			if (newVal != (int) last.getBits(pos, bitCount))
				sendFunctionMomentary(address, 0x80 | newVal);
			pos += bitCount;
		}

		int bitCount = 4;
		int newVal = frame.readBits(pos, bitCount);
		if (newVal != (int) last.getBits(pos, bitCount))
			sendFunctionMomentary(address, 0xB0 | newVal);
		pos += bitCount;
		bitCount = 4;
		newVal = frame.readBits(pos, bitCount);
		if (newVal != (int) last.getBits(pos, bitCount))
			sendFunctionMomentary(address, 0xA0 | newVal);
		pos += bitCount;
		bitCount = 8;
		newVal = frame.readBits(pos, bitCount);
		// The two 8-bit slices are sent as group commands carrying the whole byte, not as
		// momentary ones.
		if (newVal != (int) last.getBits(pos, bitCount))
			sendFunctionGroup(address, 0xDE, newVal);
		pos += bitCount;
		bitCount = 8;
		newVal = frame.readBits(pos, bitCount);
		if (newVal != (int) last.getBits(pos, bitCount))
			sendFunctionGroup(address, 0xDF, newVal);
		pos += bitCount;
		return pos;
	}

	/**
	 * With new functions enabled, a frame that reports one changed index sends just that function
	 * with "F". Otherwise the grouped slices are sent, and each later index up to getMaxIndex
	 * whose bit differs from the last mask gets its own "F" command. With the setting off, only
	 * the grouped slices are sent, so later indices are not sent here. The result is always true.
	 */
	@Override
	protected boolean sendFrame(Frame2 frame, int address, int first)
	{
		if (config.isNewFunctionsEnabled())
		{
			int index = frame.getChangedIndex();
			if (index < 0)
			{
				first = sendChangedBits(frame,address, first);
				int last = frame.getMaxIndex();
				if (first <= last)
				{
					BitMask l = frame.getLast();
					for (int i = first; i <= last; i++)
					{
						boolean newValue = frame.isOn(i);
						boolean oldValue = l.isSet(i);
						if (oldValue != newValue)
						{
							sendLocoFunction(address, i, newValue);
						}
					}
				}
				return true;
			}
			else
			{
				boolean value = frame.isOn(index);
				sendLocoFunction(address, index, value);
				return true;
			}
		}
		else
		{
			sendChangedBits(frame, address, first);
			return true;
		}
	}

	@Override
	public void onEntityChanged(Decoder loco, Address2 last, Object oldObject)
	{
		// Only for an enabled mode, one "- address" command is sent per detail in chain order; a
		// decoder without details sends nothing.
		if (loco.getMode().isEnabled())
		{
			Detail it = loco.getFirstDetail();
			while (it != null)
			{
				send("- " + it.getAddress());
				it = it.next();
			}
		}
	}

	@Override
	public void onLocoProgram(Decoder loco, Address2 last, Register def, DataValue val)
	{
		if (loco.getLocoClass().getMode().isEnabled())
		{
			Detail rcom = loco.getFirstDetail();
			// A decoder with no details gets address 0. That blocks writes on the main below, but
			// 0 is still sent in the "R" and "W" commands.
			int decoderAddress = rcom!=null ? rcom.getAddress() : 0;
			int cv = def.getCvNumber();
			// Local registers are only stored, never sent to the station.
			if (def.isLocal())
			{

				setLocalValue(def.getLocalIndex(), val.getValue());
			}
			else if (def.isOnMain())
			{

				if (decoderAddress > 0)
				{
					// Example: address 3, CV 29 and byte value 6 give "w 3 29 6"; a value that is
					// neither a byte nor a bit sends nothing.
					if (val.isByte())
					{
						send("w " + decoderAddress + " " + cv + " " + val.getValue());
					}
					else if (val.isBit())
					{
						// Bit writes put the bit index before the value: setting bit 5 of CV 29 on
						// address 3 gives "w 3 29 5 1".
						String postfix = val.getBitValue() ? " 1" : " 0";
						send("w " + decoderAddress + " " + cv + " " + val.getBitIndex() + postfix);
					}
				}
			}
			else
			{
				if (val.isRead())
				{
					// The trailing 0 marks a decoder; onAccessoryProgram sends 1 for accessories.
					send("R " + cv + " " + decoderAddress + " 0");
				}
				else if (val.isByte())
				{
					send("W " + cv + " " + val.getValue() + " " + decoderAddress + " 0");
				}
				else if (val.isBit())
				{
					String postfix = val.getBitValue() ? " 1" : " 0";
					send("W " + cv + " " + val.getBitIndex() + postfix + " " + decoderAddress + " 0");
				}
			}
		}
	}

	/**
	 * Converts a switch number to the accessory address, depending on the configured address offset.
	 */
	private int toSwitchAddress(int switchGroup)
	{
		// Example: switch 1 becomes 4 with the offset and 0 without; callers then split the result
		// into a group (>> 2) and a position (& 0x03).
		return config.hasAddressOffset() ? switchGroup+3 : switchGroup-1;
	}

	@Override
	public void onAccessoryOutput(Accessory opt, Address3 last, int changes)
	{
		ProductModel type = opt.getProductModel();
		// Only ARDUINO_OUTPUT and ARDUINO_TURNOUT are switched here with text commands; every
		// other model goes to the base class together with the change count.
		switch (type)
		{
			case ARDUINO_OUTPUT:
				sendOutputSwitch(opt, last);
				break;
			case ARDUINO_TURNOUT:
				sendTurnoutSwitch(opt, last);
				break;
			default:
				super.onAccessoryOutput(opt, last, changes);
		}
	}

	private void sendOutputSwitch(Accessory out, Address3 last)
	{
		RailComEntry com = out.getEntries(last);
		// beginSwitch and endSwitch bracket the whole walk over the entries for last; each entry
		// sends "Z number 1" when its state is on and "Z number 0" otherwise.
		beginSwitch(out, last);
		try
		{
			if (false)
				throw (IOException) null;
			while(com!=null)
			{
				int switchNr = com.getNumber();
				String visibility = com.getState().isOn() ? " 1" : " 0";
				// Stops at the first rejected entry; the switch still ends with endSwitch.
				if (!sendCheck("Z " + switchNr + visibility))
				{
					logger.warning("Output " + switchNr + " could not be switched");
					break;
				}
				com=com.next();
			}
		}
		catch (IOException ex)
		{
			handleError(ex);
		}
		endSwitch(out, last);
	}

	private void sendTurnoutSwitch(Accessory out, Address3 last)
	{
		RailComEntry com = out.getEntries(last);
		// Same bracketing and stop at the first rejection as sendOutputSwitch, with "T" commands;
		// a null first entry still calls both beginSwitch and endSwitch.
		beginSwitch(out, last);
		try
		{
			if (false)
				throw (IOException) null;
			while(com!=null)
			{
				int switchNr = com.getNumber();
				String visibility = com.getState().isOn() ? " 1" : " 0";
				if (!sendCheck("T " + (switchNr) + visibility))
				{
					logger.warning("Turnout" + switchNr + " could not be switched");
					break;
				}
				com=com.next();
			}
		}
		catch (IOException ex)
		{
			handleError(ex);
		}
		endSwitch(out, last);
	}

	protected AccessoryAddress adjustRequest(AccessoryAddress request, int sourceGroup, Accessory opt)
	{
		return request;
	}

	/**
	 * Only an on request sends anything, yet SUCCEEDED is returned in both cases, whatever the
	 * station does with the command.
	 */
	protected CommandResult sendAccessoryCommand(AccessoryAddress request, boolean on)
	{
		if (on)
		{
			int switchAddress = request.getNumber();
			// The inverted setting flips the thrown state: thrown and not inverted gives " 1",
			// thrown and inverted gives " 0".
			String postfix = request.isThrown() ^ config.isInverted() ? " 1" : " 0";
			// With both the address offset and new functions, the plain number is sent; otherwise
			// it is converted and split. Example without the offset: number 5 becomes 4 and is
			// sent as "a 1 0" plus the state. With the offset but new functions off, 5 becomes 8
			// and is sent as "a 2 0".
			if(config.hasAddressOffset() && config.isNewFunctionsEnabled())
				send("a " + switchAddress + postfix);
			else
			{
				switchAddress=toSwitchAddress(switchAddress);
				send("a " + (switchAddress >> 2) + " " + (switchAddress & 0x03) + postfix);
			}
		}
		return CommandResult.SUCCEEDED;
	}

	@Override
	protected boolean applyAccessory(AccessoryHolder holder, boolean on)
	{ //result allways successful
		// Holders without an address are skipped but still reported as applied, and the command
		// result is not checked.
		if(holder.hasAddress())
		{
			sendAccessoryCommand(holder.getAddress(), on);
		}
		return true;
	}

	@Override
	protected boolean setAccessoryValue(int switchNr, int display)
	{
		// The switch number goes through the same conversion as accessory commands, and the aspect
		// goes out as a raw packet rather than text; the result is always true.
		DccPacket packet = DccPacket.aspectPacket(toSwitchAddress(switchNr), display);
		sendMessage(packet);
		return true;
	}

	@Override
	public void onAccessoryProgram(Accessory ao, Address2 last, Register def, DataValue value)
	{
		if (getMode(ao).isEnabled())
		{
			RailComEntry rc = ao.getFirstEntry();
			// The first entry's number is the address. With no entries it is 0, which blocks
			// writes on the main but is still sent in "R" and "W".
			int address = rc!=null ? rc.getNumber() : 0;
			int cv = def.getCvNumber();
			if (def.isLocal())
			{
				setLocalValue(def.getLocalIndex(), value.getValue());
			}
			else if (def.isOnMain())
			{
				if (address > 0)
				{
					// Only writes on the main convert the address with toSwitchAddress; the "R"
					// and "W" commands below send the entry number as it is.
					address = toSwitchAddress(address);

					// ASPECT and DEFAULT both send a long CV write as raw bytes; any other model
					// sends nothing.
					switch (ao.getProductModel())
					{
						case ASPECT:
							sendMessage(DccPacket.cvWriteLongPacket(address, cv, value));
							break;
						case DEFAULT:
							sendMessage(DccPacket.cvWriteLongPacket(address, cv, value));
							break;
					}
				}
			}
			else
			{
				if (value.isRead())
				{
					send("R " + cv + " " + address + " 1");
				}
				else if (value.isByte())
				{
					send("W " + cv + " " + value.getValue() + " " + address + " 1");
				}
				else if (value.isBit())
				{
					String postfix = value.getBitValue() ? " 1" : " 0";
					send("W " + cv + " " + value.getBitIndex() + postfix + " " + address + " 1");
				}
			}
		}
	}

	private void dispatch(DccCommand cmd)
	{
		// Routes by code: 'Q' and 'q' set a sensor on and off, 'p' sets power, 'i' is input, 'Y'
		// is an output change and 'r' a CV report. Any other code is only logged at CONFIG level.
		switch (cmd.getCode())
		{
			case 'Q':
				handleSensor(cmd, true);
				break;
			case 'q':
				handleSensor(cmd, false);
				break;
			case 'p':
				handlePower(cmd);
				break;
			case 'i':
				handleInput(cmd);
				break;
			case 'Y':
				handleOutputChanged(cmd);
				break;
			case 'r':
				handleConfig(cmd);
				break;
			default:
				if (logger.isLoggable(Level.CONFIG))
					logger.config("Event <" + cmd.getText() + ">");
				break;
		}
	}

	private void handleInput(DccCommand cmd)
	{
		// Everything after the first character goes to processInput, for 'i' messages and for the
		// sensor poll reply alike.
		processInput(cmd.getTextFrom(1));
	}

	private void handlePower(DccCommand cmd)
	{
		// The character after the code decides: '0' marks power off and '1' marks it on; anything
		// else is logged and leaves the state alone.
		switch (cmd.getChar(1))
		{
			case '0':
				markPowerOff();
				break;
			case '1':
				markPowerOn();
				break;
			default:
				logger.config("Unknown power " + cmd.getTextFrom(1));
		}
	}

	private void handleSensor(DccCommand cmd, boolean on)
	{
		// A message with a second argument is a sensor definition and is only logged. Otherwise
		// the station counts sensors from 1 while setSensor counts from 0, so a sensor argument of
		// 5 sets sensor 4. A value of 0, or one that does not parse and so gives -1, is only
		// logged.
		if (cmd.getArgument(2).isEmpty())
		{
			int sensor = SafeParsers.parseInt(cmd.getArgument(1), -1);
			if (sensor > 0)
				setSensor(sensor - 1, on);
			else if (logger.isLoggable(Level.CONFIG))
				logger.config("Sensor 0 is " + (on ? 1 : 0));
		}
		else
		{
			if (logger.isLoggable(Level.CONFIG))
				logger.config("Sensor definition event" + cmd.getTextFrom(2));
		}
	}

	private static void handleOutputChanged(DccCommand cmd)
	{
		// Output changes are only logged; nothing in the model is updated.
		String output = cmd.getArgument(1);
		String value = cmd.getArgument(2);
		if (logger.isLoggable(Level.CONFIG))
			logger.config("Output + " + output + " changed to " + value);
	}

	private void handleConfig(DccCommand cmd)
	{
		// The first argument must hold at least two '|' separators, as stations|mode|cv, and the
		// second argument holds the value. Example: "5|0|29" with value "3" reports CV 29 = 3 for
		// stations 5 through reportDecoderCv. Mode 1 goes to reportAccessoryCv, and any other mode
		// is dropped without logging.
		String packet = cmd.getArgument(0);
		String value = cmd.getArgument(1);
		int firstBar = packet.indexOf('|');
		int lastBar = packet.lastIndexOf('|');
		if (firstBar != lastBar && firstBar >= 0)
		{
			int stations = SafeParsers.parseIntBounded(packet, 0, firstBar, 0);
			int mode = SafeParsers.parseIntBounded(packet, firstBar + 1, lastBar, 0);
			int cv = SafeParsers.parseIntRange(packet, lastBar + 1, 0);
			int val = SafeParsers.parseInt(value, -1);
			// A CV of 0 is rejected before either report is made.
			if (cv == 0)
			{
				logger.config("Unknown CV " + cmd);
				return;
			}
			if (mode == 0)
				reportDecoderCv(stations, cv, val);
			else if (mode == 1)
				reportAccessoryCv(stations, cv, val);
		}
		else
			logger.config("Unknown config " + cmd);
	}

	@Override
	protected CommandResult applyCommand(AccessoryCommand cmd, boolean on)
	{
		// The cast requires cmd to be an AccessoryAddress, which is what passThroughCommand
		// returns.
		return sendAccessoryCommand((AccessoryAddress) cmd, on);
	}

	@Override
	protected AccessoryCommand passThroughCommand(AccessoryAddress cmd, int changes, Accessory opt)
	{
		return adjustRequest(cmd, changes, opt);
	}
}
