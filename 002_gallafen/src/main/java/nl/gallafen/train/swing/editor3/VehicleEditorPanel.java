/*
 * Provides the base of a vehicle editor: a bottom-tabbed pane with control, options and comment
 * tabs, plus a speed step widget, a throttle icon panel and a function key bar. `setVehicle`
 * stores the vehicle and hands it to the subclass's `onVehicleChanged`, while `showVehicle` loads
 * widget values between `beginEdit` and `endEdit`. User input flows back to the vehicle through
 * `onSpeedChanged` and the comment text listener. The constructor only builds the parts; a
 * subclass must call `initListeners` to wire listeners and lay out the tabs, and it supplies the
 * vehicle selector and the layout hooks.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import nl.gallafen.swing.Fonts;
import nl.gallafen.swing.TextAreaPanel;
import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.combo.SearchComboBox;
import nl.gallafen.swing.widget.IconLabel;
import nl.gallafen.swing.mouse.MouseClickListener;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.popup.MouseHandler;
import nl.gallafen.swing.popup.PopupTrigger;
import nl.gallafen.swing.state.ComponentState;
import nl.gallafen.train.events.SpeedThrottleGate;
import nl.gallafen.train.events.ThrottleConfig;
import nl.gallafen.train.events.ThrottleGate;
import nl.gallafen.train.model.CommentedItem;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.registration.Callbacks;
import nl.gallafen.license.License;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.SpeedStepControl;
import nl.gallafen.train.swing.dnd.TransferDragSource;
import nl.gallafen.train.swing.pages.ItemPanelFactory;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.Messages;
import nl.gallafen.util.event.EventListener;
import nl.gallafen.util.event.EventSource;

public abstract class VehicleEditorPanel extends BaseEditorPanel implements FocusListener, PanelFocusHandler, EventSource {
	/**
	 * The etched border is shown around the image while the control panel has focus, and the empty
	 * border at other times.
	 */
	private final Border etchedBorder;
	private final Border emptyBorder;
	
	private final JPanel controlPanel =  new JPanel();
	private final JPanel optionsPanel =  new JPanel();
	private final TextAreaPanel commentPanel =  new TextAreaPanel();
	private final JTabbedPane tabbedPane;
	private final IconLabel imagePanel;
	/**
	 * `controlPanel` is assigned by its field initializer before this constructor body runs, so
	 * `getControlPanel()` is already non-null here.
	 */
	protected final ItemPanelFactory mainController;
	protected final SpeedStepControl speedStep;
	protected final MouseListener mouseListener;
	private final StateIconPanel throttle;
	private final FunctionKeyBar speedControl;

	/**
	 * The vehicle the panel shows, or null.
	 */
	protected Locomotive vehicle;
	
	
	public VehicleEditorPanel(final MainFrame appController) {
		super(appController);
		
		this.tabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
		this.mainController = ItemPanelFactory.create(appController, getControlPanel());
		this.speedStep = new SpeedStepControl("speed.step.short");
		this.throttle = StateIconPanel.create();
		
		// The function key bar receives `requestFocusOnTab` as its callback.
		this.speedControl = new FunctionKeyBar(this::requestFocusOnTab);

		Border border = BorderFactory.createEtchedBorder();
		// The insets are taken from the etched border, so the empty border takes up the same space
		// and toggling on focus does not shift the image.
		Insets insets = border.getBorderInsets(getPanel());
		
		this.etchedBorder = border;
		this.emptyBorder = new EmptyBorder(insets);
		this.imagePanel = new IconLabel(180,80,insets);
		this.imagePanel.setBorder(this.emptyBorder);

		// One shared listener: any click on a part it is added to sends focus back to the control
		// tab.
		mouseListener = new MouseClickListener((Consumer<MouseEvent>) event -> {
				requestFocusOnTab();
			});
		
		commentPanel.getScrollPane().setBorder(FormBuilder.EMPTY_BORDER);
		// The comment area stays disabled until `showVehicle` receives a non-null vehicle.
		commentPanel.setEnabled(false);
		commentPanel.setRowsAndColumns(10, 32);
		// Every text change is written to the shown vehicle.
		commentPanel.addTextListener(event -> {
			applyComment();
		});
	}
	
	private void applyComment() {
		// The shown vehicle must also implement `CommentedItem`, or this cast fails.
		CommentedItem vehicle = (CommentedItem)getVehicle();
		
		if(vehicle != null)  {
			vehicle.setComment(getComment());				
		}
	}

	@Override
	public void attachPopupMenu(JPopupMenu popupMenu) {
		tabbedPane.addMouseListener(new PopupTrigger(popupMenu));
	}

	public final JPanel getControlPanel() {
		return controlPanel;
	}
	
	public final JComponent getImageComponent() {
		return imagePanel.getComponent();
	}
	
	public final JComponent getSpeedComponent() {
		return speedControl.getComponent();
	}
	
	protected String describeVehicle(Locomotive vehicle) {
		return DescriptionFormatter.describe(vehicle, Grouping.NORMAL);
	}
	
	protected abstract void onVehicleChanged( Locomotive vehicle);

	protected final void stopVehicle(Locomotive vehicle) {
		if(vehicle != null) {
			vehicle.stop();
		}
	}

	protected abstract SearchComboBox getVehicleSelector();
	
	protected Font getImageFont() {
		return Fonts.fontOf(imagePanel.getComponent());
	}

	/**
	 * Must run once after construction. It calls the overridable `layoutMain` and `layoutDetails`
	 * hooks, so subclass state they use must be ready first.
	 */
	protected void initListeners(Font font) {
		imagePanel.addMouseListener(new DoubleClickAdapter(this));
		imagePanel.addMouseListener(mouseListener);
		
		speedStep.setFont(font);
		speedStep.addMouseListener(mouseListener);
		speedStep.addChangeListener(this::onSpeedChanged);
		
		throttle.addMouseListener(mouseListener);
		throttle.addActionListener(this::onResetAction);
		
		attachPopup(throttle.getPopupTrigger());

		
		Callbacks callbacks = appController.getCallbacks();
		
		callbacks.addCallback(new LicenseCallback(this));
		
		// If a license already exists it is applied now, so a panel wired after the license
		// arrived still sees it.
		License license = (License) callbacks.getLicense();
		
		if(license != null) {
			onLicense(license);
		}
		
		JPanel basePanel = getBasePanel();
		
		// Alt plus the wheel moves the speed step by the wheel rotation; a rotation of -1 moves it
		// one step down.
		basePanel.addMouseWheelListener(event->{
			if(isAltWheel(event)) {
				changeSpeed(event.getWheelRotation());
			}
		});
		
		basePanel.add(tabbedPane, BorderLayout.CENTER);
		
		FormBuilder controlLayout = FormBuilder.create(
			"default:grow, 0dlu, pref",
			getControlPanel()
		);

		controlLayout.applyDefaults();

		layoutMain(controlLayout);
		controlPanel.addMouseListener(mouseListener);
		
		FormBuilder optionsLayout = FormBuilder.create(
			"pref, 4dlu, default:grow, 4dlu, default",
			optionsPanel
		);
		
		optionsLayout.applyDefaults();
		
		// The returned message key becomes the title of the options tab.
		String panelTitle = layoutDetails(optionsLayout);
		optionsPanel.addMouseListener(mouseListener);
		
		tabbedPane.addTab(Messages.get("item.control"), controlPanel);
		tabbedPane.addTab(Messages.get(panelTitle), optionsPanel);
		tabbedPane.addTab(Messages.get("item.comment"), commentPanel.getComponent());
		
		// Focus entering or leaving the control panel toggles the image border through
		// `focusGained` and `focusLost`.
		getFocusComponent().addFocusListener(this);
	}

	/**
	 * Pushes the widget's speed to the vehicle only while the panel is active and not loading, so
	 * updates made while the view is being loaded don't write back.
	 */
	private void onSpeedChanged(ChangeEvent event) {
		if( isActive() && isUserAction()) {
			updateSpeedFromVehicle(getVehicle());
		}
	}
	
	private void onResetAction(ActionEvent event) {
		// Functions are reset only while the panel is active and a vehicle is shown.
		if( isActive()) {
			Locomotive vehicle = getVehicle();
			
			if(vehicle != null) {
				vehicle.resetFunctions();
			}
		}
	}
	
	protected void addControlLayout(FormBuilder builder) {
		FormBuilder optionsBuilder = FormBuilder.createRow(null);

		optionsBuilder.add(speedStep.getLabel());
		optionsBuilder.add(speedStep.getEditor());
		optionsBuilder.addFill(getSpeedComponent());
		
		builder.addFill(optionsBuilder.getPanel());
	}

	protected String getPanelTitle(FormBuilder layout) {
		return "item.options";
	}

	/**
	 * Lays out the control tab; by default as {@link #addControlLayout(FormBuilder)}.
	 */
	protected void layoutMain(FormBuilder layout) {
		addControlLayout(layout);
	}

	/**
	 * Lays out the options tab and returns the message key of its title; by default as
	 * {@link #getPanelTitle(FormBuilder)}.
	 */
	protected String layoutDetails(FormBuilder layout) {
		return getPanelTitle(layout);
	}

	/**
	 * Lets the handler hear of the mouse on the control tab, the image and the speed step label.
	 */
	protected void installMouseHandler(MouseHandler handler) {
		controlPanel.addMouseListener(handler);
		imagePanel.addMouseListener(handler);
		speedStep.getLabel().addMouseListener(handler);
	}

	protected void attachPopup(PopupTrigger popupMenu) {
		controlPanel.addMouseListener(popupMenu);
		imagePanel.addMouseListener(popupMenu);
		speedStep.getLabel().addMouseListener(popupMenu);
	}

	protected void createVehicleActions() {
		ToolAction selectAction = new ToolAction("vehicle.select", this::showVehicleSelector);
		ToolAction clearAction = new ToolAction("vehicle.clear", this::clearVehicle);

		JComponent comp = getControlPanel();
		ActionMap actions = comp.getActionMap();
		// `WHEN_ANCESTOR_OF_FOCUSED_COMPONENT`: Enter opens the selector and Alt+Delete clears the
		// vehicle whenever focus is anywhere inside the control panel.
		InputMap inputs = comp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		actions.put(selectAction, selectAction);
		actions.put(clearAction, clearAction);
		
		inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectAction);
		inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.ALT_DOWN_MASK), clearAction);
		
		createSpeedActions(actions, inputs);
	}

	private void showVehicleSelector() {
		SearchComboBox selector = getVehicleSelector();
		
		// A subclass may return no selector, in which case Enter does nothing.
		if(selector != null) {
			selector.showPopup();
			selector.requestFocus();
		}
	}

	protected void createSpeedActions(ActionMap actions, InputMap inputs) {
		ToolAction moveNext = new ToolAction("vehicle.speed.next", this::selectNextSpeed);
		ToolAction movePrev = new ToolAction("vehicle.speed.prev", this::selectPrevSpeed);

		
		actions.put(moveNext, moveNext);
		actions.put(movePrev, movePrev);

		// The left and right arrows step the speed down and up; both are bound in the same input
		// map.
		inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), movePrev);
		inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), moveNext);

	}
		
	protected void attachListeners(TransferDragSource dragEdit) {
		dragEdit.register(imagePanel.getComponent());
		dragEdit.register(controlPanel);
		dragEdit.register(optionsPanel);
	}
	
	protected void onLicense(License license) {
		
	}

	@Override
	public boolean requestFocusOnTab() {
		// Focus moves only when the control tab is selected, and the return value tells callers
		// whether it did.
		if(tabbedPane.getSelectedComponent() == controlPanel) {
			getFocusComponent().requestFocus();
			return true;			
		}

		return  false;
	}
	
	private JComponent getFocusComponent() {
		return controlPanel;
	}
	
	@Override
	public void focusGained(FocusEvent event) {
		imagePanel.setBorder(etchedBorder);
	}

	@Override
	public void focusLost(FocusEvent event) {
		imagePanel.setBorder(emptyBorder);
	}

	@Override
	public boolean hasFocusWithin() {
		// Walks up the parent chain from the focus owner; the result is true if the control panel
		// owns focus or is one of its ancestors.
		Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		
		while(component != null) {
			if(component == controlPanel) {
				return true;
			}
			
			component = component.getParent();
		}
		
		return false;
	}

	public Locomotive getVehicle() {
		return vehicle;
	}

	/**
	 * Show the given vehicle, or none when it is null.
	 */
	public void setVehicle(Locomotive vehicle) {
		// The field is set before the hook runs, so `getVehicle()` inside `onVehicleChanged`
		// already returns the new vehicle.
		this.vehicle = vehicle;
		onVehicleChanged(vehicle);
	}

	public void setVehicle(ElementProperties vehicle) {
		setVehicle((Locomotive) vehicle);
	}

	public void clearVehicle() {
		// The cast selects the `ElementProperties` overload, which passes null on to
		// `setVehicle(Locomotive)`.
		setVehicle((ElementProperties)null);
	}
	
	@Override
	public void onClose() {
	}

	@Override
	public final boolean isVehicleEmpty() {
		return getVehicle()  == null;
	}
	
	protected void applySpeedDelta(int delta) {
		// The view is refreshed only when `setSteps` reports a change.
		if(speedStep.setSteps(delta)) {
			refreshView();
		}
	}
	
	final void selectNextSpeed() {
		// Focus returns to the control tab only when the step actually moved.
		if(speedStep.next()) {
			requestFocusOnTab();
		}
	}
	
	final void selectPrevSpeed() {
		if(speedStep.previous()) {
			requestFocusOnTab();
		}
	}
	
	protected final void setSpeed(int speed) {
		speedStep.setValue(speed);
	}
	
	@Override
	public void addEventListener(EventListener listener) {
		ComponentState.attach(tabbedPane, listener);
	}

	@Override
	public void removeEventListener(EventListener listener) {
		ComponentState.detach(tabbedPane, listener);
	}

	public void setImageFile(final ImageResource image) {
		this.imagePanel.setImage((BufferedImage)image.getData());
		refreshView();
	}
	
	public void setToolTipFor(final Locomotive vehicle) {
		if(vehicle == null) {
			this.imagePanel.setToolTip((String)null);
		}
		else {
			this.imagePanel.setToolTip(describeVehicle(vehicle));
		}
	}
	
	public String getComment() {
		return this.commentPanel.getText();
	}
	
	public void setComment(final String comment) {
		// Equal text is left untouched, so an unchanged comment does not reset the text area.
		if(!this.commentPanel.getText().equals(comment)) {
			this.commentPanel.setText(comment);
		}
	}
	
	protected boolean isAltWheel(MouseWheelEvent event) {
		return event.isAltDown();
	}
	
	final void changeSpeed(int increment) {
		speedStep.moveBy(increment);
	}
	
	public void showVehicle(final Locomotive vehicle) {
		// The function key bar and the widgets below are updated between beginEdit and endEdit, so
		// showing a vehicle writes no speed back to it.
		beginEdit();
		
		speedControl.setVehicle(vehicle);
		
		// A null vehicle resets everything to empty: speed 0, direction `NONE`, controls disabled,
		// no image and an empty comment.
		if(vehicle != null) {
			Direction2 rotation = vehicle.getDirection();
			// The vehicle must also be a `VehicleModel`; its settings supply the image.
			ImageResource image = ((VehicleModel)vehicle).getSettings();

			setToolTipFor(vehicle);
			setComment(((CommentedItem)vehicle).getComment());
			
			speedStep.setSteps(vehicle.getSpeedSteps());
			speedStep.setValue(vehicle.getSpeedStep());
			speedStep.setEnabled(vehicle.hasSpeedControl());

			throttle.setDirection(rotation);
			throttle.setEnabled(vehicle.hasDirectionControl());
			imagePanel.setImageHolder(image);
			
			commentPanel.setEnabled(true);
			setComment(((CommentedItem)vehicle).getComment());
		}
		else {
			setToolTipFor(null);
			speedStep.setValue(0);
			speedStep.setEnabled(false);
			throttle.setDirection(Direction2.NONE);
			throttle.setEnabled(false);
			imagePanel.setImageHolder(ImageResource.NONE);
			
			commentPanel.setEnabled(false);
			setComment("");
		}
		
		endEdit();
	}
	
	protected void refreshFromVehicle(Locomotive vehicle) {
		// `vehicle` must be non-null, since it is read here without a check.
		throttle.setEnabled(vehicle.hasDirectionControl());
		
		speedStep.setEnabled(vehicle.hasSpeedControl());
		
		applySpeedDelta(vehicle.getSpeedSteps());
		
		refreshSpeed();
	}

	protected void updateSpeedFromVehicle(Locomotive vehicle) {
		if(vehicle != null) {
			int newSpeed = speedStep.getValue();
			
			// Writes the widget's value to the vehicle, skipping `setSpeed` when the speeds
			// already match.
			if(vehicle.getSpeed() != newSpeed) {
				vehicle.setSpeed(newSpeed);
			}			
		}
	}

	protected final void updateSpeedView(Locomotive vehicle) {
		// Works the other way from `updateSpeedFromVehicle`: the vehicle's speed step is copied
		// into the widget only when they differ.
		int speed = vehicle.getSpeedStep();
		
		if(this.speedStep.getValue() != speed) {
			this.speedStep.setValue(speed);
		}
	}

	protected final void updateThrottleView(Locomotive vehicle) {
		Direction2 rotation = vehicle.getDirection();
		
		// `onDisplayChanged` fires only when the direction actually changes, not on every update.
		if(this.throttle.getDirection() != rotation) {
			this.throttle.setDirection(rotation);
			onDisplayChanged(vehicle);
		}
	}

	protected void onDisplayChanged(Locomotive vehicle) {
	}

	/**
	 * Called when the shown vehicle reports a change; by default the controls follow it, as
	 * {@link #refreshFromVehicle(Locomotive)}.
	 */
	protected void onVehicleUpdated(Locomotive vehicle) {
		refreshFromVehicle(vehicle);
	}

	/**
	 * @return whether the user may control the shown vehicle now: the panel is active and shows a
	 *         vehicle
	 */
	protected boolean canControl() {
		return isActive() && getVehicle() != null;
	}

	protected void addButtons(JButton... buttons) {
		speedControl.addButtons(buttons);
	}
	
	protected void refreshSpeed() {
		speedControl.updateButtons();
	}
	
	protected void refreshThrottle() {
		speedControl.updateState();
	}
	
	protected void applyPosition(final Locomotive vehicle, int position) {
		speedControl.selectFunction(position);
	}
	
	protected ThrottleGate createThrottleGate() {
		// Each call builds a new gate; subclasses can override this to configure the gate
		// differently.
		return new SpeedThrottleGate(new ThrottleConfig(1000L, 0.0));
	}
}
