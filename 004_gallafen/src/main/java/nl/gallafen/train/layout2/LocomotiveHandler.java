/*
 * Builds one locomotive from the SAX events of a locomotive element and registers the blocks it
 * occupies. start reads the root attributes and creates the object through the store's locomotive
 * factory. startChild dispatches on each child name and records the open child in the state field.
 * endElement and endChild then consume text or sub-parser results and return state to NONE.
 * Reusable sub-parsers for functions, speed control, permissions and totals are held as fields,
 * and image names pass through a static alias table filled once when the class loads.
 */
package nl.gallafen.train.layout2;

import java.io.File;
import java.util.Map;

import nl.gallafen.util.ValueParser;
import nl.gallafen.common.MapFactory;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.train.can.TrainUtils;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.layout.SignalListener;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.OutputPolarity;
import nl.gallafen.train.model.ReservationState;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.decoder.DecoderSpec;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses an XML <locomotive> definition into a {@link Locomotive2} and
 * adds a {@link LocationReservation} for each block the locomotive
 * occupies.
 */
public final class LocomotiveHandler extends BaseElementParser {

	/**
	 * Collects the total distance and time. Its result is read in endChild only while state is
	 * TOTAL.
	 */
	private final TotalParser totalHandler;

	/**
	 * Appended to the context directly rather than through startChild, and started with the
	 * locomotive's speed-step count.
	 */
	private final SpeedControlParser speedControlHandler;

	private final FunctionsParser functionsHandler;

	private final PermissionsHandler permissionsHandler;

	/**
	 * Taken from the store once, at construction, and used by start to create each locomotive.
	 */
	private final SignalListener locomotiveFactory;

	/**
	 * The locomotive under construction. It is null after reset until start creates it, and every
	 * child branch dereferences it, so children are only handled after start.
	 */
	private Locomotive2 locomotive;

	/**
	 * Unit taken from the length element's attributes and used by parseValue when that element
	 * ends. reset sets it back to DEFAULT.
	 */
	private LengthUnit length;

	/**
	 * Default for the gauge attribute, refreshed by reset before each locomotive.
	 */
	private Gauge2 gauge = Gauge2.DEFAULT;

	/**
	 * Which direct child is open. It selects the branch in startChild, endChild and endElement.
	 */
	private ElementType state = ElementType.NONE;

	/**
	 * Static and shared by every instance. Both keys and values carry imagePrefix, as added by
	 * addImageAlias.
	 */
	private static Map imageAliases = MapFactory.createMap();

	private static String imagePrefix = "!/images/locs/";

	/**
	 * Creates the four sub-parsers once. The functions parser receives the locomotive function
	 * catalog.
	 */
	public LocomotiveHandler(final ParserContext context) {
		super(context);
		totalHandler = new TotalParser(context);
		functionsHandler = new FunctionsParser(context, KnownFunctions
				.locomotiveCatalog(), 32);
		speedControlHandler = new SpeedControlParser(context);
		permissionsHandler = new PermissionsHandler(context);
		locomotiveFactory = getStore().getLocomotives();
	}

	public String getTagName() {
		return "locomotive";
	}

	/**
	 * Clears per-element state so a reused handler carries no locomotive or length unit over from
	 * the previous element. start calls it first.
	 */
	public void reset() {
		gauge = getBus().getSounds();
		length = LengthUnit.DEFAULT;
		locomotive = null;
	}

	@Override
	public void start(final Attributes attributes) throws SAXException {
		// The tag name is passed to every attribute read, so error reports name the element.
		final String name = this.getTagName();
		reset();
		String locoName = XmlAttributes.getRequiredString(name, attributes, "name");
		String desc = XmlAttributes.getString(name, attributes, "description", "");
		boolean active = XmlAttributes.getBoolean(name, attributes, "active", true);
		LocomotiveType type = XmlAttributes.getEnum(
				LocomotiveType.class, name, attributes, "type", null);
		// Without a type attribute, the electrical attribute decides. If it is absent or true, the
		// type is ELECTRIC; electrical="false" gives DIESEL.
		if (type == null) {
			boolean electric = ValueParser.toBoolean(attributes.getValue("electrical"),
					true);
			type = (electric) ? LocomotiveType.ELECTRIC : LocomotiveType.DIESEL;
		}
		Gauge2 locoGauge = XmlAttributes.getEnum(Gauge2.class, name, attributes, "gauge",
				gauge);
		boolean rack = XmlAttributes.getBoolean(name, attributes, "rack", false);
		OutputPolarity pol = XmlAttributes.getEnum(OutputPolarity.class, name, attributes,
				"polarity", OutputPolarity.NORMAL);
		TrainDirection dir = XmlAttributes.getEnum(
				TrainDirection.class, name, attributes, "direction", TrainDirection.FORWARD);
		// The object must exist before the optional attributes below, since each one is applied
		// through a setter.
		locomotive = locomotiveFactory.createLocomotive(locoName, desc, type, active, dir);
		locomotive.setGauge(locoGauge);
		locomotive.setRack(rack);
		locomotive.setPolarity(pol);
		boolean detected = XmlAttributes.getBoolean(name, attributes, "detected", true);
		locomotive.setDetected(detected);
		// id is only parsed when present, with TrainUtils.parseNumber falling back to 0, and the
		// result becomes the second address.
		String second = XmlAttributes.getString(name, attributes, "id", (String) null);
		if (second != null) {
			final int id = TrainUtils.parseNumber(second, 0);
			locomotive.setSecondAddress(id);
		}
		// An address of 0 or less leaves the address as the factory set it. A positive address on
		// an interface child can later override this one.
		int address = XmlAttributes.getInt(name, attributes, "address", 0);
		if (address > 0) {
			locomotive.setAddress(address);
		}
		// NaN marks an absent delay, so an explicit 0 is still applied.
		float delay = XmlAttributes.getFloat(name, attributes, "delay",
				Float.NaN);
		if (!Float.isNaN(delay)) {
			locomotive.setDelay(delay);
		}
		// The first child is read in NONE, meaning directly under the locomotive element.
		state = ElementType.NONE;
	}

	public void startChild(final String element, final Attributes attributes)
			throws SAXException {
		// Child names are only recognised in NONE and BLOCKS. Elements nested inside any other
		// open child reach the default branch and are skipped without changing state.
		switch (state) {

		case NONE:
			if ("description".equals(element)) {
				state = ElementType.DESCRIPTION;
			} else if ("interface".equals(element)) {
				state = ElementType.INTERFACE;
				Slot control = readControl(element, attributes,
						ControlType.VEHICLES);
				locomotive.setLocomotive(control);
				int address = XmlAttributes.getInt(element, attributes, "address", 0);
				if (address > 0) {
					locomotive.setAddress(address);
				}
			} else if ("length".equals(element)) {
				state = ElementType.LENGTH;
				length = readLengthUnit(element, attributes);
			} else if ("speed".equals(element)) {
				state = ElementType.SPEED;
				SpeedUnit unit = readSpeedUnit(element, attributes);
				// Both maxima default to 0 and are converted from the element's unit. A missing
				// max-backward therefore passes 0 through the conversion for the backward
				// direction.
				float max = XmlAttributes.getFloat(element, attributes, "max", 0);
				float maxBack = XmlAttributes.getFloat(element, attributes,
						"max-backward", 0);
				locomotive.setMaxSpeed(unit.toDefaultUnit(max), TrainDirection.FORWARD);
				locomotive.setMaxSpeed(unit.toDefaultUnit(maxBack),
						TrainDirection.BACKWARD);
			} else if ("acceleration".equals(element)) {
				state = ElementType.ACCELERATION;
				// Acceleration also sets deceleration. A deceleration element must therefore
				// follow it to take effect, because one before it would be overwritten.
				Acceleration acc = readAcceleration(element, attributes);
				locomotive.setAcceleration(acc);
				locomotive.setDeceleration(acc);
			} else if ("deceleration".equals(element)) {
				state = ElementType.DECELERATION;
				Acceleration dec = readAcceleration(element, attributes);
				locomotive.setDeceleration(dec);
			} else if ("comment".equals(element)) {
				state = ElementType.COMMENT;
			} else if ("decoder".equals(element)) {
				state = ElementType.DECODER;
				// attachLocomotive runs here as well as when the locomotive element ends, so it
				// has run before readDecoder.
				attachLocomotive(locomotive);
				DecoderSpec decoder = readDecoder(element, attributes);
				locomotive.setDecoder(decoder);
			} else if ("functions".equals(element)) {
				state = ElementType.FUNCTIONS;
				// The default of -1 means an absent address leaves the function address unchanged,
				// while 0 is still accepted.
				final int address = ValueParser.toInt(attributes.getValue("address"),
						-1);
				if (address >= 0) {
					locomotive.setFunctionAddress(address);
				}
				// The functions handler takes over the nested elements. Its built functions are
				// collected in endChild.
				startChild(functionsHandler, attributes);
			} else if ("speed-control".equals(element)) {
				state = ElementType.SPEED_CONTROL;
				((ParserContext) context).appendChild(speedControlHandler);
				speedControlHandler.startWithCapacity(attributes, locomotive
						.getSpeedSteps());
			} else if ("permissions".equals(element)) {
				state = ElementType.PERMISSIONS;
				delegateElement(permissionsHandler, element, attributes);
			} else if ("image".equals(element)) {
				state = ElementType.IMAGE;
				// An image element without a file attribute is ignored. Otherwise the name is
				// resolved through the alias table before loading.
				String fileName = attributes.getValue("file");
				if (fileName != null) {
					fileName = resolveImagePath(fileName);
					ImageFile image = ImageFile.load(fileName);
					locomotive.setImage(image);
				}
			} else if ("train".equals(element)) {
				state = ElementType.TRAIN;
				// Only when tryDelegate declines is the name looked up. An unknown train name
				// raises an error rather than leaving the vehicle unset.
				if (!tryDelegate(element, attributes)) {
					String name = XmlAttributes.getRequiredString(element, attributes,
							"name");
					Vehicle train = findTrain(name);
					if (train != null) {
						locomotive.setVehicle(train);
					} else {
						throw XmlErrors.unknownReference(element, "name", name);
					}
				}
			} else if ("route".equals(element)) {
				state = ElementType.ROUTE;
				if (!tryDelegate(element, attributes)) {
					String name = XmlAttributes.getRequiredString(element, attributes,
							"name");
					Signal2 trainRoute = findTrainRoute(name);
					if (trainRoute != null) {
						locomotive.setSignal(trainRoute);
					} else {
						throw XmlErrors.unknownReference(element, "name", name);
					}
				}
			} else if ("blocks".equals(element)) {
				state = ElementType.BLOCKS;
				// The result of tryDelegate is ignored. State becomes BLOCKS either way, so block
				// children go to the BLOCKS case.
				tryDelegate(element, attributes);
			} else if ("total".equals(element)) {
				state = ElementType.TOTAL;
				startChild(totalHandler, attributes);
			} else {
				// Ignore others.
				skipElement(element);
			}
			break;

		case BLOCKS:
			if ("block".equals(element)) {
				state = ElementType.BLOCK;
				// A block reserves the named segment for this locomotive, with side NONE and state
				// USED by default. The local ReservationState named state shadows the field, which
				// stays BLOCK.
				String name = XmlAttributes.getRequiredString(element, attributes,
						"name");
				LayoutBlock segment = findSegment(name);
				if (segment != null) {
					Direction dir = XmlAttributes.getEnum(Direction.class,
							element, attributes, "side", Direction.NONE);
					ReservationState state = XmlAttributes
							.getEnum(ReservationState.class, element, attributes,
									"state", ReservationState.USED);
					LocationReservation reservation = LocationReservation
							.of(state, locomotive, dir);
					// The reservation is stored in the store's block table, and the third argument
					// is null.
					getStore().getBlocks().setRule(segment, reservation, null);
				} else {
					throw XmlErrors.unknownReference(element, "name", name);
				}
			} else {
				skipElement(element);
			}
			break;

		default:
			// Ignore element
			skipElement(element);
			break;
		}

	}

	@Override
	public void endChild(final XmlEndElement endElement)
			throws LicenseException {
		// Each case compares handler identity, so a result is only taken from the handler that
		// belongs to the open child. State returns to NONE in every case before the superclass is
		// notified.
		switch (state) {

		case PERMISSIONS:
			if (endElement == permissionsHandler) {
				locomotive.setPermissions(permissionsHandler.buildPermissions());
			}
			state = ElementType.NONE;
			break;

		case FUNCTIONS:
			if (endElement == functionsHandler) {
				locomotive.setFunctions(functionsHandler.build());
			}
			state = ElementType.NONE;
			break;

		case SPEED_CONTROL:
			if (endElement == speedControlHandler) {
				// Both tables use the speed-step count at the end of the element, which includes
				// any change made while it was open.
				int steps = locomotive.getSpeedSteps();
				SpeedTable fwd = speedControlHandler.getSpeedStep(steps);
				SpeedTable rev = speedControlHandler.getBackwardStep(steps);
				locomotive.setSpeedTable(fwd, TrainDirection.FORWARD);
				locomotive.setSpeedTable(rev, TrainDirection.BACKWARD);
			}
			state = ElementType.NONE;
			break;

		case TOTAL:
			if (endElement == totalHandler) {
				double distance = totalHandler.getDistance();
				long time = totalHandler.getTime();
				// Totals are applied only if either one is non-zero. For example, distance 0 and
				// time 0 leave the timing untouched.
				if ((distance != 0) || (time != 0)) {
					locomotive.setTiming(distance, time);
				}
			}
			state = ElementType.NONE;
			break;

		default:
			// Ignore element
			state = ElementType.NONE;
			break;
		}

		super.endChild(endElement);
	}

	public void endElement(final String element, final CharSequence characters)
			throws SAXException {
		// NONE here means the locomotive element itself is ending, so the finished locomotive is
		// attached and the section closed.
		switch (state) {

		case NONE:
			if (locomotive != null) {
				attachLocomotive(locomotive);
			}
			// Skip meaningless text.
			finishSection(element);
			break;

		case DESCRIPTION:
			// Text of a description element replaces the description attribute given at start.
			String desc = XmlAttributes.toText(element, characters);
			locomotive.setDescription(desc);
			state = ElementType.NONE;
			break;

		case LENGTH:
			// The length text is interpreted in the unit read when the length element started.
			float len = parseValue(element, characters, length);
			locomotive.setLength(len);
			state = ElementType.NONE;
			break;

		case SPEED:
			// Speed values were already applied in startChild, so only the state is reset.
			state = ElementType.NONE;
			break;

		case COMMENT:
			String comment = XmlAttributes.toStringValue(element, characters);
			locomotive.setComment(comment);
			state = ElementType.NONE;
			break;

		case BLOCK:
			// Back to the enclosing blocks element
			state = ElementType.BLOCKS;
			break;

		default:
			// Ignore element
			state = ElementType.NONE;
			break;
		}
	}

	/**
	 * Gets the locomotive instance.
	 *
	 * @return The locomotive instance or <code>null</code> if not parsed
	 *         yet.
	 */
	public final Locomotive2 getLocomotive() {
		return locomotive;
	}

	/**
	 * Gets the parsed locomotive.
	 */
	public Locomotive2 getLocomotiveView() {
		// Returns the same instance as getLocomotive, not a copy.
		return getLocomotive();
	}

	/**
	 * Maps a known image file path to its current name.
	 */
	public static String resolveImagePath(final String fileName) {
		// Null or empty names are returned unchanged.
		if ((fileName == null) || (fileName.length() == 0)) {
			return fileName;
		}
		// Only names with the prefix are looked up, and one without an alias is returned as given.
		// A name starting with ~ has its backslashes replaced, so on Unix ~\pics\a.png becomes
		// ~/pics/a.png.
		if (fileName.startsWith(imagePrefix)) {
			String alias = (String) imageAliases.get(fileName);
			if (alias != null) {
				return alias;
			}
		} else if (fileName.startsWith("~")) {
			// Convert backslashes to the platform's separator.
			return fileName.replace('\\', File.separatorChar);
		}
		return fileName;
	}

	/**
	 * Helper to add an alias.
	 */
	private static void addImageAlias(final String key, final String value) {
		// For example, addImageAlias("db_38.png", "db/br38.png") maps !/images/locs/db_38.png to
		// !/images/locs/db/br38.png.
		imageAliases.put(imagePrefix + key, imagePrefix + value);
	}

	/**
	 * Returns the locomotive built by the last start, or null if none has been created since
	 * reset.
	 */
	public Object getResult() {
		return this.getLocomotiveView();
	}

	static {
		// Initialize image renames

		// DB Locomotives
		addImageAlias("stoom_01-1066.jpg", "db/br01.png");
		// Several old names map to the same new file. A repeated key would replace the earlier
		// entry, since the map keeps one value per key.
		addImageAlias("db_38.png", "db/br38.png");
		addImageAlias("db_64.png", "db/br64.png");
		addImageAlias("db_86.png", "db/br64.png");
		addImageAlias("db_101.png", "db/br101.png");
		addImageAlias("db_101_minicooper.png", "db/br101_minicooper.png");
		addImageAlias("db_101mc.png", "db/br101_minicooper_2.png");
		addImageAlias("db_103-beige.jpg", "db/br103.png");
		addImageAlias("db_103.jpg", "db/br103.png");
		addImageAlias("db_111Sbn.jpg", "db/br111_s-bahn.png");
		addImageAlias("db_114.png", "db/br114.png");
		addImageAlias("db_120.jpg", "db/br120.png");
		addImageAlias("db_E120.jpg", "db/br120.png");
		addImageAlias("db_143.jpg", "db/br143.png");
		addImageAlias("db_143.png", "db/br143.png");
		addImageAlias("db_151.png", "db/br151.png");
		addImageAlias("db_152.jpg", "db/br152.png");
		addImageAlias("db_152-1.png", "db/br152_2.png");
		addImageAlias("db-155014.jpg", "db/br143.png");
		addImageAlias("db_182_mercedes.jpg", "db/br182_mercedes.png");
		addImageAlias("db_182_porsche.png", "db/br182_porsche.png");
		addImageAlias("db_185.jpg", "db/br185.png");
		addImageAlias("db_189.jpg", "db/br189_railion.png");
		addImageAlias("db_216Rd.jpg", "db/b216.png");
		addImageAlias("db_216220.jpg", "db/br216.png");
		addImageAlias("db_216Gbl.jpg", "db/br216_gbl.png");
		addImageAlias("tn_BR232 DB-CARGO.jpg", "db/br232.png");
		addImageAlias("db_260.png", "db/br360.png");
		addImageAlias("db_360.png", "db/br360_2.png");
		addImageAlias("db_362.jpg", "db/br360.png");
		addImageAlias("db_ICE.jpg", "db/br402_ice.png");
		addImageAlias("db_423.png", "db/br423.png");
		addImageAlias("db_E63.jpg", "db/e63_br.png");
		addImageAlias("ma3087.png", "klvm/2006.png");

		// SBB Locomotives
		addImageAlias("sbb_Be 6-8 groen.png", "sbb/Ce6-8-III.png");
		// Spaces in the old names are kept as part of the lookup key, so a lookup must match them
		// exactly.
		addImageAlias("sbb_Re 4-4 rood.jpg", "sbb/Re4-4_r.png");
		addImageAlias("sbb_Re 460-054.jpg", "sbb/Re460.png");
		addImageAlias("sbb_Re 460.jpg", "sbb/Re460_2.png");

		// NS Locomotives
		addImageAlias("ns_355.png", "ns/355.png");
		addImageAlias("ns_657.png", "ns/657.png");
		addImageAlias("ns_2305.png", "ns/2305.png");
		addImageAlias("ns_1135.jpg", "ns/1135.png");
		addImageAlias("ns_1151.jpg", "ns/1151.png");
		addImageAlias("ns_1206.jpg", "ns/1211.png");
		addImageAlias("ns_1306.jpg", "ns/1306.png");
		addImageAlias("ns_1501.jpg", "ns/1501.png");
		addImageAlias("ns_1611.jpg", "ns/1611.png");
		addImageAlias("ns_1637.jpg", "ns/1637_cargo.png");
		addImageAlias("ns_1748.jpg", "ns/1748.png");
		addImageAlias("ns_1858.jpg", "ns/1858.png");
		addImageAlias("ns_6414.jpg", "ns/6494.png");
		addImageAlias("ma37642ok.jpg", "ns/6494.png");
		addImageAlias("ns_6519.jpg", "ns/6519.png");
		addImageAlias("ns_Ic-3.jpg", "ns/icm_koploper.png");
		addImageAlias("ns_koploper.jpg", "ns/icm_koploper.png");
		addImageAlias("ns_Motorpost1.jpg", "ns/mp3005.png");

		// US Locomotives
		addImageAlias("bigboy.png", "us/bigboy.png");
		addImageAlias("santafe.png", "us/santafe.png");
		// Both spellings lead to the same target, so either one in a layout file loads the same
		// image.
		addImageAlias("union-pacific.png", "us/unionpacific.png");
		addImageAlias("unionpacific.png", "us/unionpacific.png");
	}

}
