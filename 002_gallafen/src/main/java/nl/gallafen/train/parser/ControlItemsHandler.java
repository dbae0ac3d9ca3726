package nl.gallafen.train.parser;

import nl.gallafen.train.model.ControlItems;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Reads the {@code control-items} section of a train-control document: the accessories, locomotives,
 * trains and cars it holds, each read by its own handler and collected in document order. Any other
 * child is skipped.
 */
public final class ControlItemsHandler extends ElementParser {

    private final LocomotiveParser locomotiveHandler;
    private final TrainParser trainHandler;
    private final CarHandler carHandler;
    private final AccessoryParser accessoryHandler;
    private ImmutableList accessories = ImmutableList.of();
    private final ObjectList locomotives;
    private final ObjectList trains;
    private final ObjectList cars;

    private ControlItemsState state = ControlItemsState.NONE;

    public ControlItemsHandler(final ParserContext context) {
        super(context);
        locomotiveHandler = new LocomotiveParser(context);
        trainHandler = new TrainParser(context);
        carHandler = new CarHandler(context);
        accessoryHandler = new AccessoryParser(context);
        locomotives = ObjectList.create();
        trains = ObjectList.create();
        cars = ObjectList.create();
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
        accessories = ImmutableList.of();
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
                } else if ("accessories".equals(name)) {
                    state = ControlItemsState.ACCESSORIES;
                    beginChild(accessoryHandler, attributes);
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
            case ACCESSORIES:
                accessories = accessoryHandler.getAccessories();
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

    /**
     * @return the accessories the last section held
     */
    public ImmutableList getAccessories() {
        return accessories;
    }

    @Override
    public Object getResult() {
        return getItems();
    }
}
