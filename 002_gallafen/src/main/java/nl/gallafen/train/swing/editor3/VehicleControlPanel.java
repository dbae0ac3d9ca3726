/*
 * Shows and drives the selected train in a three-tab Swing panel, with one tab for the train, one
 * for a locomotive and one for a wagon. The constructor registers list adapters and a selection
 * handler on the context's registries and fills the list models, then builds the tabs. dispose
 * removes the same listeners. The current train, block, locomotive and wagon live in
 * selectionModel, and every getter and setter here reads or writes it. The load methods redraw a
 * whole tab from one item, and the on...Event methods update only the widgets that one changed
 * property touches. Input from selectors, the throttle, step controls, the mouse wheel and key
 * bindings acts on the selected item.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.util.function.Consumer;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuListener;

import nl.gallafen.swing.Fonts;
import nl.gallafen.swing.Panels;
import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.widget.IconLabel;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.mouse.MouseClickListener;
import nl.gallafen.swing.mouse.MouseDoubleClickListener;
import nl.gallafen.swing.popup.PopupTrigger;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.state.TabState;
import nl.gallafen.swing.text.LabelTexts;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.RouteSelection;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainEndpoint;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.model.WagonType;
import nl.gallafen.train.model.WaitingPeriod;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.train.control4.TrainSpeeds;
import nl.gallafen.train.control4.WagonPlacement;
import nl.gallafen.train.settings.Settings;
import nl.gallafen.train.settings.SettingsChannel;
import nl.gallafen.train.swing.SpeedGauge;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.SemiSelector;
import nl.gallafen.train.swing.controls.StepControl;
import nl.gallafen.train.swing.controls.Throttle;
import nl.gallafen.train.swing.controls.choice.TypeSelector;
import nl.gallafen.train.swing.controls.choice.LabelSelector;
import nl.gallafen.train.swing.controls.selector.LocoSelector;
import nl.gallafen.train.swing.controls.selector.RouteSelector;
import nl.gallafen.train.swing.controls.selector.TrainSelector;
import nl.gallafen.train.swing.pages.ItemPanelFactory;
import nl.gallafen.train.swing.panels.DistancePanel;
import nl.gallafen.train.swing.icons.IconChooser;
import nl.gallafen.train.swing.icon.TimerIcon;
import nl.gallafen.train.swing.lists.adapter.LocomotiveListAdapter;
import nl.gallafen.train.swing.lists.adapter.RouteListAdapter;
import nl.gallafen.train.swing.lists.adapter.TrainListAdapter;
import nl.gallafen.train.swing.lists.adapter.TrainTypeListAdapter;
import nl.gallafen.train.swing.lists.adapter.WagonListAdapter;
import nl.gallafen.train.swing.data.model.LocomotiveListModel;
import nl.gallafen.train.swing.lists.model.RouteListModel;
import nl.gallafen.train.swing.lists.model.RouteSelectionFilter;
import nl.gallafen.train.swing.lists.model.TrainListModel;
import nl.gallafen.train.swing.lists.model.TrainTypeListModel;
import nl.gallafen.train.swing.lists.model.WagonListModel;
import nl.gallafen.train.swing.dnd.DragSupport;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.TimeFormat;
import nl.gallafen.common.config.ConfigElement;

public final class VehicleControlPanel extends FramePanel implements FocusListener, ItemControlPanel {
    /**
     * Shown on all three name fields while one of the tab panels has focus.
     */
    private final Border focusBorder;
    /**
     * An empty border with the etched border's insets, so a name field keeps its size when focus
     * moves and only the line drawing changes.
     */
    private final Border blurBorder;

    /**
     * One listener instance shared by nearly every label, gauge, arrow and tab panel; popupHandler
     * is attached only to the train, mode, locomotive and wagon selectors.
     */
    private final MouseListener mouseHandler;
    private final PopupMenuListener popupHandler;

    /**
     * Accepts copy-or-move drops; each name field and each tab panel is registered with it through
     * addFocusListener.
     */
    private final RouteDropTarget focusHelper;
    /**
     * addEditListener pairs a component with a supplier that is read when the user edits it, so it
     * always sees the current selection rather than the one at build time.
     */
    private final ItemPanelFactory dragHandler;

    private final JPanel trainPanel = new JPanel();

    /**
     * Its list comes from trainListModel, which the constructor fills once and which
     * trainListAdapter keeps current as a listener on the train registry.
     */
    private final TrainSelector trainModel = TrainSelector.create((String) null);
    private final TrainListModel trainListModel = new TrainListModel();
    private final TrainListAdapter trainListAdapter = new TrainListAdapter(trainListModel);

    private final RouteEndpointPanel iconPanel = RouteEndpointPanel.create();
    private final SemiSelector modeControl = SemiSelector.create();
    private final IconLabel vehicleNameField;
    /**
     * Redrawn by updateSpeedGraph from a block and a train; it is cleared with two nulls when no
     * train is selected.
     */
    private final SignalDisplay speedGraph;
    private final SpeedGauge trainSpeedGauge;

    private final JLabel blockLabel = new JLabel();
    private final JLabel consistLabel = new JLabel();
    private final JLabel routeInfoLabel = new JLabel();
    private final JLabel routeValueLabel = new JLabel();
    /**
     * Attached to routeValueLabel as its icon only while setTypeIcon has given it a time source.
     */
    private final TimerIcon routeIcon = new TimerIcon(routeValueLabel);

    /**
     * Shows the train's direction; its action stops the selected train.
     */
    private final StateIconPanel speedModel = StateIconPanel.create();
    /**
     * Its value is sent to the train by sendLocomotiveSpeed, and its maximum is set by
     * setSpeedScale; it is enabled only while the selected train's consist is active.
     */
    private final Throttle throttle;

    private final TypeSelector typeSelector = TypeSelector.create("train.type");
    private final TrainTypeListModel typeListModel = new TrainTypeListModel();
    private final TrainTypeListAdapter typeListAdapter = new TrainTypeListAdapter(typeListModel);
    private final RouteSelector routeSelector = RouteSelector.create("route");
    private final RouteListModel routeListModel = new RouteListModel();
    private final RouteListAdapter routeListAdapter = new RouteListAdapter(routeListModel);

    private final JPanel locoTab = new JPanel();
    private final LocoSelector locoSelector = LocoSelector.create();
    private final LocomotiveListModel locoListModel = new LocomotiveListModel();
    private final LocomotiveListAdapter locoListAdapter = new LocomotiveListAdapter(locoListModel);
    private final ArrowButton stepDownArrow = ArrowButton.createPrevious();
    private final ArrowButton stepUpArrow = ArrowButton.createNext();
    private final IconLabel locoNameField;
    private final SpeedGauge locoSpeedGauge;
    private final JLabel locoDistanceLabel = new JLabel();
    private final JLabel locoDistanceValue = new JLabel();
    private final JLabel locoTimeLabel = new JLabel();
    private final JLabel locoTimeValue = new JLabel();
    private final StepControl locoSpeedStep = new StepControl(
        "speed.step.short");
    private final StateIconPanel locoStateIcon = StateIconPanel.create();
    /**
     * Both function bars get requestFocus so that they can send focus back to the visible tab
     * panel.
     */
    private final FunctionKeyBar locoFunctionsPanel = new FunctionKeyBar(this::requestFocus);

    private final JPanel wagonTab = new JPanel();
    private final LabelSelector wagonSelector = LabelSelector.blank();
    private final WagonListModel wagonListModel = new WagonListModel();
    private final WagonListAdapter wagonListAdapter = new WagonListAdapter(wagonListModel);
    private final ArrowButton wagonStepDown = ArrowButton.createPrevious();
    private final ArrowButton wagonStepUp = ArrowButton.createNext();
    private final IconLabel wagonNameField;
    private final JLabel wagonTypeLabel = new JLabel();
    private final IconChooser wagonIconChooser = new IconChooser(IconSize.NORMAL);
    private final JLabel wagonIconLabel = new JLabel();
    private final StepControl wagonSpeedStep = new StepControl(
        "speed.step.short");
    private final StateIconPanel wagonStateModel = StateIconPanel.create();
    private final FunctionKeyBar wagonFunctionsPanel = new FunctionKeyBar(this::requestFocus);

    private final JTabbedPane tabs = new JTabbedPane(SwingConstants.BOTTOM);
    /**
     * Registered on the train registry in the constructor and removed in dispose.
     */
    private final SelectionHandler vehicleListener = new SelectionHandler(this);
    /**
     * Holds the selected train, block, locomotive and wagon, and is detached in dispose.
     */
    private final RouteChangeListener selectionModel = new RouteChangeListener(this);

    /**
     * The type last set through setSelectedType or applyTypeToVehicle; it is compared by identity
     * so that repeating the same type does nothing.
     */
    private TrainType2 selectedType;
    /**
     * The train's current route selection, starting EMPTY; the route list filter reads it through
     * getDriveMode.
     */
    private RouteSelection driveMode = RouteSelection.EMPTY;

    /**
     * False until applySettings runs. While false, setEnabled keeps the type and route selectors
     * disabled whatever its argument.
     */
    private boolean routeEnabled;

    /**
     * Create the panel.
     */
    protected VehicleControlPanel(MainFrame appController) {
        super(appController);

        // Both helpers must exist before buildTabs, which registers the name fields and tab panels
        // with them.
        this.dragHandler = ItemPanelFactory.create(
            appController,
            getContentPanel()
        );
        this.focusHelper = new RouteDropTarget(
            this,
            DnDConstants.ACTION_COPY_OR_MOVE
        );

        // The etched border's insets are measured once on this component and copied into the empty
        // border, so both borders take up the same space.
        final Border etchedBorder = BorderFactory.createEtchedBorder();
        final Insets insets = etchedBorder.getBorderInsets(getComponent());
        // One fixed size for both gauges, used as minimum, preferred and maximum so that layouts
        // cannot stretch or squeeze them.
        final Dimension gaugeSize = new Dimension(130, 130);

        this.focusBorder = etchedBorder;
        this.blurBorder = new EmptyBorder(insets);
        this.mouseHandler = new MouseClickAdapter(this);
        this.popupHandler = new PopupMenuListenerImpl(this);

        final NumberEnumFormatter prefs = appController.getStyle();
        final int width = 180;
        final int height = 80;

        this.vehicleNameField = new IconLabel(
            width,
            height,
            insets
        );
        this.locoNameField = new IconLabel(
            width,
            height,
            insets
        );
        this.wagonNameField = new IconLabel(
            width,
            height,
            insets
        );
        // getContext() is evaluated here and the reference is bound to that context object;
        // getSignalContext itself is called only when the display asks for it.
        this.speedGraph = new SignalDisplay(
            2.0,
            3.0,
            appController.getLayout(),
            getContext()::getSignalContext
        );
        this.throttle = new Throttle(prefs);
        this.trainSpeedGauge = new SpeedGauge(prefs);
        trainSpeedGauge.setMinimumSize(gaugeSize);
        trainSpeedGauge.setPreferredSize(gaugeSize);
        trainSpeedGauge.setMaximumSize(gaugeSize);
        this.locoSpeedGauge = new SpeedGauge(prefs);
        locoSpeedGauge.setMinimumSize(gaugeSize);
        locoSpeedGauge.setPreferredSize(gaugeSize);
        locoSpeedGauge.setMaximumSize(gaugeSize);

        this.setContent(Panels.wrap(tabs));

        final TrainContext context = getContext();
        final TrainRoster trains = context.getTrainRegistry();
        final TrainTypeFactory trainTypes = context.getTrainTypeFactory();
        final TrainFactory routes = context.getTrainFactory();
        final LocomotiveFactory locos = context.getLocomotiveFactory();
        final WagonFactory wagons = context.getWagonFactory();

        // Every listener added here is removed in dispose, so the two lists must be changed
        // together.
        trains.addListener(vehicleListener);
        trains.addListener(trainListAdapter);
        trainTypes.addListener(typeListAdapter);
        routes.addListener(routeListAdapter);
        locos.addListener(locoListAdapter);
        wagons.addListener(wagonListAdapter);

        // The models start with the current items; later changes come in through the adapters
        // registered above.
        trainListModel.setItems(trains.getItems());
        typeListModel.setItems(trainTypes.getItems());
        routeListModel.setItems(routes.getItems());
        locoListModel.setItems(locos.getItems());
        wagonListModel.setItems(wagons.getItems());
        // The train, locomotive and wagon tabs are built once the lists they choose from are filled.
        buildTabs(Fonts.fontOf(getComponent()));
    }

    /**
     * Undoes the constructor: it removes the same six listeners, detaches the selection and
     * disposes the throttle and both gauges.
     */
    @Override
    public void dispose() {
        final TrainContext context = getContext();
        final TrainRoster trains = context.getTrainRegistry();

        trains.removeListener(trainListAdapter);
        trains.removeListener(vehicleListener);
        context.getTrainTypeFactory().removeListener(typeListAdapter);
        context.getTrainFactory().removeListener(routeListAdapter);
        context.getLocomotiveFactory().removeListener(locoListAdapter);
        context.getWagonFactory().removeListener(wagonListAdapter);
        selectionModel.detach();

        throttle.dispose();
        trainSpeedGauge.dispose();
        locoSpeedGauge.dispose();
        speedGraph.updateIcon();
    }

    /**
     * All three tab panels use this listener, so focus in any of them changes the borders of all
     * three name fields together.
     */
    @Override
    public void focusGained(FocusEvent ev) {
        vehicleNameField.setBorder(focusBorder);
        locoNameField.setBorder(focusBorder);
        wagonNameField.setBorder(focusBorder);
    }

    @Override
    public void focusLost(FocusEvent ev) {
        vehicleNameField.setBorder(blurBorder);
        locoNameField.setBorder(blurBorder);
        wagonNameField.setBorder(blurBorder);
    }

    /**
     * Each call adds another PopupTrigger to the tab strip, so calling it twice attaches two
     * triggers.
     */
    @Override
    public void addMenuItems(JPopupMenu menu) {
        tabs.addMouseListener(new PopupTrigger(menu));
    }

    /**
     * The tabs are built first and then all three groups of controls are disabled until something
     * is selected. Settings are subscribed last, because applySettings calls setEnabled, which
     * needs the widgets to exist.
     */
    protected void buildTabs(final Font font) {
        buildTrainTab(font);
        buildLocomotiveTab(font);
        buildWagonTab(font);

        this.setEnabled(false);
        this.setLocomotiveInfoEnabled(false);
        this.setWagonInfoEnabled(false);

        tabs.add(Messages.get("train"), trainPanel);
        tabs.add(Messages.get("locomotive"), locoTab);
        tabs.add(Messages.get("wagon"), wagonTab);
        // Switching tabs moves keyboard focus into the newly shown panel, so that its key bindings
        // become active.
        tabs.addChangeListener(e->requestFocus());

        getContentPanel().add(tabs, BorderLayout.CENTER);

        final SettingsChannel events = appController.getSettingsChannel();

        events.subscribe(ev -> applySettings((Settings) ev));

        final Settings settings
            = (Settings) events.current();

        // No current settings yet leaves routeEnabled false until the first settings event
        // arrives.
        if (settings != null) {
            applySettings(settings);
        }
    }

    protected void buildTrainTab(final Font buffer) {
        final DragSource dragSource = DragSource.getDefaultDragSource();

        trainModel.setFont(buffer);
        trainModel.setListModel(trainListModel);
        // Choosing from the list replaces the whole selection through selectFromTrainList.
        trainModel.addActionListener(e->selectFromTrainList());
        trainModel.addPopupListener(popupHandler);

        iconPanel.addMouseListener(mouseHandler);
        modeControl.addPopupListener(popupHandler);

        final JComponent comp = vehicleNameField.getComponent();

        // Edits on the name field act on whichever train is selected at that moment.
        dragHandler.addEditListener(comp, this::getSelectedTrainState);

        dragSource.createDefaultDragGestureRecognizer(
            comp,
            DnDConstants.ACTION_COPY_OR_MOVE,
            this::beginVehicleDrag
        );
        focusHelper.addFocusListener(comp);
        vehicleNameField.addMouseListener(mouseHandler);

        speedGraph.addMouseListener(mouseHandler);
        trainSpeedGauge.addMouseListener(mouseHandler);
        // A double click on the train gauge reverses the selected train's direction.
        trainSpeedGauge.addMouseListener(new MouseDoubleClickListener(
            (Consumer<MouseEvent>) this::toggleLocomotiveOperation
        ));

        blockLabel.setFont(buffer);
        LabelTexts.setKeyText(blockLabel, "block");
        blockLabel.setLabelFor(consistLabel);
        blockLabel.addMouseListener(mouseHandler);
        consistLabel.setFont(buffer);
        consistLabel.addMouseListener(mouseHandler);

        dragHandler.addEditListener(blockLabel, this::getSelectedBlock);

        routeInfoLabel.setFont(buffer);
        LabelTexts.setKeyText(routeInfoLabel, "route.info");
        routeInfoLabel.setLabelFor(routeValueLabel);
        routeInfoLabel.addMouseListener(mouseHandler);

        // The route caption's preferred size becomes the value label's minimum, so the column does
        // not collapse when the value is short.
        final Dimension preferred = routeInfoLabel.getPreferredSize();

        routeValueLabel.setFont(buffer);
        routeValueLabel.setMinimumSize(preferred);
        routeValueLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
        routeValueLabel.addMouseListener(mouseHandler);
        routeValueLabel.addMouseListener(new ClickListener(this));

        typeSelector.setFont(buffer);
        typeSelector.setModel(typeListModel);
        typeSelector.addActionListener(e->assignTypeToTrain());
        dragHandler.addEditListener(typeSelector.getLabelComponent(), this::getSelectedType);

        routeSelector.setFont(buffer);
        // routeEnabled is still false at this point, because applySettings runs after the tabs are
        // built; setEnabled works out the real state later.
        routeSelector.setEnabled(routeEnabled);
        routeSelector.setModel(routeListModel);
        routeSelector.addActionListener(e->assignRouteToVehicle());
        // The route selector becomes editable only when setDriveMode gets a non-empty selection.
        routeSelector.setEditable(false);
        // The filter is given getDriveMode as a method reference, so it reads driveMode each time
        // it filters and not once here.
        routeListModel.setItem(new RouteSelectionFilter(this::getDriveMode));
        dragHandler.addEditListener(routeSelector.getLabelComponent(), this::getSelectedRoute);

        modeControl.setFont(buffer);
        speedGraph.setFont(buffer);
        blockLabel.setFont(buffer);
        consistLabel.setFont(buffer);
        routeInfoLabel.setFont(buffer);
        routeValueLabel.setFont(buffer);
        throttle.setFont(buffer);

        // A click on the route state icon goes to handleClickForMode, which reads the Shift and
        // Alt modifiers.
        iconPanel.addMouseListener(new MouseClickListener(
            (Consumer<MouseEvent>) this::handleClickForMode
        ));
        modeControl.addListener(e->applyDrivingMode());
        speedModel.addActionListener(e->stopLocomotive());
        speedModel.addMouseListener(mouseHandler);
        throttle.addActionListener(e->sendLocomotiveSpeed());
        throttle.addMouseListener(mouseHandler);

        // Three columns: a growing one for the train selector, a fixed one for the state icon and
        // a right-aligned one for the mode control, with 2dlu gaps between them.
        final FormBuilder panelFactory = FormBuilder.create("default:grow, 2dlu, default, 2dlu, right:default", null)
            .padded();

        panelFactory.add(trainModel.getComponent());
        panelFactory.add(iconPanel.getComponent());
        panelFactory.add(modeControl.getComponent());

        final JPanel headPanel = new JPanel(new BorderLayout());

        headPanel.setOpaque(true);
        headPanel.setBorder(BorderFactory.createEmptyBorder());
        headPanel.add(vehicleNameField.getComponent(), BorderLayout.WEST);
        headPanel.add(speedGraph.getComponent(), BorderLayout.CENTER);

        final FormBuilder splitPanel = FormBuilder.createDefault(null);

        splitPanel.addComponent(headPanel);
        splitPanel.add(blockLabel);
        splitPanel.add(consistLabel);
        splitPanel.add(routeInfoLabel);
        splitPanel.add(routeValueLabel);

        final FormBuilder inputPanel = FormBuilder.createDefault(null);

        inputPanel.add(typeSelector.getLabelComponent());
        inputPanel.add(typeSelector.getInput());
        inputPanel.add(routeSelector.getLabelComponent());
        inputPanel.add(routeSelector.getInput());

        final FormBuilder drivePanel = FormBuilder.createDefault(null);

        drivePanel.add(speedModel.getComponent());
        drivePanel.add(throttle.getComponent());

        // The view has a growing first column, a zero-width gap and a preferred-width column; the
        // gauge shares a row with the block and route labels.
        final FormBuilder viewPanel = FormBuilder.create(
            "default:grow, 0dlu, pref",
            trainPanel
        );

        viewPanel.nextRow();
        viewPanel.addComponent((JComponent) panelFactory.build());
        viewPanel.add((JComponent) splitPanel.build());
        viewPanel.add(trainSpeedGauge);
        viewPanel.addComponent((JComponent) drivePanel.build());
        viewPanel.addComponent((JComponent) inputPanel.build());

        trainPanel.addMouseListener(mouseHandler);
        trainPanel.addFocusListener(this);
        // The wheel changes the throttle only under the conditions in isStepModifier.
        trainPanel.addMouseWheelListener(this::onLocomotiveWheel);
        focusHelper.addFocusListener(trainPanel);

        // The menu reads the selected train through the supplier when it opens. init must run
        // before getPopupTrigger.
        final TrainMenu trainContextMenu = new TrainMenu(
            appController,
            trainPanel,
            this::getSelectedVehicle
        );

        trainContextMenu.init();

        final PopupTrigger trainMenu = trainContextMenu.getPopupTrigger();

        // The same popup trigger is put on every display widget of the tab, so a popup gesture on
        // any of them opens the train menu.
        trainPanel.addMouseListener(trainMenu);
        vehicleNameField.addMouseListener(trainMenu);
        speedGraph.addMouseListener(trainMenu);
        trainSpeedGauge.addMouseListener(trainMenu);
        throttle.addMouseListener(trainMenu);
        blockLabel.addMouseListener(trainMenu);
        consistLabel.addMouseListener(trainMenu);
        routeInfoLabel.addMouseListener(trainMenu);
        routeValueLabel.addMouseListener(trainMenu);

        // Alt+Delete clears the train, Enter opens the train list, and Left and Right step the
        // throttle down and up.
        final ToolAction clearTrain = new ToolAction("vehicle.clear", this::clearSelectedVehicle);
        final ToolAction selectTrain = new ToolAction("vehicle.select", this::openTrainList);
        final ToolAction nextSpeed = new ToolAction("vehicle.speed.next", this::increaseSpeed);
        final ToolAction prevSpeed = new ToolAction("vehicle.speed.prev", this::decreaseSpeed);
        final ActionMap actionMap = trainPanel.getActionMap();
        // With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, these keys fire while focus is anywhere inside
        // the train tab.
        final InputMap inputMap = trainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.ALT_DOWN_MASK), clearTrain);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectTrain);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), prevSpeed);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), nextSpeed);

        // Each action object is its own action-map key, so the input map and the action map match
        // it by identity.
        actionMap.put(clearTrain, clearTrain);
        actionMap.put(selectTrain, selectTrain);
        actionMap.put(nextSpeed, nextSpeed);
        actionMap.put(prevSpeed, prevSpeed);
    }

    protected void buildLocomotiveTab(final Font buffer) {
        final DragSource dragSource = DragSource.getDefaultDragSource();

        locoSelector.setFont(buffer);
        locoSelector.setModel(locoListModel);
        locoSelector.addActionListener(e->activateLocomotive());
        locoSelector.addPopupListener(popupHandler);

        // The arrows step through the locomotives of the selected locomotive's own train; they are
        // shown and enabled by updateConsistState.
        stepDownArrow.addActionListener(e->cycleLocomotive(-1));
        stepDownArrow.addMouseListener(mouseHandler);
        stepUpArrow.addActionListener(e->cycleLocomotive(+1));
        stepUpArrow.addMouseListener(mouseHandler);

        JComponent comp = locoNameField.getComponent();

        dragHandler.addEditListener(comp, this::getSelectedLocomotiveState);

        dragSource.createDefaultDragGestureRecognizer(
            comp,
            DnDConstants.ACTION_COPY_OR_MOVE,
            this::beginLocomotiveDrag
        );
        focusHelper.addFocusListener(comp);
        locoNameField.addMouseListener(mouseHandler);
        locoSpeedGauge.addMouseListener(mouseHandler);
        // A double click on the locomotive gauge stops the selected locomotive.
        locoSpeedGauge.addMouseListener(new MouseDoubleClickListener(
            (Consumer<MouseEvent>) this::stopLocomotiveAction
        ));

        locoDistanceLabel.setFont(buffer);
        locoDistanceLabel.addMouseListener(mouseHandler);
        LabelTexts.setKeyText(locoDistanceLabel, "distance.short");
        locoDistanceLabel.setLabelFor(locoDistanceValue);
        locoDistanceValue.setFont(buffer);
        locoDistanceValue.addMouseListener(mouseHandler);
        locoTimeLabel.setFont(buffer);
        locoTimeLabel.addMouseListener(mouseHandler);
        LabelTexts.setKeyText(locoTimeLabel, "time");
        locoTimeLabel.setLabelFor(locoTimeValue);
        locoTimeValue.setFont(buffer);
        locoTimeValue.addMouseListener(mouseHandler);
        locoSpeedStep.setFont(buffer);
        // Changing the step control writes the step to the locomotive through
        // updateLocomotiveSpeedStep.
        locoSpeedStep.addActionListener(e->updateLocomotiveSpeedStep());
        locoSpeedStep.addMouseListener(mouseHandler);
        locoStateIcon.addMouseListener(mouseHandler);
        // The state icon's action reverses the locomotive, which happens only while it is moving.
        locoStateIcon.addActionListener(e->reverseLocomotive());

        locoFunctionsPanel.setController(locoStateIcon.getComponent());

        final JPanel buttons = new JPanel(new BorderLayout());

        buttons.add(stepDownArrow.getComponent(), BorderLayout.NORTH);
        buttons.add(stepUpArrow.getComponent(), BorderLayout.SOUTH);

        final JPanel panel = new JPanel(new BorderLayout());

        panel.add(buttons, BorderLayout.WEST);

        final JPanel headPanel = new JPanel(new BorderLayout());

        headPanel.setOpaque(true);
        headPanel.setBorder(BorderFactory.createEmptyBorder());
        headPanel.add(locoNameField.getComponent(), BorderLayout.WEST);
        headPanel.add(panel, BorderLayout.CENTER);

        final FormBuilder locoPanel = FormBuilder.createDefault(null);

        locoPanel.addComponent(headPanel);
        locoPanel.add(locoDistanceLabel);
        locoPanel.add(locoDistanceValue);
        locoPanel.add(locoTimeLabel);
        locoPanel.add(locoTimeValue);

        final FormBuilder speedPanel = FormBuilder.createDefault(null);

        speedPanel.add(locoSpeedStep.getLabel());
        speedPanel.add(locoSpeedStep.getValue());

        final FormBuilder viewPanel = FormBuilder.create(
            "default:grow, 0dlu, pref",
            locoTab
        );

        viewPanel.nextRow();
        viewPanel.addComponent(locoSelector.getComponent());
        viewPanel.add((JComponent) locoPanel.build());
        viewPanel.add(locoSpeedGauge);
        viewPanel.addComponent((JComponent) speedPanel.build());
        viewPanel.addComponent(locoFunctionsPanel.getComponent());

        locoTab.addMouseListener(mouseHandler);
        locoTab.addFocusListener(this);
        // The wheel changes the step only with Alt held or in automatic mode, the same test as
        // isStepModifier.
        locoTab.addMouseWheelListener(this::onLocoStepWheel);
        focusHelper.addFocusListener(locoTab);

        // install must run before getPopupTrigger; the menu reads the selected locomotive through
        // the supplier.
        final LocomotiveControlPanel locoMenu = new LocomotiveControlPanel(
            appController,
            locoTab,
            this::getSelectedLocomotiveState
        );

        locoMenu.install();

        final PopupTrigger locoPopup = locoMenu.getPopupTrigger();

        locoTab.addMouseListener(locoPopup);
        locoNameField.addMouseListener(locoPopup);
        locoSpeedGauge.addMouseListener(locoPopup);
        locoSpeedStep.addMouseListener(locoPopup);
        locoTimeLabel.addMouseListener(locoPopup);
        locoTimeValue.addMouseListener(locoPopup);
        locoDistanceLabel.addMouseListener(locoPopup);
        locoDistanceValue.addMouseListener(locoPopup);

        // No clear binding here: Enter opens the locomotive list, and Left and Right step the
        // speed step down and up.
        final ToolAction selectLoco = new ToolAction("vehicle.select", this::openLocomotiveList);
        final ToolAction nextSpeed = new ToolAction("vehicle.speed.next", this::increaseLocoStep);
        final ToolAction prevSpeed = new ToolAction("vehicle.speed.prev", this::decreaseLocoStep);
        final ActionMap actionMap = locoTab.getActionMap();
        final InputMap inputMap = locoTab.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectLoco);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), prevSpeed);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), nextSpeed);

        actionMap.put(selectLoco, selectLoco);
        actionMap.put(nextSpeed, nextSpeed);
        actionMap.put(prevSpeed, prevSpeed);
    }

    protected void buildWagonTab(final Font buffer) {
        final DragSource dragSource = DragSource.getDefaultDragSource();

        wagonSelector.setFont(buffer);
        wagonSelector.setModel(wagonListModel);
        // A choice from the wagon list goes through selectWagon, which also selects the wagon's
        // train and switches to the wagon tab.
        wagonSelector.addListener(e->activateWagon());
        wagonSelector.addPopupListener(popupHandler);

        wagonStepDown.addActionListener(e->cycleWagon(-1));
        wagonStepDown.addMouseListener(mouseHandler);
        wagonStepUp.addActionListener(e->cycleWagon(+1));
        wagonStepUp.addMouseListener(mouseHandler);

        final JComponent control = wagonNameField.getComponent();

        dragHandler.addEditListener(control, this::getSelectedWagon);
        dragSource.createDefaultDragGestureRecognizer(
            control,
            DnDConstants.ACTION_COPY_OR_MOVE,
            this::beginWagonDrag
        );
        focusHelper.addFocusListener(control);
        wagonNameField.addMouseListener(mouseHandler);

        LabelTexts.setKeyText(wagonTypeLabel, "wagon.type");
        wagonTypeLabel.setFont(buffer);
        wagonIconLabel.setFont(buffer);
        // The icon chooser is the label's icon; setWagonStatus changes its kind and the label's
        // text.
        wagonIconLabel.setIcon(wagonIconChooser);
        wagonSpeedStep.setFont(buffer);
        wagonSpeedStep.addActionListener(e->updateWagonSpeedStep());
        wagonSpeedStep.addMouseListener(mouseHandler);
        wagonStateModel.addMouseListener(mouseHandler);
        wagonStateModel.addActionListener(e->reverseWagon());

        wagonFunctionsPanel.setController(wagonStateModel.getComponent());

        final JPanel buttons = new JPanel(new BorderLayout());

        buttons.add(wagonStepDown.getComponent(), BorderLayout.NORTH);
        buttons.add(wagonStepUp.getComponent(), BorderLayout.SOUTH);

        final JPanel panel = new JPanel(new BorderLayout());

        panel.add(buttons, BorderLayout.WEST);

        final JPanel headPanel = new JPanel(new BorderLayout());

        headPanel.setBorder(BorderFactory.createEmptyBorder());
        headPanel.setOpaque(true);
        headPanel.add(wagonNameField.getComponent(), BorderLayout.WEST);
        headPanel.add(panel, BorderLayout.CENTER);

        final FormBuilder viewPanel = FormBuilder.createFor(wagonTab);

        viewPanel.nextRow();
        viewPanel.addComponent(wagonSelector.getComponent());
        viewPanel.addComponent(headPanel);
        viewPanel.add(wagonTypeLabel);
        viewPanel.add(wagonIconLabel);
        viewPanel.newLine();
        viewPanel.add(wagonSpeedStep.getLabel());
        viewPanel.addWide(wagonSpeedStep.getValue());
        viewPanel.addWide(wagonFunctionsPanel.getComponent());

        wagonTab.addMouseListener(mouseHandler);
        wagonTab.addFocusListener(this);
        // Unlike the other tabs, the wagon wheel does not check automatic mode; only Alt enables
        // it.
        wagonTab.addMouseWheelListener(this::onWagonWheel);
        focusHelper.addFocusListener(wagonTab);

        // build must run before getPopupTrigger; the popup is on the tab, the name field and the
        // step control only.
        final WagonInputBinder wagonMenu = new WagonInputBinder(
            appController,
            wagonTab,
            this::getSelectedWagon
        );

        wagonMenu.build();

        final PopupTrigger wagonPopup = wagonMenu.getPopupTrigger();

        wagonTab.addMouseListener(wagonPopup);
        wagonNameField.addMouseListener(wagonPopup);
        wagonSpeedStep.addMouseListener(wagonPopup);

        // Enter opens the wagon list, and Left and Right step the wagon's speed step.
        final ToolAction selectWagon = new ToolAction("vehicle.select", this::openWagonList);
        final ToolAction nextSpeed = new ToolAction("vehicle.speed.next", this::increaseWagonStep);
        final ToolAction prevSpeed = new ToolAction("vehicle.speed.prev", this::decreaseWagonStep);
        final ActionMap actionMap = wagonTab.getActionMap();
        final InputMap inputMap = wagonTab.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectWagon);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), prevSpeed);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), nextSpeed);

        actionMap.put(selectWagon, selectWagon);
        actionMap.put(nextSpeed, nextSpeed);
        actionMap.put(prevSpeed, prevSpeed);
    }

    /**
     * All three drag starts read the selection at the moment of the gesture and pass it to
     * startDrag.
     */
    private void beginVehicleDrag(DragGestureEvent event) {
        startDrag(getSelectedTrainState(), event);
    }

    private void beginLocomotiveDrag(DragGestureEvent ev) {
        startDrag(getSelectedLocomotiveState(), ev);
    }

    private void beginWagonDrag(DragGestureEvent ev) {
        startDrag(getSelectedWagon(), ev);
    }

    /**
     * Use drag image.
     */
    private static void startDrag(
        final ResourceItem item,
        final DragGestureEvent ev
    ) {
        // No drag starts when nothing is selected or when the item has no transferable form; the
        // gesture is then ignored.
        if (item != null) {
            final Transferable selection = DragSupport.toTransferable(item);

            if (selection != null) {
                DragSupport.startDragWithImage(
                    ev,
                    selection,
                    DragSupport.createDragImageFor(ev.getComponent(), item)
                );
            }
        }
    }

    /**
     * Type and route editing is allowed in expert mode or with a full license. setEnabled runs
     * again so the selectors pick up the new flag at once.
     */
    protected void applySettings(Settings settings) {
        this.routeEnabled = settings.isExpertMode() || getContext().getLicense().isFull();

        this.setEnabled(getSelectedTrainState() != null);
    }

    /**
     * Walks up from the keyboard focus owner through its parents. It is true when one of the three
     * tab panels is the owner or an ancestor of it, and false when nothing has focus.
     */
    @Override
    public boolean hasFocus() {
        Component focused = KeyboardFocusManager.
            getCurrentKeyboardFocusManager().
            getFocusOwner();

        while (focused != null) {
            if ((focused == trainPanel) ||
                (focused == locoTab) ||
                (focused == wagonTab))
            {
                return true;
            }

            focused = focused.getParent();
        }

        return false;
    }

    /**
     * Only a tab panel may take focus. Any other selected component, or none, returns false
     * without requesting focus.
     */
    @Override
    public boolean requestFocus() {
        final Component panel = tabs.getSelectedComponent();

        if ((panel != trainPanel) &&
            (panel != locoTab) &&
            (panel != wagonTab))
        {
            return false;
        }

        panel.requestFocus();

        return true;
    }

    /**
     * One action per tab: the train tab stops the train, and the locomotive and wagon tabs reverse
     * their vehicle.
     */
    void doSelectedTabAction() {
        final Component selected = tabs.getSelectedComponent();

        if (selected == trainPanel) {
            stopLocomotive();
        } else if (selected == locoTab) {
            reverseLocomotive();
        } else if (selected == wagonTab) {
            reverseWagon();
        }
    }

    /**
     * With an active route, Shift releases it and a plain click stops it. Otherwise, if the train
     * and its consist are active and the license check passes, the modifier chooses the mode: Alt
     * gives MANUAL, Shift gives SEMI, and no modifier gives AUTOMATIC. Alt wins when both are
     * held.
     */
    private void handleClickForMode(MouseEvent ev) {
        final Train2 vehicle = getSelectedVehicle();

        if (vehicle == null) {
            return;
        } else if (vehicle.getTrackState().isActive()) {
            if (ev.isShiftDown()) {
                vehicle.releaseRoute();
            } else {
                vehicle.stopRoute();
            }
        } else if (vehicle.isActive() &&
            vehicle.getConsist().isActive() &&
            WagonIcons.checkLicense(appController))
        {
            final ControlType2 controlMode;

            if (ev.isAltDown()) {
                controlMode = ControlType2.MANUAL;
            } else if (ev.isShiftDown()) {
                controlMode = ControlType2.SEMI;
            } else {
                controlMode = ControlType2.AUTOMATIC;
            }

            vehicle.setRouteMode(controlMode);
        }
    }

    /**
     * Copies the mode control's kind to the selected train; with no train the choice is not stored
     * anywhere.
     */
    private void applyDrivingMode() {
        final Train2 vehicle = getSelectedVehicle();

        if (vehicle != null) {
            vehicle.setMode(modeControl.getKind());
        }
    }

    /**
     * Removes the train from its reserved block's position set only when the train has an endpoint
     * there that is linked. without returns a new set, which is written back to the block.
     */
    void releaseDecoder() {
        final Train2 trainState = getSelectedTrainState();

        if (trainState != null) {
            final Block2 block = trainState.getBlockReservation().getBlock();

            if (block != null) {
                final TrainEndpointSet position = block.getPosition();
                final TrainEndpoint endpoint = position.getEndpoint(trainState);

                if ((endpoint != null) && endpoint.isLinked()) {
                    block.setPosition(position.without(trainState));
                }
            }
        }
    }

    /**
     * Clears the selected train's signal to StatusMessage.EMPTY and does nothing when no train is
     * selected.
     */
    void resetVehicleType() {
        final Train2 trainState = getSelectedTrainState();

        if (trainState != null) {
            trainState.setSignal(StatusMessage.EMPTY);
        }
    }

    /**
     * True only when no train, no locomotive and no wagon is selected.
     */
    @Override
    public boolean isSelectionEmpty() {
        return getSelectedTrainState() == null
            && getSelectedLocomotiveState() == null
            && getSelectedWagon() == null;
    }

    public Train2 getSelectedVehicle() {
        return selectionModel.getVehicle();
    }

    /**
     * Index 0 is the train tab, the first one added in buildTabs.
     */
    public void selectVehicle(Train2 item) {
        setSelectedVehicle(item);
        tabs.setSelectedIndex(0);
    }

    public void selectLocomotive(DecoderLocomotive item) {
        setSelectedLocomotive(item);
        // A locomotive outside any train clears the train selection, since getTrain3 is passed on
        // as returned.
        setSelectedVehicle(item.getTrain3());
        tabs.setSelectedIndex(1);
    }

    /**
     * Like selectLocomotive: a wagon outside any train clears the train selection, and index 2 is
     * the wagon tab.
     */
    public void selectWagon(TrainVehicle item) {
        setSelectedWagon(item);
        setSelectedVehicle(item.getTrain3());
        tabs.setSelectedIndex(2);
    }

    public Block2 getSelectedBlock() {
        return selectionModel.getBlock();
    }

    public Train2 getSelectedTrainState() {
        return selectionModel.getVehicle();
    }

    /**
     * Returns the selected train, the same value as getSelectedVehicle; the locomotive itself
     * comes from getSelectedLocomotiveState.
     */
    public Train2 getSelectedLocomotive() {
        return selectionModel.getVehicle();
    }

    public void setSelectedVehicle(Train2 vehicle) {
        selectionModel.setVehicle(vehicle);
    }

    public void clearSelectedVehicle() {
        setSelectedVehicle((Train2) null);
    }

    public DecoderLocomotive getSelectedLocomotiveState() {
        return selectionModel.getLocomotive();
    }

    public void setSelectedLocomotive(DecoderLocomotive vehicle) {
        selectionModel.setLocomotive(vehicle);
    }

    public TrainVehicle getSelectedWagon() {
        return selectionModel.getWagon();
    }

    public void setSelectedWagon(TrainVehicle vehicle) {
        selectionModel.setWagon(vehicle);
    }

    /**
     * Shows the names and images of the selected train, locomotive and wagon.
     */
    public void refreshSelection() {
        showVehicleName(getSelectedVehicle());
        showLocomotiveName(getSelectedLocomotiveState());
        showWagonName(getSelectedWagon());
        updateVehicleImages(getSelectedLocomotiveState(), getSelectedWagon());
    }

    public TrainType2 getSelectedType() {
        return (TrainType2) typeSelector.getValue();
    }

    /**
     * Does nothing when given the same object as last time. Otherwise it stores the object and
     * writes it to the selector only when the selector shows a different one.
     */
    public void setSelectedType(TrainType2 selected) {
        if (this.selectedType == selected) {
            // Do nothing.
        } else {
            this.selectedType = selected;

            final Object model = typeSelector.getValue();

            if (model != selected) {
                typeSelector.setValue(selected);
            }
        }
    }

    public SwitchingRoute getSelectedRoute() {
        return (SwitchingRoute) routeSelector.getValue();
    }

    public RouteSelection getDriveMode() {
        return driveMode;
    }

    /**
     * Does nothing when the selection has the same route. Otherwise panel reactions are suspended,
     * driveMode is assigned before the list is refilled so that anything reading getDriveMode
     * during the refill sees the new selection, the head route is selected, and updateToggles
     * resumes reactions and resets the enabled state.
     */
    public void setDriveMode(RouteSelection selection) {
        if (this.driveMode.sameRoute(selection)) {
            // Nothing changed.
        } else {
            // The selection's head is cast to SwitchingRoute; the list model may hold other types,
            // which would fail here.
            final SwitchingRoute selected = (SwitchingRoute) selection.getHead();

            prepareUpdate();
            this.driveMode = selection;
            routeListModel.setItems(getContext().getTrainFactory().getItems());

            final Object model = routeSelector.getValue();

            if (model != selected) {
                routeSelector.setValue(selected);
            }

            routeSelector.setEditable(!selection.isEmpty());
            updateToggles();
        }
    }

    /**
     * Limits are updated first. With a block, it shows the block's name and description and its
     * endpoint for the selected train as the route icon's time source. Without a block it shows
     * "-" and removes the icon.
     */
    void showTrain(Block2 position) {
        updateSpeedLimits(position);

        if (position != null) {
            consistLabel.setText(position.getName());
            consistLabel.setToolTipText(DescriptionFormatter.describeProperties(position));
            setTypeIcon(getDecoderInfo(position));
        } else {
            consistLabel.setText("-");
            consistLabel.setToolTipText(null);
            setTypeIcon((WaitingPeriod) null);
        }

        // The graph uses the selected train even when the block is null.
        updateSpeedGraph(position, getSelectedTrainState());
    }

    void showTrainForVehicle(Block2 position, Train2 vehicle) {
        updateSpeedGraph(position, vehicle);
        updateSpeedLimits(position);
    }

    void updateSpeedGraph(Block2 position, Train2 trainState) {
        speedGraph.updateFromTrack(position, trainState);
    }

    /**
     * EMPTY is compared by identity; any other message shows its text both as the label and as its
     * tooltip.
     */
    void setRouteInfo(StatusMessage selected) {
        if (selected != StatusMessage.EMPTY) {
            final String typeText = selected.getText();

            routeValueLabel.setText(typeText);
            routeValueLabel.setToolTipText(typeText);
        } else {
            routeValueLabel.setText("-");
            routeValueLabel.setToolTipText(null);
        }
    }

    /**
     * Does the same as showRouteStateIcon; loadVehicle calls both with the same state.
     */
    void setRouteState(RouteState state) {
        Icon icon = WagonIcons.iconFor(state);

        iconPanel.setImage(icon);
    }

    /**
     * Both limits start at 0. They are taken from the block's speeds for the train's side only
     * when the train is on the block with a set direction. A positive length limit then caps them.
     * With upper 80, lower 40 and limit 60, upper becomes 60 and lower stays 40; with lower 0 it
     * becomes 60. An upper of 0 stays 0.
     */
    void updateSpeedLimits(final Block2 position) {
        float upper = 0.0f;
        float lower = 0.0f;
        final Train2 train = getSelectedTrainState();

        if (train != null) {
            if (position != null) {
                final TrainState state = position.getTrainBag().findTrain(train);

                if (state != null) {
                    final Direction direction = state.getDirection();

                    if (direction.isSet()) {
                        final SpeedLimits table = getContext().getDecoderSettings().getMode();
                        final Speeds data = TrainHelper.getSideData(position, direction).getSpeeds();
                        final BlockType style = position.getType2();

                        upper = table.speedFor(style, data);
                        lower = table.restrictedFor(style, data);
                    }
                }
            }

            final float limit = LocoUtils.getLengthLimit(train);

            if (limit > 0.0f) {
                if (upper > limit) {
                    upper = limit;
                }

                // A lower limit of 0 means none was found, so the length limit takes its place.
                if ((lower == 0.0f) || (lower > limit)) {
                    lower = limit;
                }
            }
        }

        // Both gauges show the same limits, so the train and locomotive tabs agree.
        trainSpeedGauge.setPositions(upper, lower);
        locoSpeedGauge.setPositions(upper, lower);
    }

    void setDrivingMode(ControlType2 mode) {
        modeControl.setKind(mode);
    }

    void showRouteStateIcon(RouteState state) {
        Icon icon = WagonIcons.iconFor(state);

        iconPanel.setImage(icon);
    }

    void showVehicleName(Train2 vehicle) {
        if (vehicle != null) {
            final String text = DescriptionFormatter.describeProperties(vehicle);

            vehicleNameField.setToolTip(text);
        } else {
            vehicleNameField.setToolTip((String) null);
        }
    }

    void showLocomotiveName(DecoderLocomotive locomotive) {
        if (locomotive != null) {
            final String text = DescriptionFormatter.describeProperties(locomotive);

            locoNameField.setToolTip(text);
        } else {
            locoNameField.setToolTip((String) null);
        }
    }

    void showWagonName(TrainVehicle car) {
        if (car != null) {
            final String text = DescriptionFormatter.describeProperties(car);

            wagonNameField.setToolTip(text);
        } else {
            wagonNameField.setToolTip((String) null);
        }
    }

    void setWagonStatus(WagonType value) {
        wagonIconLabel.setText(value.isKnown() ? value.getLabel() : "-");
        wagonIconChooser.setKind(value);
    }

    /**
     * Keeps the selected locomotive and wagon when they are active and part of this consist.
     * Otherwise it selects the consist's lead locomotive or lead wagon. The arrows work only when
     * there is more than one to cycle through.
     */
    private void updateConsistState(Consist consist) {
        DecoderLocomotive ls = getSelectedLocomotiveState();

        setSelectedLocomotive(ls != null && ls.isActive() && consist.contains((WagonDetails) ls)
            ? ls
            : consist.getLeadLocomotive());

        TrainVehicle vs = getSelectedWagon();

        setSelectedWagon(vs != null && vs.isActive() && consist.contains((WagonDetails) vs)
            ? vs
            : consist.getLeadWagon());

        // With one locomotive, for example, the locomotive arrows stay visible but disabled.
        boolean loco = consist.locomotiveCount() > 1;
        boolean wagon = consist.wagonCount() > 1;

        throttle.setEnabled(consist.isActive());
        stepDownArrow.setEnabled(loco);
        stepUpArrow.setEnabled(loco);
        wagonStepDown.setEnabled(wagon);
        wagonStepUp.setEnabled(wagon);
        setStepsVisible(true);
    }

    /**
     * Keeps a selected locomotive or wagon only if it belongs to no train, then hides the arrows
     * and disables the throttle.
     */
    private void resetSelection() {
        DecoderLocomotive ls = getSelectedLocomotiveState();
        TrainVehicle vehicle = getSelectedWagon();

        setSelectedLocomotive((ls != null && ls.getTrain() == null) ? ls : null);
        setSelectedWagon((vehicle != null && vehicle.getTrain() == null) ? vehicle : null);
        clearVehicleImage();
        setStepsVisible(false);
        throttle.setEnabled(false);
    }

    private void setStepsVisible(boolean visible) {
        stepDownArrow.setVisible(visible);
        stepUpArrow.setVisible(visible);
        wagonStepDown.setVisible(visible);
        wagonStepUp.setVisible(visible);
    }

    /**
     * The same value is the throttle's maximum and the train gauge's scale.
     */
    private void setSpeedScale(float scale) {
        throttle.setMaximum(scale);
        trainSpeedGauge.setValue(scale);
    }

    private void clearVehicleImage() {
        vehicleNameField.setImageHolder(ImageResource.NONE);
    }

    /**
     * The locomotive's image is used first, the wagon's if that is empty, and NONE if there is
     * neither.
     */
    private void updateVehicleImages(DecoderLocomotive ls, TrainVehicle vs) {
        ImageResource value = ImageResource.NONE;

        if (ls != null) {
            value = ls.getSettings();
        }

        if (value.isEmpty() && (vs != null)) {
            value = vs.getImage();
        }

        vehicleNameField.setImageHolder(value);
    }

    /**
     * Without a train, the gauge gets -1 for both target and actual speed and the throttle is set
     * to 0.
     */
    void updateSpeedGauge(Train2 trainState) {
        if (trainState != null) {
            final float target = trainState.getTargetSpeed();
            final float actual = trainState.getAcceleration();

            trainSpeedGauge.setValue(target, actual);
            throttle.setValueSilently(target);
        } else {
            trainSpeedGauge.setValue(-1.0f, -1.0f);
            throttle.setValueSilently(0.0f);
        }
    }

    /**
     * The limit for the train's current direction becomes the locomotive gauge value, the throttle
     * maximum and the train gauge scale. Without a train the scale falls back to 140 and the graph
     * is cleared.
     */
    void updateSpeedLimit(Train2 vehicle) {
        if (vehicle != null) {
            final Direction2 direction = vehicle.getDirection();
            float limit = vehicle.getSpeedLimit().forDirection(direction);

            // No limit known for this direction: fall back to the default scale.
            if (limit == 0.0f) {
                limit = 140.0f;
            }

            locoSpeedGauge.setValue(limit);
            speedModel.setKind(direction);
            setSpeedScale(limit);
            updateSpeedGraph(getSelectedBlock(), vehicle);
        } else {
            speedModel.setKind(Direction2.NONE);
            setSpeedScale(140.0f);
            updateSpeedGraph(null, null);
        }
    }

    /**
     * Only control type, route info and route state change widgets here; every other kind is
     * ignored.
     */
    void onVehicleChange(Train2 vs, InfoKind property) {
        switch (property) {
            case CONTROL_TYPE:
                setDrivingMode(vs.getControlMode());
                break;
            case ROUTE_INFO:
                setRouteInfo(vs.getStatusMessage());
                break;
            case ROUTE_STATE:
                setRouteState(vs.getTrackState());
                break;
            default:
                break;
        }
    }

    /**
     * position must not be null when a train is selected, because its position set is read at
     * once. Without a train the result is null.
     */
    TrainEndpoint getDecoderInfo(Block2 position) {
        TrainEndpoint endpoint;
        Train2 vstate = getSelectedTrainState();

        if (vstate != null) {
            TrainEndpointSet set = position.getPosition();

            endpoint = set.getEndpoint(vstate);
        } else {
            endpoint = null;
        }

        return endpoint;
    }

    /**
     * The icon is put on the label only when a source appears where there was none, and is removed
     * only when a present source is cleared. A changed source just repaints the label.
     */
    void setTypeIcon(WaitingPeriod icon) {
        final WaitingPeriod c = routeIcon.getTimeSource();

        if (icon != null) {
            routeIcon.setTimeSource(icon);

            if (c == null) {
                routeValueLabel.setIcon(routeIcon);
            }

            routeValueLabel.repaint();
        } else if (c != null) {
            routeIcon.setTimeSource(null);
            routeValueLabel.setIcon(null);
        }
    }

    /**
     * Zero or negative values show "-". A distance of 12.5 shows as the formatted number followed
     * by " m".
     */
    void showDistanceAndTime(TrackPosition position) {
        double length = position.getTotalDistance();
        int time = position.getSeconds();

        if (length <= 0.0) {
            locoDistanceValue.setText("-");
        } else {
            locoDistanceValue.setText(
                DistancePanel.distanceFormat.format(length)
                    + " m"
            );
        }

        locoTimeValue.setText(
            (time <= 0)
                ? "-"
                : TimeFormat.format(time)
        );
    }

    void updateLocomotiveSpeed(DecoderLocomotive item) {
        locoStateIcon.setKind(item.getDirection());
        locoSpeedGauge.setValue(TrainSpeeds.getMaxSpeed(item));
    }

    /**
     * Sets the step and passes speed to the gauge's setValueBoth.
     */
    void setStepAndSpeed(int step, float speed) {
        locoSpeedStep.setValue(step);
        locoSpeedGauge.setValueBoth(speed);
    }

    void setSpeedLimit(float speed) {
        locoSpeedGauge.setRange(speed);
    }

    void setFunctionCount(int count) {
        locoFunctionsPanel.setColumns(count);
    }

    void setWagonDirection(Direction2 value) {
        wagonStateModel.setKind(value);
    }

    void setWagonSpeedStep(int data) {
        wagonSpeedStep.setValue(data);
    }

    void setWagonFunctionCount(int count) {
        wagonFunctionsPanel.setColumns(count);
    }

    /**
     * Invoked when the user selects a train.
     */
    private void selectFromTrainList() {
        setSelectedVehicle((Train2) trainModel.getValue());
    }

    /**
     * Stops the selected train, not a single locomotive.
     */
    private void stopLocomotive() {
        Train2 vehicle = getSelectedTrainState();

        if (vehicle != null) {
            vehicle.stop();
        }
    }

    /**
     * The throttle value is sent only while the train's consist is active, the same condition that
     * enables the throttle.
     */
    private void sendLocomotiveSpeed() {
        Train2 vehicle = getSelectedTrainState();

        if ((vehicle != null) && vehicle.getConsist().isActive()) {
            vehicle.setAcceleration(throttle.getValue());
        }
    }

    /**
     * The parameter is the double-click event and is not read; the train's direction is toggled.
     */
    private void toggleLocomotiveOperation(MouseEvent ev) {
        Train2 vehicle = getSelectedTrainState();

        if (vehicle != null) {
            vehicle.toggleDirection();
        }
    }

    private void openTrainList() {
        trainModel.showPopup();
    }

    private void increaseSpeed() {
        throttle.increase();
    }

    private void decreaseSpeed() {
        throttle.decrease();
    }

    /**
     * Alt forces step changes by wheel; without Alt they are allowed only in automatic mode.
     */
    boolean isStepModifier(MouseEvent ev) {
        if (ev.isAltDown()) {
            return true;
        }

        return modeControl.getKind().isAutomatic();
    }

    private void onLocomotiveWheel(MouseWheelEvent ev) {
        if (throttle.isWheelEnabled() && isStepModifier(ev)) {
            throttle.scroll(ev.getWheelRotation());
        }
    }

    private void openLocomotiveList() {
        locoSelector.showPopup();
    }

    /**
     * Cycles only within a train with more than one locomotive. Adding count keeps the sum
     * non-negative, so with 3 locomotives, index 0 with delta -1 gives (0-1+3)%3 = 2 and index 2
     * with delta +1 gives 0. If the entry is missing or not in the list, the first locomotive is
     * chosen.
     */
    private void cycleLocomotive(int delta) {
        final DecoderLocomotive ls = getSelectedLocomotiveState();

        if (ls != null) {
            final Train2 vehicle = ls.getTrain3();

            if (vehicle != null) {
                final Consist consist = vehicle.getConsist();
                int count = consist.locomotiveCount();

                if (count > 1) {
                    final LocomotiveItem oldItem = consist.getLocomotiveEntry(ls);
                    final ImmutableList<LocomotiveItem> locos = consist.getLocomotives();
                    int index = 0;

                    if (oldItem != null) {
                        index = locos.indexOf(oldItem);

                        if (index < 0) {
                            index = 0;
                        } else {
                            index = (index + delta + count) % count;
                        }
                    }

                    LocomotiveItem newItem = locos.get(index);

                    setSelectedLocomotive(newItem.getLocomotive());
                }
            }
        }
    }

    /**
     * Runs only while the locomotive tab is enabled, and writes the step only when it differs from
     * the locomotive's own.
     */
    private void updateLocomotiveSpeedStep() {
        if (isLocomotiveEnabled()) {
            DecoderLocomotive ls = getSelectedLocomotiveState();

            if (ls != null) {
                int step = locoSpeedStep.getStep();

                if (ls.getStep() != step) {
                    ls.setStep(step);
                }
            }
        }
    }

    private void increaseLocoStep() {
        locoSpeedStep.increase();
    }

    private void decreaseLocoStep() {
        locoSpeedStep.decrease();
    }

    private void onLocoStepWheel(MouseWheelEvent ev) {
        if (locoSpeedStep.isWheelEnabled() &&
            (ev.isAltDown() ||
            modeControl.getKind().isAutomatic()))
        {
            locoSpeedStep.scroll(ev.getWheelRotation());
        }
    }

    /**
     * Reverses only when the tab is enabled and the locomotive is moving.
     */
    private void reverseLocomotive() {
        if (isLocomotiveEnabled()) {
            final DecoderLocomotive ls = getSelectedLocomotiveState();

            if ((ls != null) && (ls.isMoving())) {
                ls.reverse();
            }
        }
    }

    private void stopLocomotiveAction(MouseEvent ev) {
        DecoderLocomotive ls = getSelectedLocomotiveState();

        if (ls != null) {
            ls.stop();
        }
    }

    private void openWagonList() {
        wagonSelector.showPopup();
    }

    /**
     * Same wrap-around as cycleLocomotive, over the wagons of the selected wagon's train; a
     * missing or unknown entry gives the first wagon.
     */
    private void cycleWagon(int delta) {
        TrainVehicle vs = getSelectedWagon();

        if (vs != null) {
            final Train2 vehicle = vs.getTrain3();

            if (vehicle != null) {
                final Consist consist = vehicle.getConsist();
                int count = consist.wagonCount();

                if (count > 1) {
                    ImmutableList<WagonPlacement> wagons = consist.getWagons();
                    WagonPlacement oldItem = consist.getWagonEntry(vs);
                    int index = 0;

                    if (oldItem != null) {
                        index = wagons.indexOf(oldItem);

                        if (index < 0) {
                            index = 0;
                        } else {
                            index = (index + delta + count) % count;
                        }
                    }

                    WagonPlacement newItem = wagons.get(index);

                    setSelectedWagon(newItem.getWagon());
                }
            }
        }
    }

    private void increaseWagonStep() {
        wagonSpeedStep.increase();
    }

    private void decreaseWagonStep() {
        wagonSpeedStep.decrease();
    }

    private void onWagonWheel(MouseWheelEvent ev) {
        // ALT with wheel changes the speed step.
        if (wagonSpeedStep.isWheelEnabled() && ev.isAltDown()) {
            wagonSpeedStep.scroll(ev.getWheelRotation());
        }
    }

    /**
     * Unlike the locomotive version, there is no enabled check; the step is written whenever it
     * differs.
     */
    private void updateWagonSpeedStep() {
        TrainVehicle vs = getSelectedWagon();

        if (vs != null) {
            int speed = wagonSpeedStep.getStep();

            if (vs.getStep() != speed) {
                vs.setStep(speed);
            }
        }
    }

    /**
     * A wagon that is not moving is not reversed.
     */
    private void reverseWagon() {
        TrainVehicle vs = getSelectedWagon();

        if ((vs != null) && (vs.isMoving())) {
            vs.reverse();
        }
    }

    /**
     * Holds back the panel's own reactions while the route list is filled anew.
     */
    private void prepareUpdate() {
        suspend();
    }

    /**
     * Ends what prepareUpdate began and sets the enabled state of the train controls anew.
     */
    private void updateToggles() {
        resume();
        setEnabled(getSelectedTrainState() != null);
    }

    /**
     * The locomotive controls act only while the locomotive tab is enabled.
     */
    private boolean isLocomotiveEnabled() {
        return locoSpeedGauge.isEnabled();
    }

    private void refreshTrainPanel() {
        trainPanel.revalidate();
        trainPanel.repaint();
    }

    /**
     * Sends the type selector's value to the selected train.
     */
    private void assignTypeToTrain() {
        Train2 vehicle = getSelectedTrainState();

        if (vehicle != null) {
            applyTypeToVehicle(vehicle);
        }
    }

    private void assignRouteToVehicle() {
        final Train2 vstate = getSelectedTrainState();

        if (vstate != null) {
            applyRouteToVehicle(vstate);
        }
    }

    /**
     * selectLocomotive also selects the locomotive's train and switches to the locomotive tab.
     */
    private void activateLocomotive() {
        final DecoderLocomotive locomotive = (DecoderLocomotive) locoSelector.getValue();

        if (locomotive != null) {
            selectLocomotive(locomotive);
        }
    }

    private void activateWagon() {
        TrainVehicle vs = (TrainVehicle) wagonSelector.getValue();

        if (vs != null) {
            selectWagon(vs);
        }
    }

    /**
     * Redraws the train tab for vs, or clears it for null. updateConsistState picks the locomotive
     * and wagon first, and updateSpeedLimit sets the throttle scale before updateSpeedGauge sets
     * its value. setEnabled comes last so nothing called before it changes the final enabled
     * state.
     */
    void loadVehicle(Train2 vs) {
        trainModel.setTrain(vs);

        if (vs != null) {
            showRouteStateIcon(vs.getTrackState());
            setDrivingMode(vs.getControlMode());
            updateConsistState(vs.getConsist());
            showVehicleName(vs);
            updateSpeedLimit(vs);
            updateSpeedGauge(vs);
            showTrain(getSelectedBlock());
            setRouteInfo(vs.getStatusMessage());
            setRouteState(vs.getTrackState());
            setSelectedType(vs.getType());
            setDriveMode(vs.getRouteSelection());
            setEnabled(true);
        } else {
            showRouteStateIcon((RouteState) null);
            setDrivingMode(ControlType2.MANUAL);
            // Locomotives and wagons outside any train stay selected when the train selection is
            // cleared.
            resetSelection();
            showVehicleName((Train2) null);
            updateSpeedLimit((Train2) null);
            updateSpeedGauge((Train2) null);
            showTrain((Block2) null);
            setRouteInfo(StatusMessage.EMPTY);
            setRouteState((RouteState) null);
            setSelectedType((TrainType2) null);
            setDriveMode(RouteSelection.EMPTY);
            setEnabled(false);
        }
        refreshTrainPanel();
    }

    /**
     * Fills the locomotive tab, or resets it for null, and enables its controls to match. The
     * train tab's image is updated only while a train is selected.
     */
    void loadLocomotiveDetails(DecoderLocomotive value) {
        locoSelector.setValue(value);
        locoFunctionsPanel.setVehicle(value);

        if (value != null) {
            showLocomotiveName(value);
            locoNameField.setImageHolder(value.getSettings());
            locoSpeedGauge.setValue(TrainSpeeds.getMaxSpeed(value));
            // Set after the maximum above, so the gauge holds both the scale and the
            // current target and actual speed.
            locoSpeedGauge.setValue(value.getSpeed2(), value.getSpeed());
            showDistanceAndTime(value.getTiming());
            // The step range is set before the step, and editing is allowed only for a decoder
            // with speed steps above 0.
            locoSpeedStep.setValueFrom(value.getSpeedSteps());
            locoSpeedStep.setValue(value.getStep());
            locoSpeedStep.setEditable((value.getSpeedSteps() > 0));
            locoStateIcon.setKind(value.getDirection());
            locoStateIcon.setMovable(value.isMoving());
            setLocomotiveInfoEnabled(true);
        } else {
            showLocomotiveName((DecoderLocomotive) null);
            locoNameField.setImageHolder(ImageResource.NONE);
            locoSpeedGauge.setValue(-1.0f, -1.0f);
            showDistanceAndTime(TrackPosition.ZERO);
            locoSpeedStep.setValue(0);
            locoSpeedStep.setEditable(false);
            locoStateIcon.setKind(Direction2.NONE);
            locoStateIcon.setMovable(false);
            setLocomotiveInfoEnabled(false);
        }

        if (getSelectedTrainState() != null) {
            updateVehicleImages(value, getSelectedWagon());
        }

        locoTab.repaint();
    }

    /**
     * Fills the wagon tab, or resets it for null; as for locomotives, the train tab image changes
     * only while a train is selected.
     */
    void loadWagonDetails(TrainVehicle value) {
        wagonSelector.setValue(value);
        wagonFunctionsPanel.setVehicle(value);

        if (value != null) {
            showWagonName(value);
            setWagonStatus(value.getWagonSettings());
            wagonNameField.setImageHolder(value.getImage());
            wagonSpeedStep.setValueFrom(value.getMaxSpeedStep());
            wagonSpeedStep.setValue(value.getStep());
            wagonSpeedStep.setEditable(value.hasSpeedSteps());
            wagonStateModel.setKind(value.getDirection());
            wagonStateModel.setMovable(value.isMoving());
            setWagonInfoEnabled(true);
        } else {
            showWagonName((TrainVehicle) null);
            setWagonStatus(WagonType.UNKNOWN);
            wagonNameField.setImageHolder(ImageResource.NONE);
            wagonSpeedStep.setValue(0);
            wagonSpeedStep.setEditable(false);
            wagonStateModel.setKind(Direction2.NONE);
            wagonStateModel.setMovable(false);
            setWagonInfoEnabled(false);
        }

        if (getSelectedTrainState() != null) {
            updateVehicleImages(getSelectedLocomotiveState(), value);
        }

        wagonTab.repaint();
    }

    /**
     * The type and route selectors need both this flag and routeEnabled. The throttle is not part
     * of this group and is enabled by consist state.
     */
    public void setEnabled(boolean enabled) {
        modeControl.setEnabled(enabled);
        trainSpeedGauge.setEnabled(enabled);
        speedGraph.setEnabled(enabled);
        blockLabel.setEnabled(enabled);
        consistLabel.setEnabled(enabled);
        routeInfoLabel.setEnabled(enabled);
        routeValueLabel.setEnabled(enabled);
        typeSelector.setEnabled(enabled && routeEnabled);
        routeSelector.setEnabled(enabled && routeEnabled);
        speedModel.setEnabled(enabled);
    }

    /**
     * The gauge's enabled flag doubles as the gate that isLocomotiveEnabled reads.
     */
    public void setLocomotiveInfoEnabled(boolean enabled) {
        locoSpeedGauge.setEnabled(enabled);
        locoDistanceLabel.setEnabled(enabled);
        locoDistanceValue.setEnabled(enabled);
        locoTimeLabel.setEnabled(enabled);
        locoTimeValue.setEnabled(enabled);
        locoSpeedStep.setEnabled(enabled);
        locoStateIcon.setEnabled(enabled);
    }

    public void setWagonInfoEnabled(boolean enabled) {
        wagonTypeLabel.setEnabled(enabled);
        wagonIconLabel.setEnabled(enabled);
        wagonSpeedStep.setEnabled(enabled);
        wagonStateModel.setEnabled(enabled);
    }

    /**
     * selectedType is stored before the train is changed, so a TYPE event that reports the same
     * type back is ignored by setSelectedType.
     */
    void applyTypeToVehicle(Train2 vehicle) {
        final TrainType2 type = getSelectedType();

        selectedType = type;
        vehicle.setType(type);
    }

    /**
     * The chosen route is added to the train's current selection, and driveMode is set directly
     * without refilling the route list as setDriveMode does.
     */
    void applyRouteToVehicle(Train2 vehicle) {
        final RouteSelection selection = vehicle.getRouteSelection().withElement((Train) routeSelector.getValue());

        vehicle.setRouteSelection(selection);
        driveMode = selection;
    }

    /**
     * setValueFrom returns true when the step range changes, and only then is the tab repainted.
     */
    void updateLocomotiveFunctions(DecoderLocomotive item) {
        locoStateIcon.setMovable(item.isMoving());
        locoSpeedStep.setEditable((item.getSpeedSteps() > 0));
        locoFunctionsPanel.refresh();

        if (locoSpeedStep.setValueFrom(item.getSpeedSteps())) {
            locoTab.repaint();
        }
    }

    void updateWagonFunctions(TrainVehicle vs) {
        wagonStateModel.setMovable(vs.isMoving());
        wagonSpeedStep.setEditable(vs.hasSpeedSteps());
        wagonFunctionsPanel.refresh();

        if (wagonSpeedStep.setValueFrom(vs.getMaxSpeedStep())) {
            wagonTab.repaint();
        }
    }

    /**
     * For an active train whose consist has no lead entry, it switches to the selected
     * locomotive's train if that is another train and stops there. Otherwise it refreshes the
     * consist state. An inactive train is replaced by the selected locomotive's train, or by none.
     */
    private void refreshVehicleSpeed(Train2 vehicle) {
        if (vehicle.isActive()) {
            Consist consist = vehicle.getConsist();

            if (consist.getLeadEntry() == null) {
                DecoderLocomotive ls = getSelectedLocomotiveState();

                if (ls != null) {
                    Train2 vs = ls.getTrain3();

                    if (vs != vehicle) {
                        setSelectedVehicle(vs);
                        return;
                    }
                }
            }

            updateConsistState(consist);
        } else {
            DecoderLocomotive locomotive = getSelectedLocomotiveState();

            setSelectedVehicle(locomotive != null ? locomotive.getTrain3() : null);
        }
    }

    /**
     * A locomotive that has left its train leaves the train selection as it is.
     */
    void selectVehicleOfLocomotive(DecoderLocomotive vehicle) {
        Train2 vs = vehicle.getTrain3();

        if (vs != null) {
            setSelectedVehicle(vs);
        }
    }

    /**
     * Composition and length changes can change the lead vehicles, so they go through
     * refreshVehicleSpeed.
     */
    void onVehicleEvent(Train2 vs, TrainProperty2 property) {
        switch (property) {
            case COMPOSITION:
            case LENGTH:
                refreshVehicleSpeed(vs);
                break;
            case TYPE:
                setSelectedType(vs.getType());
                break;
            case SPEED_LIMIT:
                updateSpeedLimit(vs);
                break;
            case NAME:
            case DESCRIPTION:
                trainModel.getComponent().repaint();
                showVehicleName(vs);
                break;
            case ROUTES:
                setDriveMode(vs.getRouteSelection());
                break;
            default:
                break;
        }
    }

    /**
     * A locomotive that becomes inactive is deselected; a TRAIN change selects the locomotive's
     * new train if it has one.
     */
    void onLocomotiveEvent(DecoderLocomotive source, Attribute property) {
        switch (property) {
            case NAME:
            case DESCRIPTION:
                locoSelector.getComponent().repaint();
                showLocomotiveName(source);
                break;
            case ACTIVE:
                if (!source.isActive()) {
                    setSelectedLocomotive((DecoderLocomotive) null);
                }
                break;
            case IMAGE:
                locoNameField.setImageHolder(source.getSettings());

                if (getSelectedTrainState() != null) {
                    updateVehicleImages(source, getSelectedWagon());
                }
                break;
            case ADDRESS:
                locoFunctionsPanel.refresh();
                break;
            case DECODER:
            case INTERFACE:
                updateLocomotiveFunctions(source);
                break;
            case SPEED_LIMIT:
                locoSpeedGauge.setValue(TrainSpeeds.getMaxSpeed(source));
                break;
            case FUNCTIONS_INFO:
                locoFunctionsPanel.updateInfo();
                break;
            case TRAIN:
                selectVehicleOfLocomotive(source);
                break;
            default:
                break;
        }
    }

    /**
     * A wagon that becomes inactive is deselected; a TYPE change updates only the type label and
     * icon.
     */
    void onWagonEvent(TrainVehicle vs, WagonProperty property) {
        switch (property) {
            case NAME:
            case DESCRIPTION:
                wagonSelector.getComponent().repaint();
                showWagonName(vs);
                break;
            case ACTIVE:
                if (!vs.isActive()) {
                    setSelectedWagon((TrainVehicle) null);
                }
                break;
            case IMAGE:
                wagonNameField.setImageHolder(vs.getImage());

                if (getSelectedTrainState() != null) {
                    updateVehicleImages(getSelectedLocomotiveState(), vs);
                }
                break;
            case TYPE:
                setWagonStatus(vs.getWagonSettings());
                break;
            case ADDRESS:
                wagonFunctionsPanel.refresh();
                break;
            case DECODER:
            case INTERFACE:
                updateWagonFunctions(vs);
                break;
            case FUNCTIONS_INFO:
                wagonFunctionsPanel.updateInfo();
                break;
            default:
                break;
        }
    }


    /**
     * Names saved by saveState are looked up in the factories. A missing key reads as "" and is
     * skipped, and a name with no match leaves the selection as it is. The tab state is restored
     * even when data is null.
     */
    @Override
    public void restoreState(ConfigElement data) {
        if (data != null) {
            String top = data.get("locomotive", "");
            String vehicle = data.get("wagon", "");
            final TrainContext context = getContext();
            final DecoderLocomotive topItem = top.isEmpty()
                ? null
                : (DecoderLocomotive) context.getLocomotiveFactory().get(top);
            final TrainVehicle vehicleItem = vehicle.isEmpty()
                ? null
                : (TrainVehicle) context.getWagonFactory().get(vehicle);

            if (topItem != null) {
                setSelectedLocomotive(topItem);
            }

            if (vehicleItem != null) {
                setSelectedWagon(vehicleItem);
            }
        }

        TabState.restore(tabs, data);
    }

    /**
     * Only non-null selections are written, so restoreState reads an absent key as "".
     */
    @Override
    public void saveState(ConfigElement data) {
        final DecoderLocomotive selOfLoco = getSelectedLocomotiveState();
        final TrainVehicle selOfWagon = getSelectedWagon();

        if (selOfLoco != null) {
            data.set("locomotive", selOfLoco.getName());
        }

        if (selOfWagon != null) {
            data.set("wagon", selOfWagon.getName());
        }

        TabState.store(tabs, data);
    }

    /**
     * The item must be a Train2; it is selected and the train tab is shown.
     */
    @Override
    public void setItem(ElementProperties item) {
        selectVehicle((Train2) item);
    }

    @Override
    public ElementProperties getItem() {
        return getSelectedVehicle();
    }
}
