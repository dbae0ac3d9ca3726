package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.combo.SelectBox;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.ControlledLocomotive;
import nl.gallafen.train.model.DrivingMode;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.RouteInfo;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.TurntableModel;
import nl.gallafen.train.model.TurntableRegistry;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleManager;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.LocoWaitPeriod;
import nl.gallafen.train.layout.LayoutUtils;
import nl.gallafen.train.layout.TrainSpeeds;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.icon.ProgressIcon;
import nl.gallafen.train.swing.icon.ReversingIcon;
import nl.gallafen.train.swing.items.adapter.LayoutItemAdapter;
import nl.gallafen.train.swing.view.adapter.RouteItemAdapter;
import nl.gallafen.train.swing.view.adapter.TrainItemAdapter;
import nl.gallafen.train.swing.lists.model.LocomotiveListModel;
import nl.gallafen.train.swing.lists.model.RouteListModel;
import nl.gallafen.train.swing.lists.model.VehicleListModel;
import nl.gallafen.train.swing.settings.list.LevelListSelector;
import nl.gallafen.train.swing.settings.list.SimpleListSelector;
import nl.gallafen.train.swing.settings.list.StepListSelector;

/**
 * LocomotiveEditor is a panel used for direct control of a locomotive.
 * <p>Besides the controls of the {@link SpeedPanel} the header holds a selector for the
 * locomotive, a stop/start button and the control mode.
 * <p>Below these controls a set of labels are found that contain the following information
 * <ul>
 * <li>The name of the block the locomotive is in.
 * <li>The route information text and the signal icon.
 * </ul>
 */
public final class LocomotiveEditor extends SpeedPanel {

	/**
	 * Selector used to choose the locomotive shown in the header.
	 */
	private final SimpleListSelector blockSelector = new SimpleListSelector(null, false);
	/**
	 * Second selector for the locomotive, labelled "locomotive".
	 */
	private final SimpleListSelector routeSelector = new SimpleListSelector("locomotive", false);
	/**
	 * Adapter keeping the locomotive list model in sync with the registry.
	 */
	private LayoutItemAdapter blockModel;
	/**
	 * Combo box used to display the options for control mode ({@link DrivingMode}).
	 */
	private final JComboBox modeCombo = new JComboBox();
	/**
	 * Gauge showing the speed information for the current block.
	 */
	private final SpeedLabel speedGauge;
	/**
	 * Caption label for the block name.
	 */
	private final JLabel blockLabel = new JLabel();
	/**
	 * Label used to hold the text indicating the currently linked block.
	 */
	private final JLabel blockNameLabel = new JLabel();
	/**
	 * Caption label for the route information.
	 */
	private final JLabel routeLabel = new JLabel();
	/**
	 * Label used to hold the route information text and the signal icon.
	 */
	private final JLabel routeInfoLabel = new JLabel();
	/**
     * Icon indicating the signal state of the block.
     */
    private final ProgressIcon signalIcon = new ProgressIcon(routeInfoLabel);
	/**
	 * Button used to stop or start the route of the locomotive. The icon of the
	 * button reflects the current state.
	 */
	private final JButton stopButton = new JButton();
	/**
	 * Button used to change the direction of the locomotive. The icon indicates
	 * the current direction.
	 */
	private final JButton directionButton = new JButton();
	/**
	 * Selector used to determine the {@link Vehicle} linked to the locomotive.
	 */
	private final StepListSelector trainSelector = new StepListSelector("train", true);
	/**
	 * List model keeping items which can be selected as a train for this locomotive.
	 */
	private final VehicleListModel trainListModel = new VehicleListModel();

	private TrainItemAdapter trainList;

	/**
	 * Selector used to determine the {@link nl.gallafen.train.model.Signal2 route} linked to the locomotive.
	 */
	private final LevelListSelector routeListSelector = new LevelListSelector("route", true);

	private RouteItemAdapter routeList;
	/**
	 * Listener used to receive updates from {@link nl.gallafen.train.model.LocomotiveRegistry}.
	 */
	private final FunctionListener modelListener = new LocomotiveListener(this);
	/**
	 * Holder of the edited locomotive.
	 */
	private final TrainChangeListener selectionHolder = new TrainChangeListener(this);
	/**
     * Icon to display the current state of the direction of the locomotive.
     */
    private final ReversingIcon directionState = new ReversingIcon();
	/**
	 * Reference to the {@link LocomotiveRegistry} obtained from the controller.
	 */
	private final LocomotiveRegistry layoutModel;
	/**
	 * The train selected for the locomotive.
	 */
	private Vehicle selectedTrain;
	/**
	 * The route selected for the locomotive.
	 */
	private nl.gallafen.train.model.Signal2 selectedRoute;
	/**
	 * <code>true</code> if the settings allow the route to be changed, <code>false</code> otherwise.
	 */
	private boolean controlsEnabled;

	/**
	 * The constructor creates the panel based on the given {@link TrainController}.
	 *
	 * @param context the controller holding the application state.
	 */
	public LocomotiveEditor(TrainController context) {
		// The registry must be read before buildUi, which fills the locomotive model from
		// it and registers the adapter on it.
		super(context);
		layoutModel = context.getState().getLocomotiveRegistry();
		// The gauge is created here because buildUi configures it and the final field must
		// be assigned first.
		speedGauge = new SpeedLabel(2.0, 3.0);
		buildUi(getLabelFont());
		layoutModel.addListener(modelListener);
	}

	/**
	 * Removes the listeners registered by this panel.
	 */
	@Override
	public void refresh() {
		// Detaches every listener added in the constructor and buildUi, so a discarded
		// editor no longer receives registry, vehicle or route events.
		final Layout layout = getSession();
		layout.getVehicles().removeListener(trainList);
		layout.getRoutes().removeListener(routeList);
		layoutModel.removeListener(blockModel);
		layoutModel.removeListener(modelListener);
		selectionHolder.reset();
		speedGauge.stopUpdates();
		super.refresh();
	}

	/**
	 * Returns the {@link LocomotiveRegistry} linked to the editor.
	 *
	 * @return the registry.
	 */
	public final LocomotiveRegistry getFocusTarget() {
		return layoutModel;
	}

	/**
	 * Returns the select box of the locomotive selector shown in the header.
	 *
	 * @return the select box.
	 */
	@Override
	protected final SelectBox getSpeedBox() {
		return blockSelector.getCombo();
	}

	/**
	 * Returns the locomotive currently linked to the editor.
	 *
	 * @return the locomotive, or <code>null</code> if no locomotive is linked to the editor.
	 */
	public Locomotive2 getSelectedLocomotive() {
		return selectionHolder.getModel();
	}

	/**
	 * Sets the locomotive currently linked to the editor.
	 *
	 * @param locomotive the locomotive, or <code>null</code> if no locomotive is linked to the editor.
	 */
	public void setLocomotive(Locomotive2 locomotive) {

		// The previous locomotive is read before the holder changes, so the gauge check below
		// compares the old locomotive with the new one.
		final Locomotive2 current = selectionHolder.getModel();
		selectionHolder.setModel(locomotive);
		if (current != locomotive) {
			// The train list is only refilled when the gauge can differ: a locomotive appears or
			// disappears, or both exist with different gauges. The block filter presumably depends
			// on the edited locomotive.
			if (current == null || locomotive == null ||
					current.getGauge() != locomotive.getGauge()) {
				// The raw Collection cast bridges the vehicle item type to the list model's
				// element type.
				trainListModel.setItems((Collection) getSession().getVehicles().getAll());
			}
		}
	}

	/**
	 * Returns the locomotive currently selected by the {@link #blockSelector}.
	 *
	 * @return the locomotive selected, or <code>null</code> if none is selected.
	 */
	public Locomotive2 getBlockSelection() {
		return (Locomotive2) blockSelector.getValue();
	}

	/**
	 * Returns the locomotive currently selected by the {@link #routeSelector}.
	 *
	 * @return the locomotive selected, or <code>null</code> if none is selected.
	 */
	Locomotive2 getRouteSelection() {
		return (Locomotive2) routeSelector.getValue();
	}

	public DrivingMode getSelectedMode() {
		return (DrivingMode) modeCombo.getSelectedItem();
	}

	/**
	 * Returns the vertical size of the speed panel.
	 *
	 * @return the size.
	 */
	@Override
	protected float getDefaultMax() {
		return 140;
	}

	/**
	 * Converts a speed step index to a speed for the given locomotive through TrainSpeeds.
	 */
	protected float getSpeedByIndex(Locomotive2 locomotive, int index) {
		return TrainSpeeds.speedAtStep(locomotive, index);
	}

	protected int getIndexBySpeed(Locomotive2 locomotive, float speed) {
		return TrainSpeeds.speedStepFor(locomotive, speed);
	}

	protected String getSpeedLabel(Locomotive2 locomotive) {
		// Requires a non-null locomotive; the label is built from its current speed step.
		return TrainSpeeds.buildLinkedLabel(locomotive, String.valueOf(locomotive.getCurrentStep()));
	}

	/**
	 * @return the train linked to this locomotive, will return <code>null</code> if no train is linked.
	 */
	public Vehicle getTrain() {
		return (Vehicle) trainSelector.getValue();
	}

	/**
	 * Sets the train linked to this locomotive.
	 *
	 * @param train the train to link to the locomotive,
	 *              or <code>null</code> if no train should be linked to the locomotive.
	 */
	public void setTrain(Vehicle train) {
		// Skipping an unchanged train keeps the selector's change listener from starting another
		// update loop.
		if (selectedTrain != train) {
			// Selector events are suspended so setSelectedItem below does not call back into
			// setTrain through the change listener.
			suspend();

			Locomotive2 loco = getSelectedLocomotive();
			if (loco != null) {
				loco.setVehicle(train);
			}

			selectedTrain = train;
			// The selector is only updated when it differs, which avoids a second change event
			// when the user made the choice.
			if (trainSelector.getValue() != train) {
				trainSelector.setValue(train);
			}
			resume();
		}
	}

	/**
	 * @return the route linked to this locomotive, will return <code>null</code> if no route is linked.
	 */
	public nl.gallafen.train.model.Signal2 getRoute() {
		return (nl.gallafen.train.model.Signal2) routeListSelector.getValue();
	}

	/**
	 * Sets the route linked to this locomotive.
	 *
	 * @param route the route to link to the locomotive,
	 *              or <code>null</code> if no route should be linked to the locomotive.
	 */
	public void setRoute(nl.gallafen.train.model.Signal2 route) {
		// Mirrors setTrain: the identity check and the suspend/resume pair stop the route selector
		// from feeding its own change back here.
		if (selectedRoute != route) {
			suspend();

			Locomotive2 loco = getSelectedLocomotive();
			if (loco != null) {
				loco.setSignal(route);
			}

			selectedRoute = route;
			if (routeListSelector.getValue() != route) {
				routeListSelector.setValue(route);
			}
			resume();
		}
	}

	protected final void selectLocomotive(Locomotive2 locomotive) {
		getContext().setLayout(locomotive);
	}

	/**
	 * Creates and initializes the components of the panel.
	 */
	@Override
	protected void buildUi(Font boldFont) {
		super.buildUi(boldFont);
		PopupHideListener2 popupHider = new PopupHideListener2(this);
		final LocomotiveListModel model = new LocomotiveListModel();
		blockModel = new LayoutItemAdapter(model);
		// The model is filled from the registry before the adapter is registered, so later
		// registry changes are applied on top of the current contents.
		model.setItems((Collection) layoutModel.getAll());
		layoutModel.addListener(blockModel);
		blockSelector.setModel(model);
		blockSelector.setFont(boldFont);
		blockSelector.getCombo().addPopupMenuListener(popupHider);
		blockSelector.addChangeListener(new BlockSelectionListener(this));
		// Both locomotive selectors share one model, so each shows the same registry items.
		routeSelector.setModel(model);
		routeSelector.setFont(boldFont);
		routeSelector.addChangeListener(new RouteSelectionListener(this));
		modeCombo.setFont(boldFont);
		modeCombo.addItem(DrivingMode.MANUAL);
		modeCombo.addItem(DrivingMode.SEMI);
		modeCombo.addItem(DrivingMode.AUTOMATIC);
		modeCombo.addPopupMenuListener(popupHider);
		modeCombo.addActionListener(new ModeSelectionListener(this));
		speedGauge.setFont(boldFont);
		speedGauge.addMouseListener(mouseHandler);

		// initialize
		setBlock((LayoutBlock) null);
		setRouteLabel(RouteInfo.EMPTY);
		blockLabel.setFont(boldFont);
		Localizer.applyTo(blockLabel, "block");
		blockLabel.addMouseListener(mouseHandler);
		blockLabel.setLabelFor(blockNameLabel);
		blockNameLabel.setFont(boldFont);
		blockNameLabel.addMouseListener(mouseHandler);
		routeLabel.setFont(boldFont);
		Localizer.applyTo(routeLabel, "route.info");
		routeLabel.addMouseListener(mouseHandler);
		routeLabel.setLabelFor(routeInfoLabel);
		// The caption's preferred size becomes the info label's minimum, so an empty route text
		// does not collapse that column.
		final Dimension labelSize = routeLabel.getPreferredSize();
		routeInfoLabel.setFont(boldFont);
		routeInfoLabel.addMouseListener(mouseHandler);
		routeInfoLabel.setMinimumSize(labelSize);
		routeInfoLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
		// Both header buttons are fixed at 24 by 24 pixels by making their minimum, preferred and
		// maximum sizes equal.
		final Dimension buttonSize = new Dimension(24, 24);
		stopButton.setMinimumSize(buttonSize);
		stopButton.setPreferredSize(buttonSize);
		stopButton.setMaximumSize(buttonSize);
		stopButton.setText("");
		stopButton.setRolloverEnabled(true);
		stopButton.setBorderPainted(false);
		// A null locomotive gives the idle state icon; updateStopIcon replaces it once a
		// locomotive is selected.
		stopButton.setIcon(ItemIcons.getStateIcon(null));
		stopButton.setFocusPainted(false);
		// The buttons are not focusable, so clicking them leaves keyboard focus on the control
		// panel where the key bindings are installed.
		stopButton.setFocusable(false);
		stopButton.addMouseListener(mouseHandler);
		stopButton.setToolTipText(Messages.getString("locomotive.route.stop") +
				" / " + Messages.getString("locomotive.route.start"));
		stopButton.addMouseListener(new LocomotiveClickListener(this));
		directionButton.setMinimumSize(buttonSize);
		directionButton.setPreferredSize(buttonSize);
		directionButton.setMaximumSize(buttonSize);
		directionButton.setText("");
		directionButton.setRolloverEnabled(true);
		directionButton.setBorderPainted(false);
		directionButton.setIcon(directionState);
		directionButton.setToolTipText(Localizer.getTooltip("locomotive.direction"));
		directionButton.setFocusPainted(false);
		directionButton.setFocusable(false);
		directionButton.addMouseListener(mouseHandler);
		directionButton.addActionListener(new DirectionButtonListener(this));
		addButtons(new JButton[]{directionButton});
		// create a model holding the allowed values and an adapter
		// that manages changes made to the layout structure.
		final VehicleManager vehicles = layoutModel.getLayout().getVehicles();
		trainList = new TrainItemAdapter(trainListModel);
		// The filter is set before the items so the first fill is already filtered.
		trainListModel.setFilter(new LocomotiveBlockFilter(this));
		trainListModel.setItems((Collection) vehicles.getAll());
		vehicles.addListener(trainList);
		trainSelector.setModel(trainListModel);
		// The train and route selectors stay disabled until a locomotive is selected;
		// updateFromLocomotive enables them.
		trainSelector.setEnabled(false);
		trainSelector.setFont(boldFont);
		trainSelector.addChangeListener(new ValueOneListener(this));
		// The local name shadows the routeList field, so the adapter is assigned through
		// this.routeList.
		final TurntableRegistry routeList = layoutModel.getLayout().getRoutes();
		final RouteListModel routeModel = new RouteListModel();
		this.routeList = new RouteItemAdapter(routeModel);
		routeModel.setItems((Collection) routeList.getAll());
		routeList.addListener(this.routeList);
		routeListSelector.setModel(routeModel);
		routeListSelector.setEnabled(false);
		routeListSelector.setFont(boldFont);
		routeListSelector.addChangeListener(new ValueTwoListener(this));
		bindActions();
		initDragSource();
	}

	/**
	 * Lays out the components of the speed panel.
	 *
	 * @param layoutBuilder the layout builder receiving the components.
	 */
	@Override
	protected void layoutFields(DefaultFormBuilder layoutBuilder) {
		final DefaultFormBuilder headerBuilder =
				new DefaultFormBuilder(new FormLayout("default:grow, 2dlu, default, 2dlu, right:default"));
		headerBuilder.setBorder(BorderFactory.createEmptyBorder());
		headerBuilder.append(blockSelector.getComponent());
		headerBuilder.append(stopButton);
		headerBuilder.append(modeCombo);
		final JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(getFrameComponent(), BorderLayout.WEST);
		topPanel.add(speedGauge.getComponent(), BorderLayout.CENTER);
		final FormLayout contentLayout =
				new FormLayout("pref, 4dlu, default:grow");
		final DefaultFormBuilder contentBuilder = new DefaultFormBuilder(contentLayout);
		// The speed panel spans all three columns; after it the caption and value labels fill the
		// pref and growing columns in pairs.
		contentBuilder.append(topPanel, 3);
		contentBuilder.append(blockLabel);
		contentBuilder.append(blockNameLabel);
		contentBuilder.append(routeLabel);
		contentBuilder.append(routeInfoLabel);
		layoutBuilder.append(headerBuilder.getPanel(), 3);
		layoutBuilder.append(contentBuilder.getPanel());
		super.layoutFields(layoutBuilder);
	}

	/**
	 * Adds the selector rows and then the base options to the options tab.
	 *
	 * @param layoutBuilder the form builder of the options tab. This method will add the
	 *                      selectors to this builder.
	 * @return the message key of the options tab title.
	 */
	@Override
	protected String buildOptions(DefaultFormBuilder layoutBuilder) {
		layoutBuilder.append(routeSelector.getLabel());
		layoutBuilder.append(routeSelector.getComponent());
		layoutBuilder.append(trainSelector.getLabel());
		layoutBuilder.append(trainSelector.getComponent());
		layoutBuilder.append(routeListSelector.getLabel());
		layoutBuilder.append(routeListSelector.getComponent());
		super.buildOptions(layoutBuilder);
		return "train";
	}

	/**
	 * Creates a drag/drop source for this panel.
	 */
	private void initDragSource() {
		addDragSource(new LocomotiveDragHandler(this));
	}

	/**
	 * Invoked whenever the user settings have been changed to update the controls
	 * of the panel
	 */
	@Override
	protected void onCentralLoaded(Central preferences) {
		// The setting is stored because updateFromLocomotive reads it later to enable the route
		// selector.
		controlsEnabled = preferences.isControlEnabled();
		// The route selector is only enabled when the settings allow it and the header has a
		// locomotive selected.
		boolean canChange = controlsEnabled && getBlockSelection() != null;
		routeListSelector.setEnabled(canChange);
	}

	/**
	 * Creates the context menu for a locomotive.
	 */
	@Override
	protected final void bindActions() {
		LocomotiveKeyMenu keyListener = new LocomotiveMenuHandler(this, context.getSpeedFormatter());
		// Key bindings only work while the control panel has focus.
		keyListener.bindKeysAndFocus(getControlPanel(), JComponent.WHEN_FOCUSED, null);
		final JPopupMenu menu = new JPopupMenu();
		Font smallFont = GridBagUtil.smallFontOf(menu);
		PopupTriggerListener popupListener = new PopupTriggerListener(menu);
		keyListener.setFont(smallFont);
		keyListener.setPopupMenu(menu);
		addPopupListener(popupListener);
		speedGauge.addMouseListener(popupListener);
		blockLabel.addMouseListener(popupListener);
		blockNameLabel.addMouseListener(popupListener);
		routeLabel.addMouseListener(popupListener);
		routeInfoLabel.addMouseListener(popupListener);
		super.bindActions();
	}

	void reverseDirection() {
		Locomotive2 loco = getSelectedLocomotive();
		if (loco != null) {
			loco.reverse();
		}
	}

	void handleMouseClick(MouseEvent event) {
		final Locomotive2 loco = getSelectedLocomotive();
		if (loco != null) {
			if (ItemIcons.hasActivity(loco)) {
				// A running route is stopped, otherwise one is started after a license check.
				// Holding Shift passes false to either call.
				loco.stopRoute(!event.isShiftDown());
			} else if (ItemIcons.checkLicense(loco, context)) {
				loco.startRoute(!event.isShiftDown());
			}
		}
	}

	void setBlock(LayoutBlock block) {
		updateSpeedLimits(block);
		if (block != null) {
			blockNameLabel.setText(block.getName2());
			blockNameLabel.setToolTipText(block.getDescription());
			setSignalIcon(block.getRelayState());
		} else {
			blockNameLabel.setText(Messages.getString("block.none"));
			blockNameLabel.setToolTipText(null);
			setSignalIcon((LocoWaitPeriod)null);
		}
		updateBlockPanel(block);
	}

	void updateBlockPanel(LayoutBlock block) {
		speedGauge.updateFromItem(block);
	}

	void setRouteLabel(RouteInfo routeInfo) {
		if (routeInfo != RouteInfo.EMPTY) {
			String text = routeInfo.getText();
			routeInfoLabel.setText(text);
			routeInfoLabel.setToolTipText(text);
		} else {
			// A single dash marks the absence of route information.
			routeInfoLabel.setText('-' + "");
			routeInfoLabel.setToolTipText(null);
		}
	}

	void updateSpeedLimits(LayoutBlock block) {
		float restosened = 0.0f;
		float lower = 0.0f;
		// With no block, the free reservation state is used, so the rest of the method never reads
		// from a null block.
		final LocationReservation info = block != null ? block.getSideInfo() : LocationReservation.freeState;
		final Direction direction = info.getDirection();
		// Limits are only computed when the reservation has a set direction; otherwise both stay
		// 0.
		if (direction.isSet()) {
			final SpeedControl control = getSession().getControlCenter().getSpeedControl();
			final Speeds adjacent =
					LayoutUtils.getAdjacentEnd(block, direction).getSpeeds();
			// This runs only when direction.isSet(), so the code assumes a set direction always
			// comes with a non-null block.
			final BlockType blockType = block.getType();
			restosened = control.getRestrictedLimit(blockType, adjacent);
			lower = control.getLimit(blockType, adjacent);
		}
		Locomotive2 loco = info.getLocation();		
		if (loco != null) {
			float curveSpeed = TrainSpeeds.getCurveSpeed(loco, loco.getDirection());
			// A positive curve speed caps both limits. For example, limits 80 and 60 with a curve
			// speed of 50 become 50 and 50. A curve speed of 0 leaves them unchanged.
			if (curveSpeed > 0) {
				if (restosened > curveSpeed) {
					restosened = curveSpeed;
				}
				if (lower > curveSpeed) {
					lower = curveSpeed;
				}
			}
		}
		setValues(restosened, lower);
	}

	void setTrainDirection(final TrainDirection trainDirection) {
		// Only a real direction change updates the button, the sliders and the direction state.
		if (directionState.getDirection() != trainDirection) {
            directionState.setDirection(trainDirection);
			directionButton.setEnabled(trainDirection.isSet());
			directionButton.repaint();
			final Locomotive2 loco = getSelectedLocomotive();
			updateDirectionState(loco);
			updateSpeedSliders(loco);
		}
	}

	void updateModeSelection(Locomotive2 locomotive) {
		if (locomotive != null) {
			suspend();
			modeCombo.setSelectedItem(locomotive.getControlMode());
			resume();
		}
	}

	/**
	 * Shows the direction of the locomotive on the direction button; without a locomotive no
	 * direction is shown.
	 */
	void updateDirectionState(Locomotive2 locomotive) {
		directionState.setDirection(locomotive != null ? locomotive.getDirection() : TrainDirection.NONE);
		directionButton.repaint();
	}

	/**
	 * Enables the stop button for a locomotive and shows its tooltip.
	 */
	void updateItemControls(Locomotive2 locomotive) {
		stopButton.setEnabled(locomotive != null);
		updateTooltip((TurntableModel) locomotive);
	}

	/**
	 * The speed steps of the decoder set the speeds of the slider and the speed label, so both are
	 * brought up to date for the edited locomotive.
	 */
	void updateDecoder(DecoderSpec decoder) {
		final Locomotive2 locomotive = getSelectedLocomotive();
		updateSpeedSliders(locomotive);
		updateTooltip((TurntableModel) locomotive);
	}

	/**
	 * The tooltip names the addresses of the edited locomotive, so it is built again.
	 */
	void updateAddresses() {
		updateTooltip((TurntableModel) getSelectedLocomotive());
	}

	/**
	 * Brings the function buttons up to date with the functions of the edited locomotive.
	 */
	void updateFunctions() {
		refreshButtons();
	}

	/**
	 * Brings the function buttons up to date with the functions of the locomotive.
	 */
	void updateFunctions(ControlledLocomotive locomotive) {
		updateFunctions();
	}

	/**
	 * Moves the speed slider to the speed of the locomotive.
	 */
	void updateSpeed(ControlledLocomotive locomotive) {
		refreshFromModel(locomotive);
	}

	/**
	 * Shows the control mode and the direction of the locomotive.
	 */
	void updateControlState(ControlledLocomotive locomotive) {
		updateModeSelection(locomotive);
		updateDirectionState(locomotive);
	}

	/**
	 * Brings the function button of the given index up to date.
	 */
	void updateId(Locomotive2 locomotive, int index) {
		updateSelection(locomotive, index);
	}

	/**
	 * The speed slider has one position for each speed step of the decoder.
	 */
	void setSpeedSteps(int steps) {
		updateMaximum(steps);
	}

	/**
	 * Enables the function buttons that the edited locomotive can use.
	 */
	void updateSpeedControls() {
		updateEnabled();
	}

	void updateStopIcon(Locomotive2 locomotive) {
		Icon icon = ItemIcons.getStateIcon(locomotive);
		if (stopButton.getIcon() != icon) {
			stopButton.setIcon(icon);
		}
	}

	/**
	 * Updates the maximum speed shown by the speed panel for the given locomotive.
	 * If no curve speed is known for the current direction, the curve limit is used.
	 *
	 * @param locomotive the locomotive or <code>null</code>.
	 */
	protected void updateSpeedSliders(Locomotive2 locomotive) {
		if (locomotive == null) {
			return;
		}
		final TrainDirection direction = locomotive.getDirection();
		float maximumSpeed = TrainSpeeds.getCurveSpeed(locomotive, direction);
		// A curve speed of 0 means none is known for this direction, so the curve limit sets the
		// slider maximum.
		if (maximumSpeed == 0) {
			maximumSpeed = TrainSpeeds.getCurveLimit(locomotive, direction);
		}
		setRawMax(maximumSpeed);
	}


	void setSignalIcon(nl.gallafen.train.model.LocoWaitPeriod state) {
		final nl.gallafen.train.model.LocoWaitPeriod current = signalIcon.getState();
		if (state != null) {
			signalIcon.setState(state);
			// The icon is attached to the label only on the change from no state to a state; later
			// changes only repaint it.
			if (current == null) {
				routeInfoLabel.setIcon(signalIcon);
			}
			routeInfoLabel.repaint();
		} else if (current != null) {
			signalIcon.setState(null);
			routeInfoLabel.setIcon(null);
		}
	}

	void updateFromLocomotive(Locomotive2 locomotive) {
		// Both selectors are set while suspended so their listeners do not call setLocomotive
		// again.
		suspend();
		blockSelector.setValue(locomotive);
		routeSelector.setValue(locomotive);
		resume();
		// The speed panel shows the locomotive's speed, functions and direction.
		loadModel(locomotive);
		updateItemControls(locomotive);
		if (locomotive != null) {
			final LayoutBlock startBlock = locomotive.getStartBlock();
			setBlock(startBlock);
			setSignalIcon(startBlock != null ? startBlock.getRelayState() : null);
			final TrainDirection direction = locomotive.getDirection();
			directionButton.setEnabled(direction.isSet());
			directionState.setDirection(direction);
			updateModeSelection(locomotive);
			updateStopIcon(locomotive);
			updateBlockPanel(startBlock);
			// setTrain and setRoute also write the values back to the locomotive, but they are the
			// locomotive's own values, so nothing changes.
			setTrain(locomotive.getVehicle());
			setRoute(locomotive.getSignal());
			modeCombo.setEnabled(true);
			trainSelector.setEnabled(true);
			// The route selector follows the settings, while the mode combo and train selector are
			// always enabled for a locomotive.
			routeListSelector.setEnabled(controlsEnabled);
		} else {
			setBlock((LayoutBlock) null);
			setRouteLabel(RouteInfo.EMPTY);
			directionState.setDirection(TrainDirection.NONE);
			directionButton.setEnabled(false);
			updateModeSelection(null);
			updateStopIcon(null);
			updateBlockPanel((LayoutBlock) null);
			setTrain((Vehicle) null);
			setRoute((nl.gallafen.train.model.Signal2) null);
			modeCombo.setEnabled(false);
			trainSelector.setEnabled(false);
			routeListSelector.setEnabled(false);
		}
		repaintPanel();
	}

	void onLocomotivePropertyChanged(Locomotive2 source, LocomotiveProperty2 property) {
		// Events from locomotives other than the edited one are ignored.
		if (getSelectedLocomotive() != source) return;
		switch (property) {
			case COMMENT:
				setComment(source.getComment());
				break;
			case DECODER:
			case INTERFACE:
				updateDecoder(source.getDecoder());
				updateAddresses();
				break;
			case SECOND_ADDRESS:
				updateAddresses();
				break;
			case IMAGE:
				setImage(source.getImage());
				break;
			case NAME:
			case DESCRIPTION:
			case TRACTION:
				updateTooltip((TurntableModel) source);
				break;
			case ROUTE:
				setRoute(source.getSignal());
				break;
			case TRAIN:
				setTrain(source.getVehicle());
				break;
			case FUNCTIONS_INFO:
				updateFunctions();
				break;
			case MAX_SPEED:
			case MAX_SPEED_BACKWARDS:
				updateSpeedSliders(source);
				// A change in maximum speed also affects the block speed limits, so these are
				// recomputed.
				updateSpeedLimits(source.getStartBlock());
				break;
			case SPEED_INFO:
			case SPEED_INFO_BACKWARDS:
				updateSpeedSliders(source);
				break;
			default:
				break;
		}

	}

	void updateBlockInfo(LayoutBlock block) {
		updateBlockPanel(block);
		updateSpeedLimits(block);
	}

	@Override
	protected void applyModel(TurntableModel item) {
		selectLocomotive((Locomotive2) item);
	}

	@Override
	protected String tooltipFor(TurntableModel item) {
		return getSpeedLabel((Locomotive2) item);
	}

	@Override
	protected void updateSpeedLimit(TurntableModel item) {
		updateSpeedSliders((Locomotive2) item);
	}

	@Override
	protected int speedToStep(TurntableModel item, float speed) {
		return getIndexBySpeed((Locomotive2) item, speed);
	}

	@Override
	protected float stepToSpeed(TurntableModel item, int speedIndex) {
		return getSpeedByIndex((Locomotive2) item, speedIndex);
	}

	public void setModel(Described2 model) {
		setLocomotive((Locomotive2) model);
	}

	public Described2 getModel() {
		return getSelectedLocomotive();
	}

	/**
	 * Whether changes of the fields come from the user: false while the panel sets its own
	 * fields.
	 */
	boolean isEditable() {
		return isListening();
	}

}
