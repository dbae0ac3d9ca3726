/*
 * Form for editing one car: a top section with type, length and address, plus tabs for image,
 * functions, speed measurements, options (speed and mass inertia) and comment. showCar copies a
 * LayoutCar into the fields and updateCar copies them back, creating a new car through the
 * collection when none is given. Both prepare overloads go to updateCar and loadItem goes to
 * showCar. The address is held in currentAddress, which the address field's listener updates
 * through resetAddress and which is checked against other cars sharing the address. setAutoSave
 * enables or disables the fields together, and setUp leaves them disabled.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import nl.gallafen.common.Preconditions;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.CarManager;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.layout.ListedAccessory;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.settings.CarTypeSelector;
import nl.gallafen.train.swing.settings.MassInertiaSetting;
import nl.gallafen.train.swing.settings.ScaledFloatSpinner;
import nl.gallafen.train.swing.settings.UnitSpinnerSetting;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.swing.item.model.CarModel;

public class ControlContext extends DefaultFormPanel {

	private static Logger LOG = Logger.getLogger(ControlContext.class.getName());

	/**
	 * Upper bound of the address field, whose range starts at 0.
	 */
	private static final int MAX_ADDRESS = 16383;

	private final ScaledFloatSpinner carLength;
	private final CarTypeSelector carType = new CarTypeSelector("car.type");
	private final UnitSpinnerSetting speedMax;
	private JComponent massSeparator;
	private final MassInertiaSetting accelerationField = new MassInertiaSetting("mass.inertia.acceleration");
	private final MassInertiaSetting decelerationField = new MassInertiaSetting("mass.inertia.deceleration");

	private final FontSizeChooser addressField = FontSizeChooser.create("car.address", 0, MAX_ADDRESS, 1, 0);

	private final JTabbedPane tabs = new JTabbedPane();
	// Tab displaying the image
	private final ImageChooserPanel imagePanel;
	// Tab displaying the functions
	private final FunctionPanel functionsPanel;
	// Tab displaying the speed measurements
	private final SpeedStepPanel measurementsPanel;
	// Address currently assigned to the car
	private int currentAddress = 0;

	public ControlContext(final TrainController app, final CarModel carModel) {
		super(app, app.getState().getCars(), carModel);
		final FloatUnitFormatter lengthFormatter = app.getLengthFormatter();
		final DecimalUnitFormatter unitFormatter = app.getSpeedFormatter();
		this.carLength = new ScaledFloatSpinner("car.length", 0.0F, 1000.0F, 1.0F, 0.0F, lengthFormatter);
		this.speedMax = new UnitSpinnerSetting("speed.max", 0.0F, 500.0F, 5.0F, 0.0F, unitFormatter);
		this.imagePanel = new ImageChooserPanel(app, "/images/cars", null);
		this.functionsPanel = new FunctionPanel(KnownFunctions.carCatalog());
		this.measurementsPanel = new SpeedStepPanel(unitFormatter, false);
		// setUp runs last because it wires listeners to and lays out the fields created above.
		setUp();
	}

	@Override
	public void startNew() {
		// Measurements are cleared before the base starts a new item, so no steps from the
		// previous car remain.
		measurementsPanel.clearTable();
		super.startNew();
	}

	@Override
	protected ControlType getCategory() {
		return (ControlType.CARS);
	}

	private ListedAccessory findCar() {
		// Asks the collection, cast to CarManager, for the entry of the selected device; a null
		// result makes commitAddress skip its check and setAddress revert the field.
		return (((CarManager) getCollection()).createDecoder(getSelectedDevice()));
	}

	@Override
	protected void setUp() {
		
		
		// The base setup runs first. Most fields report through the shared change or action
		// handler; the address field instead gets a CarEditorListener that goes through
		// resetAddress.
		super.setUp();
		carType.addChangeListener(asChangeListener());
		carLength.addListener(getActionHandler());
		speedMax.addListener(getActionHandler());
		accelerationField.setChangeListener(asChangeListener());
		decelerationField.setChangeListener(asChangeListener());
		addressField.addListener(new CarEditorListener(this));
		// Two label/field pairs per row: label, gap, growing field, wider gap, label, gap, growing
		// field.
		final FormLayout topLayout = new FormLayout("right:default, 4dlu, default:grow, 8dlu, right:default, 4dlu, default:grow"); //$NON-NLS-1$
		final DefaultFormBuilder topBuilder = new DefaultFormBuilder(topLayout);
		layoutFields(topBuilder, 5);
		topBuilder.setDefaultDialogBorder();
		topBuilder.append(this.carType.getLabel());
		topBuilder.append(this.carType.getComponent());
		topBuilder.append(this.carLength.getLabel());
		topBuilder.append(this.carLength.getComponent());

		topBuilder.nextLine();
		topBuilder.appendSeparator();
		appendExtraFields(topBuilder, 1);
		topBuilder.append(this.addressField.getLabel());
		topBuilder.append(this.addressField.getComponent());
		

		final FormLayout leftLayout = new FormLayout("right:default, 4dlu, default, 8dlu, right:default, 4dlu, default"); //$NON-NLS-1$
		final DefaultFormBuilder leftBuilder = new DefaultFormBuilder(leftLayout);
		leftBuilder.setDefaultDialogBorder();
		
		// add item option box for speed info
		leftBuilder.appendSeparator(nl.gallafen.common.Messages.get("speed")); //$NON-NLS-1$
		leftBuilder.append(this.speedMax.getLabel());
		leftBuilder.append(this.speedMax.getComponent());
		leftBuilder.nextLine();

		// The separator is kept so setAutoSave can enable and disable it along with the inertia
		// fields.
		this.massSeparator = leftBuilder.appendSeparator(nl.gallafen.common.Messages.get("mass.inertia")); //$NON-NLS-1$
		this.accelerationField.appendTo(leftBuilder);
		this.decelerationField.appendTo(leftBuilder);

		this.imagePanel.setChangeListener(this);
		this.measurementsPanel.setStepCount(31);
		this.measurementsPanel.addListener(this);
		this.functionsPanel.setFunctionCount(16);
		this.functionsPanel.setChangeListener(this);

		this.tabs.addTab(Messages.get("item.image"), this.imagePanel.getComponent()); //$NON-NLS-1$
		this.tabs.addTab(Messages.get("functions"), this.functionsPanel.getComponent()); //$NON-NLS-1$
		this.tabs.addTab(Messages.get("speed.measurements"), this.measurementsPanel.getComponent()); //$NON-NLS-1$
		this.tabs.addTab(Messages.get("item.options"), leftBuilder.getPanel()); //$NON-NLS-1$
		this.tabs.addTab(Messages.get("item.comment"), getPanel()); //$NON-NLS-1$

		this.panel.setLayout(new BorderLayout());
		this.panel.add(topBuilder.getPanel(), BorderLayout.NORTH);
		this.panel.add(this.tabs, BorderLayout.CENTER);
		// Fields start disabled; showCar enables them when the shown car is editable.
		setAutoSave(false);
	}

	@Override
	protected void commitAddress() {
		// Checks the stored address once more. On a clash the user is told, and both the stored
		// address and the field drop to 0.
		final ListedAccessory car = findCar();
		if (car == null) {
			return;
		}
		final ImmutableSet clashes = car.getAddress(this.currentAddress);
		if (hasAddressClash(clashes, getName())) {
			this.context.showInfo(addressClashMessage(this.currentAddress, clashes));
			this.currentAddress = 0;
			this.addressField.setValue(0);
		}
	}

	void resetAddress() {
		// Re-reads the field value, since the editor listener calls this after every change.
		setAddress(this.addressField.getValue());
	}

	private void setAddress(final int newAddress) {
		// An unchanged value does nothing, so no message or change notice repeats.
		if (newAddress == this.currentAddress) {
			return;
		}
		final ListedAccessory view = findCar();
		// With no entry to check against, the field reverts to the last stored address and nothing
		// else changes.
		if (view == null) {
			this.addressField.setValue(this.currentAddress);
		} else {
			final ImmutableSet clashes = view.getAddress(newAddress);
			// A clash here only informs: unlike commitAddress, the new address is still stored and
			// the form is marked changed. Example: if another car already uses 3, the message
			// shows, then currentAddress becomes 3.
			if (hasAddressClash(clashes, getName())) {
				this.context.showInfo(addressClashMessage(newAddress, clashes));
			}
			this.currentAddress = newAddress;
			notifyChanged();
		}
	}

	private String addressClashMessage(final int address, final Collection clashes) {
		StringBuilder sb = new StringBuilder();
		// Header line, then one line per clashing car with its name and, when its description is
		// non-empty, " / " plus that description.
		sb.append(nl.gallafen.common.Messages.format("locomotive.addressclash", address)); //$NON-NLS-1$
		for (LayoutCar clash : (Collection<LayoutCar>) clashes) {
			final String group = clash.getDescription();
			sb.append('\n');
			sb.append(clash.getName2());
			if (group != null && group.length() > 0) {
				sb.append(" / "); //$NON-NLS-1$
				sb.append(group);
			}
		}
		return (sb.toString());
	}

	// True when another item than the named one already uses the address
	private boolean hasAddressClash(final Collection clashes, final String name) {
		// An empty set never clashes, and any car whose name equals this form's name means no
		// clash is reported, even if other cars share the address. Example: clashes {A, B} with
		// name B gives false; {A} alone gives true.
		if (clashes.isEmpty()) {
			return (false);
		}
		for (LayoutCar clash : (Collection<LayoutCar>) clashes) {
			if (clash.getName2().equals(name)) {
				return (false);
			}
		}
		return (true);
	}

	@Override
	protected String nameClashMessage(final Configurable2 vo, final String clash) {
		LayoutCar car = LayoutCar.class.cast(vo);
		return (nl.gallafen.common.Messages.format("car.clash.name", clash, vo.getDescription(), car.getAddress())); //$NON-NLS-1$
	}

	@Override
	public void setAutoSave(final boolean auto) {
		// One flag drives each field listed here, including the separator and the controls of the
		// image, function and measurement tabs.
		super.setAutoSave(auto);
		this.carType.setEnabled(auto);
		this.carLength.setEnabled(auto);

		this.addressField.setEnabled(auto);

		this.speedMax.setEnabled(auto);
		this.massSeparator.setEnabled(auto);
		this.accelerationField.setEnabledState(auto);
		this.decelerationField.setEnabledState(auto);
		this.imagePanel.setControlsEnabled(auto);
		this.measurementsPanel.setPanelEnabled(auto);
		this.functionsPanel.setPanelEnabled(auto);
	}

	@Override
	public void discard() {
		// After the base discard, each field goes back to its empty state and the stored address
		// to 0; the function list is reset to KnownFunctions.routeFunctions().
		super.discard();
		this.currentAddress = 0;
		this.carType.clear();
		this.carLength.reset();
		this.speedMax.reset();
		this.accelerationField.reset();
		this.decelerationField.reset();

		this.addressField.reset();

		this.imagePanel.clearImage();
		this.measurementsPanel.clearTable();
		this.functionsPanel.setFunctions(KnownFunctions.routeFunctions());
	}

	public LayoutCar updateCar(LayoutCar car) {
		final String name = getName();
		final String desc = getDescription();
		final CarType type = (CarType) carType.getValue();
		// A null car means a new one is created through the collection from name, description and
		// type; otherwise those three are set on the given car.
		if (car == null) {
			car = ((LocomotiveListener) getCollection()).createLocomotive(name, desc, type, true);
		} else {
			car.setName(name);
			car.setDescription(desc);
			car.setCarType(type);
		}
		// The remaining values are written in both cases; the address comes from currentAddress,
		// not from the field.
		car.setAddress(this.currentAddress);
		car.setInterface(getSelectedSlot());
		car.setLength(this.carLength.getValue());
		car.setSpeed2(this.speedMax.getValue());
		car.setSound(this.accelerationField.getValue());
		car.setHorn(this.decelerationField.getValue());

		car.setComment(getSelectionValue());
		car.setLights(ImageFile.of(this.imagePanel.getCurrentPath(), imagePanel.getIcon()));
		car.setSpeedProfile(functionsPanel.getFunctions());
		car.setSpeedInfo(this.measurementsPanel.getStepForDirection(TrainDirection.NONE));
		return (car);
	}

	protected void showCar(final LayoutCar car) {
		final int address = car.getAddress();
		// The stored address is set directly, without the clash check in setAddress; editability
		// follows the car.
		this.currentAddress = address;
		setAutoSave(car.isEditable());
		this.addressField.setValue(address);
		this.carType.setValue(car.getCarType());
		this.carLength.setValue(car.getLength());
		this.speedMax.setValue(car.getSpeed2());
		this.accelerationField.setValue(car.getSound());
		this.decelerationField.setValue(car.getHorn());

		ImageFile image = car.getLights();
		// The car's image must be non-null, because its file name is read directly.
		this.imagePanel.setImage(image.getFileName(), ImageConverter.iconFromValue(image));
		this.functionsPanel.setFunctions(car.getSpeedProfile());
		this.functionsPanel.setFunctionStates(car.getFunctionState());
		this.measurementsPanel.setSpeedTable(car.getTrain());
		this.measurementsPanel.setSteps(car.getTrain(), null);
	}

	public void loadState(final ConfigElement e) {
		if (e != null) {
			// A null element leaves the tabs and panels as they are.
			ViewState.restoreTab(this.tabs, e);
			this.imagePanel.loadState(e);
			this.functionsPanel.loadState(e);
			this.measurementsPanel.loadState(e);
		}
	}

	public void saveState(final ConfigElement e) {
		// Unlike loadState, a null element is rejected at once.
		Preconditions.checkNotNull("node", e); //$NON-NLS-1$
		ViewState.saveTab(this.tabs, e);
		this.imagePanel.saveState(e);
		this.functionsPanel.saveState(e);
		this.measurementsPanel.saveState(e);
	}

	@Override
	public Configurable2 prepare(final Configurable2 vo) {
		// Casts to LayoutCar and delegates to updateCar; a null item creates a new car.
		return (updateCar((LayoutCar) vo));
	}

	@Override
	protected void loadItem(final Configurable2 vo) {
		showCar((LayoutCar) vo);
	}

	@Override
	public Object prepare(final Object vo) {
		return (updateCar((LayoutCar) vo));
	}
}
