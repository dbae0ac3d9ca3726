package nl.gallafen.train.parser;

import nl.gallafen.train.model.ControlItems;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.xml.ElementHandler;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Reads the {@code control-items} section of a train-control document: the feedbacks, accessories, blocks, track routes
 * (the {@code memory} section), train types, stations, lanes, intersections, car routes, routes, locomotives,
 * trains, wagons and cars it holds, each read by its own handler and collected in document order. Any other
 * child is skipped.
 */
public final class ControlItemsHandler extends ElementParser {

    private final LocomotiveParser locomotiveHandler;
    private final TrainParser trainHandler;
    private final CarHandler carHandler;
    private final WagonHandler wagonHandler;
    private final RouteParser routeHandler;
    private final TrackHandler trackHandler;
    private final AccessoryParser accessoryHandler;
    private final FeedbackHandler feedbackHandler;
    private final BlockParser blockHandler;
    private final ElementHandler trainTypesHandler;
    private final StationsHandler stationsHandler;
    private final LanesParser2 lanesHandler;
    private final ElementHandler intersectionsHandler;
    private final ElementHandler carRoutesHandler;
    private final ObjectList locomotives;
    private final ObjectList trains;
    private final ObjectList cars;
    private final ObjectList tracks;

    private ControlItemsState state = ControlItemsState.NONE;

    public ControlItemsHandler(final ParserContext context) {
        super(context);
        locomotiveHandler = new LocomotiveParser(context);
        trainHandler = new TrainParser(context);
        carHandler = new CarHandler(context);
        wagonHandler = new WagonHandler(context);
        routeHandler = new RouteParser(context);
        trackHandler = new TrackHandler(context);
        accessoryHandler = new AccessoryParser(context);
        feedbackHandler = new FeedbackHandler(context);
        blockHandler = new BlockParser(context);
        trainTypesHandler = new ElementHandler(context, "train-types", new TrainTypeParser(context));
        stationsHandler = new StationsHandler(context);
        lanesHandler = new LanesParser2(context);
        intersectionsHandler = new ElementHandler(context, "intersections", new IntersectionParser(context));
        carRoutesHandler = new ElementHandler(context, "car-routes", new CarRouteParser(context));
        locomotives = ObjectList.create();
        trains = ObjectList.create();
        cars = ObjectList.create();
        tracks = ObjectList.create();
    }

    @Override
    public String getElementName() {
        return "control-items";
    }

    @Override
    public void reset() {
        locomotives.clear();
        trains.clear();
        cars.clear();
        tracks.clear();
    }

    /**
     * Starts a new section: what an earlier one read is dropped.
     */
    public void beginElement(final Attributes attributes) {
        reset();
        begin(attributes);
    }

    @Override
    public void begin(final Attributes attributes) {
        state = ControlItemsState.NONE;
    }

    @Override
    public void startChild(final String name, final Attributes attributes) {
        switch (state) {
            case NONE:
                if ("locomotives".equals(name)) {
                    state = ControlItemsState.LOCOMOTIVES;
                } else if ("trains".equals(name)) {
                    state = ControlItemsState.TRAINS;
                } else if ("cars".equals(name)) {
                    state = ControlItemsState.CARS;
                } else if ("wagons".equals(name)) {
                    state = ControlItemsState.WAGONS;
                } else if ("routes".equals(name)) {
                    state = ControlItemsState.ROUTES;
                } else if ("memory".equals(name)) {
                    state = ControlItemsState.MEMORY;
                } else if ("accessories".equals(name)) {
                    state = ControlItemsState.ACCESSORIES;
                    beginChild(accessoryHandler, attributes);
                } else if ("feedbacks".equals(name)) {
                    state = ControlItemsState.FEEDBACKS;
                    beginChild(feedbackHandler, attributes);
                } else if ("blocks".equals(name)) {
                    state = ControlItemsState.BLOCKS;
                    beginChild(blockHandler, attributes);
                } else if ("train-types".equals(name)) {
                    state = ControlItemsState.TRAIN_TYPES;
                    beginChild(trainTypesHandler, attributes);
                } else if ("stations".equals(name)) {
                    state = ControlItemsState.STATIONS;
                    stationsHandler.reset();
                    beginChild(stationsHandler, attributes);
                } else if ("lanes".equals(name)) {
                    state = ControlItemsState.LANES;
                    beginChild(lanesHandler, attributes);
                } else if ("intersections".equals(name)) {
                    state = ControlItemsState.INTERSECTIONS;
                    beginChild(intersectionsHandler, attributes);
                } else if ("car-routes".equals(name)) {
                    state = ControlItemsState.CAR_ROUTES;
                    beginChild(carRoutesHandler, attributes);
                } else {
                    skipChild(name);
                }
                break;
            case LOCOMOTIVES:
                if ("locomotive".equals(name)) {
                    state = ControlItemsState.LOCOMOTIVE;
                    beginChild(locomotiveHandler, attributes);
                } else {
                    unhandledChild(name);
                }
                break;
            case TRAINS:
                if ("train".equals(name)) {
                    state = ControlItemsState.TRAIN;
                    beginChild(trainHandler, attributes);
                } else {
                    unhandledChild(name);
                }
                break;
            case CARS:
                if ("car".equals(name)) {
                    state = ControlItemsState.CAR;
                    beginChild(carHandler, attributes);
                } else {
                    unhandledChild(name);
                }
                break;
            case ROUTES:
                if ("route".equals(name)) {
                    state = ControlItemsState.ROUTE;
                    beginChild(routeHandler, attributes);
                } else {
                    unhandledChild(name);
                }
                break;
            case MEMORY:
                if ("track".equals(name)) {
                    state = ControlItemsState.TRACK;
                    beginChild(trackHandler, attributes);
                } else {
                    unhandledChild(name);
                }
                break;
            case WAGONS:
                if ("wagon".equals(name)) {
                    state = ControlItemsState.WAGON;
                    beginChild(wagonHandler, attributes);
                } else {
                    unhandledChild(name);
                }
                break;
            default:
                unhandledChild(name);
                break;
        }
    }

    @Override
    public void endChild(final String name, final CharSequence text) {
        switch (state) {
            case NONE:
                skipText(name);
                break;
            case LOCOMOTIVES:
            case TRAINS:
            case CARS:
            case WAGONS:
            case ROUTES:
                state = ControlItemsState.NONE;
                break;
            case MEMORY:
                // The routes that follow name their track routes: they are the layout's from here on.
                for (final Object track : tracks.toList()) {
                    getContext().getRouteFactory().add((ResourceItem) track);
                }
                state = ControlItemsState.NONE;
                break;
            default:
                break;
        }
    }

    @Override
    public void endChild(final XmlHandler child) {
        switch (state) {
            case LOCOMOTIVE:
                locomotives.add(locomotiveHandler.getLocomotive());
                // The trains that follow name their locomotives in their compositions.
                getContext().getLocomotiveFactory().add((ResourceItem) locomotiveHandler.getLocomotive());
                state = ControlItemsState.LOCOMOTIVES;
                break;
            case TRAIN:
                trains.add(trainHandler.getTrain());
                state = ControlItemsState.TRAINS;
                break;
            case CAR:
                cars.add(carHandler.getCar());
                state = ControlItemsState.CARS;
                break;
            case ROUTE:
                // The trains that follow name their routes.
                getContext().getTrainFactory().add((ResourceItem) routeHandler.getRoute());
                state = ControlItemsState.ROUTES;
                break;
            case TRACK:
                tracks.add(trackHandler.getTrack());
                state = ControlItemsState.MEMORY;
                break;
            case WAGON:
                // The trains that follow name their wagons in their compositions.
                getContext().getWagonFactory().add((ResourceItem) wagonHandler.getWagon());
                state = ControlItemsState.WAGONS;
                break;
            case ACCESSORIES:
                // The track routes that follow name their accessories: they are the layout's from here on.
                getContext().getAccessoryFactory2().addAll(accessoryHandler.getAccessories());
                state = ControlItemsState.NONE;
                break;
            case FEEDBACKS:
                // The blocks that follow name their feedbacks: they are the layout's from here on.
                for (final Object feedback : feedbackHandler.getFeedbacks()) {
                    getContext().getFeedbackManager().add((ResourceItem) feedback);
                }
                state = ControlItemsState.NONE;
                break;
            case BLOCKS:
                // The routes that follow name their blocks: they are the layout's from here on.
                for (final Object block : blockHandler.getBlocks()) {
                    getContext().getBlockEditor().add((ResourceItem) block);
                }
                state = ControlItemsState.NONE;
                break;
            case TRAIN_TYPES:
                // The stations and trains that follow name their train types.
                for (final Object trainType : trainTypesHandler.getValue()) {
                    getContext().getTrainTypeFactory().add((ResourceItem) trainType);
                }
                state = ControlItemsState.NONE;
                break;
            case STATIONS:
                for (final Object station : stationsHandler.getStations()) {
                    getContext().getStationFactory().add((ResourceItem) station);
                }
                state = ControlItemsState.NONE;
                break;
            case LANES:
                // The intersections and car routes that follow name their lanes.
                for (final Object lane : lanesHandler.getLanes()) {
                    getContext().getLaneVisitor().add((ResourceItem) lane);
                }
                state = ControlItemsState.NONE;
                break;
            case INTERSECTIONS:
                for (final Object intersection : intersectionsHandler.getValue()) {
                    getContext().getControlCollection().add((ResourceItem) intersection);
                }
                state = ControlItemsState.NONE;
                break;
            case CAR_ROUTES:
                for (final Object route : carRoutesHandler.getValue()) {
                    getContext().getCarRouteFactory().add((ResourceItem) route);
                }
                state = ControlItemsState.NONE;
                break;
            default:
                break;
        }
        super.endChild(child);
    }

    /**
     * @return the vehicles the last section held
     */
    public ControlItems getItems() {
        return new ControlItems(locomotives.toList(), trains.toList(), cars.toList());
    }

    @Override
    public Object getResult() {
        return getItems();
    }
}
