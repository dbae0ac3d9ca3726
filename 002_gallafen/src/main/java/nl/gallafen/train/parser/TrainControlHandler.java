package nl.gallafen.train.parser;

import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.model.ControlItems;
import nl.gallafen.train.model.ControlPanel;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.util.xml.RootParser;

import org.xml.sax.Attributes;

/**
 * Handles the {@code train-control} start element and its children from the parsed XML document.
 */
public final class TrainControlHandler extends RootParser implements ParserContext {

    private final TrainContext context;
    private final ConfigResult itemsHandler;
    private final ControlItemsHandler controlHandler;

    /**
     * Creates a new instance for handling "train-control".
     *
     * @param panel the panel providing the train context
     *
     * @throws NullPointerException if {@code panel == null}
     */
    public TrainControlHandler(ControlPanel panel) {
        context = panel.getSoundRoute();
        itemsHandler = new ConfigResult(this);
        controlHandler = new ControlItemsHandler(this);
    }


    @Override
    public TrainContext getDocument() {
        return context;
    }

    @Override
    public boolean accepts(ControllerType type) {
        // Every controller type is accepted while importing.
        return true;
    }

    @Override
    public ConfigState getState() {
        return ConfigState.IMPORT;
    }

    @Override
    public ConfigResult getStatus() {
        return itemsHandler;
    }

    @Override
    protected void startChild(String child, Attributes attributes) {
        if ("train-control".equals(child)) {
            // The root element is left to the base class. Control items have their own handler,
            // and every other child goes to the general items handler.
            super.startChild(child, attributes);
        } else if ("control-items".equals(child)){
            pushHandler(controlHandler);
            // The handler is pushed before beginElement so that the following SAX events reach it.
            controlHandler.beginElement(attributes);
        } else {
            pushHandler(itemsHandler);
            itemsHandler.beginItem(child, attributes);
        }
    }

    public ControlItems getControlItems() {
        return controlHandler.getItems();
    }
}
