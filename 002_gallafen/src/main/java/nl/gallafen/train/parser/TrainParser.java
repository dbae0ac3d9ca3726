/*
 * Reads a train element into a Train2 obtained from the context's train registry. begin creates
 * the train, applies the gauge, and applies the direction when it is moving. startChild resolves
 * train-type and route references at once, remembers the length unit for the text that follows,
 * and hands options, permissions, functions, composition and routes to their own handlers. The
 * endChild overloads store text values and child results on the train and return the state to
 * NONE, so only one child is open at a time.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.RouteSelection;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainEvent;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Parser for the {@code train} element.
 */
public final class TrainParser extends ElementParser {

    /**
     * The child handlers are created once in the constructor and reused for every train element
     * this parser reads.
     */
    private final ClassHandler optionsParser;
    private final PermissionsHandler permissionsParser;
    private final FunctionListHandler functionsParser;
    private final CompositionHandler compositionParser;
    private final RoutesParser routesParser;
    private final TrainRoster trainFactory;
    private Train2 train;
    /**
     * Read from the length child's attributes and applied when its text arrives. Reset returns it
     * to the default unit.
     */
    private LengthUnit length;

    /**
     * Only the NONE state accepts a child element.
     */
    private TrainState state = TrainState.NONE;

    /**
     * Creates a parser that is bound to the given context.
     */
    public TrainParser(final ParserContext context) {
        super(context);

        optionsParser = new ClassHandler(context, TrainEvent.class);
        permissionsParser = new PermissionsHandler(context);
        functionsParser = new FunctionListHandler(context);
        compositionParser = new CompositionHandler(context);
        routesParser = new RoutesParser(context);
        trainFactory = getContext().getTrainRegistry();
    }

    /**
     * Returns the element name, {@code train}.
     */
    @Override
    public String getElementName() {
        return "train";
    }

    @Override
    public void reset() {
        train = null;
        length = LengthUnit.defaultUnit;
    }

    /**
     * Starts the {@code train} element and reads the train attributes.
     */
    @Override
    public void begin(Attributes attributes) {
        final String elementName = getElementName();
        // Reset runs before the registry call so that the previous train and length unit are
        // dropped.
        reset();
        final String name = AttributeReader.readName(elementName, attributes);
        final String description = AttributeReader.readDescription(elementName, attributes);
        final boolean active = AttributeReader.readBoolean(elementName, attributes, "active", true);
        final Gauge gauge = AttributeReader.readEnum(elementName, attributes, "gauge", Gauge.DEFAULT);
        // Direction defaults to NONE, and only a moving direction is passed to the train.
        final Direction2 direction = AttributeReader.readEnum(elementName, attributes, "direction", Direction2.NONE);

        train = trainFactory.createTrain(name, description, active);
        train.setMotion(gauge);
        if (direction.isMoving()) {
            train.setTrainLocation(direction);
        }
        state = TrainState.NONE;
    }

    /**
     * Starts a train child element and prepares reading of its content.
     */
    @Override
    public void startChild(final String elementName, final Attributes attributes) {
        switch (state) {

            case NONE:
                if ("description".equals(elementName)) {
                    state = TrainState.DESCRIPTION;

                } else if ("id".equals(elementName)) {
                    state = TrainState.ID;

                } else if ("options".equals(elementName)) {
                    state = TrainState.OPTIONS;
                    handleChild(optionsParser, attributes);

                } else if ("train-type".equals(elementName)) {
                    state = TrainState.TYPE;
                    // When resolveOptional returns null the train is left unchanged. Otherwise the
                    // resolved train type is passed to setRoute.
                    final TrainType2 trainType = (TrainType2)resolveOptional(elementName, attributes, getContext().getTrainTypeFactory());
                    if (null != trainType) {
                        train.setRoute(trainType);
                    }

                } else if ("length".equals(elementName)) {
                    state = TrainState.LENGTH;
                    // Only the unit is stored here. The value is parsed in endChild once the text
                    // arrives.
                    length = readLengthUnit(elementName, attributes);

                } else if ("comment".equals(elementName)) {
                    state = TrainState.COMMENT;

                } else if ("speed".equals(elementName)) {
                    // The speed child is accepted, but its text falls to the default branch in
                    // endChild and is dropped.
                    state = TrainState.OLD_SPEED;

                } else if ("permissions".equals(elementName)) {
                    state = TrainState.PERMISSIONS;
                    handleChild(permissionsParser, elementName, attributes);

                } else if ("functions".equals(elementName)) {
                    state = TrainState.FUNCTIONS;
                    handleChild(functionsParser, elementName, attributes);

                } else if ("composition".equals(elementName)) {
                    state = TrainState.COMPOSITION;
                    handleChild(compositionParser, elementName, attributes);

                } else if ("route".equals(elementName)) {
                    state = TrainState.ROUTE;

                    // A single route reference becomes a one-route RouteSelection. A routes child
                    // sets the same cab state, so whichever of the two comes later wins.
                    final Train route = (Train)resolveOptional(elementName, attributes, getContext().getTrainFactory());
                    if (null != route) {
                        train.setCabState(RouteSelection.of(route));
                    }

                } else if ("routes".equals(elementName)) {
                    state = TrainState.ROUTES;
                    // The routes handler reads its own children. Its selection is collected in
                    // endChild(XmlHandler).
                    handleChild(routesParser, elementName, attributes);

                } else {
                    unhandledChild(elementName);
                }
                break;

            default:
                unhandledChild(elementName);
        }
    }

    /**
     * Handles text content for elements inside {@code train}.
     */
    @Override
    public void endChild(final String elementName, final CharSequence sequence) {
        // Text directly in train is unhandled. Each recognised text child stores its value and
        // returns to NONE. Any other child state just returns to NONE.
        switch (state) {
            case NONE:
                unhandledText(elementName);
                break;

            case DESCRIPTION:
                train.setDescription(AttributeReader.toText(elementName, sequence));
                state = TrainState.NONE;
                break;

            case ID:
                train.setIdentifier(AttributeReader.parseId(elementName, sequence));
                state = TrainState.NONE;
                break;

            case LENGTH:
                // The text is converted with the unit read from this length element's attributes
                // in startChild, and the result is passed to setSpeed.
                train.setSpeed(parseLength(elementName, sequence, length));
                state = TrainState.NONE;
                break;

            case COMMENT:
                train.setNote(AttributeReader.asText(elementName, sequence));
                state = TrainState.NONE;
                break;

            default:
                state = TrainState.NONE;
                break;
        }
    }

    /**
     * Consumes a completed child and stores the resulting object.
     */
    @Override
    public void endChild(final XmlHandler child) {
        // Each result is stored only when the finished handler matches the open state. The state
        // returns to NONE in either case.
        switch (state) {
            case OPTIONS:
                if (child == optionsParser) {
                    train.setChecks(optionsParser.getFlags());
                }
                state = TrainState.NONE;
                break;

            case PERMISSIONS:
                if (child == permissionsParser) {
                    train.setDriver(permissionsParser.createPermissions());
                }
                state = TrainState.NONE;
                break;

            case FUNCTIONS:
                if (child == functionsParser) {
                    train.setHistory(functionsParser.buildFunctions());
                }
                state = TrainState.NONE;
                break;

            case COMPOSITION:
                if (child == compositionParser) {
                    train.setTimetable(compositionParser.buildComposition());
                }
                state = TrainState.NONE;
                break;

            case ROUTES:
                if (child == routesParser) {
                    // buildRoutes pairs the selected index with the routes the handler read.
                    train.setCabState(routesParser.buildRoutes());
                }
                state = TrainState.NONE;
                break;

            default:
                break;
        }

        super.endChild(child);
    }

    /**
     * Null before begin and after reset.
     */
    public Train2 getTrain() {
        return train;
    }

    @Override
    public Object getResult() {
        return getTrain();
    }
}
