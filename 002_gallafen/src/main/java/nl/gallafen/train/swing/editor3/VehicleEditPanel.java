/*
 * Edits one car in a form with a header for type, length, decoder and address fields. Below it sit
 * tabs for image, speed table, functions, decoder configuration, options, routes, lane permissions
 * and comment. The constructor builds the inputs and then calls buildUi, which wires every input
 * to the base class's listeners and leaves the form read-only. loadVehicle copies a vehicle into
 * the inputs, and saveVehicle copies them back, creating a new car through the item collection
 * when it is given null. Choosing a decoder pushes its speed steps, function count, configuration,
 * protocol and image into the form through applyDecoder. attach and detach fill and empty the
 * route and lane lists and add or remove their listeners on the context's sources.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.util.EnumSet;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.LengthInput;
import nl.gallafen.swing.input.NumberInput;
import nl.gallafen.swing.input.SpeedInput;
import nl.gallafen.swing.input.UnitInput;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.state.TabbedPaneState;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.unit.UnitChoices;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.model.CarOption;
import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ConfigVariable;
import nl.gallafen.train.model.Delay;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.LaneSet;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.control.CarTypeSelector;
import nl.gallafen.train.swing.typeselector.VehicleDecoderSelector;
import nl.gallafen.train.swing.controls.FeedbackOffsetGroup;
import nl.gallafen.train.swing.controls.InertiaSettings;
import nl.gallafen.train.swing.list.ListEditorHost;
import nl.gallafen.train.swing.inventory.listener.LaneListUpdater;
import nl.gallafen.train.swing.inventory.listener.RouteListUpdater;
import nl.gallafen.train.swing.lists.models.LaneListModel;
import nl.gallafen.train.swing.inventory.model.RouteListModel;
import nl.gallafen.util.Checks;
import nl.gallafen.util.Messages;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.common.config.ConfigElement;

/**
 * The two list models are fed by the context only between attach and detach. Every input is built
 * in a field initializer or the constructor and wired once, in buildUi.
 */
public final class VehicleEditPanel extends AbstractGridPanel {

    /**
     * Routes shown in the routes tab; itemListModel passes route factory events into this list
     * while the panel is attached.
     */
    private final RouteListModel itemList = new RouteListModel();
    private final RouteListUpdater itemListModel = new RouteListUpdater(itemList);

    /**
     * Lanes shown in the permissions tab; routeListModel passes lane visitor events into this list
     * while the panel is attached.
     */
    private final LaneListModel routeList = new LaneListModel();
    private final LaneListUpdater routeListModel = new LaneListUpdater(routeList);

    // Inputs
    private final LengthInput lengthSlider;
    private final FeedbackOffsetGroup sensorField;
    private final CarTypeSelector speedTable = CarTypeSelector.create();
    private final InputGroup lightModel;
    private final SpeedInput speedSlider;
    /**
     * Holds the title component that addTitle returns for the inertia section. It is not final
     * because buildUi assigns it, and setEditable dereferences it.
     */
    private JComponent lightPanel;

    private final InertiaSettings accelerationField = new InertiaSettings("mass.inertia.acceleration");
    private final InertiaSettings decelerationField = new InertiaSettings("mass.inertia.deceleration");
    private final UnitInput delayField = new UnitInput("car.delay.forward", 0, 5, 0.01f, 0, UnitChoices.of(TimeUnit2.S, TimeUnit2.MS));
    private final NumberInput maintenanceField = new NumberInput("vehicle.maintenance", 0, 1000, 5, 40);

    private final NumberInput fuelField = new NumberInput("vehicle.fuel", 0, 34, 1, 5);
    private final VehicleDecoderSelector decoderField = new VehicleDecoderSelector("decoder.type");

    // Panels
    private final JTabbedPane tabbedPane = createTabbedPane();
    private final FunctionPanel functionPanel;
    private final SpeedTablePanel2 motorPanel;
    private final ConfigurationPanel decoderConfigPanel;
    private final RoutesPanel routesPanel;
    private final LaneEditorFactory permissionsPanel;

    /**
     * buildUi is called last, after every input and panel exists, because it adds listeners to all
     * of them and puts them in the layout.
     */
    public VehicleEditPanel(MainFrame app, ListEditorHost parent) {
        super(app, app.getContext().getCarFactory(), parent, 1, "item.all");

        // Units
        final EnumFormatter lengthUnit = app.getRenderer();
        final NumberEnumFormatter speedUnit = app.getStyle();

        // Inputs
        lengthSlider = LengthInput.create("car.length", 0,1000,1,0, lengthUnit);
        sensorField = new FeedbackOffsetGroup(lengthUnit, FeedbackType.REED, FeedbackType.LIGHT_BARRIER);
        speedSlider = SpeedInput.create("speed.max", 1, 500, 5, 50, speedUnit, 0);
        lightModel = InputGroup.fromSet(EnumSet.allOf(CarOption.class), CarOption.class);

        // Panels
        functionPanel = new FunctionPanel(KnownFunctions.forType(VehicleType2.CAR));
        motorPanel = new SpeedTablePanel2(speedUnit, false);
        decoderConfigPanel = new ConfigurationPanel(ConfigVariable.DEFAULT, ConfigVariable.MASK, ConfigVariable.VENDOR,
                ConfigVariable.TYPE, ConfigVariable.VERSION, ConfigVariable.REVISION,
                ConfigVariable.ADDRESS, ConfigVariable.ADDRESS_EXT, ConfigVariable.ADDRESS_S,
                ConfigVariable.ADDRESS_L, ConfigVariable.ADDRESS_H,
                ConfigVariable.ACCELERATION, ConfigVariable.DECELERATION, ConfigVariable.SPEED,
                ConfigVariable.MIN_SPEED, ConfigVariable.MID_SPEED, ConfigVariable.MAX_SPEED,
                ConfigVariable.FUNCTION_MAPPING, ConfigVariable.VOLUME, ConfigVariable.BRIGHTNESS);
        // Only DCC and MCC are offered as protocols in the configuration panel.
        decoderConfigPanel.setProtocols(ProtocolType.DCC, ProtocolType.MCC);

        permissionsPanel = new LaneEditorFactory(app);
        routesPanel = new RoutesPanel();
        buildUi();
    }

    /**
     * Frees the speed table and configuration panels before the base class does its own release.
     */
    @Override
    public void release() {
        motorPanel.release();
        decoderConfigPanel.dispose();
        super.release();
    }

    // Common Model
    @Override
    protected final ControlType getControlType() {
        return ControlType.VEHICLES;
    }

    @Override
    protected final VehicleType2 getVehicleType() {
        return VehicleType2.CAR;
    }

    /**
     * Runs once, from the constructor, and calls the base buildUi before wiring this panel's
     * inputs.
     */
    @Override
    protected void buildUi() {
        super.buildUi();
        final ChangeListener changeListener = getChangeListener();
        final ValueListener valueListener = getValueListener();

        speedTable.addChangeListener(changeListener);

        // Option List
        lightModel.addChangeListener(changeListener);

        // Inputs
        lengthSlider.addValueListener(valueListener);
        speedSlider.addChangeListener(changeListener);
        delayField.addValueListener(valueListener);
        maintenanceField.addValueListener(valueListener);
        fuelField.addValueListener(valueListener);
        sensorField.addValueListener(valueListener);
        accelerationField.addChangeListener(valueListener);
        decelerationField.addChangeListener(valueListener);
        // A decoder change marks the form as changed and pushes the decoder's settings into the
        // speed, function and configuration tabs.
        decoderField.addChangeListener(event -> {
            fireChanged();
            applySelectedDecoder();
        });

        routesPanel.addChangeListener(changeListener);
        routesPanel.setList(itemList);

        permissionsPanel.setList(routeList);
        permissionsPanel.addChangeListener(getChangeListener());

        // Header: type, length, decoder
        final FormBuilder miscBuilder = FormBuilder.createHeader(null);
        miscBuilder.begin();
        addCommonFields(miscBuilder);
        miscBuilder.add(speedTable.getLabel());
        miscBuilder.add(speedTable.getComponent());
        miscBuilder.add(lengthSlider.getLabel());
        miscBuilder.add(lengthSlider.getField());
        // Decoders
        miscBuilder.newRow();
        miscBuilder.addTitle(Messages.get("decoder"));
        miscBuilder.add(decoderField.getLabel());
        miscBuilder.add(decoderField.getComponent());
        addDecoderFields(miscBuilder, 2);
        miscBuilder.newRow();
        addAddressFields(miscBuilder, 1);
        addExtraFields(miscBuilder, 3, false);

        // Speed: Chart
        final FormBuilder speedBuilder = FormBuilder.createRow(null);
        speedBuilder.begin();
        speedBuilder.add(speedSlider.getLabel());
        speedBuilder.add(speedSlider.getField());
        final Panel speedPanel = new Panel(new BorderLayout());
        speedPanel.add(motorPanel.getComponent(), BorderLayout.CENTER);
        speedPanel.add(speedBuilder.getPanel(), BorderLayout.SOUTH);

        // Options: Option List x Inertia
        final FormBuilder optionBuilder = FormBuilder.create(null);
        optionBuilder.begin();

        lightModel.addTo(optionBuilder);
        lightPanel = optionBuilder.addTitle(Messages.get("mass.inertia"));
        accelerationField.addTo(optionBuilder);
        decelerationField.addTo(optionBuilder);
        optionBuilder.addTitle(Messages.get("feedback.offset"));
        sensorField.addTo(optionBuilder);
        optionBuilder.addTitle(Messages.get("car.delay"));
        optionBuilder.indent();
        optionBuilder.add(delayField.getLabel());
        optionBuilder.add(delayField.getField());
        optionBuilder.newRow();
        optionBuilder.addTitle(Messages.get("vehicle.period"));
        optionBuilder.indent();
        optionBuilder.add(maintenanceField.getLabel());
        optionBuilder.add(maintenanceField.getField());

        optionBuilder.add(fuelField.getLabel());
        optionBuilder.add(fuelField.getField());

        // These are the defaults until a decoder is applied: 31 speed steps and 16 functions.
        // applyDecoder replaces both with the decoder's values.
        motorPanel.setSpeedSteps(31);
        motorPanel.addChangeListener(changeListener);

        functionPanel.setFunctionCount(16);
        functionPanel.addChangeListener(changeListener);

        decoderConfigPanel.addChangeListener(changeListener);

        // Create Tabs
        tabbedPane.addTab(Messages.get("item.image"), getDisplayComponent());
        tabbedPane.addTab(Messages.get("speed"), speedPanel);
        tabbedPane.addTab(Messages.get("functions"), functionPanel.getComponent());
        tabbedPane.addTab(Messages.get("configuration"), decoderConfigPanel.getComponent());
        tabbedPane.addTab(Messages.get("item.options"), optionBuilder.getScrollPane());
        tabbedPane.addTab(Messages.get("routes"), routesPanel.getComponent());
        tabbedPane.addTab(Messages.get("permissions"), permissionsPanel.getComponent());
        tabbedPane.addTab(Messages.get("item.comment"), getCommentComponent());

        // Layout
        final JPanel contentPanel = getContentPanel();
        contentPanel.add(miscBuilder.getPanel(), BorderLayout.NORTH);
        contentPanel.add(tabbedPane, BorderLayout.CENTER);

        // The form starts read-only. This call relies on lightPanel having been assigned above,
        // since setEditable dereferences it.
        setEditable(false);
    }

    //////////////////////////////////////////////////////////////// Access
    protected DecoderType getDecoder() {
        return decoderField.getSelectedItem();
    }

    /**
     * The address mode of the chosen decoder, or null while none is chosen.
     */
    private SkipPolicy getAddressMode() {
        final DecoderType decoder = getDecoder();
        return decoder == null ? null : decoder.getAddressMode();
    }

    /**
     * Does nothing while no decoder is chosen, so callers need no null check.
     */
    void applySelectedDecoder() {
        final DecoderType decoder = getDecoder();
        if (decoder != null) {
            applyDecoder(decoder);
        }
    }

    /**
     * Needs a non-null decoder. It sets the speed step count, then the function count and
     * configuration through applyAddress, then replaces the protocol and image with the decoder's
     * own. loadVehicle sets the vehicle's protocol and image again afterwards for this reason.
     */
    public void applyDecoder(DecoderType decoder) {
        // Speed steps
        motorPanel.setSpeedSteps(decoder.getSpeedSteps());
        applyAddress(decoder);
        setProtocol(decoder.getProtocol());
        setImage(decoder.getImage());
    }

    /**
     * The function count comes from computeFunctionCount for this decoder, and the configuration
     * panel receives the decoder's configuration.
     */
    @Override
    protected void applyAddress(DecoderConfig decoder) {
        final int functionCount = computeFunctionCount(decoder);
        functionPanel.setFunctionCount(functionCount);
        decoderConfigPanel.setConfiguration(decoder.getConfiguration());
    }

    /**
     * The first decoder applied is whichever one was selected before loading. loadVehicle then
     * selects and applies the vehicle's own decoder, and updateFields runs last, on the filled
     * form.
     */
    @Override
    protected void applyVehicleState(ControlledVehicle vehicleState) {
        super.applyVehicleState(vehicleState);
        applySelectedDecoder();
        loadVehicle(vehicleState);

        updateFields();
    }

    /**
     * The function panel is reset to the route function list rather than left empty.
     */
    @Override
    public void clearFields() {
        super.clearFields();
        // Resets the panel
        speedTable.clearSelection();
        lengthSlider.reset();
        lightModel.reset();
        speedSlider.reset();
        delayField.reset();
        sensorField.clear();
        accelerationField.reset();
        decelerationField.reset();
        fuelField.reset();
        maintenanceField.reset();

        motorPanel.reset();
        functionPanel.setFunctions(KnownFunctions.routeFunctions());
        decoderConfigPanel.clear();

        routesPanel.clear();
        permissionsPanel.clearModel();
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);

        speedTable.setEditable(editable);
        lengthSlider.setEditable(editable);
        lightModel.setEditable(editable);
        decoderField.setEditable(editable);
        speedSlider.setEditable(editable);
        delayField.setEditable(editable);
        sensorField.setEnabled(editable);
        lightPanel.setEnabled(editable);
        accelerationField.setEditable(editable);
        decelerationField.setEditable(editable);
        fuelField.setEditable(editable);
        maintenanceField.setEditable(editable);

        motorPanel.setEditable(editable);
        functionPanel.setPanelEnabled(editable);
        decoderConfigPanel.setEnabled(editable);

        routesPanel.setEditable(editable);
        permissionsPanel.setEditable(editable);
    }

    /**
     * Only the forward part of the delay is shown. getDelay builds a new Delay from the single
     * field value through Delay.of.
     */
    private void setDelay(Delay delay) {
        delayField.setValue(delay.getForward());
    }

    private Delay getDelay() {
        return Delay.of(delayField.getValue());
    }

    /**
     * Loading shows only the forward limit, and saving builds SpeedLimit.symmetric from the
     * slider. For example, a forward limit of 80 is saved back as symmetric(80).
     */
    private void setSpeedLimit(SpeedLimit limit) {
        speedSlider.setValue(limit.getForward());
    }

    private SpeedLimit getSpeedLimit() {
        return SpeedLimit.symmetric(speedSlider.getValue());
    }

    //////////////////////////////////////////////////////////////// Commands
    public ControlledVehicle saveVehicle(ControlledVehicle vehicle) {
        // Metadata
        final String itemName = getItemName();
        // saveVehicle writes the form into the vehicle, or into a new car when vehicle is null,
        // and returns the vehicle it wrote.
        final String itemComment = getComment();

        final CarType carType = (CarType) speedTable.getSelected();

        // Inventory
        if (vehicle == null) {
            // When vehicle is null, the item collection must be a VehicleFactory for this cast to
            // succeed. Existing vehicles are updated field by field instead.
            vehicle = ((VehicleFactory) getItemCollection()).createCar(itemName, itemComment, carType, true);
        } else {
            vehicle.setStoredName(itemName);
            vehicle.setComment(itemComment);
            vehicle.setDriver(carType);
        }

        final DecoderType decoder = getDecoder();
        // These values come from the header. The address mode is null while no decoder is chosen.
        vehicle.setAddress(getUidAddress());
        vehicle.setScheme(decoder);
        vehicle.setSystem(getProtocol());
        vehicle.setTrain(getSelectedDevice());
        vehicle.setRoute(getAddressExtension());
        vehicle.setAddressMode(getAddressMode());

        // Length and Option List
        vehicle.setSpeed(lengthSlider.getValue());
        vehicle.setChecks(lightModel.getSelection());
        // Speed limit and delay
        vehicle.setOwner(getSpeedLimit());
        vehicle.setPlaybackState(getDelay());
        vehicle.setState(sensorField.getValue());

        // Fuel and maintenance
        FuelSetting.apply(vehicle, Math.round(fuelField.getValue()));
        vehicle.setMaintenance(vehicle.getMode().withSeconds(Math.round(maintenanceField.getValue())));

        // Inertia
        vehicle.setAcceleration(accelerationField.getSettings());
        vehicle.setDeceleration(decelerationField.getSettings());
        vehicle.setSettings(getImage());
        vehicle.setSymbol(getSymbol());
        vehicle.setConfig(decoderConfigPanel.getConfiguration());

        // Function Panel
        vehicle.setFunctions(functionPanel.getFunctions());
        // The speed table is read for Direction2.NONE.
        vehicle.setLoad(motorPanel.getSpeedTable(Direction2.NONE));
        // Applies the selected decoder to the form again after its values have been copied into
        // the vehicle.
        applySelectedDecoder();

        // Routes and lanes
        vehicle.setRoutes(routesPanel.getRoutes());
        // The permissions panel's value must be a LaneSet, or this cast fails.
        vehicle.setEngine((LaneSet) permissionsPanel.getValue());

        return vehicle;
    }

    /**
     * Reads the decoder first, because applyDecoder below needs it after the header fields are
     * filled.
     */
    protected void loadVehicle(ControlledVehicle vehicle) {
        final DecoderType decoder = vehicle.getScheme();

        setImage(vehicle.getSettings());
        setUidAddress(vehicle.getAddress());
        setProtocol(vehicle.getSystem());
        updateForController(vehicle.getController());
        setAddressExtension(vehicle.getRoute());
        setComment(vehicle.getComment());

        // Decoders
        decoderField.setSelectedItem(decoder);
        speedTable.setSelected(vehicle.getDriver());
        lengthSlider.setValue(vehicle.getLength());
        lightModel.setSelection(vehicle.getChecks());
        // Speed limit and delay
        setSpeedLimit(vehicle.getOwner());
        setDelay(vehicle.getPlaybackState());
        sensorField.setValue(vehicle.getState());
        fuelField.setValue(vehicle.getSpeedProfile().getTarget());
        // Inertia
        accelerationField.setSettings(vehicle.getMassFront());
        decelerationField.setSettings(vehicle.getMassBack());
        // Fuel and maintenance
        fuelField.setValue(vehicle.getSpeedProfile().getTarget());
        maintenanceField.setValue(vehicle.getMode().getSeconds());
        setSymbol(vehicle.getSymbol());

        // applyDecoder replaces the protocol and image with the decoder's values, so the vehicle's
        // own values are set again straight after.
        if (decoder != null) {
            applyDecoder(decoder);
            setProtocol(vehicle.getSystem());
            setImage(vehicle.getSettings());
        }

        // Function Panel
        functionPanel.setFunctions(vehicle.getFunctions());
        motorPanel.setSpeedTable(vehicle.getKind(), null);
        decoderConfigPanel.setConfiguration(vehicle.getConfig());
        // Routes
        routesPanel.setRoutes(vehicle.getRoutes());
        permissionsPanel.setValue(vehicle.getEngine());
    }

    @Override
    public void attach() {
        super.attach();
        final TrainContext trainContext = getContext();

        final CarRouteFactory routeFactory = trainContext.getCarRouteFactory();
        final LaneVisitor laneVisitor = trainContext.getLaneVisitor();

        // Synchronize List, add data and add Listener
        itemList.setItems(routeFactory.getItems());
        routeFactory.addListener(itemListModel);
        routeList.setItems(laneVisitor.getItems());
        laneVisitor.addListener(routeListModel);
    }

    @Override
    public void detach() {
        // Remove the listeners, then clear the lists
        final TrainContext trainContext = getContext();
        trainContext.getCarRouteFactory().removeListener(itemListModel);
        trainContext.getLaneVisitor().removeListener(routeListModel);
        itemList.clear();
        routeList.clear();
        super.detach();
    }

    ///////////////////////////////////////////////////////////////
    @Override
    public void restoreState(ConfigElement node) {
        if (node != null) {
            TabbedPaneState.restore(tabbedPane, node);
            functionPanel.load(node);
            motorPanel.restoreState(node);
            routesPanel.loadState(node);
            permissionsPanel.load(node);
        }
    }

    @Override
    public void saveState(ConfigElement node) {
        Checks.requireNonNull(node, "node");
        TabbedPaneState.store(tabbedPane, node);
        functionPanel.save(node);
        motorPanel.storeState(node);
        routesPanel.saveState(node);
        permissionsPanel.save(node);
    }

    @Override
    protected DecoderConfig getAddress() {
        return getDecoder();
    }

    @Override
    public ResourceItem saveItem(ResourceItem item) {
        return saveVehicle((ControlledVehicle) item);
    }

    @Override
    protected void loadItem(ResourceItem item) {
        loadVehicle((ControlledVehicle) item);
    }

    @Override
    public Object saveItem(Object object) {
        return saveVehicle((ControlledVehicle) object);
    }
}
