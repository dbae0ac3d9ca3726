/*
 * Builds one locomotive from a "locomotive" XML element, working as a state machine driven by
 * parser callbacks. onStart reads the element's attributes, creates the locomotive through the
 * layout's locomotive factory and sets the state to NONE. onChildStart picks a LocomotiveState for
 * each child tag and either reads that child's attributes at once or hands it to one of the nested
 * handlers. onChildEnd copies the nested handler's result into the locomotive and sets the state
 * back. onChildText stores text from simple children, and in state NONE it finishes the locomotive
 * and adds it to the factory. getResult returns the locomotive.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.model.VehicleDecoder;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Delay;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackCensus;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveOption;
import nl.gallafen.train.model.Maintenance;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.Uid;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.control.protocol.BaseProtocol;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.TimeScale;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

public final class LocomotiveParser extends AbstractDecoderHandler {
	/**
	 * Each nested handler is built once and reused for every locomotive element this parser reads.
	 * A handler is entered at its child tag, and its result is read back in onChildEnd.
	 */
	private final OptionsHandler optionsParser;
	private final ConfigurationHandler configurationParser;
	private final TotalHandler totalParser;
	private final SpeedControlHandler speedControlParser;
	private final FunctionsHandler functionsParser;
	private final FeedbackHandler feedbackParser;
	private final PermissionHandler permissionsParser;
	private final LocomotiveFactory locomotiveFactory;
	/**
	 * The locomotive being built. It is null after reset and stays null until onStart creates it;
	 * getResult returns it.
	 */
	private DecoderLocomotive locomotive;
	/**
	 * Records which child element is open. onChildStart sets it, and onChildText or onChildEnd
	 * returns it to NONE, or to INTERFACE after an address.
	 */
	private LocomotiveState state = LocomotiveState.NONE;

	public LocomotiveParser(ConfigContext ctx) {
		super(ctx, 4);
		optionsParser = new OptionsHandler(ctx, LocomotiveOption.class);
		configurationParser = new ConfigurationHandler(ctx);
		totalParser = new TotalHandler(ctx);
		speedControlParser = new SpeedControlHandler(ctx);
		functionsParser = new FunctionsHandler(ctx, FunctionCatalog.forKind(VehicleType2.LOCOMOTIVE), 32);
		feedbackParser = new FeedbackHandler(ctx);
		permissionsParser = new PermissionHandler(ctx);
		// Looked up once, so the same factory creates each locomotive in onStart and receives it
		// in completeItem.
		locomotiveFactory = getLayout().getLocomotiveFactory();
	}

	@Override
	public String elementName() {
		return "locomotive"; //$NON-NLS-1$
	}

	@Override
	public void reset() {
		super.reset();
		// The state is not cleared here; onStart sets it to NONE itself after creating the
		// locomotive.
		locomotive = null;
	}

	@Override
	public void onStart(Attributes attributes) {
		String tag = elementName();
		// Resetting before the attributes are read means a failing required attribute leaves
		// locomotive null rather than holding the previous element's locomotive.
		reset();
		String name = AttributeReader.readRequiredName(tag, attributes);
		String description = AttributeReader.readDescription(tag, attributes);
		boolean active = AttributeReader.getBoolean(tag, attributes, "active", true); //$NON-NLS-1$
		LocomotiveType category = (LocomotiveType)AttributeReader.getRequiredEnum(LocomotiveType.class, tag, attributes, "type"); //$NON-NLS-1$
		Gauge gauge = AttributeReader.getEnum(tag, attributes, "gauge", Gauge.DEFAULT); //$NON-NLS-1$
		VehicleSide cabin = AttributeReader.getEnum(tag, attributes, "cabin", VehicleSide.NONE); //$NON-NLS-1$
		Polarity polarity = AttributeReader.getEnum(tag, attributes, "polarity", Polarity.NORMAL); //$NON-NLS-1$
		Direction2 direction = AttributeReader.getEnum(tag, attributes, "direction", Direction2.FORWARD); //$NON-NLS-1$

		// Only direction goes to the factory call; gauge, cabin and polarity are set afterwards on
		// the created object.
		locomotive = locomotiveFactory.createLocomotive(name, description, category, active, direction);
		locomotive.setGauge(gauge);
		locomotive.setCabin(cabin);
		locomotive.setPolarity(polarity);

		// This uses the util.xml AttributeReader, not the imported parse one. An invalid
		// identifier is ignored.
		Identifier address = nl.gallafen.util.xml.AttributeReader.readId(tag, attributes);
		if (address.isValid()) {
			locomotive.setIdentifier(address);
		}

		// The NaN default marks the attribute as absent, so a delay is set only when one is given;
		// delay="1.5" gives Delay.of(1.5f). A "delay" child later replaces it through the same
		// setter.
		float delay = AttributeReader.getFloat(tag, attributes, "delay", Float.NaN); //$NON-NLS-1$
		if (!Float.isNaN(delay)) {
			locomotive.setPlaybackState(Delay.of(delay));
		}
		// Every locomotive element starts with no child open.
		state = LocomotiveState.NONE;
	}

	@Override
	public void onChildStart(String tag, Attributes attributes) {
		// Only NONE accepts the full set of child tags, and INTERFACE accepts only "address". Any
		// tag nested inside another simple child is rejected.
		switch (state) {
			case NONE:
				if ("description".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.DESCRIPTION;
				} else if ("id".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.ID;
					readType(tag, attributes);
				} else if ("options".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.OPTIONS;
					enterChild(optionsParser, attributes);
				} else if ("interface".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.INTERFACE;
					// The state becomes INTERFACE first, so a nested "address" tag is accepted
					// afterwards.
					readInterface(tag, attributes, locomotive, true);
					readAddress(tag, attributes);
				} else if ("length".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.LENGTH;
					readRange(tag, attributes);
				} else if ("feedback".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.FEEDBACK;
					enterChild(feedbackParser, attributes);
				} else if ("feedback-offset".equals(tag)) { //$NON-NLS-1$
					// This shares the FEEDBACK state but enters no nested handler, so in
					// onChildEnd the handler check never matches feedbackParser and only the state
					// is reset.
					state = LocomotiveState.FEEDBACK;
					// offsets are only read when they are not detected automatically
					if (locomotive.getState().isEmpty()) {
						FeedbackCensus census = getLayout().getFeedbackManager().drain();
						LengthUnit unit = readLengthUnit(tag, attributes);
						// Front and rear default to 0 and are converted from the element's unit to
						// the default length unit before the census lookup.
						float front = unit.toDefault(AttributeReader.getFloat(tag, attributes, "front", 0f)); //$NON-NLS-1$
						float rear = unit.toDefault(AttributeReader.getFloat(tag, attributes, "rear", 0f)); //$NON-NLS-1$
						locomotive.setState(census.getGroupAt(front, rear));
					}
				} else if ("speed".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.SPEED;
					SpeedUnit unit = readSpeedUnit(tag, attributes);
					// Both limits default to 0 and are scaled by the element's speed unit;
					// "speed-limit" later passes its value to the same setter, so the last one
					// wins.
					float max = unit.scale(AttributeReader.getFloat(tag, attributes, "max", 0f)); //$NON-NLS-1$
					float maxBackward = unit.scale(AttributeReader.getFloat(tag, attributes, "max-backward", 0f)); //$NON-NLS-1$
					locomotive.setOwner(SpeedLimit.of(max, maxBackward));
				} else if ("speed-limit".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.SPEED_LIMIT;
					SpeedLimit speedLimit = 
						readSpeedLimit(tag, attributes);
					locomotive.setOwner(speedLimit);
				} else if ("acceleration".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.ACCELERATION;
					// Acceleration and deceleration are read by the same readAcceleration and
					// differ only in the setter.
					MassSimulation acceleration = readAcceleration(tag, attributes);
					locomotive.setAcceleration(acceleration);
				} else if ("deceleration".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.DECELERATION;
					MassSimulation deceleration = readAcceleration(tag, attributes);
					locomotive.setDeceleration(deceleration);
				} else if ("delay".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.DELAY;
					TimeScale unit = readUnit(tag, attributes, TimeScale.DEFAULT);
					// Value defaults to 0. With value="2" and forward="3", the result is
					// Delay.of(unit.toSeconds(3), unit.toSeconds(2)).
					float value = AttributeReader.getFloat(tag, attributes, "value", 0f); //$NON-NLS-1$
					// Forward and backward default to the raw value; each passes through toSeconds
					// once.
					float forward = unit.toSeconds(AttributeReader.getFloat(tag, attributes, "forward", value)); //$NON-NLS-1$
					float backward = unit.toSeconds(AttributeReader.getFloat(tag, attributes, "backward", value)); //$NON-NLS-1$
					locomotive.setPlaybackState(Delay.of(forward, backward));
				} else if ("comment".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.COMMENT;
				} else if ("decoder".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.DECODER;
					// applyDecoder runs before the decoder attributes are read; it runs again when
					// the locomotive is finished in onChildText.
					applyDecoder((VehicleDecoder)locomotive);
					Uid typeId = readUid(tag, attributes);
					BaseProtocol protocol = readProtocol(tag, attributes);
					// An invalid uid leaves the address unchanged, while the protocol is set in
					// every case.
					if (typeId.isValid()) {
						locomotive.setAddress(Address2.of(typeId.getValue()));
					}
					locomotive.setScheme(protocol);
					// The kickstart attribute is read only for protocol families that support it;
					// otherwise any value given is ignored.
					if (protocol.getFamily().supportsKickstart()) {
						int kickstart = AttributeReader.getInt(tag, attributes, "kickstart", 0); //$NON-NLS-1$
						locomotive.setKickstart(kickstart);
					}
				} else if ("configuration".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.CONFIGURATION;
					enterChild(configurationParser, attributes);
				} else if ("functions".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.FUNCTIONS;
					// The functions tag's own address attributes are read before its nested
					// handler takes over.
					readAddress(tag, attributes);
					enterChild(functionsParser, attributes);
				} else if ("speed-control".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.SPEED_CONTROL;
					// The steps count is read now, so it reflects whatever earlier children set.
					// onChildEnd reads it again to size the speed tables.
					context.pushHandler(speedControlParser);
					speedControlParser.startWithCount(attributes, locomotive.getSpeedSteps());
				} else if ("permissions".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.PERMISSIONS;
					startChild(permissionsParser, tag, attributes);
				} else if ("image".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.IMAGE;
					ImageResource image = readImage(attributes);
					// A null image leaves the locomotive's setting unchanged.
					if (image != null) {
						locomotive.setSettings(image);
					}
				} else if ("maintenance".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.MAINTENANCE;
					int period = AttributeReader.getRequiredInt(tag, attributes, "period"); //$NON-NLS-1$
					locomotive.setMaintenance(Maintenance.of(period));
				} else if ("fuel".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.FUEL;
					int start = AttributeReader.getRequiredInt(tag, attributes, "start"); //$NON-NLS-1$
					int period = AttributeReader.getRequiredInt(tag, attributes, "period"); //$NON-NLS-1$
					// A percentage of -1 means none was given, and derived then defaults to true.
					// With percentage="50", derived is false unless the attribute says otherwise.
					int percentage = AttributeReader.getInt(tag, attributes, "percentage", -1); //$NON-NLS-1$
					boolean derived = AttributeReader.getBoolean(tag, attributes, "derived", percentage < 0); //$NON-NLS-1$
					locomotive.setSpeedProfile(FuelSetting.create(start, period, percentage, derived));
				} else if ("total".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.TOTAL;
					enterChild(totalParser, attributes);
				} else {
					rejectSubtag(tag);
				}
				break;
			case INTERFACE:
				if ("address".equals(tag)) { //$NON-NLS-1$
					state = LocomotiveState.ADDRESS;
				} else {
					rejectSubtag(tag);
				}
				break;
			default:
				rejectSubtag(tag);
				break;
		}
	}

	@Override
	public void onChildEnd(XmlElementHandler handler) {
		switch (state) {
			case OPTIONS:
				// Each case copies a result only when the ending handler is the one this state
				// expects; the state is reset either way.
				if (handler == optionsParser) {
					FlagSet options = optionsParser.getFlags();
					locomotive.setChecks(options);
					// With DETECTED set, the census group replaces any feedback read earlier. The
					// flag itself is removed again when the locomotive is finished.
					if (options.hasFlag(LocomotiveOption.DETECTED)) {
						FeedbackCensus census = getLayout().getFeedbackManager().drain();
						locomotive.setState(census.getGroup());
					}
				}
				state = LocomotiveState.NONE;
				break;
			case CONFIGURATION:
				if (handler == configurationParser) {
					locomotive.setConfig(configurationParser.buildParameters());
				}
				state = LocomotiveState.NONE;
				break;
			case PERMISSIONS:
				if (handler == permissionsParser) {
					locomotive.setPermissions(permissionsParser.toPermissionSet());
				}
				state = LocomotiveState.NONE;
				break;
			case FEEDBACK:
				if (handler == feedbackParser) {
					locomotive.setState(feedbackParser.getFeedback());
				}
				state = LocomotiveState.NONE;
				break;
			case FUNCTIONS:
				if (handler == functionsParser) {
					locomotive.setSoundGroup(functionsParser.getFunctions());
					locomotive.setFunctionGroup(functionsParser.getValueType());
				}
				state = LocomotiveState.NONE;
				break;
			case SPEED_CONTROL:
				if (handler == speedControlParser) {
					// Both tables are built for the current step count: the forward table from
					// getStepSpeed, the backward one from getBackwardSpeed.
					int steps = locomotive.getSpeedSteps();
					SpeedTable aboutStop = speedControlParser.getStepSpeed(steps);
					SpeedTable backward = speedControlParser.getBackwardSpeed(steps);
					locomotive.setSpeedTable(aboutStop, Direction2.FORWARD);
					locomotive.setSpeedTable(backward, Direction2.BACKWARD);
				}
				state = LocomotiveState.NONE;
				break;
			case TOTAL:
				if (handler == totalParser) {
					double distance = totalParser.getDistance();
					long time = totalParser.getTime();
					// When both distance and time are zero, the totals count as absent and the
					// position is left unchanged.
					if (distance != 0 || time != 0) {
						locomotive.setPosition(distance, time);
					}
				}
				state = LocomotiveState.NONE;
				break;
			default:
				state = LocomotiveState.NONE;
				break;
		}
		// The superclass runs after the result is stored and the state is reset.
		super.onChildEnd(handler);
	}

	@Override
	public void onChildText(String tag, CharSequence text) {
		switch (state) {
			// Text in state NONE finishes the locomotive in order: decoder, removal of the
			// DETECTED flag, registration in the factory, then route. Only after that does
			// endIfMatches run.
			case NONE:
				applyDecoder((VehicleDecoder)locomotive);
				applyDetectedFlag();
				completeItem(locomotive);
				locomotive.setRoute(toAddresses());
				endIfMatches(tag);
				break;
			case DESCRIPTION:
				locomotive.setDescription(AttributeReader.text(tag, text));
				state = LocomotiveState.NONE;
				break;
			case ID:
				// Text inside an "id" element is read as the decoder id.
				readDecoderId(tag, text);
				state = LocomotiveState.NONE;
				break;
			case LENGTH:
				locomotive.setLength(readValue(tag, text));
				state = LocomotiveState.NONE;
				break;
			case SPEED:
				// Speed text is ignored, since the limits were taken from the attributes.
				state = LocomotiveState.NONE;
				break;
			case COMMENT:
				locomotive.setNote(AttributeReader.asText(tag, text));
				state = LocomotiveState.NONE;
				break;
			case ADDRESS:
				readAddressText(tag, text);
				// Returning to INTERFACE rather than NONE lets further address children of the
				// same interface be accepted.
				state = LocomotiveState.INTERFACE;
				break;
			default:
				state = LocomotiveState.NONE;
				break;
		}
	}

	/**
	 * The references are compared, so setChecks runs only when removeFlag returned a different
	 * object.
	 */
	private void applyDetectedFlag() {
		FlagSet previousFlags = locomotive.getChecks();
		FlagSet updated = previousFlags.removeFlag(LocomotiveOption.DETECTED);
		if (previousFlags != updated) {
			locomotive.setChecks(updated);
		}
	}

	/**
	 * Adds the locomotive to the layout's locomotives, unless the layout holds it already.
	 */
	private void completeItem(DecoderLocomotive item) {
		// The contains check keeps a locomotive that is completed again from being added twice.
		if (!locomotiveFactory.contains(item)) {
			locomotiveFactory.add(item);
		}
	}

	/**
	 * Returns the locomotive being built, or null before onStart or after reset.
	 */
	public final DecoderLocomotive grow() {
		return locomotive;
	}

	public DecoderLocomotive getLocomotiveView() {
		return grow();
	}

	@Override
	public Object getResult() {
		return getLocomotiveView();
	}
}
