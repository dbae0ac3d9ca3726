/*
 * Editor panel for a route stored as a Train. A type selector sits above three tabs: the block
 * list, the options and a comment. buildRoute copies the widget values into a new or existing
 * Train, and loadRoute copies a Train's values back into the widgets. Each time the route type
 * changes or is loaded, it is pushed into the block panel through applyRouteSetting. A PanelBinder
 * refreshes the block list on element changes: it is refreshed on activation and released on
 * deactivation. The selected tab and the block-panel settings are stored on the config Node that
 * is selected or removed.
 */
package nl.gallafen.train.swing.editor3;

import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.file.ChoiceField;
import nl.gallafen.swing.file.IntSpinner;
import nl.gallafen.swing.input.handler.ChangeHandler;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.persist.ComponentState;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteOption2;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainRouteItems;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.choice.RouteTypeSelector;
import nl.gallafen.train.swing.table.ActiveTableListener;
import nl.gallafen.util.Checks;
import nl.gallafen.util.Messages;
import nl.gallafen.properties.Node;

public final class RoutePanel2 extends EditPanelBase {
    private static final int DEFAULT_TAB_INDEX = 1;

    /**
     * The tabs are created in the field initializer, so they exist before the constructor body
     * runs.
     */
    private final JTabbedPane tabs = createTabs();
    private RouteTypeSelector itemsModel;
    private final IntSpinner repeatSpinner;
    private final IntSpinner reservationCountSpinner;
    private final IntSpinner reservedStartSpinner;
    private final ChoiceField directionChoice;
    private final InputGroup optionsBinding;
    private final RouteBlockPanel routeItemsPanel;
    private final EditEventHandler eventHandler;

    public RoutePanel2(MainFrame model, ActiveTableListener handler) {
        super(model, model.getContext().getTrainFactory(), handler);
        // Element changes reported by the binder only refresh the block list; the item passed in
        // is ignored.
        eventHandler = new PanelBinder(model.getTrainState(), (Consumer<ResourceItem>) (item) -> onElementChanged(item));
        itemsModel = new RouteTypeSelector();
        repeatSpinner = IntSpinner.createSpinner("route.repeat", 0, 100, 1, 1);
        reservationCountSpinner = IntSpinner.createSpinner("route.reservation.count", 0, 25, 1, 2);
        reservedStartSpinner = IntSpinner.createSpinner("route.reserved.start", 1, 25, 1, 1);
        // RouteMode.DEPENDENT is the starting choice among every RouteMode value.
        directionChoice = ChoiceField.createChoice("route.direction.change", RouteMode.DEPENDENT,
                RouteMode.values());
        // One option control per RouteOption2 value, typed by the RouteOption2 class.
        optionsBinding = InputGroup.fromSet(RouteOption2.getValues(), RouteOption2.class);
        routeItemsPanel = new RouteBlockPanel(context, eventHandler);
        // buildUi runs last because it reads every field assigned above.
        buildUi();
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        FormBuilder itemsForm = FormBuilder.create(null);
        itemsForm.beginRow();
        addToForm(itemsForm);
        itemsForm.add(itemsModel.getTypeControl());
        itemsForm.add(itemsModel.getTypeNote());
        itemsForm.endRow();
        // The new type is applied to the block panel before listeners are notified, so they see
        // the block list in its new mode.
        itemsModel.setChangeListener((event) -> {
            applyRouteSetting();
            notifyChanged();
        });
        ChangeListener listener = createChangeListener();
        ChangeHandler handler = createHandler();
        // The spinners share one ChangeHandler, while the options, the direction choice and the
        // block panel share one ChangeListener.
        repeatSpinner.addHandler(handler);
        reservationCountSpinner.addHandler(handler);
        reservedStartSpinner.addHandler(handler);
        optionsBinding.setChangeListener(listener);
        directionChoice.addListener(listener);
        routeItemsPanel.addListener(listener);
        FormBuilder optionsForm = FormBuilder.create(null);
        optionsForm.beginRow();
        optionsForm.add(repeatSpinner.getComponent());
        optionsForm.add(repeatSpinner.getLabel());
        optionsForm.endRow();
        optionsForm.add(reservationCountSpinner.getComponent());
        optionsForm.add(reservationCountSpinner.getLabel());
        optionsForm.endRow();
        optionsForm.add(reservedStartSpinner.getComponent());
        optionsForm.add(reservedStartSpinner.getLabel());
        optionsForm.endRow();
        optionsForm.addSeparator();
        optionsForm.add(directionChoice.getComponent());
        optionsForm.addSecond(directionChoice.getLabel());
        optionsForm.addSeparator();
        // Each option control is laid out on its own row after the direction choice.
        optionsBinding.layoutAllSeparate(optionsForm);
        tabs.addTab(Messages.get("route.items"), routeItemsPanel.getComponent());
        tabs.addTab(Messages.get("route.options"), optionsForm.build());
        tabs.addTab(Messages.get("item.comment"), createCommentPanel());
        JPanel panel = createMainPanel();
        panel.add(itemsForm.build(), "North");
        panel.add(tabs, "Center");
        // The panel starts read-only until setEditable(true) is called.
        setEditable(false);
    }

    private void onElementChanged(ResourceItem item) {
        routeItemsPanel.refresh();
    }

    @Override
    public void reset() {
        super.reset();
        itemsModel.clearSelection();
        repeatSpinner.reset();
        reservationCountSpinner.reset();
        reservedStartSpinner.reset();
        directionChoice.reset();
        // The option set goes back to Train.PROPERTIES rather than to empty.
        optionsBinding.setValue(Train.PROPERTIES);
        routeItemsPanel.reset();
        // Applied last, so the block panel's mode matches the cleared type selection.
        applyRouteSetting();
    }

    @Override
    public void setEditable(boolean flag) {
        super.setEditable(flag);
        itemsModel.setEditable(flag);
        repeatSpinner.setEditable(flag);
        reservationCountSpinner.setEditable(flag);
        reservedStartSpinner.setEditable(flag);
        directionChoice.setEditable(flag);
        optionsBinding.setAllEnabled(flag);
        routeItemsPanel.setEnabledState(flag);
    }

    private void applyRouteSetting() {
        routeItemsPanel.applyMode(itemsModel.getSelectedType());
    }

    public Train buildRoute(Train train) {
        String name = getName();
        String description = getDescription();
        if (train == null) {
            // With no train given, the factory creates one from the name and description.
            // Otherwise the existing train is renamed and re-described in place, and the same
            // object is returned.
            train = ((TrainFactory)getFactory()).createTrain(name, description, true);
        } else {
            train.setStoredName(name);
            train.setDescription(description);
        }
        // Both setRouteItems and setItems receive the block list taken from
        // routeItemsPanel.getBlocks().
        train.setRouteItems(getRouteItems());
        train.setType(itemsModel.getSelectedType());
        train.setItems(routeItemsPanel.getBlocks());
        train.setRepeatCount(repeatSpinner.getValue());
        train.setReservationCount(reservationCountSpinner.getValue());
        train.setReservedStartCount(reservedStartSpinner.getValue());
        // The cast relies on the direction choice holding only RouteMode values, as built in the
        // constructor.
        train.setDirectionChange((RouteMode)directionChoice.getValue());
        train.setChecks(optionsBinding.getValue());
        return train;
    }

    /**
     * @return the blocks of the route as the block list shows them
     */
    private TrainRouteItems getRouteItems() {
        return routeItemsPanel.getBlocks();
    }

    protected void loadRoute(Train train) {
        // The type is selected and applied before setBlocks, so the blocks load into a panel that
        // is already in the route's mode.
        itemsModel.setSelectedType(train.getType());
        applyRouteSetting();
        repeatSpinner.setValue(train.getRepeatCount());
        reservationCountSpinner.setValue(train.getReservationCount());
        reservedStartSpinner.setValue(train.getReservedStartCount());
        directionChoice.setValue(train.getDirectionChange());
        routeItemsPanel.setBlocks(train.getItems());
        optionsBinding.setValue(train.getChecks());
    }

    @Override
    public void onActivate() {
        eventHandler.refreshFromSource();
    }

    @Override
    public void onDeactivate() {
        eventHandler.releaseAll();
    }

    @Override
    public void onNodeSelected(Node node) {
        // A null node is ignored. Otherwise the tab is restored and the block settings are read
        // from the "blocks" child, which is not created when absent.
        if (node != null) {
            ComponentState.restoreSelectedTab(tabs, node);
            routeItemsPanel.load(ConfigElement.of(node).getChild("blocks", false));
        }
    }

    @Override
    public void onNodeRemoved(Node node) {
        // Unlike selection, removal requires a node. It creates the "blocks" child if needed, so
        // the save always has a target.
        Checks.requireNonNull(node, "node");
        ComponentState.saveSelectedTab(tabs, node);
        routeItemsPanel.save(ConfigElement.of(node).getChild("blocks", true));
    }

    @Override
    public ResourceItem createItem(ResourceItem route) {
        // A null route makes buildRoute create a new Train; a non-Train item fails on the cast.
        return buildRoute((Train)route);
    }

    @Override
    protected void applyItem(ResourceItem item) {
        loadRoute((Train) item);
    }

    @Override
    public Object createValue(Object obj) {
        // Same path as createItem, for the Object-based API.
        return buildRoute((Train)obj);
    }
}
