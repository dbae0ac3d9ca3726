/*
 * Builds one train from a "train" XML element using the same callback state machine as the
 * locomotive parser. onStart reads the attributes and creates the train through the layout's train
 * registry. onChildStart sets a TrainState per child tag; the train-type and route references and
 * the length unit are read from attributes at once, while options, permissions, functions,
 * composition and routes go to nested handlers. onChildText stores text from simple children, and
 * onChildEnd copies a nested handler's result into the train. getResult returns the train.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.model.DrivingMode;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.RouteSelection;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainEvent;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

public final class TrainParser extends ElementHandler {
	private final OptionsHandler optionsParser;
	private final PermissionHandler permissionsParser;
	private final FunctionsHandler2 functionsParser;
	private final CompositionHandler compositionParser;
	private final TrainSetHandler routesParser;
	private final TrainRoster trainFactory;
	private Train2 train;
	/**
	 * The unit is taken from the length start tag and used when that element's text arrives; reset
	 * restores the default unit.
	 */
	private LengthUnit length;
	private TrainState state = TrainState.NONE;

	public TrainParser(ConfigContext ctx) {
		super(ctx);
		optionsParser = new OptionsHandler(ctx, TrainEvent.class);
		permissionsParser = new PermissionHandler(ctx);
		functionsParser = new FunctionsHandler2(ctx);
		compositionParser = new CompositionHandler(ctx);
		routesParser = new TrainSetHandler(ctx);
		trainFactory = getLayout().getTrainRegistry();
	}

	@Override
	public String elementName() {
		return "train"; //$NON-NLS-1$
	}

	@Override
	public void reset() {
		// The state is not cleared here; onStart sets it to NONE after creating the train.
		train = null;
		length = LengthUnit.defaultUnit;
	}

	@Override
	public void onStart(Attributes attributes) {
		String tag = elementName();
		reset();
		String name = AttributeReader.readRequiredName(tag, attributes);
		String description = AttributeReader.readDescription(tag, attributes);
		boolean active = AttributeReader.getBoolean(tag, attributes, "active", true); //$NON-NLS-1$
		Gauge gauge = AttributeReader.getEnum(tag, attributes, "gauge", Gauge.DEFAULT); //$NON-NLS-1$
		DrivingMode control = AttributeReader.getEnum(tag, attributes, "control", DrivingMode.SEMI); //$NON-NLS-1$
		// Direction2.NONE means no direction was given, so the factory's default is kept.
		Direction2 direction = AttributeReader.getEnum(tag, attributes, "direction", Direction2.NONE); //$NON-NLS-1$

		train = trainFactory.createTrain(name, description, active);
		train.setMotion(gauge);
		// The mode is converted by constant name, so DrivingMode and ControlType2 must share
		// names, or valueOf throws IllegalArgumentException.
		train.setMode(ControlType2.valueOf(control.name()));
		if (direction.isMoving()) {
			train.setTrainLocation(direction);
		}

		state = TrainState.NONE;
	}

	@Override
	public void onChildStart(String tag, Attributes attributes) {
		switch (state) {
			case NONE:
				if ("description".equals(tag)) { //$NON-NLS-1$
					state = TrainState.DESCRIPTION;
				} else if ("id".equals(tag)) { //$NON-NLS-1$
					state = TrainState.ID;
				} else if ("options".equals(tag)) { //$NON-NLS-1$
					state = TrainState.OPTIONS;
					enterChild(optionsParser, attributes);
				} else if ("train-type".equals(tag)) { //$NON-NLS-1$
					state = TrainState.TYPE;
					// A reference that cannot be found gives null, and the train's value is then
					// left unchanged.
					TrainType2 type = (TrainType2)findReference(tag, attributes, getLayout().getTrainTypeFactory());
					if (type != null) {
						train.setRoute(type);
					}
				} else if ("length".equals(tag)) { //$NON-NLS-1$
					state = TrainState.LENGTH;
					length = readLengthUnit(tag, attributes);
				} else if ("comment".equals(tag)) { //$NON-NLS-1$
					state = TrainState.COMMENT;
				} else if ("speed".equals(tag)) { //$NON-NLS-1$
					// Speed text falls to the default case in onChildText and is ignored.
					state = TrainState.OLD_SPEED;
				} else if ("permissions".equals(tag)) { //$NON-NLS-1$
					state = TrainState.PERMISSIONS;
					startChild(permissionsParser, tag, attributes);
				} else if ("functions".equals(tag)) { //$NON-NLS-1$
					state = TrainState.FUNCTIONS;
					startChild(functionsParser, tag, attributes);
				} else if ("composition".equals(tag)) { //$NON-NLS-1$
					state = TrainState.COMPOSITION;
					startChild(compositionParser, tag, attributes);
				} else if ("route".equals(tag)) { //$NON-NLS-1$
					state = TrainState.ROUTE;
					// A single route and a "routes" set go to the same setter, so the later child
					// wins.
					Train route = 
						(Train)findReference(tag, attributes, getLayout().getTrainFactory());
					if (route != null) {
						train.setCabState(RouteSelection.of(route));
					}
				} else if ("routes".equals(tag)) { //$NON-NLS-1$
					state = TrainState.ROUTES;
					startChild(routesParser, tag, attributes);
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
	public void onChildText(String tag, CharSequence text) {
		switch (state) {
			case NONE:
				endIfMatches(tag);
				break;
			case DESCRIPTION:
				train.setDescription(AttributeReader.text(tag, text));
				state = TrainState.NONE;
				break;
			case ID:
				train.setIdentifier(nl.gallafen.util.xml.AttributeReader.parseId(tag, text));
				state = TrainState.NONE;
				break;
			case LENGTH:
				// The length text is parsed with the unit remembered from the start tag.
				train.setSpeed(readLength(tag, text, length));
				state = TrainState.NONE;
				break;
			case COMMENT:
				train.setNote(AttributeReader.asText(tag, text));
				state = TrainState.NONE;
				break;
			default:
				state = TrainState.NONE;
				break;
		}
	}

	@Override
	public void onChildEnd(XmlElementHandler handler) {
		switch (state) {
			case OPTIONS:
				if (handler == optionsParser) {
					train.setChecks(optionsParser.getFlags());
				}
				state = TrainState.NONE;
				break;
			case PERMISSIONS:
				if (handler == permissionsParser) {
					train.setDriver(permissionsParser.toPermissionSet());
				}
				state = TrainState.NONE;
				break;
			case FUNCTIONS:
				if (handler == functionsParser) {
					train.setHistory(functionsParser.buildFunctions());
				}
				state = TrainState.NONE;
				break;
			case COMPOSITION:
				if (handler == compositionParser) {
					train.setTimetable(compositionParser.getComposition());
				}
				state = TrainState.NONE;
				break;
			case ROUTES:
				if (handler == routesParser) {
					train.setCabState(routesParser.buildTrainSet());
				}
				state = TrainState.NONE;
				break;
			// Unlike LocomotiveParser, any other state keeps its value here.
			default:
				break;
		}
		super.onChildEnd(handler);
	}

	public Train2 getTrain() {
		return train;
	}

	@Override
	public Object getResult() {
		return getTrain();
	}
}
