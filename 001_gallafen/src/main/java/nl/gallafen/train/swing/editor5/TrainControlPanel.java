/*
 * Swing panel that shows and controls one car on top of its superclass's distance/time view: its
 * lane, route state, stop icon, decoder mode, route choice and speed profile. The shown car is the
 * target of an ObjectStateListener, whose events call back into the show and set methods here,
 * while ModelListener follows the car factory. Combo and slider listeners write user edits to the
 * car only while isUserChange holds. setObjectState, setSelection and setProfile bracket their own
 * updates with beginUpdate and endUpdate. dispose removes the listeners added to the factory and
 * the car registry and detaches the state listener.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.util.Messages;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.list.ItemList;
import nl.gallafen.swing.popup.PopupMouseListener;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.CarRegistry;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.EntityTooltip;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemData;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ProjectSelection;
import nl.gallafen.train.model.RouteSelection;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TrainTimer;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.route.StopInfo;
import nl.gallafen.train.model.speed.TrainSpeeds;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.ItemEditor;
import nl.gallafen.train.swing.icons.DurationIcon;
import nl.gallafen.train.swing.list.model.ItemCollectionModel;
import nl.gallafen.train.swing.list.model.OptionListModel;
import nl.gallafen.train.swing.list.model.OptionsSource;
import nl.gallafen.train.swing.listeners.LayoutListener;
import nl.gallafen.train.swing.listeners.SignalBoxListener;
import nl.gallafen.train.swing.control.SeparatorSelector;
import nl.gallafen.train.swing.widget.combo.ItemCombo;
import nl.gallafen.train.swing.widget.combo.RouteCombo;

public final class TrainControlPanel extends DistanceTimePanel implements Cell {
    /**
     * laneCombo and carCombo share the one ItemCollectionModel built in initComponents, so both
     * list the factory's cars.
     */
    private final ItemCombo laneCombo = ItemCombo.create();
    private final ItemCombo carCombo = ItemCombo.withLabel("car");
    /**
     * Feeds factory changes into the shared combo model. It is set in initComponents and removed
     * from the factory in dispose.
     */
    private SignalBoxListener laneHandler;
    private final SeparatorSelector decoderMode = SeparatorSelector.create();
    private final LevelMeter laneGraphic;
    private final JLabel laneLabel = new JLabel();
    private final JLabel laneValue = new JLabel();
    private final JLabel routeLabel = new JLabel();
    private final JLabel routeValue = new JLabel();
    /**
     * One icon instance reused for every timer shown on routeValue; setLaneIcon changes its value
     * instead of making new icons.
     */
    private final DurationIcon routeIcon = new DurationIcon(routeValue);
    /**
     * Shows the shown car's stop info; clicking it starts or stops the car through handleClick.
     */
    private final RouteStopIcon controlIcon = RouteStopIcon.create();
    private final JLabel profileLabel = new JLabel();
    private final JSlider profileSlider = new JSlider();
    private final RouteCombo routeCombo = RouteCombo.withLabel("route");
    /**
     * Options of routeCombo, refilled from the project's car registry and read through
     * OptionsSource with getSelection.
     */
    private final OptionListModel routeList = new OptionListModel();
    private LayoutListener routeListModel;
    private final ModelListener modelListener = new ModelListener(this);
    /**
     * Built in a field initializer, which runs after the superclass constructor, so getObjectModel
     * must already answer by then.
     */
    private final ObjectStateListener stateListener = new ObjectStateListener(this);
    private final CarFactory model;
    /**
     * Opens the editor of the item a label stands for, on a click on the label.
     */
    private final ItemEditor editorLinks = ItemEditor.create(frame, getContentPanel());
    
    /**
     * Last route selection shown or applied. It starts as EMPTY and is compared by route in
     * setSelection.
     */
    private RouteSelection selection = RouteSelection.EMPTY;
    /**
     * Recomputed by onSettingsChanged and applied to routeCombo by setObjectState.
     */
    private boolean editable;
    
    /**
     * Registers on the model only after initComponents has built the lane handler, so both listeners
     * are removed again in dispose.
     */
    public TrainControlPanel(MainFrame mf) {
        super(mf);
        final Host state = mf.getTrainState();
        model = state.getCarFactory();
        laneGraphic = new LevelMeter(2.0, 3.0, mf.getTicker(), state::getMeterSymbolKind);
        initComponents(getDefaultFont());
        model.addListener(modelListener);
    }
    
    @Override
    public void dispose() {
        // The registry listener is removed from the registry the project gives now. The lane
        // handler and model listener come off the same factory they were added to, before the
        // superclass disposes.
        getProject().getCarRegistry().removeListener(routeListModel);
        model.removeListener(laneHandler);
        model.removeListener(modelListener);
        stateListener.detach();
        laneGraphic.reset();
        super.dispose();
    }

    /**
     * The open project, with its routes and its permissions.
     */
    protected ProjectSelection getProject() {
        return getModel().getProject();
    }

    /**
     * The component the popup menus of the panel belong to.
     */
    protected JComponent getMenuContext() {
        return getContentPanel();
    }

    public final CarFactory getCarFactory() {
        return model;
    }

    /**
     * Gives the focus back to the panel, once its popup menu has closed.
     */
    public void restoreFocus() {
        getContentPanel().requestFocusInWindow();
    }
    
    @Override
    protected float getDefaultSpeed() {
        return 100f;
    }

    /**
     * Speed of a given step via TrainSpeeds; getSpeedAt reaches this with the vehicle cast to
     * Accessory2.
     */
    protected float getSpeedOf(Accessory2 car, int step) {
        return TrainSpeeds.speedOf(car, step);
    }

    /**
     * The step TrainSpeeds gives for a speed value; getIndexAt reaches this.
     */
    protected int getStepFor(Accessory2 car, float cm) {
        return TrainSpeeds.stepOf(car, cm);
    }
    
    /**
     * The lane from the shown car's placement, or null with no car. The lane label's editor link
     * opens this lane.
     */
    public Turnout getLane() {
        final Accessory2 car = getObject();
        return car != null ? car.getPlacement().getLane() : null;
    }
    
    public CarProperties getRoute() {
        return (CarProperties) routeCombo.getSelectedItem();
    }
    
    public RouteSelection getSelection() {
        return selection;
    }
    
    /**
     * Skipped when the new selection names the same route. Otherwise the options are refilled from
     * the registry before the route is selected, and the combo is set only if it differs. The
     * bracket keeps ProfileChangeListener from writing the route straight back to the car.
     */
    public void setSelection(RouteSelection sel) {
        if (!selection.sameRoute(sel)) {
            final CarProperties route = (CarProperties) sel.getRoute();
            beginUpdate();
            selection = sel;
            routeList.setItems((Collection) getProject().getCarRegistry().getItems());
            if (routeCombo.getSelectedItem() != route) {
                routeCombo.setSelectedItem(route);
            }
            endUpdate();
        }
    }

    void applySelection(Accessory2 car) {
        // Keeps the car's current route selection, with only the route replaced by routeCombo's
        // pick. It is stored on both the car and this panel, so a later setSelection with that
        // route is skipped.
        final RouteSelection sel = car.getRouteSelection().withRoute((CarProperties) routeCombo.getSelectedItem());
        car.setRouteSelection(sel);
        selection = sel;
    }

    protected void selectObject(Accessory2 car) {
        laneCombo.setSelectedItem(car);
    }
    
    @Override
    protected ItemList getLaneMenu() {
        return laneCombo.getComboBox();
    }
    
    /**
     * The panel keeps no car field; getObject and setObject go through the state listener's
     * target.
     */
    public Accessory2 getObject() {
        return stateListener.getTarget();
    }

    /**
     * The layout the shown car belongs to.
     */
    Host getObjectModel() {
        return getModel();
    }

    void showSpeed(Locomotive2 vehicle) {
        refreshTrain(vehicle);
    }

    void showDirection(Locomotive2 vehicle) {
        updateFromModel(vehicle);
    }

    void showState(Accessory2 car) {
        setObjectState(car);
    }

    /**
     * Shows the details of the shown car as the tooltip of the panel.
     */
    void setDetails(String details) {
        getContentPanel().setToolTipText(details);
    }

    void refreshDetails() {
        getContentPanel().repaint();
    }

    /**
     * Shows a speed step of the shown car, without driving it.
     */
    void showValue(Item item, int value) {
        // Identity check: values for any other item are ignored.
        if (item == getObject()) {
            showSpeedStep(value);
        }
    }
    
    public void setObject(Accessory2 train) {
        stateListener.setTarget(train);
    }
    
    public Accessory2 getLaneObject() {
        return (Accessory2) laneCombo.getSelectedItem();
    }
    
    public Accessory2 getCarObject() {
        return (Accessory2) carCombo.getSelectedItem();
    }
    
    /**
     * The control mode picked in decoderMode; DecoderChangeListener stores it on the shown car.
     */
    @Override
    public ControlType2 getLimits() {
        return decoderMode.getSelectedItem();
    }
    
    @Override
    protected void initComponents(Font font) {
        super.initComponents(font);
        final PopupListener popupListener = new PopupListener(this);
        // This local shadows the model field, which is why the factory is reached as this.model
        // below.
        final ItemCollectionModel model = new ItemCollectionModel();
        laneHandler = new SignalBoxListener(model);
        model.setItems((Collection) this.model.getItems());
        this.model.addListener(laneHandler);
        laneCombo.setModel(model);
        laneCombo.setFont(font);
        laneCombo.getComboBox().addPopupMenuListener(popupListener);
        laneCombo.addChangeListener(new LaneChangeListener(this));
        // Same model as laneCombo, so both combos pick from one list of cars.
        carCombo.setModel(model);
        carCombo.setFont(font);
        carCombo.addChangeListener(new RouteChangeListener(this));
        // getObject is passed as a method reference, not the car shown now.
        editorLinks.addEditorListener(carCombo.getLabel(), this::getObject);
        decoderMode.setFont(font);
        decoderMode.addPopupMenuListener(popupListener);
        decoderMode.addChangeListener(new DecoderChangeListener(this));
        laneGraphic.setFont(font);
        laneGraphic.addMouseListener(mouseRelay);
        // Shows the empty lane and route display before any car is set.
        setLane(null);
        setRouteInfo(RouteState.NONE);
        laneLabel.setFont(font);
        Localizer.setLabel(laneLabel, "lane");
        laneLabel.addMouseListener(mouseRelay);
        laneLabel.setLabelFor(laneValue);
        editorLinks.addEditorListener(laneLabel, this::getLane);
        laneValue.setFont(font);
        laneValue.addMouseListener(mouseRelay);
        routeLabel.setFont(font);
        Localizer.setLabel(routeLabel, "route.info");
        routeLabel.addMouseListener(mouseRelay);
        routeLabel.setLabelFor(routeValue);
        // Taken after the route label's font and text are set; routeValue is kept at least this
        // size.
        final Dimension dim = routeLabel.getPreferredSize();
        routeValue.setFont(font);
        routeValue.addMouseListener(mouseRelay);
        routeValue.setMinimumSize(dim);
        // Places the text after the timer icon that setLaneIcon may add.
        routeValue.setHorizontalTextPosition(SwingConstants.TRAILING);
        routeValue.addMouseListener(new DoubleClickListener(this));
        final ClickListener clickListener = new ClickListener(this);
        controlIcon.addMouseListener(mouseRelay);
        controlIcon.addMouseListener(clickListener);
        routeList.setSource(new OptionsSource(this::getSelection));
        routeListModel = new LayoutListener(routeList);
        final CarRegistry registry = getProject().getCarRegistry();
        registry.addListener(routeListModel);
        routeList.setItems((Collection) registry.getItems());
        routeCombo.setModel(routeList);
        // Stays disabled until onSettingsChanged or setObjectState enables it from editable.
        routeCombo.setEnabled(false);
        routeCombo.setFont(font);
        routeCombo.addChangeListener(new ProfileChangeListener(this));
        editorLinks.addEditorListener(routeCombo.getLabel(), this::getRoute);
        profileLabel.setFont(font);
        Localizer.setLabel(profileLabel, "car.decoder.profile");
        profileLabel.addMouseListener(mouseRelay);
        profileLabel.setLabelFor(profileSlider);
        // Eight profile steps, 0 to 7, each ticked and labelled. For example, a user moving the
        // knob to 3 stores profile 3 on the car through applyProfile.
        profileSlider.setMinimum(0);
        profileSlider.setMaximum(7);
        profileSlider.setValue(0);
        profileSlider.setMajorTickSpacing(1);
        profileSlider.setMinorTickSpacing(1);
        profileSlider.setPaintLabels(true);
        profileSlider.setPaintTicks(true);
        profileSlider.setFont(font);
        // Not focusable, so clicking the slider leaves the keyboard focus where it was.
        profileSlider.setFocusable(false);
        profileSlider.addMouseListener(mouseRelay);
        // Only user changes reach the car; setProfile brackets its programmatic values.
        profileSlider.addChangeListener((ChangeEvent e) -> {
            if (isUserChange()) {
                applyProfile(getObject());
            }
        });
        installDropHandler();
        installMouse();
    }

    @Override
    protected Dimension getImageSize() {
        return new Dimension(120, 120);
    }

    @Override
    protected void layoutTop(LayoutBuilder builder) {
        // A top bar holds the lane combo, stop icon and decoder mode. Below it come the image and
        // lane graphic side by side, then the lane and route label pairs. The superclass then adds
        // its own parts.
        final LayoutBuilder top = createTopLayout();
        top.add(laneCombo.getComboBox());
        top.add(controlIcon.getComponent());
        top.add(decoderMode.getComboBox());
        final JPanel standInfo = new JPanel(new BorderLayout());
        standInfo.setOpaque(false);
        standInfo.add(getImagePanel(), BorderLayout.WEST);
        standInfo.add(laneGraphic.getComponent(), BorderLayout.CENTER);
        final LayoutBuilder bf = LayoutBuilder.create(null);
        bf.addFill((JComponent) standInfo);
        bf.add(laneLabel);
        bf.add(laneValue);
        bf.add(routeLabel);
        bf.add(routeValue);
        builder.addFill((JComponent) top.build());
        builder.add((JComponent) bf.build());
        super.layoutTop(builder);
    }

    @Override
    protected String layoutRows(LayoutBuilder builder) {
        // Car, route and profile label/field rows; after nextRow the superclass adds its rows and
        // its return value is passed on.
        builder.add(carCombo.getLabel());
        builder.addFill(carCombo.getComboBox());
        builder.add(routeCombo.getLabel());
        builder.addFill(routeCombo.getComboBox());
        builder.add(profileLabel);
        builder.addFill(profileSlider);
        builder.nextRow();
        return super.layoutRows(builder);
    }
    
    private void installDropHandler() {
        setDragDropHandler(new DropHandler(this));
    }
    
    @Override
    protected void onSettingsChanged(TrainSettings settings) {
        // Edit mode in the settings or edit permission in the project makes the panel editable.
        // Enabling routeCombo here also needs a car selected in laneCombo.
        editable = settings.isEditMode() || getProject().getPermissions().canEdit();
        final boolean edit = editable && getLaneObject() != null;
        routeCombo.setEnabled(edit);
    }

    @Override
    protected final void installMouse() {
        // Gives the factory getObject as a method reference, so its menus use whichever car is
        // shown. The one popup listener goes on the panel and on every lane and route label.
        final MouseHandlerFactory handlerFactory = new MouseHandlerFactory(frame, getMenuContext(), this::getObject);
        handlerFactory.build();
        final PopupMouseListener popupMouseListener = handlerFactory.getListener();
        attachPopupListener(popupMouseListener);
        laneGraphic.addMouseListener(popupMouseListener);
        laneLabel.addMouseListener(popupMouseListener);
        laneValue.addMouseListener(popupMouseListener);
        routeLabel.addMouseListener(popupMouseListener);
        routeValue.addMouseListener(popupMouseListener);
        super.installMouse();
    }

    /**
     * Reached from a double click on routeValue, where Shift sets halt. With no car shown nothing
     * happens.
     */
    void clearRouteState(boolean halt) {
        final Accessory2 train = getObject();
        if (train != null) {
            train.setRouteState(RouteState.NONE);
            if (halt) {
                TrainSpeeds.halt(train);
            }
        }
    }
    
    final void refreshRoutes() {
        routeList.setItems((Collection) getProject().getCarRegistry().getItems());
    }
    
    /**
     * Acts only on an active shown car. While its stop info reports running, a plain click stops
     * it and a Shift click aborts it. Otherwise, if Helpers.canAutomate allows it, a plain click
     * selects AUTOMATIC and a Shift click selects SEMI.
     */
    void handleClick(MouseEvent me) {
        final Accessory2 car = getObject();
        if (car != null && car.isActive()) {
            if (car.getStopInfo().isRunning()) {
                if (me.isShiftDown()) {
                    car.abort();
                }
                else {
                    car.stop();
                }
            }
            else if (Helpers.canAutomate(frame)) {
                car.setControlMode(me.isShiftDown() ? ControlType2.SEMI : ControlType2.AUTOMATIC);
            }
        }    
    }
    
    /**
     * With a lane, shows its name, tooltip and the shown car's timer on it. With null, shows the
     * lane.none text and drops the timer icon. The lane graphic is updated in both cases.
     */
    void setLane(Turnout lane) {
        
        if (lane != null) {
            final Accessory2 train = getObject();
            laneValue.setText(lane.getName());
            laneValue.setToolTipText(EntityTooltip.describe(lane));
            setLaneIcon((TrainTimer) lane.getTimers().get(train));
        }
        else {
            laneValue.setText(Messages.getString("lane.none"));
            laneValue.setToolTipText(null);
            setLaneIcon((TrainTimer) null);
        }
        setLaneGraphic(lane);
    }
    
    /**
     * A null car leaves decoderMode at its last selection.
     */
    void updateCar(Accessory2 car) {
        if (car != null) {
            decoderMode.setSelectedItem(car.getPreferredControlMode());
        }
    }
    
    void setControlIcon(StopInfo stopInfo) {
        controlIcon.setIcon(RouteIcons.iconFor(stopInfo));
    }
    
    /**
     * Convenience method to expose lane graphic.
     */
    void setLaneGraphic(Turnout lane) {
        laneGraphic.updateFromBlock(lane);
    }
    
    /**
     * NONE shows a dash with no tooltip; any other state shows its label as both text and tooltip.
     */
    void setRouteInfo(RouteState state) {
        if (state != RouteState.NONE) {
            final String txt = state.getLabel();
            routeValue.setText(txt);
            routeValue.setToolTipText(txt);
        }
        else {
            routeValue.setText("-");
            routeValue.setToolTipText(null);        
        }
    }
    
    /**
     * Moves the slider to TrainSpeeds' profile for the car without writing it back; null is
     * ignored.
     */
    protected void updateSpeed(Accessory2 car) {
        if (car != null) {
            setProfile(TrainSpeeds.profileOf(car));
        }
    }

    
    /**
     * This method allows the setting of the profile value to train.
     */
    protected void applyProfile(Accessory2 train) {
        // Writes only on a difference, so a slider at 3 with the car's profile already 3 leaves
        // the car untouched.
        if (train != null) {
            final int v = profileSlider.getValue();
            if (train.getProfile() != v) {
                train.setProfile(v);
            }
        }
    }
    
    public void setProfile(int v) {
        beginUpdate();
        profileSlider.setValue(v);
        endUpdate();
    }
    
    /**
     * routeIcon is attached to routeValue only on the change from no timer to a timer, and
     * detached on the change back. While a timer stays, only its value changes and the label is
     * repainted. Null with no current timer does nothing.
     */
    void setLaneIcon(TrainTimer info) {
        final TrainTimer current = routeIcon.getValue();
        if (info != null) {
            routeIcon.setValue(info);
            if (current == null) {
                routeValue.setIcon(routeIcon);
            }
            routeValue.repaint();
        }
        else if (current != null) {
            routeIcon.setValue(null);
            routeValue.setIcon(null);
        }
    }

    /**
     * Refreshes every part of the display for the given car, or clears it for null, then lays the
     * panel out again.
     */
    void setObjectState(Accessory2 train) {
        // combo updates here must not be treated as user changes
        beginUpdate();
        laneCombo.setSelectedItem(train);
        carCombo.setSelectedItem(train);
        endUpdate();
        // Runs after the combos are set; null is also passed, through the Locomotive2 cast.
        setVehicle((Locomotive2) train);
        if (train != null) {
            final Turnout lane = train.getPlacement().getLane();
            setLane(lane);
            setProfile(train.getProfile());
            setRouteInfo(train.getRouteState());
            // Refills the options even when setSelection below is skipped because the route is
            // unchanged.
            refreshRoutes();
            setSelection(train.getRouteSelection());
            updateCar(train);
            setControlIcon(train.getStopInfo());
            setLaneGraphic(lane);
            decoderMode.setEnabled(true);
            routeCombo.setEnabled(editable);
            updateVisibility(train);
        }
        else {
            setLane(null);
            // Skipped when the current selection has the same route as EMPTY; routeList.clear
            // below empties the options either way.
            setSelection(RouteSelection.EMPTY);
            setRouteInfo(RouteState.NONE);
            updateCar(null);
            setProfile(0);
            setControlIcon(null);
            setLaneGraphic(null);
            decoderMode.setEnabled(false);
            routeCombo.setEnabled(editable);
            routeList.clear();
            updateVisibility(null);
        }
        updateLayout();
    }

    private void updateVisibility(Accessory2 train) {
        // The profile row is visible only for a car TrainSpeeds reports as having profiles, and is
        // hidden with no car.
        final boolean hasProfile = train != null && TrainSpeeds.hasProfiles(train);
        profileLabel.setVisible(hasProfile);
        profileSlider.setVisible(hasProfile);
    }

    /**
     * Used for DECODER and INTERFACE changes, which can change whether profiles apply.
     */
    protected void updateObject(Accessory2 car) {
        super.refreshObject(car);
        updateVisibility(car);
    }
    
    void onPropertyChange(Accessory2 car, CarProperty property) {
        if (getObject() != car) {
            return;
        }
        // Each property refreshes only its own part: name or description the header, decoder or
        // interface the whole object, speed info or limit the profile. Properties not listed
        // change nothing.
        switch (property) {
            case NAME:
            case DESCRIPTION:
                refreshHeader((Item) car);
                break;
            case COMMENT:
                setComment(car.getComment());
                break;
            case IMAGE:
                setImage(car.getImage());
                break;
            case DECODER:
            case INTERFACE:
                updateObject(car);
                break;
            case FUNCTIONS_INFO:
                refreshFunctions();
                break;
            case SPEED_INFO:
            case SPEED_LIMIT:
                updateSpeed(car);
                break;
            case PROFILE:
                setProfile(car.getProfile());
                break;
            case ROUTES:
                setSelection(car.getRouteSelection());
                break;
            default:
                break;
        }
    }
    
    /**
     * The superclass's speed hooks cast the vehicle to Accessory2 and go through TrainSpeeds.
     */
    @Override
    protected void computeSpeed(Locomotive2 vehicle) {
        updateSpeed((Accessory2) vehicle);
    }

    @Override
    protected int getIndexAt(Locomotive2 vehicle, float f) {
        return getStepFor((Accessory2) vehicle, f);
    }

    @Override
    protected float getSpeedAt(Locomotive2 vehicle, int i) {
        return getSpeedOf((Accessory2) vehicle, i);
    }
    
    @Override
    protected void refreshObject(Item item) {
        updateObject((Accessory2) item);
    }

    @Override
    protected void selectItem(Item item) {
        selectObject((Accessory2) item);
    }
    
    /**
     * As a Cell, the grid's item is the shown car, cast to Accessory2 on the way in and to
     * ItemData on the way out.
     */
    @Override
    public void setItem(Item2 item) {
        setObject((Accessory2) item);
    }

    @Override
    public ItemData getItem() {
        return (ItemData) getObject();
    }

    @Override
    public void setPopupMenu(JPopupMenu popupMenu) {
        // Set on the content panel, the same component getMenuContext returns.
        getContentPanel().setComponentPopupMenu(popupMenu);
    }

    @Override
    public boolean isFocused() {
        return getContentPanel().isFocusOwner();
    }

    @Override
    public boolean focus() {
        return getContentPanel().requestFocusInWindow();
    }

    /**
     * The shown car is restored by the grid; the panel keeps nothing else.
     */
    @Override
    public void readState(ConfigElement state) {
    }

    /**
     * Writes nothing, matching readState.
     */
    @Override
    public void writeState(ConfigElement state) {
    }
}
