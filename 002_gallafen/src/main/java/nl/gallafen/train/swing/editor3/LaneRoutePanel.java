/*
 * Shows and controls one vehicle chosen from the car factory: its lane, a status text with a
 * waiting-period timer icon, a control-type selector, a signal display, a route selector and a
 * decoder profile slider, on top of the base panel's image and distance and time parts. The
 * RouteEventAdapter holds the selected vehicle: setVehicle hands it over, and updateTrain pushes
 * all of the vehicle's values into the widgets. Programmatic updates are wrapped in
 * beginUpdate/endUpdate, and most widget listeners write back to the vehicle only when
 * isUserAction holds. Change callbacks such as onTrainChanged, updateDevice and refreshRoute first
 * check by identity that the event concerns the shown vehicle. Listeners added to the car and
 * route factories are removed again in dispose.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

import nl.gallafen.swing.combo.SearchComboBox;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.popup.MouseHandler;
import nl.gallafen.swing.text.Labels;
import nl.gallafen.license.License;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.NodeSet;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.WaitingPeriod;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.control4.TrainUtils;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.SemiSelector;
import nl.gallafen.train.swing.controls.combo.RouteSelector;
import nl.gallafen.train.swing.controls.combo.VehicleSelector;
import nl.gallafen.train.swing.icon.TimerIcon;
import nl.gallafen.train.swing.list.adapter.RouteListAdapter;
import nl.gallafen.train.swing.list.adapter.VehicleListAdapter;
import nl.gallafen.train.swing.list.model.RouteFilter;
import nl.gallafen.train.swing.list.model.RouteListModel;
import nl.gallafen.train.swing.list.model.VehicleListModel;
import nl.gallafen.util.Messages;

public final class LaneRoutePanel extends AbstractDistanceTimePanel
{
    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------

    private static final float SLIDER_SCALE = 100.0f;

    //--------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------

    // Visible components

    private final VehicleSelector laneSelector = VehicleSelector.create();

    /**
     * Gets the same VehicleListModel as laneSelector in initListeners, so both offer the same
     * vehicles, and updateTrain selects the same vehicle in both.
     */
    private final VehicleSelector carSelector = VehicleSelector.createLabeled("car");

    /**
     * Created in initListeners and registered with the car factory; dispose unregisters it.
     */
    private VehicleListAdapter laneModel;

    private final SemiSelector interfaceSelector = SemiSelector.create();

    private final SignalDisplay speedGauge;

    private final JLabel laneLabel = new JLabel();

    private final JLabel laneValueLabel = new JLabel();

    private final JLabel routeInfoLabel = new JLabel();

    private final JLabel routeValueLabel = new JLabel();

    /**
     * Draws on routeValueLabel, which carries this icon only while it has a waiting period as time
     * source (see updateRouteIcon).
     */
    private final TimerIcon routeIcon =
            new TimerIcon(routeValueLabel);

    private final RouteEndpointPanel iconSwitch = RouteEndpointPanel.create();

    private final JLabel decoderProfileLabel = new JLabel();

    private final JSlider decoderProfileSlider = new JSlider();

    private final RouteSelector routeSelector = RouteSelector.create("route");

    /**
     * Filtered through a RouteFilter that reads getNodeSet, so its contents depend on the current
     * node set each time its items are set.
     */
    private final RouteListModel routeList =
            new RouteListModel();

    private RouteListAdapter routeListModel;

    // Implementation

    private final TrainChangeHandler changeHandler = new TrainChangeHandler(this);

    private final RouteEventAdapter selectionHandler = new RouteEventAdapter(this);

    /**
     * Source of the vehicles for both selectors; changeHandler and laneModel listen to it.
     */
    private final VehicleFactory layout;

    private final LaneLabelLookup lookup = new LaneLabelLookup();

    /**
     * Starts as NodeSet.EMPTY rather than null, so the equals check in setNodeSet always has a
     * receiver.
     */
    private NodeSet state = NodeSet.EMPTY;

    /**
     * Set by onLicense; updateTrain enables the route selector from it.
     */
    private boolean editable;

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    public LaneRoutePanel(final MainFrame controller)
    {
        super(controller);

        final TrainContext context = controller.getContext();

        // Assigned before initListeners runs, because that method reads the factory's items and
        // registers laneModel with it.
        this.layout = context.getCarFactory();

        // Created before initListeners, which sets its font and adds mouse listeners.
        this.speedGauge = new SignalDisplay(2.0, 3.0, controller.getLayout(),
                context::getSignalContext);

        initListeners(getImageFont());

        this.layout.addListener(this.changeHandler);
    }

    @Override
    public void dispose()
    {
        // Removes the route list adapter, the lane list adapter and the change handler registered
        // in initListeners and the constructor, and resets the selection handler before the base
        // class disposes.
        getModel().getCarRouteFactory().removeListener(this.routeListModel);
        layout.removeListener(this.laneModel);
        this.layout.removeListener(this.changeHandler);
        this.selectionHandler.reset();
        speedGauge.dispose();
        super.dispose();
    }

    //--------------------------------------------------------------------------
    // Interface methods
    //--------------------------------------------------------------------------

    public final VehicleFactory getCarFactory()
    {
        return this.layout;
    }

    @Override
    protected float getIdleSpeedMarker()
    {
        // SLIDER_SCALE (100) serves as the idle speed marker.
        return SLIDER_SCALE;
    }

    protected float vehicleSpeedFor(final ControlledVehicle train, final int distance)
    {
        // Converts a speed step to a speed for this vehicle through TrainUtils; getSpeedForStep
        // and getIndexForSpeed reach the base class through this pair.
        return TrainUtils.speedForStep(train, distance);
    }

    protected int vehicleLimitFor(final ControlledVehicle train, final float speed)
    {
        return TrainUtils.toStep(train, speed);
    }

    public Turnout getLane()
    {
        final ControlledVehicle train = getVehicle();

        // Reads the lane through the vehicle's brake lane control; null when no vehicle is shown.
        return train != null ? train.getBrake().getLaneControl() : null;
    }

    public CarRoute getRoute()
    {
        return (CarRoute) this.routeSelector.getSelected();
    }

    public NodeSet getNodeSet()
    {
        return this.state;
    }

    public void setNodeSet(final NodeSet state)
    {
        // Does nothing when the set is unchanged. The argument must not be null, since its head is
        // read and cast to a CarRoute.
        if (!this.state.equals(state))
        {
            final CarRoute route = (CarRoute) state.getHead();

            beginUpdate();

            // The new set is stored before the route list is reloaded, because the list's
            // RouteFilter reads getNodeSet while filtering.
            this.state = state;

            this.routeList.setItems((Collection) getModel().getCarRouteFactory().getItems());

            // The head route is selected only when it differs, inside the update bracket so the
            // selector's listener does not call applyRoute.
            if (this.routeSelector.getSelected() != route)
            {
                this.routeSelector.setSelected(route);
            }

            endUpdate();
        }
    }

    void applyRoute(final ControlledVehicle train)
    {
        // Builds a new node set from the vehicle's coupler set with the selected route added
        // through withNode, writes it back to the vehicle and caches it here.
        final CarRoute route = (CarRoute) this.routeSelector.getSelected();
        final NodeSet routes = train.getCoupler();
        final NodeSet state = routes.withNode(route);

        train.setCoupler(state);

        this.state = state;
    }

    protected void notifyVehicle(final ControlledVehicle train)
    {
        // Ignores its argument and only lets the base class announce the selection.
        this.notifySelection();
    }

    //--------------------------------------------------------------------------
    // Protected methods
    //--------------------------------------------------------------------------

    @Override
    protected SearchComboBox getVehicleSelector()
    {
        return this.laneSelector.getComboBox();
    }

    //--------------------------------------------------------------------------
    // Property Access
    //--------------------------------------------------------------------------

    public ControlledVehicle getVehicle()
    {
        // The selection lives in the RouteEventAdapter, not in this panel.
        return this.selectionHandler.getTrain();
    }

    public void setVehicle(final ControlledVehicle train) {
        this.selectionHandler.setSelectedSection(train);
    }

    public ControlledVehicle getLaneSelection()
    {
        return (ControlledVehicle) this.laneSelector.getSelected();
    }

    public ControlledVehicle getCarSelection()
    {
        return (ControlledVehicle) this.carSelector.getSelected();
    }

    @Override
    public ControlType2 getTrainState()
    {
        return (ControlType2) this.interfaceSelector.getSelected();
    }

    //--------------------------------------------------------------------------
    // Initialization
    //--------------------------------------------------------------------------

    @Override
    protected void initListeners(final Font font)
    {
        super.initListeners(font);

        final DeviceSelectionListener menuListener = new DeviceSelectionListener(this);

        final VehicleListModel lanes = new VehicleListModel();

        this.laneModel = new VehicleListAdapter(lanes);

        // Items are loaded once here; after that, laneModel, registered on the next line, carries
        // factory changes into the list.
        lanes.setItems((Collection) this.layout.getItems());

        this.layout.addListener(this.laneModel);
        this.laneSelector.setModel(lanes);
        this.laneSelector.setFont(font);
        this.laneSelector.getComboBox().addPopupMenuListener(menuListener);
        // Only a user pick changes the shown vehicle; updateTrain sets both selectors inside
        // beginUpdate/endUpdate.
        this.laneSelector.addActionListener(event -> {
            if (isUserAction())
            {
                setVehicle(getLaneSelection());
            }
        });
        this.carSelector.setModel(lanes);
        this.carSelector.setFont(font);
        this.carSelector.addActionListener(event -> {
            if (isUserAction())
            {
                setVehicle(getCarSelection());
            }
        });

        // The label lookup gets a supplier, so the label resolves to whichever vehicle is shown
        // when it is used.
        lookup.register(this.carSelector.getLabel(), this::getVehicle);

        this.interfaceSelector.setFont(font);
        this.interfaceSelector.addPopupListener(menuListener);
        // Unlike the other listeners this one has no isUserAction check, so any selection event
        // while a vehicle is shown sets that vehicle's mode.
        this.interfaceSelector.addListener(event -> {
            final ControlledVehicle train = getVehicle();

            if (train != null)
            {
                train.setMode(getTrainState());
            }
        });

        this.speedGauge.setFont(font);
        this.speedGauge.addMouseListener(mouseListener);

        // Starts in the no-vehicle state: the lane label shows the "lane.none" message and the
        // status shows "-".
        updateLane((Turnout) null);
        updateRouteInfo(StatusMessage.EMPTY);

        this.laneLabel.setFont(font);
        Labels.setText(this.laneLabel, "lane");
        this.laneLabel.addMouseListener(this.mouseListener);
        this.laneLabel.setLabelFor(this.laneValueLabel);

        lookup.register(this.laneLabel, this::getLane);

        this.laneValueLabel.setFont(font);
        this.laneValueLabel.addMouseListener(this.mouseListener);

        this.routeInfoLabel.setFont(font);
        Labels.setText(this.routeInfoLabel, "route.info");
        this.routeInfoLabel.addMouseListener(this.mouseListener);
        this.routeInfoLabel.setLabelFor(this.routeValueLabel);

        // The status value label's minimum size is taken from the route info label's preferred
        // size, so the value keeps at least that size even when it shows only "-".
        final Dimension size = this.routeInfoLabel.getPreferredSize();

        this.routeValueLabel.setFont(font);
        this.routeValueLabel.addMouseListener(this.mouseListener);
        this.routeValueLabel.setMinimumSize(size);
        this.routeValueLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
        // The status value label gets a LaneMouseListener in addition to the shared mouse
        // listener.
        this.routeValueLabel.addMouseListener(new LaneMouseListener(this));

        final IconSwitchListener switchListener = new IconSwitchListener(this);

        this.iconSwitch.addMouseListener(this.mouseListener);
        this.iconSwitch.addSwitchListener(switchListener);

        // The filter reads the node set through a method reference, so it always sees the current
        // value of state.
        this.routeList.setFilter(new RouteFilter(this::getNodeSet));
        this.routeListModel = new RouteListAdapter(this.routeList);

        final CarRouteFactory routes = getModel().getCarRouteFactory();

        routes.addListener(this.routeListModel);
        this.routeList.setItems((Collection) routes.getItems());
        this.routeSelector.setModel(this.routeList);
        // Disabled until onLicense or updateTrain enables it.
        this.routeSelector.setEnabled(false);
        this.routeSelector.setFont(font);
        // A route pick is applied only when the user makes it and a vehicle is shown.
        this.routeSelector.addActionListener(event -> {
            if (isUserAction())
            {
                final ControlledVehicle train = getVehicle();

                if (train != null)
                {
                    applyRoute(train);
                }
            }
        });

        lookup.register(this.routeSelector.getLabel(), this::getRoute);

        this.decoderProfileLabel.setFont(font);
        Labels.setText(this.decoderProfileLabel, "car.decoder.profile");
        this.decoderProfileLabel.addMouseListener(this.mouseListener);
        this.decoderProfileLabel.setLabelFor(this.decoderProfileSlider);

        // Eight profiles, 0 to 7, with a tick and a label at each step.
        this.decoderProfileSlider.setMinimum(0);
        this.decoderProfileSlider.setMaximum(7);
        this.decoderProfileSlider.setValue(0);
        this.decoderProfileSlider.setMajorTickSpacing(1);
        this.decoderProfileSlider.setMinorTickSpacing(1);
        this.decoderProfileSlider.setPaintLabels(true);
        this.decoderProfileSlider.setPaintTicks(true);
        this.decoderProfileSlider.setFont(font);
        this.decoderProfileSlider.setFocusable(false);
        this.decoderProfileSlider.addMouseListener(this.mouseListener);
        // The slider value reaches the vehicle as its axle count through applyDecoderProfile.
        this.decoderProfileSlider.addChangeListener(e -> {
            if (isUserAction())
            {
                applyDecoderProfile(getVehicle());
            }
        });

        // Handlers and vehicle actions are set up last, after every component they attach to
        // exists.
        initHandlers();

        createVehicleActions();
    }

    @Override
    protected Dimension getGraphSize()
    {
        return new Dimension(120, 120);
    }

    @Override
    protected void layoutMain(final FormBuilder panel)
    {
        // The top row holds the lane selector, the route endpoint switch and the control-type
        // selector. Below it the image sits west of the signal display, followed by the lane and
        // status label pairs. The base class then adds its own parts.
        final FormBuilder north = createFormLayout();
        final FormBuilder group = FormBuilder.create(null);

        north.add(this.laneSelector.getComboBox());
        north.add(this.iconSwitch.getComponent());
        north.add(this.interfaceSelector.getCombo());

        final JPanel photoPanel = new JPanel(new BorderLayout());

        photoPanel.setOpaque(false);
        photoPanel.add(getImageComponent(), BorderLayout.WEST);
        photoPanel.add(this.speedGauge.getComponent(), BorderLayout.CENTER);

        group.addFull(photoPanel);
        group.add(this.laneLabel);
        group.add(this.laneValueLabel);
        group.add(this.routeInfoLabel);
        group.add(this.routeValueLabel);

        panel.addFull(north.getPanel());
        panel.add(group.getPanel());

        super.layoutMain(panel);
    }

    @Override
    protected String layoutDetails(final FormBuilder column)
    {
        column.add(this.carSelector.getLabel());
        column.addFull(this.carSelector.getComboBox());
        column.add(this.routeSelector.getLabel());
        column.addFull(this.routeSelector.getComboBox());
        column.add(this.decoderProfileLabel);
        column.addFull(this.decoderProfileSlider);
        // The column is ended before the base class adds its details.
        column.end();

        return super.layoutDetails(column);
    }

    //--------------------------------------------------------------------------
    // Private methods
    //--------------------------------------------------------------------------

    private void initHandlers()
    {
        final ItemDragHandler2 handler = new ItemDragHandler2(this);

        attachListeners(handler);
    }

    @Override
    protected void onLicense(final License event)
    {
        // Route editing is allowed when licensed (a validated license names its user) or when
        // the settings are in edit mode.
        this.editable = event.getUser() != null
                || ((TrainSettings) this.app.getTrainConfig().getSettings()).isEditMode();

        // The route selector also needs a lane selection; updateTrain uses editable alone.
        final boolean enabled = this.editable && getLaneSelection() != null;

        this.routeSelector.setEnabled(enabled);
    }

    //--------------------------------------------------------------------------
    // Action methods
    //--------------------------------------------------------------------------

    @Override
    protected final void createVehicleActions()
    {
        // The actions get getVehicle as a supplier, so each action works on the vehicle shown when
        // it runs.
        final LaneActions actions = new LaneActions(
            this.app, getComponent(),
            this::getVehicle);

        actions.initialize();

        final MouseHandler handler = actions.getPopupHandler();

        installMouseHandler(handler);

        // The popup handler goes on the gauge and all four labels, in addition to the shared mouse
        // listener added in initListeners.
        this.speedGauge.addMouseListener(handler);
        this.laneLabel.addMouseListener(handler);
        this.laneValueLabel.addMouseListener(handler);
        this.routeInfoLabel.addMouseListener(handler);
        this.routeValueLabel.addMouseListener(handler);

        super.createVehicleActions();
    }

    void clearLane()
    {
        final ControlledVehicle train = getVehicle();

        if (train != null)
        {
            // Clears the vehicle's status by setting it to StatusMessage.EMPTY.
            train.setSignal(StatusMessage.EMPTY);
        }
    }

    void toggleAuto()
    {
        final ControlledVehicle train = getVehicle();

        if (train != null)
        {
            TrainUtils.toggleAutomatic(train);
        }
    }

    //--------------------------------------------------------------------------
    // View methods
    //--------------------------------------------------------------------------

    final void refreshRoutes()
    {
        this.routeList.setItems((Collection) getModel().getCarRouteFactory().getItems());
    }

    void handleMouse(final MouseEvent event)
    {
        final ControlledVehicle train = getVehicle();

        // Clicks matter only for a shown vehicle that is on the track.
        if (train != null && train.isOnTrack())
        {
            final RouteState trackState = train.getTrackState();

            if (trackState.isActive())
            {
                // While a route is active, Shift-click releases it and a plain click stops it.
                // Without an active route, a mode change needs the license check to pass.
                if (event.isShiftDown())
                {
                    train.releaseRoute();
                }
                else
                {
                    train.stopRoute();
                }
            }
            else if (WagonIcons.checkLicense(this.app))
            {
                // Without a route, shift selects semi instead of automatic mode
                final ControlType2 type = event.isShiftDown() ? ControlType2.SEMI : ControlType2.AUTOMATIC;

                train.setRouteMode(type);
            }
        }
    }

    //--------------------------------------------------------------------------
    // Adapter methods
    //--------------------------------------------------------------------------

    void updateLane(final Turnout lane)
    {
        // With a lane, shows its name, a formatted description as tooltip, and the timer for this
        // vehicle's waiting period on that lane. Without one, shows the "lane.none" message and
        // removes the timer. Both paths update the signal display.
        if (lane != null)
        {
            final ControlledVehicle train = getVehicle();

            this.laneValueLabel.setText(lane.getName());
            this.laneValueLabel.setToolTipText(DescriptionFormatter.describe(lane));
            // If find returns null for this vehicle, updateRouteIcon removes the timer icon.
            updateRouteIcon((WaitingPeriod)lane.getWaitingPeriods().find(train));
        }
        else
        {
            this.laneValueLabel.setText(Messages.get("lane.none"));
            this.laneValueLabel.setToolTipText(null);
            updateRouteIcon((WaitingPeriod)null);
        }

        updateRoutes(lane);
    }

    void updateInterface(final ControlledVehicle train)
    {
        // A null vehicle leaves the selection as it is; updateTrain disables the selector instead.
        if (train != null)
        {
            this.interfaceSelector.setSelected(train.getControlType());
        }
    }


    void updateIcon(final RouteState state)
    {
        final Icon icon = WagonIcons.iconFor(state);

        this.iconSwitch.setIcon(icon);
    }

    void updateRoutes(final Turnout lane)
    {
        this.speedGauge.updateFromBlock(lane);
    }

    void updateRouteInfo(final StatusMessage info)
    {
        // The check is by identity against EMPTY; EMPTY shows "-" with no tooltip, and any other
        // message shows its text as both label and tooltip.
        if (info != StatusMessage.EMPTY)
        {
            final String text = info.getText();

            this.routeValueLabel.setText(text);
            this.routeValueLabel.setToolTipText(text);
        }
        else
        {
            this.routeValueLabel.setText("-");
            this.routeValueLabel.setToolTipText(null);
        }
    }

    /**
     * @return the vehicle the panel shows, or null when none is chosen
     */
    ControlledVehicle getTrain()
    {
        return getVehicle();
    }

    /**
     * The speed of the vehicle changed.
     */
    void updateDevice(final SpeedDevice device)
    {
        // The device is compared by identity with the shown vehicle; events for other devices are
        // ignored.
        if (getVehicle() == device)
        {
            updateTarget(device);
        }
    }

    /**
     * The vehicle moved: the distance and time readouts follow it.
     */
    void updateDeviceState(final SpeedDevice device)
    {
        if (getVehicle() == device)
        {
            updateReadouts(device.getTiming());
        }
    }

    /**
     * The vehicle was given another route: the lane and routes shown follow it.
     */
    void refreshRoute(final ControlledVehicle train)
    {
        // Lane and status text are refreshed only for the shown vehicle.
        if (getVehicle() == train)
        {
            updateLane(train.getTurnout());
            updateRouteInfo(train.getStatusMessage());
        }
    }

    /**
     * The index of the vehicle changed: its information is shown again.
     */
    void updateLocomotive(final Locomotive vehicle, final int index)
    {
        // Only the shown vehicle's information is refreshed.
        if (getVehicle() == vehicle)
        {
            refreshTrainInfo((ControlledVehicle) vehicle);
        }
    }

    //--------------------------------------------------------------------------
    // Update methods
    //--------------------------------------------------------------------------

    protected void updateSpeed(final ControlledVehicle train)
    {
        if (train == null)
        {
            return;
        }

        // Uses the vehicle's maximum speed from TrainUtils as the marker; null is ignored.
        setSpeedMarker(TrainUtils.maxSpeed(train));
    }

    protected void applyDecoderProfile(final ControlledVehicle train)
    {
        if (train == null)
        {
            return;
        }

        final int profile = this.decoderProfileSlider.getValue();

        // The axle count is written only when it differs from the slider value.
        if (train.getAxleCount() != profile)
        {
            train.setAxleCount(profile);
        }
    }

    public void setProfile(final int profile)
    {
        // Wrapped in the update bracket, so the slider's change listener sees no user action and
        // does not write the value back.
        beginUpdate();

        this.decoderProfileSlider.setValue(profile);

        endUpdate();
    }

    void updateRouteIcon(final WaitingPeriod source)
    {
        final WaitingPeriod current = this.routeIcon.getTimeSource();

        // The icon is put on the label only when the old source was null, and the label repaints
        // for each new source. A null source removes the icon only if one was set. Example: null,
        // then A, then B attaches once and repaints twice.
        if (source != null)
        {
            this.routeIcon.setTimeSource(source);

            if (current == null)
            {
                this.routeValueLabel.setIcon(this.routeIcon);
            }
            this.routeValueLabel.repaint();
        }
        else if (current != null)
        {
            this.routeIcon.setTimeSource(null);
            this.routeValueLabel.setIcon(null);
        }
    }

    //--------------------------------------------------------------------------
    // Trains event handler
    //--------------------------------------------------------------------------

    void updateTrain(final ControlledVehicle train)
    {
        beginUpdate();

        // Both selectors are moved to the vehicle inside the bracket, so their action listeners do
        // not call setVehicle again.
        this.laneSelector.setSelected(train);
        this.carSelector.setSelected(train);

        endUpdate();

        // The base class gets the vehicle as a SpeedDevice, null included.
        setTrain((SpeedDevice) train);

        if (train != null)
        {
            Turnout actual = train.getBrake().getLaneControl();
            this.updateLane(actual);
            setProfile(train.getAxleCount());
            updateRouteInfo(train.getStatusMessage());
            // The route list is reloaded before setNodeSet, because setNodeSet skips the reload
            // when the set is unchanged.
            this.refreshRoutes();
            setNodeSet(train.getCoupler());
            updateInterface(train);
            updateIcon(train.getTrackState());
            this.updateRoutes(actual);
            this.interfaceSelector.setEnabled(true);
            this.routeSelector.setEnabled(editable);
            updateDecoderVisibility(train);
        }
        else
        {
            // Without a vehicle, every readout is reset, both selectors are disabled and the route
            // list is emptied.
            this.updateLane((Turnout)null);
            setNodeSet(NodeSet.EMPTY);
            updateRouteInfo(StatusMessage.EMPTY);
            updateInterface(null);
            setProfile(0);
            updateIcon((RouteState)null);
            updateRoutes(null);
            this.interfaceSelector.setEnabled(false);
            this.routeSelector.setEnabled(false);
            this.routeList.clear();
            updateDecoderVisibility(null);
        }

        // Runs after the visibility of the decoder row may have changed.
        finishLayout();
    }

    private void updateDecoderVisibility(final ControlledVehicle train)
    {
        // The profile row shows only for a vehicle whose scheme supportsProfiles.
        final boolean visible = train != null && train.getScheme().supportsProfiles();

        this.decoderProfileLabel.setVisible(visible);
        this.decoderProfileSlider.setVisible(visible);
    }

    protected void refreshTrainInfo(final ControlledVehicle train)
    {
        super.refreshFromVehicle((Locomotive) train);
        updateDecoderVisibility(train);
    }

    void onTrainChanged(final ControlledVehicle train, final CarProperty property)
    {
        // Changes to vehicles other than the shown one are ignored.
        if (getVehicle() != train)
        {
            return;
        }

        switch (property)
        {
            case NAME:
            case DESCRIPTION:
                setToolTipFor((Locomotive) train);
                break;

            case COMMENT:
                setComment(train.getComment());
                break;

            case IMAGE:
                setImageFile(train.getSettings());
                break;

            case DECODER:
            case INTERFACE:
                refreshTrainInfo(train);
                break;

            case FUNCTIONS_INFO:
                this.refreshSpeed();
                break;

            // Speed info and speed limit both recompute the speed marker through updateSpeed.
            case SPEED_INFO:
                this.updateSpeed(train);
                break;

            case SPEED_LIMIT:
                this.updateSpeed(train);
                break;

            case PROFILE:
                setProfile(train.getAxleCount());
                break;

            case ROUTES:
                setNodeSet(train.getCoupler());
                break;

            default:
                break;
        }
    }

    @Override
    protected void refreshState(final SpeedDevice device)
    {
        updateSpeed((ControlledVehicle) device);
    }

    @Override
    protected int getIndexForSpeed(final SpeedDevice device, final float speed)
    {
        return vehicleLimitFor((ControlledVehicle) device, speed);
    }

    @Override
    protected float getSpeedForStep(final SpeedDevice device, final int limit)
    {
        return vehicleSpeedFor((ControlledVehicle) device, limit);
    }

    @Override
    protected void onVehicleChanged(final Locomotive newTrain)
    {
        this.refreshTrainInfo((ControlledVehicle) newTrain);
    }

    protected void notifyLocomotive(final Locomotive newTrain)
    {
        this.notifyVehicle((ControlledVehicle) newTrain);
    }

    //--------------------------------------------------------------------------
    // Element access
    //--------------------------------------------------------------------------

    @Override
    public void setElement(final ElementProperties element)
    {
        // The element must be a ControlledVehicle, or the cast fails.
        this.setVehicle((ControlledVehicle) element);
    }

    @Override
    public ElementProperties getElement()
    {
        return (ElementProperties) this.getVehicle();
    }
}
