/*
 * A speed panel for cars in which two combos share one list model of all cars, a slider holds the
 * decoder profile, and the function buttons follow the shown car. The selection lives in the
 * CarEventListener. The combos, drag and drop and the list listener all change it through
 * setSelectedCar, and that listener's callbacks push car changes into the widgets through showCar
 * and onCarChanged. The profile slider writes into the car's address through applyProfile.
 * Programmatic widget updates are bracketed by suspend and resume, and the widget listeners act
 * only while the panel is active.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;

import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.combo.SelectBox;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.train.layout.PercentUtil;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.TurntableModel;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.data.list.ItemListModel;
import nl.gallafen.train.swing.models.sync.ListModelUpdater;
import nl.gallafen.train.swing.settings.list.ModelListSelector;

public final class CarPanel extends SpeedPanel<LayoutCar> {

	/**
	 * This header combo has no label. carCombo is the labelled one placed in the options area, and
	 * both show the same model.
	 */
	private final ModelListSelector mainCombo = new ModelListSelector(null, false);
	private final ModelListSelector carCombo = new ModelListSelector("car", true);

	/**
	 * Keeps the shared combo model in step with the car list. It is registered in buildUi and
	 * detached again in refresh.
	 */
	private ListModelUpdater decoderProfileModel;
	private final JLabel profileLabel = new JLabel();
	private final JSlider profileSlider = new JSlider();

	private final CarListListener listListener = new CarListListener(this);
	private final CarEventListener eventListener = new CarEventListener(this);
	
	private final LocomotiveListener carList;

	/**
	 * Within this class it is set only when the shown car reports an INTERFACE change.
	 */
	private Slot carInterface;
	
	public CarPanel(TrainController controller) {
		super(controller);
		// carList must be set before buildUi, which reads all cars from it and registers listeners
		// on it.
		this.carList = controller.getState().getCars();
		eventListener.refresh();
		buildUi(getLabelFont());
	}

	@Override
	public void refresh() {
		// Detaches the two listeners that buildUi registered on the car list.
		carList.removeListener(decoderProfileModel);
		carList.removeListener(listListener);
		eventListener.refresh();
		super.refresh();
	}

	public final LocomotiveListener getFactory() {
		return carList;
	}
	@Override
	protected float getDefaultMax() {
		// The top of the speed scale when no other maximum applies is 100.
		return 100.0f;
	}

	@Override
	protected float stepToSpeed(TurntableModel car, int steps) {
		return PercentUtil.percentToSpeed((LayoutCar) car, steps);
	}

	@Override
	protected int speedToStep(TurntableModel car, float speed) {
		return PercentUtil.speedToStep((LayoutCar) car, speed);
	}

	@Override
	protected String tooltipFor(TurntableModel car) {
		// An empty description falls back to the name, so a car with description "" and name "A"
		// shows the tooltip "A".
		return car.getDescription().length() == 0 ? car.getName2() : car.getDescription();
	}

	@Override
	protected void applyModel(TurntableModel car) {
		getContext().setItem((LayoutCar) car);
	}

	@Override
	protected SelectBox getSpeedBox() {
		return mainCombo.getCombo();
	}

	public LayoutCar getSelectedCar() {
		return eventListener.getLoco();
	}

	public void setSelectedCar(LayoutCar car) {
		eventListener.setModel(car);
	}

	public LayoutCar getSelectedMainItem() {
		return (LayoutCar)mainCombo.getValue();
	}

	public LayoutCar getSelectedCarItem() {
		return (LayoutCar)carCombo.getValue();
	}

	@Override
	protected void buildUi(Font font) {
		super.buildUi(font);
		final PopupHideListener popupListener = new PopupHideListener(this);

		// One model feeds both combos, so they list the same cars in the same order.
		final ItemListModel carModel = new ItemListModel();
		decoderProfileModel = new ListModelUpdater(carModel);
		carModel.setItems((Collection) carList.getAll());
		// decoderProfileModel keeps the combo model current as the list changes, and listListener
		// keeps the selection valid.
		carList.addListener(decoderProfileModel);
		carList.addListener(listListener);

		mainCombo.setModel(carModel);
		mainCombo.setFont(font);
		mainCombo.getCombo().addPopupMenuListener(popupListener);
		mainCombo.addChangeListener(new MainSelectionListener(this));

		carCombo.setModel(carModel);
		carCombo.setFont(font);
		carCombo.addChangeListener(new CarSelectionListener(this));

		profileLabel.setFont(font);
		Localizer.localize(profileLabel, "car.decoder.profile");
		profileLabel.addMouseListener(mouseHandler);
		profileLabel.setLabelFor(profileSlider);

		// The profile runs from 0 to 7 with a tick and a label per step. applyProfile copies the
		// value into the car's address.
		profileSlider.setMinimum(0);
		profileSlider.setMaximum(7);
		profileSlider.setValue(0);
		profileSlider.setMajorTickSpacing(1);
		profileSlider.setMinorTickSpacing(1);
		profileSlider.setPaintLabels(true);
		profileSlider.setPaintTicks(true);
		profileSlider.setFont(font);
		// Not focusable, so clicking the slider leaves focus with the control panel, where
		// bindActions installs the key bindings.
		profileSlider.setFocusable(false);

		profileSlider.addMouseListener(mouseHandler);
		profileSlider.addChangeListener(new ProfileChangeListener(this));
		// The drag handler and the actions are installed last, after the combos and the slider
		// exist.
		installDragHandler();
		bindActions();
	}

	@Override
	protected void layoutFields(DefaultFormBuilder fb) {
		// A five-column header row in which only the combo is added, in the growing first column.
		DefaultFormBuilder header = new DefaultFormBuilder(new FormLayout("default:grow, 2dlu, default, 2dlu, right:default"));
		header.setBorder(BorderFactory.createEmptyBorder());
		header.append(mainCombo.getCombo());
		JPanel slider = new JPanel(new BorderLayout());
		slider.add(getSpeedSlider(), BorderLayout.WEST);

		FormLayout colsLayout = new FormLayout("pref, 4dlu, default:grow");
		final DefaultFormBuilder columns = new DefaultFormBuilder(colsLayout);
		columns.append(slider, 3);

		// The header spans three columns of the outer builder, and the slider row follows before
		// the base class adds its own fields.
		fb.append(header.getPanel(), 3);
		fb.append(columns.getPanel());
		super.layoutFields(fb);
	}

	@Override
	protected String buildOptions(DefaultFormBuilder fb) {
		fb.append(carCombo.getLabel());
		fb.append(carCombo.getCombo());
		fb.append(profileLabel);
		fb.append(profileSlider);
		return super.buildOptions(fb);
	}

	private void installDragHandler() {
		DecoderDragHandler handler = new DecoderDragHandler(this);
		setDragHandler(handler);
	}

	@Override
	protected final void bindActions() {
		// SelectedCarSource asks the panel for the selected car on each call, so the bindings act
		// on whatever car is selected at that moment.
		SelectedCarSource source = new SelectedCarSource(this, context.getMeasureModel());
		final KeyBindings keys = source;
		keys.installKeys(getControlPanel(), 0, null);

		final JPopupMenu popupMenu = new JPopupMenu();
		final Font smallFont = GridBagUtil.smallFontOf(popupMenu);

		// The key bindings get this popup menu and a small font for it, and the trigger listener
		// opens the menu from this panel.
		final PopupTriggerListener triggerPopup = new PopupTriggerListener(popupMenu);
		keys.setFont(smallFont);
		keys.setPopupMenu(popupMenu);

		addPopupListener(triggerPopup);
		super.bindActions();
	}

	@Override
	protected Dimension getPreferredSize() {
		return new Dimension(100, 100);
	}

	protected void updateSpeed(LayoutCar car) {
		// Null means no car is shown, and the speed limit is left as it is.
		if (car == null) {
			return;
		}

		float speed = car.getSpeed2();
		// A car whose own top speed is 0 uses PercentUtil's default for that car, so a zero from
		// the car is never used as the maximum.
		if (speed == 0) {
			speed = PercentUtil.getDefaultSpeed(car);
		}
		setRawMax(speed);
	}

	protected void applyProfile(LayoutCar car) {
		if (car == null) {
			return;
		}

		// The value is written only when it differs, so a car at address 3 with the slider at 3 is
		// not touched.
		int profile = profileSlider.getValue();
		if (car.getAddress() != profile) {
			car.setAddress(profile);
		}
	}

	public void setMaximumSpeed(int max) {
		// suspend and resume bracket this programmatic slider change, as they do for the combo
		// updates in showCar.
		suspend();
		profileSlider.setValue(max);
		resume();
	}

	void showCar(LayoutCar car) {
		// Both combos are set while suspended, and their listeners reselect only while the panel
		// is active.
		suspend();
		mainCombo.setValue(car);
		carCombo.setValue(car);
		resume();

		loadModel(car);

		// A car puts its address on the profile slider, so address 5 shows profile 5. Null resets
		// the slider to 0 and greys out its label.
		if (car != null) {
			setMaximumSpeed(car.getAddress());
			profileLabel.setEnabled(true);
		} else {
			setMaximumSpeed(0);
			profileLabel.setEnabled(false);
		}
		updateEnabled();
	};

	void onCarChanged(LayoutCar car, LocomotiveProperty type) {
		// Events for any car other than the shown one are ignored, and identity rather than
		// equality decides this.
		if (this.getSelectedCar() != car) return;

		// Property kinds not listed here leave the panel unchanged.
		switch (type) {
		case NAME:
		case DESCRIPTION:
			updateTooltip(car);
			break;
		case COMMENT:
			setComment(car.getComment());
			break;
		case IMAGE:
			setImage(car.getLights());
			break;
		case INTERFACE:
			// The interface is stored before interfaceChanged runs, so the buttons are redrawn for
			// the new value.
			this.setInterface(car.getInterface());
			this.interfaceChanged();
			break;
		case FUNCTIONS_INFO:
			this.updateFunctions();
			break;
		case SPEED_INFO:
			updateSpeed(car);
			break;
		case MAX_SPEED:
			updateSpeed(car);
			break;
		// This moves the slider to the car's address, so applyProfile then finds the two equal and
		// writes nothing back.
		case PROFILE:
			setMaximumSpeed(car.getAddress());
			break;
		}
	}

	public void setModel(Described2 item) {
		// The item is cast, so a Described2 that is not a LayoutCar throws ClassCastException.
		setSelectedCar((LayoutCar)item);
	}

	public Described2 getModel() {
		return getSelectedCar();
	}

	@Override
	protected void updateSpeedLimit(TurntableModel car) {
		updateSpeed((LayoutCar) car);
	}

	/**
	 * The interface that drives the shown car.
	 */
	Slot getInterface() {
		return carInterface;
	}

	void setInterface(Slot value) {
		carInterface = value;
	}

	/**
	 * The function buttons follow the interface of the car, so they are enabled and drawn anew.
	 */
	void interfaceChanged() {
		updateEnabled();
		refreshButtons();
	}

	/**
	 * Brings the function buttons up to date with the functions of the shown car.
	 */
	void updateFunctions() {
		refreshButtons();
	}

	/**
	 * Moves the speed slider to the speed of the car.
	 */
	void onItemRemoved(LayoutCar car) {
		updateSpeed(car);
	}

	/**
	 * Enables the function buttons that the shown car can use.
	 */
	void onItemUpdated(LayoutCar car) {
		updateEnabled();
	}

	/**
	 * Brings the function buttons up to date with the functions of the car.
	 */
	void onItemSelected(LayoutCar car) {
		updateFunctions();
	}

	/**
	 * Brings the function button of the given index up to date.
	 */
	void onItemIndexChanged(LayoutCar car, int index) {
		updateSelection(car, index);
	}
}
