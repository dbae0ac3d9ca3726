/*
 * Turns accessory state requests into OM32 and OC32 module commands. sendOm32 resolves the element
 * to a list of ModuleAddress values. It then either hands the work to a QueueGroup queue picked
 * from the first module number, or runs sendByType at once, which picks a sender by the element's
 * output device. Each sender reports the state to the AccessoryFactory2 before its packets go out,
 * and every packet ends in sendMessage, which passes a Command to the CommandSink.
 */
package nl.gallafen.train.control2;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.queue.QueueGroup;
import nl.gallafen.train.control.AccessoryUtils;
import nl.gallafen.train.control4.Signal2;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.AspectMapping;
import nl.gallafen.train.model.BlinkMode;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerOutput;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightConfig;
import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.Output;
import nl.gallafen.train.model.OutputSet;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SignalSettings;
import nl.gallafen.train.model.State;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.concurrent.Threads;

public final class Om32Sender {

	private static final Logger logger = Logger.getLogger(Om32Sender.class.getName());

	/**
	 * Codes are read once, for the pulse commands that decouplers and pulse outputs send.
	 */
	private static final int PULSE_LOW_VALUE = OutputLevel.PULSE_LOW.getCode();
	private static final int PULSE_HIGH_VALUE = OutputLevel.PULSE_HIGH.getCode();

	private final AccessoryFactory2 connection;
	private final CommandSink sink;
	/**
	 * Module numbers from an address chain must be below this bound to be used.
	 */
	private final int maxModule;
	private final QueueGroup taskQueue;
	/**
	 * The group is created only for a positive queue count, and close must be called to shut it
	 * down.
	 */
	private final int queueCount;

	/**
	 * Defaults to module numbers below 16 and no queue, so every send runs on the caller's thread.
	 */
	public Om32Sender(AccessoryFactory2 connection, CommandSink sink) {
		this(connection, sink, 16, 0);
	}

	public Om32Sender(AccessoryFactory2 connection, CommandSink sink, int maxModule, int queueCount) {
		this.connection = connection;
		this.sink = sink;
		this.maxModule = maxModule;
		this.taskQueue = queueCount > 0 ? new QueueGroup("OM32 Task Queue", 4) : null;
		this.queueCount = queueCount;
	}

	public void close() {
		if (taskQueue != null) {
			taskQueue.shutdown();
		}
	}

	/**
	 * resetAccessory reports the state as current, clearAccessory reports it as intermediate, and
	 * setAccessory schedules it after the given delay.
	 */
	final void resetAccessory(TrackElement element, State state) {
		connection.onStateChanged(element, state);
	}

	final void clearAccessory(TrackElement element, State state) {
		connection.onIntermediateStateChange(element, state);
	}

	final void setAccessory(TrackElement element, State state, int i) {
		connection.scheduleStateChange(element, state, i);
	}

	/**
	 * Write accessory state to OM32/OC32/Decoupler
	 * 
	 * @return if a command was sent or queued for the request
	 */
	public final boolean sendOm32(TrackElement element, State state, int delayed) {
		// An identifier in OM32 form yields one module from its module and channel. Otherwise each
		// address in the chain yields a module, and a module whose number is at or above maxModule
		// is dropped with a warning; with the default of 16, module 16 is skipped.
		final Identifier address = element.getIdentifier();
		final ImmutableList modules;
		if (Om32Filter.isOm32(address)) {
			modules = ImmutableList.of(new ModuleAddress(Om32Filter.moduleOf(address), Om32Filter.channelOf(address)));
		} else {
			ImmutableList moduleList = ImmutableList.empty();
			Address3 slot = element.getAddresses();
			while (slot != null) {
				ModuleAddress moduleAddress = ModuleAddress.of(slot.getNumber());
				int moduleNumber = moduleAddress.getNumber();
				if (moduleAddress.getNumber() < this.maxModule) {
					moduleList = moduleList.append(moduleAddress);
				} else if (logger.isLoggable(Level.WARNING)) {
					logger.warning("OM32 module number incorrect: " + moduleNumber);
				}
				slot = slot.next();
			}
			modules = moduleList;
		}
		// No usable module means nothing is sent and no state is scheduled.
		if (modules.isEmpty()) {
			return false;
		}
		if (taskQueue != null && queueCount != 0) {
			// Modules are spread over queues by number: module 5 with three queues goes to queue 5
			// % 3 = 2. The method then returns true before any packet is sent.
			int queueIndex = ((ModuleAddress) modules.getFirst()).getNumber() % queueCount;
			taskQueue.submit(queueIndex, new PendingSend(this, modules, element, state, delayed));
			return true;
		} else {
			boolean sent = sendByType(modules, element, state, delayed);
			// Only the direct path schedules the change here, after delayed plus the element's own
			// state delay, and only when the state differs from the head.
			if (sent && !state.equals(element.getHead())) {
				setAccessory(element, state, delayed + element.getStateDelay());
			}
			return sent;
		}
	}

	boolean sendByType(ImmutableList modules, TrackElement element, State state, int delayed) {
		final boolean sent;
		// Returns false for output devices other than OM32, OM32_PULSE, OC32 and OC32X.
		switch (element.getOutputDevice()) {
		case OM32:
			sent = sendDecoupler(modules, element, state, delayed);
			break;
		case OM32_PULSE:
			sent = sendPulse(modules, element, state, delayed);
			break;
		case OC32:
		case OC32X:
			sent = sendOc32(modules, element, state);
			break;
		default:
			sent = false;
			break;
		}
		return sent;
	}

	static void logIoError(IOException e) {
		logger.warning(e.getMessage());
	}

	/**
	 * Send the accessory outputs as aspects to OC32 modules.
	 */
	final boolean sendOc32(ImmutableList modules, TrackElement element, State state) {
		ImmutableList addresses = AccessoryUtils.getAccessories(element, state, 3);
		if (addresses.isEmpty()) {
			return false;
		}
		resetAccessory(element, state);
		// Each module covers getAddressSpace outputs, so an output number splits into a module
		// index and an aspect within it: with a space of 16, output 35 gives module 2 and aspect
		// 3. Outputs past the module list are skipped, yet the method still returns true.
		int perModule = element.getOutputDevice().getAddressSpace();
		int aspectCode = OutputLevel.ASPECT.getCode();
		int size = modules.size();
		for (MessageType message : (Iterable<MessageType>) addresses) {
			int value = message.getOutput();
			int i = value % perModule;
			int moduleIndex = value / perModule;
			if (moduleIndex < size) {
				// Sent on the module's own channel, with the ASPECT code and the aspect number as
				// data.
				sendPacket((ModuleAddress) modules.get(moduleIndex), 0, aspectCode, i);
			}
		}
		return true;
	}

	/**
	 * Send pulse accessory output.
	 */
	public final boolean sendPulse(ImmutableList modules, TrackElement element, State state, int delayed) {
		boolean sent = false;
		// Converts delayed at 60 ticks per 1000, so 500 gives 30.
		int delayTicks = 60 * delayed / 1000;
		if (element instanceof RoutableItem) {
			OutputSet port = ((RoutableItem) element).getMapping().lookup(state);
			if (port != null) {
				int size = modules.size();
				boolean setReset = true;
				resetAccessory(element, state);
				for (Output message : (Iterable<Output>) port.getOutputs()) {
					int index = message.getIndex();
					final ModuleAddress target;
					final int channel;
					// Output index i goes to module i on its own channel. With two modules, index
					// 3 goes to the last module at channel offset 1 + 3 - 2 = 2.
					if (index < size) {
						target = (ModuleAddress) modules.get(index);
						channel = 0;
					} else {
						// Outputs beyond the module list go to the channels of the last module
						target = (ModuleAddress) modules.getLast();
						channel = 1 + index - size;
					}
					// Each output after the first waits Threads.sleep(delayed) before its pulse,
					// but only when queues are configured. Without queues the pulses go out back
					// to back.
					if (setReset) {
						setReset = false;
					} else if (this.queueCount > 0) {
						Threads.sleep(delayed);
					}
					sendPacket(target, channel, PULSE_HIGH_VALUE, delayTicks);
				}
				sent = true;
			}
		} else {
			// A non-routable element pulses only as a decoupler, on the first module. Active sends
			// a high pulse of delayTicks, inactive sends the low code with no duration, and any
			// other type returns false.
			switch (element.getMeasurementType()) {
			case DECOUPLER:
				DecouplerFeedbacks eD = (DecouplerFeedbacks) element;
				final DecouplerOutput decouplerState = (DecouplerOutput) state;
				final ModuleAddress first = (ModuleAddress) modules.getFirst();
				resetAccessory(eD, decouplerState);
				if (decouplerState.isActive()) {
					sendPacket(first, 0, PULSE_HIGH_VALUE, delayTicks);
				} else {
					sendPacket(first, 0, PULSE_LOW_VALUE, 0);
				}
				sent = true;
				break;
			default:
				break;
			}
		}
		return sent;
	}

	/**
	 * Send accessory output to OM32 modules.
	 */
	final boolean sendDecoupler(ImmutableList modules, TrackElement element, State state, int delayed) {
		boolean sent = false;
		switch (element.getMeasurementType()) {
		case DECOUPLER:
			DecouplerFeedbacks eD = (DecouplerFeedbacks) element;
			if (eD.getType().isPulse()) {
				final DecouplerOutput decouplerState = (DecouplerOutput) state;
				final ModuleAddress first = (ModuleAddress) modules.getFirst();
				resetAccessory(eD, decouplerState);
				if (decouplerState.isActive()) {
					int delayTicks = 60 * delayed / 1000;
					sendPacket(first, 0, PULSE_HIGH_VALUE, delayTicks);
				} else {
					sendPacket(first, 0, PULSE_LOW_VALUE, 0);
				}
				sent = true;
			} else {
				sent = sendAspects(modules, eD, state);
			}
			break;
		case SIGNAL:
			// A signal is driven entirely on the first module of the list.
			Signal2 sE = (Signal2) element;
			Signal3 sA = (Signal3) state;
			sent = sendSignal((ModuleAddress) modules.getFirst(), sE, sA);
			break;
		case LIGHT:
			LightAccessory lE = (LightAccessory) element;
			LightConfig lC = lE.getSettings();
			// A light that is not an output, or is virtual, sends nothing and reports nothing.
			if (!lC.isOutput() || lC.isVirtual()) {
				sent = false;
			} else {
				LightColor lA = (LightColor) state;
				resetAccessory(lE, lA);
				// Each module gets the same command: a switched light gets the high or low pulse
				// code, and a dimmed light gets the LEVEL code with getLevel(lA, 4) as data. A
				// light that is neither sends nothing but still returns true.
				for (ModuleAddress m : (Iterable<ModuleAddress>) modules) {
					if (lC.isSwitched()) {
						sendPacket(m, 0, (lA.isOn() ? OutputLevel.PULSE_HIGH : OutputLevel.PULSE_LOW).getCode(), 0);
					} else if (lC.isDimmed()) {
						int level = lC.getLevel(lA, 4);
						sendPacket(m, 0, OutputLevel.LEVEL.getCode(), level);
					}
				}
				sent = true;
			}
			break;
		default:
			// Other types are handled only as RoutableItem aspects; anything else returns false.
			if (element instanceof RoutableItem) {
				sent = sendAspects(modules, element, state);
			}
			break;
		}
		return sent;
	}

	/**
	 * Drives all outputs of a signal on one module, mostly through a bit mask at channel offset 0.
	 * Returns false without reporting when the mapping has no OutputSet for the state.
	 */
	private boolean sendSignal(ModuleAddress module, Signal2 signalElement, Signal3 signalState) {
		AspectMapping mapping = signalElement.getMapping();
		OutputSet port = mapping.lookup(signalState);
		if (port == null) {
			return false;
		} else {
			SignalSettings aspects = signalElement.getBlinkSettings();
			int outputCount = mapping.getOutputCount();
			// Milliseconds to ticks
			int delayTicks = aspects.getBlinkTiming().getPeriod() * 60 / 1000;
			// A period below 17 ms rounds to 0 ticks, and then nothing blinks.
			BlinkMode blinking = delayTicks == 0 ? BlinkMode.NONE : aspects.getBlinking(signalState);
			int mask = 0;
			resetAccessory(signalElement, signalState);
			// Each active output sets its index bit: outputs 0 and 2 give mask 0b101 = 5.
			for (Output message : (Iterable<Output>) port.getOutputs()) {
				mask |= (1 << message.getIndex());
			}
			switch (blinking) {
			case NONE:
				// Channel 0 sets the levels of all outputs as bit mask
				sendPacket(module, 0, OutputLevel.forOutputs(outputCount).getCode(true), mask);
				break;
			case SINGLE:
				// The first output is removed from the steady mask and blinks on its own offset.
				// With mask 5 and first index 0, the steady mask becomes 4, and a BLINK packet
				// carrying the period goes to offset 0.
				Output first = port.getOutput(0);
				int steadyMask = mask & ~(1 << first.getIndex());
				sendPacket(module, 0, OutputLevel.forOutputs(outputCount).getCode(true), steadyMask);
				sendPacket(module, first.getIndex(), OutputLevel.BLINK.getCode(true), delayTicks);
				break;
			case DOUBLE:
				OutputLevel level = OutputLevel.forOutputs(outputCount);
				// The test uses the mapping's output count. Above one, the first two outputs of
				// the set leave the mask and blink individually; otherwise the whole mask is sent
				// steady.
				if (outputCount > 1) {
					int firstIndex = port.getOutput(0).getIndex();
					int secondIndex = port.getOutput(1).getIndex();
					sendPacket(module, 0, level.getCode(true), mask & ~(1 << firstIndex) & ~(1 << secondIndex));
					sendPacket(module, firstIndex, OutputLevel.BLINK.getCode(true), delayTicks);
					sendPacket(module, secondIndex, OutputLevel.BLINK.getCode(true), delayTicks);
				} else {
					sendPacket(module, 0, level.getCode(true), mask);
				}
				break;
			case ALL:
				// Sends the steady mask, then one blink packet for all outputs at offset 0
				// carrying the period.
				sendPacket(module, 0, OutputLevel.forOutputs(outputCount).getCode(true), mask);
				sendPacket(module, 0, OutputLevel.blinkForOutputs(outputCount).getCode(true), delayTicks);
				break;
			}
			return true;
		}
	}

	/**
	 * Routes each output's port as sendPulse routes indexes: to module i, or to a channel offset
	 * on the last module. A low value sends PULSE_LOW and any other value sends PULSE_HIGH, with
	 * no duration.
	 */
	private boolean sendAspects(ImmutableList modules, TrackElement elementAccessory, State state) {
		AspectMapping mapping = elementAccessory.getMapping();
		OutputSet port = mapping.lookup(state);
		if (port == null) {
			return false;
		} else {
			resetAccessory(elementAccessory, state);
			int size = modules.size();
			for (Output message : (Iterable<Output>) port.getOutputs()) {
				OutputLevel onOff = !message.getValue().isLow() ? OutputLevel.PULSE_HIGH : OutputLevel.PULSE_LOW;
				int index = message.getPort();
				final ModuleAddress target;
				final int channel;
				if (index < size) {
					target = (ModuleAddress) modules.get(index);
					channel = 0;
				} else {
					target = (ModuleAddress) modules.getLast();
					channel = 1 + index - size;
				}
				sendPacket(target, channel, onOff.getCode(), 0);
			}
			return true;
		}
	}

	/**
	 * Send a packet for an accessory decoder, on the module's channel shifted by
	 * the offset.
	 */
	public void sendPacket(ModuleAddress module, int offset, int channel, int data) {
		// The offset is added to the module's own channel, so a module at channel 4 with offset 2
		// sends on channel 6.
		sendPacket(module.getNumber(), module.getChannel() + offset, channel, data);
	}

	public void sendPacket(int module, int channel, int off, int delay) {
		sendMessage(new Command(module, channel, off, delay));
	}

	public void sendMessage(Command command) {
		// The command goes to the sink before it is logged, and it is logged only at FINEST level.
		sink.send(command);
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest(command.toString());
		}
	}

}
