/*
 * Builds one wagon from a "wagon" element and registers it with the layout. onStart reads the
 * element's attributes and creates the wagon through the layout's wagon factory. onChildStart then
 * switches on each child tag: some are read straight from their attributes, and the others are
 * passed to nested handlers whose results onChildEnd copies onto the wagon. The state field
 * records which child is open, so that onChildText knows what the arriving text or end belongs to.
 * In the NONE state, onChildText finishes the wagon by applying a decoder if needed, removing the
 * DETECTED option and adding the wagon to the factory, then calls endIfMatches.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.model.VehicleDecoder;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackCensus;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Uid;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.ControlMode;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.WagonType;
import nl.gallafen.train.model.decoder.MotorolaVersion;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * Loads the configuration of one wagon.
 */
public final class WagonHandler extends AbstractDecoderHandler {
	private final OptionsHandler optionsHandler;
	private final ConfigurationHandler configurationHandler;
	private final FunctionsHandler functionsHandler;
	private final FeedbackHandler feedbackHandler;
	private final PermissionHandler permissionsHandler;
	/**
	 * Fetched once in the constructor, so completeItem adds wagons to the layout that was current
	 * when this handler was built.
	 */
	private final WagonFactory wagonFactory;
	/**
	 * The wagon being built. It is null after reset until onStart creates it, so every child
	 * callback depends on onStart having run first.
	 */
	private TrainVehicle wagon;
	/**
	 * Which child element is open. NONE means the parser is directly inside the wagon element.
	 */
	private ElementType state = ElementType.NONE;

	public WagonHandler(final ConfigContext appConfig) {
		super(appConfig, 2);
		this.optionsHandler = new OptionsHandler(appConfig, ControlMode.class);
		this.configurationHandler = new ConfigurationHandler(appConfig);
		this.functionsHandler = new FunctionsHandler(appConfig, FunctionCatalog.forKind(VehicleType2.WAGON), 32);
		this.feedbackHandler = new FeedbackHandler(appConfig);
		this.permissionsHandler = new PermissionHandler(appConfig);
		this.wagonFactory = getLayout().getWagonFactory();
	}

	@Override
	public String elementName() {
		return "wagon";
	}

	@Override
	public void reset() {
		super.reset();
		this.wagon = null;
	}

	@Override
	public void onStart(final Attributes attrs) {
		final String elementName = elementName();

		// clear all data
		reset();

		// Only the name is required; a missing active, type, gauge, cabin or direction attribute
		// falls back to its default (true, UNKNOWN, DEFAULT, NONE, NONE).
		final String id = AttributeReader.readRequiredName(elementName, attrs);
		final String description = AttributeReader.readDescription(elementName, attrs);

		final boolean isActive = AttributeReader.getBoolean(elementName, attrs, "active", true);
		final WagonType type = AttributeReader.getEnum(elementName, attrs, "type", WagonType.UNKNOWN);
		final Gauge gauge = AttributeReader.getEnum(elementName, attrs, "gauge", Gauge.DEFAULT);
		final VehicleSide cabin = AttributeReader.getEnum(elementName, attrs, "cabin", VehicleSide.NONE);
		final Direction2 direction = AttributeReader.getEnum(elementName, attrs, "direction", Direction2.NONE);

		this.wagon = this.wagonFactory.createWagon(id, description, isActive);
		this.wagon.setSettings(type);
		this.wagon.setGauge(gauge);
		this.wagon.setCabin(cabin);
		// only a set direction is copied to the wagon
		if (direction.isMoving()) {
			this.wagon.setDirection(direction);
		}

		// Every wagon starts in NONE, so a state left over from an earlier wagon cannot steer its
		// children.
		this.state = ElementType.NONE;
	}

	@Override
	public void onChildStart(final String name, final Attributes attrs) {
		switch (this.state) {
			case NONE:
				if ("description".equals(name)) {
					this.state = ElementType.DESCRIPTION;
				} else if ("id".equals(name)) {
					this.state = ElementType.ID;
					// The type read here decides how readDecoderId parses the id text when that
					// text arrives in the ID case of onChildText.
					readType(name, attrs);
				} else if ("options".equals(name)) {
					this.state = ElementType.OPTIONS;
					enterChild(this.optionsHandler, attrs);
				} else if ("interface".equals(name)) {
					this.state = ElementType.INTERFACE;
					// The interface attributes go onto the wagon here, and the address attributes
					// are read now. Nested address text is handled by readAddressText in the
					// ADDRESS case, and toAddresses sets the route when the interface element
					// ends.
					readInterface(name, attrs, this.wagon, true);
					readAddress(name, attrs);
				} else if ("length".equals(name)) {
					this.state = ElementType.LENGTH;
					readRange(name, attrs);
				} else if ("image".equals(name)) {
					this.state = ElementType.IMAGE;
					final ImageResource image = readImage(attrs);
					if (image != null) {
						this.wagon.setImage(image);
					}
				} else if ("feedback".equals(name)) {
					this.state = ElementType.FEEDBACK;
					enterChild(this.feedbackHandler, attrs);
				} else if ("feedback-offset".equals(name)) {
					// This reuses the FEEDBACK state but enters no nested handler, so its end text
					// goes to the default branch of onChildText, which returns to NONE.
					this.state = ElementType.FEEDBACK;
					// Offsets are computed only if none are set yet. A feedback element or the
					// DETECTED option handled earlier in the document therefore takes precedence
					// over this element.
					if (this.wagon.getFeedbackOffsets().isEmpty()) {
						final FeedbackCensus census = getLayout().getFeedbackManager().drain();

						final LengthUnit lengthUnit = readLengthUnit(name, attrs);
						// Both offsets are converted to the default length unit; a missing front
						// or rear counts as 0.
						final float front = lengthUnit.toDefault(AttributeReader.getFloat(name, attrs, "front", 0f));
						final float rear = lengthUnit.toDefault(AttributeReader.getFloat(name, attrs, "rear", 0f));
						this.wagon.setFeedbackOffsets(census.getGroupAt(front, rear));
					}
				} else if ("comment".equals(name)) {
					this.state = ElementType.COMMENT;
				} else if ("speed".equals(name)) {
					this.state = ElementType.SPEED;
					final SpeedUnit unit = readSpeedUnit(name, attrs);
					// A single max value, scaled by the unit, gives the same limit in both
					// directions. Because speed and speed-limit both call setSpeedLimit, whichever
					// element comes later wins.
					this.wagon.setSpeedLimit(SpeedLimit.symmetric(unit.scale(AttributeReader.getFloat(name, attrs, "max", 0f))));
				} else if ("speed-limit".equals(name)) {
					this.state = ElementType.SPEED_LIMIT;
					final SpeedLimit speedLimit = readSpeedLimit(name, attrs);
					this.wagon.setSpeedLimit(speedLimit);
				} else if ("decoder".equals(name)) {
					this.state = ElementType.DECODER;
					// The decoder is applied before the uid is read, so the id and controller set
					// below are applied after it.
					applyDecoder((VehicleDecoder) this.wagon);

					final Uid uid = readUid(name, attrs);
					final MotorolaVersion commandKind = MotorolaVersion.create(
							AttributeReader.getEnum(name, attrs, "protocol", ProtocolType.NONE),
							AttributeReader.getBoolean(name, attrs, "direction", false),
							AttributeReader.getBoolean(name, attrs, "old", false)
					);

					// An invalid uid leaves the wagon's decoder id as it was; only the controller
					// is always replaced.
					if (uid.isValid()) {
						this.wagon.setDecoderId(Address2.of(uid.getValue()));
					}
					this.wagon.setController(commandKind);
				} else if ("configuration".equals(name)) {
					this.state = ElementType.CONFIGURATION;
					enterChild(this.configurationHandler, attrs);
				} else if ("functions".equals(name)) {
					this.state = ElementType.FUNCTIONS;
					enterChild(this.functionsHandler, attrs);
				} else if ("permissions".equals(name)) {
					this.state = ElementType.PERMISSIONS;
					startChild(this.permissionsHandler, name, attrs);
				} else {
					rejectSubtag(name);
				}
				break;
			case INTERFACE:
				// Only an address element may appear inside interface; any other tag is rejected.
				if ("address".equals(name)) {
					this.state = ElementType.ADDRESS;
				} else {
					rejectSubtag(name);
				}
				break;
			// Text-only children and children that hold state accept no nested tags here.
			case DESCRIPTION:
			case ID:
			case COMMENT:
			case LENGTH:
			default:
				rejectSubtag(name);
				break;
		}
	}

	@Override
	public void onChildText(final String name, final CharSequence chars) {
		switch (this.state) {
			case NONE:
				// If no decoder element defined a controller, a decoder is applied now so the
				// finished wagon still has one.
				if (!this.wagon.getController().isDefined()) {
					applyDecoder((VehicleDecoder) this.wagon);
				}

				// DETECTED is used only while the options are being read, to attach feedback
				// offsets, so it is not kept in the stored options.
				stripDetectedOption();

				completeItem(this.wagon);

				// the current element has just finished
				endIfMatches(name);
				break;
			case INTERFACE:
				// At the end of interface, the addresses collected from the address element become
				// the wagon's route.
				this.wagon.setRoute(toAddresses());
				this.state = ElementType.NONE;
				break;
			case DESCRIPTION:
				this.wagon.setDescription(AttributeReader.text(name, chars));
				this.state = ElementType.NONE;
				break;
			case ID:
				// The <id> text is read with readDecoderId, using the type from readType at the start
				// tag.
				readDecoderId(name, chars);
				this.state = ElementType.NONE;
				break;
			case LENGTH:
				this.wagon.setLength(readValue(name, chars));
				this.state = ElementType.NONE;
				break;
			case COMMENT:
				this.wagon.setNote(AttributeReader.asText(name, chars));
				this.state = ElementType.NONE;
				break;
			case ADDRESS:
				// the address is part of the <interface> element
				readAddressText(name, chars);
				// Control returns to INTERFACE so that the next end text closes the interface
				// element.
				this.state = ElementType.INTERFACE;
				break;
			// Other states, such as IMAGE, SPEED, SPEED_LIMIT or DECODER, return to NONE when
			// their element ends.
			default:
				this.state = ElementType.NONE;
				break;
		}
	}
	@Override
	public void onChildEnd(final XmlElementHandler handler) {
		switch (this.state) {
			/**
			 * the wagon options have been processed; copy the result
			 * if "detected" is set, add an object for recording the track occupation
			 */
			case OPTIONS:
				// The identity check makes sure only the result of the handler matching the open
				// state is copied; the state returns to NONE either way.
				if (handler == this.optionsHandler) {
					final FlagSet options = this.optionsHandler.getFlags();
					this.wagon.setOptions(options);

					// DETECTED drains the layout's feedback manager and uses its group as the
					// wagon's offsets.
					if (options.contains(ControlMode.DETECTED)) {
						final FeedbackCensus census = getLayout().getFeedbackManager().drain();
						this.wagon.setFeedbackOffsets(census.getGroup());
					}
					// a wagon with the control option has cabins at both ends
					if (options.contains(ControlMode.CONTROL)) {
						// This overrides any cabin attribute read in onStart.
						this.wagon.setCabin(VehicleSide.BOTH);
					}
				}
				this.state = ElementType.NONE;
				break;
			/**
			 * the wagon CV settings have been processed; copy the result
			 */
			case CONFIGURATION:
				if (handler == this.configurationHandler) {
					this.wagon.setConfig(this.configurationHandler.getParameters());
				}
				this.state = ElementType.NONE;
				break;
			/**
			 * the wagon list of permissions has been processed; copy the result
			 */
			case PERMISSIONS:
				if (handler == this.permissionsHandler) {
					this.wagon.setPermissions(this.permissionsHandler.toPermissionSet());
				}
				this.state = ElementType.NONE;
				break;
			/**
			 * the feedback addresses have been processed; copy the result
			 */
			case FEEDBACK:
				if (handler == this.feedbackHandler) {
					this.wagon.setFeedbackOffsets(this.feedbackHandler.getFeedback());
				}
				this.state = ElementType.NONE;
				break;
			/**
			 * the wagon functions have been processed; copy the result
			 */
			case FUNCTIONS:
				if (handler == this.functionsHandler) {
					this.wagon.setSoundGroup(this.functionsHandler.getFunctions());
					this.wagon.setFunctionGroup(this.functionsHandler.getValueType());
				}
				this.state = ElementType.NONE;
				break;
			// An image is fully read at its start tag, so nothing is copied and the state is left
			// unchanged.
			case IMAGE:
			default:
				break;
		}
		// The superclass is called only after the result has been copied to the wagon.
		super.onChildEnd(handler);
	}
	/**
	 * Remove the {@link ControlMode#DETECTED} flag from the options of the wagon.
	 */
	private void stripDetectedOption() {
		final FlagSet opts = this.wagon.getOptions();
		final FlagSet filtered = opts.removeFlag(ControlMode.DETECTED);
		// setOptions is called only when removeFlag returns a different object.
		if (opts != filtered) {
			this.wagon.setOptions(filtered);
		}
	}

	/**
	 * Adds the wagon to the layout's wagons, unless the layout holds it already.
	 */
	private void completeItem(final TrainVehicle item) {
		// The check stops the same wagon from being added to the factory twice.
		if (!this.wagonFactory.contains(item)) {
			this.wagonFactory.add(item);
		}
	}

	/**
	 * Returns the wagon being built, which is null before onStart runs or after reset.
	 */
	public TrainVehicle grow() {
		return this.wagon;
	}

	@Override
	public Object getResult() {
		return grow();
	}
}
