package nl.gallafen.train.parser;

import nl.gallafen.train.callbacks.StateCallbacks;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.model.ControlPanel;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.xml.ElementHandler;
import nl.gallafen.util.xml.XmlHandler;
import nl.gallafen.util.xml.ElementDispatcher;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * <p>
 * Document handler for a configuration document.
 * </p>
 * <p>
 * For parsing this document the different types of Xml elements are grouped and assigned
 * to a handler for the specific element. The handlers are registered with the
 * {@link ElementDispatcher}, so the user of the parser needs only to register a single
 * handler for document callbacks.
 * </p>
 */
public final class ConfigHandler extends ElementDispatcher implements ParserContext {

    private final ControlPanel parseContext;
    private final TrainContext document;
    private final StateCallbacks loader;
    private volatile XmlHandler currentHandler;
    private ElementHandler interfaces;
    private ControlItemsHandler controlItems;
    private ElementHandler switchboards;
    private ActionsHandler actions;
    private boolean itemsAdded;
    private boolean interfacesAdded;

    public ConfigHandler(final ControlPanel trainParseContext) {
        this.parseContext = trainParseContext;
        this.document = trainParseContext.getSoundRoute();
        this.loader = (StateCallbacks) trainParseContext.getState();
        registerHandlers();
    }

    /**
     * Sets the handler for the root element.
     * The field is volatile so the parsing thread sees the new handler.
     *
     * @param childElement new handler, may be null
     */
    public void setHandler(final XmlHandler childElement) {
        this.currentHandler = childElement;
    }

    private void registerHandlers() {
        register(new SettingsHandler(this));
        interfaces = new ElementHandler(this, "interfaces", new InterfaceParser(this));
        register(interfaces);
        register(new ClockHandler(this));
        controlItems = new ControlItemsHandler(this);
        register(controlItems);
        register(new ControlStateParser(this));
        register(new CalibrateHandler(this));
        register(new TrainInfoHandler(this, parseContext.getTrainInfo()));
        actions = new ActionsHandler(this);
        register(actions);
        switchboards = new ElementHandler(this, "switchboards", new SwitchboardParser(this));
        register(switchboards);
    }

    /**
     * @return the switchboards the document held, as {@code item.Board}s of the items placed on them
     */
    public ImmutableList getBoards() {
        return switchboards.getValue();
    }

    //-------------------------------------------------------------------------------------------------------------------
    // Implementation of ParserContext
    //-------------------------------------------------------------------------------------------------------------------

    /**
     * Returns the train context which holds the document data that was read.
     *
     * @return the train context
     */
    @Override
    public TrainContext getDocument() {
        return document;
    }

    /**
     * Returns the actual parser element state.
     *
     * @return the element state
     */
    @Override
    public ConfigState getState() {
        return ConfigState.NONE;
    }

    @Override
    public ConfigResult getStatus() {
        return null;
    }

    @Override
    public boolean accepts(final ControllerType controllerType) {
        return loader.accepts(controllerType);
    }

    //-------------------------------------------------------------------------------------------------------------------
    // Implementation of ElementDispatcher
    //-------------------------------------------------------------------------------------------------------------------

    /**
     * Processes the start of the document: prepares the document data and resets the current handler.
     */
    @Override
    public void startDocument() {
        document.onConnected();
        document.resetAll();
        parseContext.getTrainInfo().clear();
        itemsAdded = false;
        interfacesAdded = false;

        if (currentHandler != null) {
            currentHandler.reset();
        }
    }

    /**
     * Passes the start of the root element to the current handler, which checks its name, and
     * every element below the root to the handler registered for its name.
     *
     * @param localName name of the element
     * @param attributes the element attributes
     */
    @Override
    protected void handleStart(final String localName, final Attributes attributes) {
        // The switchboards' items and the control state's trains name the layout's items: these are the layout's first.
        if ("switchboards".equals(localName) || "control-state".equals(localName)) {
            addItems();
        }
        // The control items name the interfaces they are driven through: these are the layout's first.
        if ("control-items".equals(localName)) {
            addInterfaces();
        }
        if (getRootName() != null) {
            super.handleStart(localName, attributes);
            return;
        }
        try {
            if (currentHandler != null) {
                final String elementName = currentHandler.getElementName();
                if (elementName.equals(localName)) {
                    currentHandler.startChild(localName, attributes);
                } else {
                    throw XmlErrors.unexpectedTag(elementName);
                }
            }
        } catch (final Throwable ex) {
            throw sneakyThrow(ex);
        }
        super.handleStart(localName, attributes);
    }

    /**
     * What was read is the layout's now.
     */
    @Override
    public void endDocument() {
        addItems();
        document.onDisconnected();
    }

    /**
     * The interfaces, trains, cars and actions that were read become the layout's,
     * once.
     */
    private void addItems() {
        if (itemsAdded) {
            return;
        }
        itemsAdded = true;
        addInterfaces();
        for (final Object train : controlItems.getItems().getTrains()) {
            document.getTrainRegistry().add((ResourceItem) train);
        }
        for (final Object car : controlItems.getItems().getCars()) {
            document.getCarFactory().add((ResourceItem) car);
        }
        for (final Object action : actions.buildActions()) {
            document.getActionFactory().add((ResourceItem) action);
        }
    }

    /**
     * The interfaces that were read become the layout's, once.
     */
    private void addInterfaces() {
        if (interfacesAdded) {
            return;
        }
        interfacesAdded = true;
        for (final Object device : interfaces.getValue()) {
            document.getDeviceRegistry().add((ResourceItem) device);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
