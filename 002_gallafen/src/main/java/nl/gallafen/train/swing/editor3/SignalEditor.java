/*
 * Editor panel for signal accessories, built on AbstractAccessoryPanel. The constructor creates
 * the selectors and the relay panel, then buildUi wires their change listeners and adds an options
 * tab and a relay tab. The chosen symbol kind decides whether the aspect displays show and which
 * relay and route category apply. saveItem copies the form into a new or existing element, and
 * loadItem fills the form from one. Between attach and detach, three list models are filled from
 * the feedback manager and the accessory factory, and registered adapters keep them current.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.ContentSnapshot;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SignalCategory;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.input.selector.FeedbackSelector;
import nl.gallafen.train.swing.input.selector.LampSelector;
import nl.gallafen.train.swing.typeselector.FunctionSelector;
import nl.gallafen.train.swing.typeselector.SignalTypeSelector;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.swing.items.adapters.ItemAdapter;
import nl.gallafen.train.swing.items.adapters.RelayItemsAdapter;
import nl.gallafen.train.swing.items.adapters.TrackItemsAdapter;
import nl.gallafen.train.swing.items.models.ItemListModel;
import nl.gallafen.train.swing.items.models.RelayItemsModel;
import nl.gallafen.train.swing.items.models.TrackListModel;
import nl.gallafen.util.Messages;
import nl.gallafen.util.event.UpdateListener;

@SuppressWarnings("PMD.CouplingBetweenObjects")
public final class SignalEditor extends AbstractAccessoryPanel {

    private final SignalTypeSelector typeSelector;
    private final FeedbackSelector feedbackSelector;
    private JComponent speedLabel;

    private final FunctionSelector currentDisplay;
    private final FunctionSelector expectedDisplay;
    private final LampSelector currentLamp;
    private final LampSelector expectedLamp;

    private final RelayMappingPanel relayEditor;

    /**
     * Filled with feedback items while attached, and also notified of feedback selector changes.
     */
    private final ItemListModel signalItems;
    private final ItemAdapter signalItemsListener;

    /**
     * Filled with the factory's signals while attached; both lamp selectors report their changes
     * to it.
     */
    private final TrackListModel trackItems;
    private final TrackItemsAdapter trackItemsListener;

    private final RelayItemsModel relayItems = new RelayItemsModel();
    private final RelayItemsAdapter relayItemsListener = new RelayItemsAdapter(relayItems);

    public SignalEditor(final MainFrame theController, final Accessory theModel) {
        // Starts with the category of NONE; applyType later switches the route info to the chosen
        // kind's category.
        super(theController, theModel, SignalCategory.of(SymbolKind.NONE));
        typeSelector = new SignalTypeSelector();
        // The selector's initial value sets the relay panel's first category.
        final SymbolKind type = typeSelector.getValue();
        trackItems = new TrackListModel();
        trackItemsListener = new TrackItemsAdapter(trackItems);
        signalItems = new ItemListModel();
        signalItemsListener = new ItemAdapter(signalItems);
        final SignalInfoFormatter formatter = controller.getSignalFormatter();
        feedbackSelector = FeedbackSelector.create("signal.hold.feedback", controller.getFeedbackManager().getFeedbacks());
        currentDisplay = new FunctionSelector("signal.display.current");
        expectedDisplay = new FunctionSelector("signal.display.expected");
        currentLamp = LampSelector.create(null, formatter);
        expectedLamp = LampSelector.create(null, formatter);
        relayEditor = new RelayMappingPanel(SignalCategory.of(type), theController.getSignalFormatter());
        // Runs last because buildUi uses every field set above.
        buildUi();
    }

    public ElementType onAddressChanged() {
        return ElementType.SIGNAL;
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        // A type change first re-applies the type's visibility and categories, then notifies the
        // panel's listeners.
        typeSelector.addChangeListener(e -> {
            onToggleChanged();
            fireStateChanged();
        });
        final ChangeListener listener = createListener();
        feedbackSelector.addChangeListener(listener);
        feedbackSelector.addChangeListener(signalItems);
        currentDisplay.addChangeListener(e -> {
            onCurrentAspectChanged();
            fireStateChanged();
        });
        expectedDisplay.addChangeListener(e -> {
            onExpectedAspectChanged();
            fireStateChanged();
        });
        currentLamp.addChangeListener(listener);
        currentLamp.addChangeListener(trackItems);
        expectedLamp.addChangeListener(listener);
        expectedLamp.addChangeListener(trackItems);
        relayEditor.addChangeListener(relayItems);
        relayEditor.addChangeListener(listener);
        final FormBuilder panel = FormBuilder.create(null);
        panel.begin();
        layoutForm(panel);
        panel.nextRow();
        panel.add(feedbackSelector.getLabel());
        panel.addWide(feedbackSelector.getField());
        panel.finish();
        // Places the shared and duplicate-address bindings in the options form.
        bindings.layoutTo(AccessoryMode.SHARED, panel);
        bindings.layoutTo(AccessoryMode.ADDR_DUPLICATE, panel);
        // speedLabel stays null until this line, which is why applyType checks it for null.
        speedLabel = panel.add(Messages.get("signal.display.speed"));
        panel.add(currentDisplay.getLabel());
        panel.add(currentDisplay.getField());
        panel.add(currentLamp.getField());
        panel.add(expectedDisplay.getLabel());
        panel.add(expectedDisplay.getField());
        panel.add(expectedLamp.getField());
        // Inserted at indexes 1 and 2, so the options and relay tabs follow the tab at index 0.
        tabbedPane.insertTab(Messages.get("accessory.options"), null, panel.build(), null, 1);
        tabbedPane.insertTab(Messages.get("relay"), null, relayEditor.build(), null, 2);
    }

    @Override
    protected void buildLayout(final FormBuilder panel) {
        panel.add(typeSelector.getLabel());
        panel.add(typeSelector.getField());
        addAddressFields(panel);
        super.buildLayout(panel);
    }

    void onToggleChanged() {
        applyType(typeSelector.getValue());
    }

    /**
     * Bracketed by beginUpdate and endUpdate. It shows the display selectors only for lamp-visible
     * kinds, switches the relay panel and route info to the kind's category, and re-evaluates both
     * lamp selectors.
     */
    private void applyType(final SymbolKind theType) {
        final boolean visible = theType.isLampVisible();
        beginUpdate();
        if (speedLabel != null) {
            speedLabel.setVisible(visible);
        }
        currentDisplay.setVisible(visible);
        expectedDisplay.setVisible(visible);
        relayEditor.setRelay(SignalCategory.of(theType));
        setRouteInfo(SignalCategory.of(theType));
        onCurrentAspectChanged();
        onExpectedAspectChanged();
        endUpdate();
    }

    void onCurrentAspectChanged() {
        updateCurrentLamp(currentDisplay.getValue());
    }

    private void updateCurrentLamp(final SignalAspect aspect) {
        // The lamp shows only when a display aspect is selected and that aspect reports isAll.
        currentLamp.setVisible(currentDisplay.isSet() && aspect.isAll());
    }

    void onExpectedAspectChanged() {
        updateExpectedLamp(expectedDisplay.getValue());
    }

    private void updateExpectedLamp(final SignalAspect aspect) {
        expectedLamp.setVisible(expectedDisplay.isSet() && aspect.isAll());
    }

    @Override
    public void reset() {
        super.reset();
        // Selections are cleared first, then applyType runs with whatever the selector reports
        // afterwards, so visibility matches the cleared form.
        typeSelector.clearSelection();
        feedbackSelector.reset();
        currentDisplay.clearSelection();
        expectedDisplay.clearSelection();
        currentLamp.reset();
        expectedLamp.reset();
        relayEditor.clearMappings();
        applyType(typeSelector.getValue());
    }

    @Override
    public void setDefaultEditable(final boolean theValue) {
        super.setDefaultEditable(theValue);
        typeSelector.setEnabled(theValue);
        feedbackSelector.setEnabled(theValue);
        currentDisplay.setEnabled(theValue);
        expectedDisplay.setEnabled(theValue);
        currentLamp.setEnabled(theValue);
        expectedLamp.setEnabled(theValue);
        relayEditor.setEnabled(theValue);
    }

    public SymbolKind getSignalType() {
        return typeSelector.getValue();
    }

    public void setType(final SymbolKind theType) {
        typeSelector.setValue(theType);
        applyType(theType);
    }

    public RailItem getFeedback() {
        // Null stands for no feedback selected.
        return feedbackSelector.isSet() ? feedbackSelector.getValue() : null;
    }

    public ContentSnapshot getAspects() {
        // With no current display there are no aspects at all, whatever the expected display or
        // the lamps hold; unset lamps become null in the snapshot.
        if (!currentDisplay.isSet()) {
            return ContentSnapshot.EMPTY;
        }
        return ContentSnapshot.of(ContentState.of(currentDisplay.getValue(), expectedDisplay.getValue()),
                currentLamp.isSet() ? currentLamp.getValue() : null,
                expectedLamp.isSet() ? expectedLamp.getValue() : null);
    }

    public void setAspects(final ContentSnapshot aspects) {
        final ContentState content = aspects.getContent();
        final SignalAspect current = content.getCurrent();
        final SignalAspect expected = content.getExpected();
        currentDisplay.setValue(current);
        expectedDisplay.setValue(expected);
        currentLamp.setValue(aspects.getCurrent());
        expectedLamp.setValue(aspects.getExpected());
        // Lamp visibility is recomputed here from the loaded aspects rather than left to the
        // display change listeners.
        updateCurrentLamp(current);
        updateExpectedLamp(expected);
    }

    /**
     * The initial state chosen for the signal.
     */
    private Signal3 getSignal() {
        return (Signal3) getStateModel();
    }

    /**
     * With no item, the accessory factory creates one from name, title, signal and type. Otherwise
     * the existing item is updated and, when its signal changed and can be set, switched to it.
     * Kinds without visible lamps store an empty snapshot instead of the form's aspects, and the
     * relay panel's mappings go to setCount.
     */
    public Locomotive3 saveItem(final Locomotive3 theItem) {
        final String name = getName();
        final String title = getTitle();
        final Signal3 signal = getSignal();
        final SymbolKind type = getSignalType();
        Locomotive3 element = theItem;
        if (element == null) {
            element = getController().getModel().getAccessories().create(name, title, signal, type);
        } else {
            element.setStoredName(name);
            element.setDescription(title);
            element.setType(type);
            if (element.getSignal() != signal) {
                element.setSignal(signal);
                if (element.isSettable(signal)) {
                    element.switchTo(signal);
                }
            }
        }
        storeRoutable(element);
        element.setAspects(type.isLampVisible() ? getAspects() : ContentSnapshot.EMPTY);
        element.setRouteInfo(getFeedback());
        element.setCount(relayEditor.collectMappings());
        return element;
    }

    /**
     * The type is applied before super.loadItem, so visibility and categories match the item while
     * the base fields load; feedback and mappings are set afterwards.
     */
    protected void loadItem(final Locomotive3 theItem) {
        setSwitchTime(theItem.getSwitchTime());
        setType(theItem.getSignalType());
        setStateDelay(theItem.getStateDelay());
        super.loadItem(theItem);
        feedbackSelector.setValue(theItem.getFeedback());
        relayEditor.setMappings(theItem.getMappings());
    }

    /**
     * Each model is filled before its adapter registers; detach removes the registrations before
     * clearing the models.
     */
    @Override
    public void attach() {
        super.attach();
        final FeedbackManager2 feedbackManager = getController().getFeedbackManager();
        final AccessoryFactory2 accessoryFactory = getController().getModel().getAccessories();
        signalItems.setItems(feedbackManager.getItems());
        feedbackManager.addListener(signalItemsListener);
        trackItems.setItems(accessoryFactory.getSignals());
        accessoryFactory.addListener(trackItemsListener);
        relayItems.setItems(accessoryFactory.getRelays());
        accessoryFactory.addListener(relayItemsListener);
    }

    @Override
    public void detach() {
        final FeedbackManager2 feedbackManager = getController().getFeedbackManager();
        final AccessoryFactory2 accessoryFactory = getController().getModel().getAccessories();
        // Listeners are removed first, so no manager or factory event reaches a model while it is
        // cleared; super.detach runs last, after the models are empty.
        feedbackManager.removeListener(signalItemsListener);
        accessoryFactory.removeListener(trackItemsListener);
        accessoryFactory.removeListener(relayItemsListener);
        beginUpdate();
        signalItems.clear();
        trackItems.clear();
        relayItems.clear();
        endUpdate();
        super.detach();
    }

    @Override
    public void addListener(final UpdateListener theListener) {
        super.addListener(theListener);
        // Outside listeners also hear relay panel changes, and removeListener removes them from
        // the relay panel again.
        relayEditor.addChangeListener(theListener);
    }

    @Override
    public void removeListener(final UpdateListener theListener) {
        super.removeListener(theListener);
        relayEditor.removeListener(theListener);
    }


    /**
     * Each typed overload casts to Locomotive3, so any other item type throws ClassCastException;
     * a null item passes the cast, and saveItem then creates a new element.
     */
    @Override
    protected void loadItem(final RoutableItem theItem) {
        loadItem((Locomotive3) theItem);
    }

    @Override
    public RouteCategory getRouteInfo() {
        return SignalCategory.of(getSignalType());
    }

    @Override
    protected void loadElement(final TrackElement theElement) {
        loadItem((Locomotive3) theElement);
    }

    @Override
    public Object getType() {
        // Always SIGNAL.
        return onAddressChanged();
    }

    @Override
    public ResourceItem saveItem(final ResourceItem theItem) {
        return saveItem((Locomotive3) theItem);
    }

    @Override
    protected void loadItem(final ResourceItem theItem) {
        loadItem((Locomotive3) theItem);
    }

    @Override
    public Object saveItem(final Object theItem) {
        return saveItem((Locomotive3) theItem);
    }
}
