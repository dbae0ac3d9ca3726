/*
 * Form for editing one locomotive: a header holds type, length, decoder and the two addresses, and
 * tabs hold image, functions, speed measurements, options, block permissions and comment.
 * loadLocomotive copies a Locomotive2 into the fields, and saveLocomotive writes them back or
 * creates a new locomotive through the registry; prepare and loadItem route the generic editor
 * calls to these two. Two committed addresses are kept apart from what the address fields show,
 * and they change only through changeAddress and changeFunctionAddress, which look up other
 * locomotives on the same address. The chosen decoder sets the speed-step count, the number of
 * function rows and whether addresses apply at all. Listeners registered through
 * setAddressListening can fill an empty address field from outside events.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.Messages;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.choice.FontSizeChooser;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.events.AddressChangeListener;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.OutputPolarity;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.layout.BlockListener2;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.view.LayoutView;
import nl.gallafen.train.swing.layout.adapters.BlockItemAdapter;
import nl.gallafen.train.swing.layout.items.ItemList;
import nl.gallafen.train.swing.settings.CheckBoxSetting;
import nl.gallafen.train.swing.settings.DecoderTypeSelector;
import nl.gallafen.train.swing.settings.EnumSelector;
import nl.gallafen.train.swing.settings.LocomotiveTypeSelector;
import nl.gallafen.train.swing.settings.MassInertiaSetting;
import nl.gallafen.train.swing.settings.OptionalFloatSetting;
import nl.gallafen.train.swing.settings.ScaledFloatSpinner;
import nl.gallafen.train.swing.settings.TimeSpinnerSetting;
import nl.gallafen.train.swing.settings.UnitSpinnerSetting;
import nl.gallafen.train.swing.type.PolaritySelector;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;
import nl.gallafen.train.swing.format.MultiUnitFormatter;
import nl.gallafen.train.swing.format.FloatUnitFormatter;

public class LocomotivePanel extends DefaultFormPanel {
	private static Logger logger = Logger.getLogger(LocomotivePanel.class
			.getName());

	/**
	 * Highest value both address fields accept is 16383, and the lowest is 0.
	 */
	private static final int MAX_ADDRESS = 0x3FFF;

	/**
	 * Starting value of the locomotive address field; the function address field starts at 0. Both
	 * fields step by 1.
	 */
	public static final int DEFAULT_ADDRESS = 0x50;

	/**
	 * Blocks offered to the permissions tab. beginEdit fills the list from the block controller,
	 * historyListener keeps it current, and cancelEdit empties it.
	 */
	private final ItemList history = new ItemList();

	private final BlockItemAdapter historyListener = new BlockItemAdapter(
			history);

	private final PolaritySelector polarity;

	private final LocomotiveTypeSelector type = new LocomotiveTypeSelector(
			"locomotive.type");

	private final EnumSelector gauge = EnumSelector
			.createLimited("track.gauge");

	private final CheckBoxSetting rack = CheckBoxSetting.createWithText(true,
			"track.rack");

	private final DecoderTypeSelector decoder = new DecoderTypeSelector();

	private final FontSizeChooser address = FontSizeChooser.create(
			"locomotive.address", 0, MAX_ADDRESS, 1, DEFAULT_ADDRESS);

	private final FontSizeChooser functionAddress = FontSizeChooser.create(
			"function.address", 0, MAX_ADDRESS, 1, 0);

	private final ScaledFloatSpinner length;

	private final UnitSpinnerSetting maxSpeed;

	private final OptionalFloatSetting backwardMaxSpeed;

	private final CheckBoxSetting detected = CheckBoxSetting.createWithText(
			true, "locomotive.detected");

	/**
	 * Delay ranges from 0 to 5 in steps of 0.01 with a default of 0.2, formatted in seconds and
	 * milliseconds.
	 */
	private final TimeSpinnerSetting delay = new TimeSpinnerSetting(
			"locomotive.delay", 0, 5F, 0.01F, 0.2F, MultiUnitFormatter.create(
					TimeUnit2.S, TimeUnit2.MS));

	private final MassInertiaSetting acceleration;

	private final MassInertiaSetting deceleration;

	private final JTabbedPane tabs = new JTabbedPane();

	private final ImageChooserPanel imagePanel;

	private final FunctionPanel functionsPanel;

	private final SpeedStepPanel measurements;

	private final PermissionsPanel blockPermissions;

	/**
	 * One listener per address field, and setAddressListening registers one of them at a time with
	 * the registry.
	 */
	private final AddressChangeListener addressListener;

	private final AddressChangeListener functionListener;

	/**
	 * Kept so that setAutoSave can grey out the mass-inertia heading together with its fields; it
	 * is assigned in setUp.
	 */
	private JComponent massSeparator;

	/**
	 * Committed addresses, which are the values saveLocomotive writes; the fields may show other
	 * values until a change is accepted. Addressless decoders and clashes found by
	 * checkAddressClash reset them to 0.
	 */
	private int selectedAddress = 0;

	private int selectedFunctionAddress = 0;

	/**
	 * Widgets that need the application's unit formatters are built here instead of at their
	 * declarations. All of them must exist before setUp wires and lays them out. Length runs from
	 * 0 to 1000 in steps of 1, and both maximum speeds run from 0 to 500 in steps of 5.
	 */
	public LocomotivePanel(TrainController app, LayoutView controller) {
		super(app, app.getState().getSensors(), controller);
		FloatUnitFormatter aspectModel = app.getViewModel();
		DecimalUnitFormatter decimalModel = app.getMeasureModel();
		this.polarity = new PolaritySelector();
		this.length = new ScaledFloatSpinner("locomotive.length", 0, 1000, 1, 0, aspectModel);
		this.maxSpeed = new UnitSpinnerSetting("speed.max", 0, 500, 5, 0, decimalModel);
		this.backwardMaxSpeed = OptionalFloatSetting.ofSpinner("locomotive.direction.backward", 0, 500, 5, 0, decimalModel, 0);
		this.acceleration = new MassInertiaSetting("mass.inertia.acceleration");
		this.deceleration = new MassInertiaSetting("mass.inertia.deceleration");
		this.imagePanel = new ImageChooserPanel(app, "/images/locs", null);
		this.functionsPanel = new FunctionPanel(KnownFunctions.locomotiveCatalog());
		this.blockPermissions = new PermissionsPanel(app);
		this.measurements = new SpeedStepPanel(decimalModel, false);
		this.addressListener = new AddressListener(this);
		this.functionListener = new FunctionListener(this);
		setUp();
	}

	@Override
	public void dispose() {
		// The measurements panel is disposed before the superclass tears down the rest.
		this.measurements.dispose();
		super.dispose();
	}

	@Override
	protected ControlType getCategory() {
		return ControlType.VEHICLES;
	}

	/**
	 * Asks the registry for the entry that matches the currently selected device. The result may
	 * be null, and callers then skip the address lookup.
	 */
	private BlockListener2 getLocomotive() {
		Layout layout = getSession();
		LocomotiveRegistry locos = layout.getSensors();
		return locos.findByController(getSelectedDevice());
	}

	@Override
	protected void setUp() {
		super.setUp();

		type.addChangeListener(asChangeListener());

		rack.addListener(getActionHandler());
		gauge.addChangeListener(asChangeListener());
		length.addListener(getActionHandler());
		polarity.addChangeListener(asChangeListener());
		maxSpeed.addListener(new ItemChangeAdapter(this));
		backwardMaxSpeed.addChangeListener(asChangeListener());
		detected.addListener(getActionHandler());
		delay.addListener(getActionHandler());
		acceleration.setChangeListener(asChangeListener());
		deceleration.setChangeListener(asChangeListener());
		// The decoder and the two address fields each get a dedicated listener built with this
		// panel, not the shared change or action handlers.
		decoder.addChangeListener(new LayoutChangeListener(this));
		address.addListener(new ThrottleAdapter(this));
		functionAddress.addListener(new DirectionAdapter(this));
		// The permissions panel works on the same list that beginEdit fills, so it follows block
		// changes without a copy.
		blockPermissions.setBlockList(this.history);
		blockPermissions.addChangeListener(this.asChangeListener());

		JPanel main;
		{
			// Seven columns hold two label/field pairs per row with gaps between them, and the two
			// field columns grow with the panel.
			FormLayout formLayout = new FormLayout(
					"right:default, 4dlu, default:grow, 8dlu, right:default, 4dlu, default:grow");
			DefaultFormBuilder builder = new DefaultFormBuilder(formLayout);
			this.layoutFields(builder, 5);
			builder.setDefaultDialogBorder();
			builder.append(type.getLabel());
			builder.append(type.getComponent());
			builder.append(length.getLabel());
			builder.append(length.getComponent());
			builder.nextLine();
			builder.appendSeparator(Messages.get("locomotive.decoder"));
			builder.append(decoder.getLabel());
			builder.append(decoder.getComponent());
			// Fields added by the superclass sit between the decoder and the address fields.
			this.appendExtraFields(builder, 1);
			builder.append(address.getLabel());
			builder.append(address.getComponent());
			builder.append(this.functionAddress.getLabel());
			builder.append(this.functionAddress.getComponent());
			main = builder.getPanel();
		}

		JPanel options;
		{
			// Uses the same column plan as the main form, but the field columns keep their
			// preferred width instead of growing.
			FormLayout formLayout = new FormLayout(
					"right:default, 4dlu, default, 8dlu, right:default, 4dlu, default");

			DefaultFormBuilder builder = new DefaultFormBuilder(formLayout);
			builder.setDefaultDialogBorder();
			builder.appendSeparator(Messages.get("track"));
			builder.append(gauge.getLabel());
			builder.append(gauge.getComponent());
			// The rack check box spans three columns: a label column, the gap and a field column.
			builder.append(rack.getComponent(), 3);
			builder.appendSeparator(Messages.get("speed"));
			builder.append(maxSpeed.getLabel());
			builder.append(maxSpeed.getComponent());
			builder.append(this.backwardMaxSpeed.getLabel());
			builder.append(this.backwardMaxSpeed.getComponent());
			builder.nextLine();
			// The separator component is kept so that setAutoSave can enable or disable it.
			this.massSeparator = builder.appendSeparator(Messages
					.get("mass.inertia"));
			this.acceleration.appendTo(builder);
			this.deceleration.appendTo(builder);
			builder.appendSeparator();
			builder.append(polarity.getLabel());
			builder.append(polarity.getComponent());
			builder.append(delay.getLabel());
			builder.append(delay.getComponent());		
			builder.append(detected.getComponent(), 3);				
			options = builder.getPanel();
		}
		this.imagePanel.setChangeListener(this);
		this.measurements.addListener(this);

		this.functionsPanel.setChangeListener(this);
		this.tabs.addTab(Messages.get("item.image"), imagePanel.getComponent());
		this.tabs.addTab(Messages.get("functions"), functionsPanel.getComponent());
		this.tabs.addTab(Messages.get("speed.measurements"), this.measurements
				.getComponent());
		this.tabs.addTab(Messages.get("item.options"), options);
		this.tabs.addTab(Messages.get("block.permissions"), this.blockPermissions
				.getComponent());
		// The comment tab reuses the superclass panel returned by getPanel.
		this.tabs.addTab(Messages.get("item.comment"), this.getPanel());

		// The header form sits on top and the tabs fill the remaining space.
		this.panel.setLayout(new BorderLayout());
		this.panel.add(main, BorderLayout.NORTH);
		this.panel.add(this.tabs, BorderLayout.CENTER);

		// The form starts out disabled. This call needs massSeparator and a decoder value, so it
		// must stay after the options form is built.
		this.setAutoSave(false);
	}

	/**
	 * Caps the backward maximum speed at the current forward maximum.
	 */
	protected final void updateMaxSpeed() {
		this.backwardMaxSpeed.setMaximum(this.maxSpeed.getValue());
	}

	/**
	 * Chooses the function listener when showFunctions is true and the address listener otherwise.
	 * A removal must pass the same showFunctions as the matching add, or it targets the other
	 * listener.
	 */
	protected void setAddressListening(boolean on, boolean showFunctions) {
		LocomotiveRegistry locos = this.getSession().getSensors();
		AddressChangeListener listener = showFunctions ? functionListener
				: addressListener;
		if (on) {
			locos.addAddressListener(listener);
		} else {
			locos.removeAddressListener(listener);
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Enable address listener :" + on);
		}
	}

	/**
	 * Called from AddressRunnable. It fills the field only while it holds 0, so an address already
	 * entered is never overwritten, and then commits the value through changeAddress with its
	 * clash check.
	 */
	void setAddress(int addr) {
		if (this.address.getValue() == 0) {
			this.address.setValue(addr);
			this.changeAddress(addr);
		}
	}

	/**
	 * Works like setAddress, but for the function address field, and is called from
	 * FunctionRunnable.
	 */
	void setFunctionAddress(int addr) {
		if (this.functionAddress.getValue() == 0) {
			this.functionAddress.setValue(addr);
			this.changeFunctionAddress(addr);
		}
	}

	DecoderSpec getDecoderFunction() {
		 return (DecoderSpec) decoder.getValue();
	}

	/**
	 * Has no effect when the decoder selector holds no decoder.
	 */
	void updateFromDecoder() {
		DecoderSpec decoderFunction = getDecoderFunction();
		if (decoderFunction != null) {
			applyDecoder(decoderFunction);
		}
	}

	/**
	 * The speed-step count comes from the selected connection when there is one, and from the
	 * decoder itself otherwise. For an addressless protocol both address fields are disabled, and
	 * both the committed and the shown addresses become 0.
	 */
	public void applyDecoder(DecoderSpec decoderFunction) {
		Connection2 connection = getSelectedDevice();
		int factor = connection != null ? connection.speedSteps(decoderFunction)
				: decoderFunction.getSpeedSteps();
		this.applyFunctions(decoderFunction);
		this.measurements.setStepCount(factor);
		boolean single = decoderFunction.getProtocol()
				.isAddressless();
		this.address.setEnabled(!single);
		this.functionAddress.setEnabled(!single);
		if (single) {
			this.selectedAddress = 0;
			this.selectedFunctionAddress = 0;
			this.address.setValue(0);
			this.functionAddress.setValue(0);
		}
	}

	/**
	 * The function row count includes the decoder's offset only when that offset is positive and a
	 * function address is committed. For example, 8 functions with offset 4 give 12 rows when
	 * selectedFunctionAddress is 12, but 8 rows when it is 0.
	 */
	private void applyFunctions(DecoderSpec decoderFunction) {
		int functions = decoderFunction.getFunctionCount();
		int offset = decoderFunction.getFunctionOffset();
		if (offset > 0) {
			if (selectedFunctionAddress > 0) {
				functions += offset;
			}
		}
		this.functionsPanel.setFunctionCount(functions);
	}

	/**
	 * Applies the decoder first, so an addressless decoder zeroes both addresses before they are
	 * checked. Each committed address is then looked up. If another locomotive holds it, a warning
	 * is shown and that address is reset to 0, both committed and shown. changeAddress, by
	 * contrast, warns but still commits.
	 */
	@Override
	protected void checkAddressClash() {
		this.updateFromDecoder();
		BlockListener2 loc = this.getLocomotive();
		if (loc == null) {
			return;
		}
		ImmutableSet clash = loc
				.getAddress(selectedAddress);
		if (this.noClash(clash, this.getName())) {
			this.context.showWarning(buildClashMessage(
					selectedAddress, clash));
			selectedAddress = 0;
			this.address.setValue(0);
		}
		clash = loc.getAddress(selectedFunctionAddress);
		if (this.noClash(clash, this.getName())) {
			this.context.showWarning(buildClashMessage(
					selectedFunctionAddress, clash));
			selectedFunctionAddress = 0;
			this.functionAddress.setValue(0);
		}
	}

	/**
	 * Commits whatever the address field now shows, going through the usual clash check.
	 */
	void reloadAddress() {
		changeAddress(this.address.getValue());
	}

	/**
	 * Returns at once when the value equals the committed one. When no registry entry matches, the
	 * field is set back to the committed value. Otherwise a clash only triggers a warning: the new
	 * address is still committed, and the panel is marked as being edited.
	 */
	private void changeAddress(int addr) {
		if (addr == this.selectedAddress) {
			return;
		}
		BlockListener2 loc = this.getLocomotive();
		if (loc == null) {
			this.address.setValue(selectedAddress);
		} else {
			ImmutableSet clash = loc.getAddress(addr);
			if (this.noClash(clash, this.getName())) {
				this.context.showWarning(buildClashMessage(addr,
						clash));
			}
			this.selectedAddress = addr;
			this.setEditing(true);
		}
	}

	/**
	 * The function rows are recounted after the commit, because applyFunctions depends on whether
	 * a function address is set.
	 */
	void reloadFunction() {
		changeFunctionAddress(this.functionAddress.getValue());
		this.applyFunctions(getDecoderFunction());
	}

	/**
	 * Mirrors changeAddress, applied to the function address field and selectedFunctionAddress.
	 */
	private void changeFunctionAddress(int addr) {
		if (addr == this.selectedFunctionAddress) {
			return;
		}
		BlockListener2 loc = this.getLocomotive();
		if (loc == null) {
			this.functionAddress.setValue(selectedFunctionAddress);
		} else {
			ImmutableSet clash = loc.getAddress(addr);
			if (this.noClash(clash, this.getName())) {
				this.context.showWarning(buildClashMessage(addr,
						clash));
			}
			this.selectedFunctionAddress = addr;
			this.setEditing(true);
		}
	}

	/**
	 * Starts with the header message and adds one line per clashing locomotive: its name, then " /
	 * " and its description only when the description is non-empty. For example, address 3 held by
	 * "Loc A" with the description "Shunter" adds the line "Loc A / Shunter".
	 */
	private String buildClashMessage(int address,
			Collection<Locomotive2> clash) {
		StringBuilder buf = new StringBuilder();
		buf
				.append(Messages.get("locomotive.clash.address",
						address));
		for (Locomotive2 item : clash) {
			String name = item.getDescription();
			buf.append('\n');
			buf.append(item.getName2());
			if (name != null && name.length() > 0) {
				buf.append(" / ");
				buf.append(name);
			}
		}
		return buf.toString();
	}

	/**
	 * Returns true only for a non-empty collection in which no member carries the given name, so
	 * an entry with the edited name never counts. For example, {Loc A} checked against "Loc B"
	 * gives true, while {Loc B} or an empty collection gives false.
	 */
	private boolean noClash(Collection loc, String name) {
		if (loc.isEmpty()) {
			return false;
		}
		Iterator<?> it = loc.iterator();
		while (it.hasNext()) {
			Locomotive2 item = (Locomotive2) it.next();
			if (item.getName2().equals(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The message receives the clashing name, the item's description and the locomotive's address.
	 * The cast throws ClassCastException for any item that is not a Locomotive2.
	 */
	@Override
	protected String nameClashMessage(Configurable2 item, String name) {
		Locomotive2 loc = Locomotive2.class
				.cast(item);
		return Messages.get("locomotive.clash.name", name,
				item.getDescription(), loc.getAddress());
	}

	/**
	 * Enables or disables every field together. The address fields stay disabled for an
	 * addressless decoder even when editing is allowed, and the decoder selector must hold a value
	 * here.
	 */
	@Override
	public void setAutoSave(boolean state) {
		super.setAutoSave(state);
		boolean single = this.getDecoderFunction().getProtocol()
				.isAddressless();
		type.setEnabled(state);
		rack.setEnabled(state);
		gauge.setEnabled(state);
		length.setEnabled(state);
		decoder.setEnabled(state);
		address.setEnabled(state & !single);
		functionAddress.setEnabled(state & !single);
		polarity.setEnabled(state);
		maxSpeed.setEnabled(state);
		backwardMaxSpeed.setEnabled(state);
		massSeparator.setEnabled(state);
		acceleration.setEnabledState(state);
		deceleration.setEnabledState(state);
		detected.setEnabled(state);
		delay.setEnabled(state);
		imagePanel.setControlsEnabled(state);
		this.measurements.setPanelEnabled(state);
		this.functionsPanel.setPanelEnabled(state);
		this.blockPermissions.setEditingEnabled(state);
	}

	@Override
	public void discard() {
		super.discard();
		// Committed addresses are reset before the fields and set to the fields' defaults after
		// them.
		selectedAddress = 0;
		selectedFunctionAddress = 0;
		type.clear();
		this.gauge.clear();
		rack.reset();
		length.reset();
		polarity.selectDefault();
		detected.reset();
		delay.reset();
		maxSpeed.reset();
		backwardMaxSpeed.reset();
		acceleration.reset();
		deceleration.reset();
		address.reset();
		functionAddress.reset();
		// The defaults shown are the committed addresses of a new locomotive.
		selectedAddress = address.getValue();
		selectedFunctionAddress = functionAddress.getValue();
		imagePanel.clearImage();
		measurements.clearTable();
		functionsPanel.reset();
		blockPermissions.clearRows();
	}

	/**
	 * A null loc makes the registry create a new locomotive facing forward; otherwise the given
	 * one is renamed, re-described and retyped in place. The addresses written are the committed
	 * ones, not what the fields show.
	 */
	public Locomotive2 saveLocomotive(Locomotive2 loc) {
		String name = getName();
		String desc = this.getDescription();
		LocomotiveType type = (LocomotiveType) this.type.getValue();
		if (loc == null) {

			loc = ((LocomotiveRegistry) this.getCollection()).createLocomotive(name,
					desc, type, true, TrainDirection.FORWARD);
		} else {
			loc.setName(name);
			loc.setDescription(desc);
			loc.setType(type);
		}
		DecoderSpec decoderFunction = getDecoderFunction();

		loc.setAddress(selectedAddress);
		loc.setFunctionAddress(selectedFunctionAddress);
		loc.setDecoder(decoderFunction);
		loc.setBlocks(getSelection());
		loc.setGauge((Gauge2) this.gauge.getValue());
		loc.setActive(this.rack.isChecked());
		loc.setLength(length.getValue());
		loc.setPolarity((OutputPolarity) this.polarity.getValue());
		loc.setDetected(this.detected.isChecked());
		loc.setDelay(delay.getValue());
		loc.setMaxSpeed(maxSpeed.getValue(), TrainDirection.FORWARD);
		loc.setMaxSpeed(this.backwardMaxSpeed.getCurrentValue(), TrainDirection.BACKWARD);
		loc.setAcceleration(acceleration.getValue());
		loc.setDeceleration(deceleration.getValue());
		loc.setComment(this.getSelectionValue());
		loc.setImage(ImageFile.of(this.imagePanel.getCurrentPath(),
				this.imagePanel.getIcon()));
		// The decoder is applied before the functions are read, so the function panel's row count
		// matches the decoder being saved.
		this.applyDecoder(decoderFunction);
		loc.setFunctions(this.functionsPanel.getFunctions());
		// With measured values, separate forward and backward tables are stored; without them, a
		// single table is stored under NONE.
		if (this.measurements.hasValues()) {
			loc.setSpeedTable(this.measurements
					.getStepForDirection(TrainDirection.FORWARD),
					TrainDirection.FORWARD);
			loc.setSpeedTable(this.measurements
					.getStepForDirection(TrainDirection.BACKWARD),
					TrainDirection.BACKWARD);
		} else {
			loc.setSpeedTable(this.measurements
					.getStepForDirection(TrainDirection.NONE),
					TrainDirection.NONE);
		}
		loc.setPermissions(this.blockPermissions.getValue());
		return loc;
	}

	/**
	 * The committed addresses are set before the fields, so a changeAddress call with the loaded
	 * value returns at once instead of reporting the locomotive's own address.
	 */
	public void loadLocomotive(Locomotive2 loc) {
		int addr = loc.getAddress();
		int functionAddr = loc.getFunctionAddress();
		selectedAddress = addr;
		selectedFunctionAddress = functionAddr;
		this.setSelection(loc.getBlocks());
		this.address.setValue(addr);
		this.functionAddress.setValue(functionAddr);
		decoder.setValue(loc.getDecoder());
		this.type.setValue(loc.getType());
		this.gauge.setValue((Object) loc.getGauge());
		this.rack.setChecked(loc.isActive());
		this.length.setValue(loc.getLength());
		this.polarity.setValue(loc.getPolarity());
		this.detected.setChecked(loc.isDetected());
		this.delay.setValue(loc.getLatency());
		this.maxSpeed.setValue(loc
				.getMaxSpeed(TrainDirection.FORWARD));
		this.backwardMaxSpeed.setValue(loc.getMaxSpeed(TrainDirection.BACKWARD));
		// Must run after both speeds are set, so that the backward cap uses the loaded forward
		// maximum.
		this.updateMaxSpeed();
		this.acceleration.setValue(loc.getSound());
		this.deceleration.setValue(loc.getHorn());
		// Runs after the decoder and function address are in place, so step count, function rows
		// and the address fields' state match the loaded decoder.
		this.updateFromDecoder();
		ImageFile image = loc.getImage();
		this.imagePanel.setImage(image.getFileName(),
				ImageConverter.iconFromValue(image));
		// Function values are filled in after updateFromDecoder has set the row count.
		this.functionsPanel.setFunctions(loc.getFunctionsInfo());
		SpeedTable steps = loc.getSpeedTable(TrainDirection.FORWARD);
		SpeedTable rev = loc.getSpeedTable(TrainDirection.BACKWARD);
		this.measurements.setSteps(steps, rev);
		this.blockPermissions.setValue(loc.getPermissions());
	}

	/**
	 * Fills the block list, subscribes to block changes and limits the gauge choices to the
	 * layout's resources. cancelEdit undoes the list and the subscription, so each beginEdit needs
	 * a matching cancelEdit.
	 */
	@Override
	public void beginEdit() {
		super.beginEdit();
		Layout layout = this.getSession();
		BlockController control = layout.getBlockController();
		this.history.setItems((Collection) control.getAll());
		control.addListener(historyListener);
		this.gauge.applySpec(layout.getResources());
	}

	@Override
	public void commitEdit() {
		this.imagePanel.fitIcon();
	}

	@Override
	public void cancelEdit() {
		Layout layout = this.getSession();
		BlockController control = layout.getBlockController();
		// Reverses beginEdit: it stops following block changes, then empties the list.
		control.removeListener(historyListener);
		this.history.clear();
		super.cancelEdit();
	}

	/**
	 * Restores the selected tab and each sub-panel's view state from the node, and ignores a null
	 * node.
	 */
	public void addNode(ConfigElement node) {
		if (node != null) {
			ViewState.restoreTab(this.tabs, node);
			this.imagePanel.restoreState(node);
			this.functionsPanel.restoreState(node);
			this.measurements.restoreState(node);
			this.blockPermissions.readPermissions(node);
		}
	}

	/**
	 * Writes the same view state that addNode reads back, and rejects a null node.
	 */
	public void removeNode(ConfigElement node) {
		Preconditions.checkNotNull("node", node);
		ViewState.saveTab(tabs, node);
		this.imagePanel.saveState(node);
		this.functionsPanel.saveState(node);
		this.measurements.saveState(node);
		this.blockPermissions.writePermissions(node);
	}

	/**
	 * Both prepare overloads and loadItem cast to Locomotive2 and delegate, so a null item here
	 * creates a new locomotive.
	 */
	@Override
	public Configurable2 prepare(Configurable2 item) {
		return this.saveLocomotive((Locomotive2) item);
	}

	@Override
	public void loadItem(Configurable2 item) {
		this.loadLocomotive((Locomotive2) item);
	}

	@Override
	public Object prepare(Object item) {
		return this.saveLocomotive((Locomotive2) item);
	}
}
