/*
 * Edits one vehicle: name and description from the base panel, with type and length added to the
 * top form, an options tab with the control-car and detected flags, gauge and maximum speed, a
 * permissions tab, and a comment tab. loadFrom fills the widgets from a Vehicle, and toTrainModel
 * writes them back, creating the vehicle through the session layout when none is given. activate
 * fills the block list used by the permissions tab, attaches an observer to the block controller
 * and passes the layout's resources to the gauge selector; deactivate detaches the observer and
 * empties the list. The chosen tab and the permissions panel's state are saved to and restored
 * from a configuration node.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JTabbedPane;

import nl.gallafen.common.Messages;
import nl.gallafen.common.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.TrainPurpose;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.data.TrainBrowser;
import nl.gallafen.train.swing.data.list.VehicleList;
import nl.gallafen.train.swing.data.observer.VehicleObserver;
import nl.gallafen.train.swing.settings.CheckBoxSetting;
import nl.gallafen.train.swing.settings.EnumSelector;
import nl.gallafen.train.swing.settings.ScaledFloatSpinner;
import nl.gallafen.train.swing.settings.UnitSpinnerSetting;
import nl.gallafen.train.swing.type.TrainTypeSelector;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.measure.Gauge2;

public class TrainPanel extends ItemDetailPanel {

    /**
     * While the panel is active this holds every item of the block controller; the permissions
     * panel uses it as its block list.
     */
    private final VehicleList vehicleList = new VehicleList();
    private final VehicleObserver vehicleObserver = new VehicleObserver(vehicleList);

    private final TrainTypeSelector typeSelector = new TrainTypeSelector();
    private final EnumSelector gauge = EnumSelector.createLimited("track.gauge");
    private final ScaledFloatSpinner lengthField;
    private final UnitSpinnerSetting speedField;

    private final CheckBoxSetting carControl = CheckBoxSetting.createWithText(false, "train.car.control");
    private final CheckBoxSetting detectedCheck = CheckBoxSetting.createWithText(false, "train.detected");
    /**
     * This can use context because Java runs field initializers only after the super constructor
     * has returned.
     */
    private final PermissionsPanel permissions = new PermissionsPanel(context);

    private final JTabbedPane tabs = new JTabbedPane();

    /**
     * The length and speed spinners need formatters from the app, so they are built here rather
     * than as field initializers, and before setUp, which wires them.
     */
    public TrainPanel(TrainController app, TrainBrowser parent) {
	super(app, app.getState().getVehicles(), parent);
	FloatUnitFormatter viewLayout = app.getViewModel();
	DecimalUnitFormatter measureLayout = app.getMeasureModel();

	lengthField = new ScaledFloatSpinner("train.length", 0.0F, 10000.0F, 1.0F, 0.0F, viewLayout);
	speedField = new UnitSpinnerSetting("train.speed.max", 0.0F, 500.0F, 5.0F, 0.0F, measureLayout);
	setUp();
    }

    @Override
    protected void setUp() {
	super.setUp();
	// Selectors report through a change listener, while the spinners and check boxes report
	// through the action handler.
	typeSelector.setChangeListener(asChangeListener());
	lengthField.addListener(getActionHandler());
	gauge.setChangeListener(asChangeListener());
	speedField.addListener(getActionHandler());
	carControl.addListener(getActionHandler());
	detectedCheck.addListener(getActionHandler());
	permissions.setBlockList(vehicleList);
	permissions.addChangeListener(asChangeListener());

	FormLayout layout = new FormLayout(
	    "right:default, 4dlu, default:grow, 8dlu, right:default, 4dlu, default:grow", "");
	DefaultFormBuilder builder = new DefaultFormBuilder(layout);
	builder.setDefaultDialogBorder();
	layoutFields(builder, 5);

	// Type and length sit in the top form above the tabs, so they stay visible on every tab.
	builder.append(typeSelector.getLabel());
	builder.append(typeSelector.getComponent());
	builder.append(lengthField.getLabel());
	builder.append(lengthField.getComponent());

	/* create the options tab */
	FormLayout attributeLayout = new FormLayout(
	    "right:default, 4dlu, default, 8dlu, right:default, 4dlu, default");
	// Column groups give columns 1 and 5 one shared width, and columns 3 and 7 another, so the two
	// label and field pairs line up.
	attributeLayout.setColumnGroups(new int[][] { { 1, 5 }, { 3, 7 } });

	DefaultFormBuilder attributeBuilder = new DefaultFormBuilder(attributeLayout);
	attributeBuilder.setDefaultDialogBorder();
	// Each check box spans 3 columns, so the first fills columns 1 to 3 and the second fills
	// columns 5 to 7 of one row.
	attributeBuilder.append(carControl.getComponent(), 3);
	attributeBuilder.append(detectedCheck.getComponent(), 3);

	/* track & speed settings */
	attributeBuilder.appendSeparator(Messages.get("track"));
	attributeBuilder.append(gauge.getLabel());
	attributeBuilder.append(gauge.getComponent());

	attributeBuilder.nextLine();
	attributeBuilder.appendSeparator(Messages.get("speed"));
	attributeBuilder.append(speedField.getLabel());
	attributeBuilder.append(speedField.getComponent());

	tabs.addTab(Messages.get("item.options"), attributeBuilder.getPanel());
	tabs.addTab(Messages.get("block.permissions"), permissions.getComponent());
	tabs.addTab(Messages.get("item.comment"), getPanel());

	panel.setLayout(new BorderLayout());
	panel.add(builder.getPanel(), BorderLayout.NORTH);
	panel.add(tabs, BorderLayout.CENTER);

	// Editing starts off, so every edit widget stays disabled until a caller turns it on.
	setAutoSave(false);
    }

    /**
     * After the base reset, every field goes back to its default and the permission rows are
     * emptied.
     */
    @Override
    public void discard() {
	super.discard();
	typeSelector.selectDefault();
	lengthField.reset();
	gauge.clear();
	speedField.reset();
	carControl.reset();
	detectedCheck.reset();
	permissions.clearRows();
    }

    @Override
    public void setAutoSave(boolean on) {
	super.setAutoSave(on);
	typeSelector.setEnabled(on);
	gauge.setEnabled(on);
	lengthField.setEnabled(on);
	speedField.setEnabled(on);
	carControl.setEnabled(on);
	detectedCheck.setEnabled(on);
	permissions.setEditingEnabled(on);
    }

    /**
     * With a null vehicle, a new one is created through the session's vehicles with the name,
     * description and type; otherwise those three values are set on the given vehicle. In both
     * cases the gauge, length, speed, flags, permissions and comment are written afterwards.
     */
    public Vehicle toTrainModel(Vehicle vehicle) {
	String name = getName();
	String description = getDescription();
	// If the selector's value is not a TrainPurpose, the cast throws a ClassCastException.
	TrainPurpose type = (TrainPurpose) typeSelector.getValue();

	if (vehicle == null) {
	    Layout layout = getSession();
	    vehicle = layout.getVehicles().createVehicle(name, description, type, true);
	} else {
	    vehicle.setName(name);
	    vehicle.setDescription(description);
	    vehicle.setType(type);
	}

	vehicle.setGauge((Gauge2) gauge.getValue());
	vehicle.setLength(lengthField.getValue());
	vehicle.setMaxSpeed(speedField.getValue());
	vehicle.setControlCar(carControl.isChecked());
	vehicle.setDetected(detectedCheck.isChecked());
	vehicle.setPermissions(permissions.getValue());
	vehicle.setComment(getSelectionValue());
	return vehicle;
    }

    /**
     * The vehicle must be non-null, since each getter is called on it directly.
     */
    public void loadFrom(Vehicle vehicle) {
	typeSelector.setValue(vehicle.getType());
	// The Object cast makes the compiler choose the setValue(Object) signature for the gauge.
	gauge.setValue((Object) vehicle.getGauge());
	lengthField.setValue(vehicle.getLength());
	speedField.setValue(vehicle.getMaxSpeed());
	carControl.setChecked(vehicle.isControlCar());
	detectedCheck.setChecked(vehicle.isDetected());
	permissions.setValue(vehicle.getPermissions());
    }

    /**
     * The block list is filled before the observer is attached; applySpec runs on each activate,
     * so the gauge selector follows the resources of the current session.
     */
    @Override
    public void activate() {
	Layout layout = getSession();
	BlockController blocks = layout.getBlockController();
	vehicleList.setItems((Collection) blocks.getAll());
	blocks.addListener(vehicleObserver);

	gauge.applySpec(layout.getResources());
    }

    /**
     * The observer is removed before the list is cleared, so no block update refills the list
     * afterwards.
     */
    @Override
    public void deactivate() {
	Layout layout = getSession();
	layout.getBlockController().removeListener(vehicleObserver);
	vehicleList.clear();
    }

    /**
     * A null tree is ignored, which leaves the tabs and the permissions panel as they are.
     */
    public void restoreState(ConfigElement tree) {
	if (tree != null) {
	    ViewState.restoreTab(tabs, tree);
	    permissions.readPermissions(tree);
	}
    }

    /**
     * tree is passed to Preconditions.checkNotNull before anything is written.
     */
    public void saveState(ConfigElement tree) {
	Preconditions.checkNotNull("node", tree);
	ViewState.saveTab(tabs, tree);
	permissions.writePermissions(tree);
    }

    /**
     * model must be null or a Vehicle, or the cast throws; a null leads toTrainModel to create a
     * new vehicle.
     */
    @Override
    public Configurable2 prepare(Configurable2 model) {
	return toTrainModel((Vehicle) model);
    }

    @Override
    protected void loadItem(Configurable2 model) {
	loadFrom((Vehicle) model);
    }

    /**
     * Attaches the block list of the permissions tab, the same as {@link #activate()}.
     */
    @Override
    public void beginEdit() {
	activate();
    }

    /**
     * Detaches the block list of the permissions tab, the same as {@link #deactivate()}.
     */
    @Override
    public void cancelEdit() {
	deactivate();
    }

    /**
     * Does the same as the Configurable2 overload, for callers that hold a plain Object.
     */
    @Override
    public Object prepare(Object model) {
	return toTrainModel((Vehicle) model);
    }
}
