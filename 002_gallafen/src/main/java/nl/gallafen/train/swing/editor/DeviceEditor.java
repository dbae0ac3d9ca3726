/*
 * Form editor for devices. A header holds the name, the type and the control-type set, and below
 * it are five tabs: general, connection, specific, image and comment. Picking a type replaces the
 * control types, settings and connection with that type's defaults through applyTypeDefaults.
 * Loading a device shows its stored values through showType instead. saveDevice creates a device
 * in the project's device list when given null and otherwise updates the one given, then lets each
 * panel store its part. The "show all" check decides whether types without a driver are listed,
 * and the panels read the current control-type choice live through isControlTypeSelected.
 */
package nl.gallafen.train.swing.editor;

import java.util.function.Predicate;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.file.CheckField;
import nl.gallafen.swing.field.EnumSetField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.state.TabState;
import nl.gallafen.train.control.ConnectionType2;
import nl.gallafen.train.device.DefaultDeviceSettings;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.device.DeviceSettings;
import nl.gallafen.train.device.SettingsOwner;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ControllerList;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.swing.MainWindow;
import nl.gallafen.train.swing.field.choice.TypeChoiceField;
import nl.gallafen.train.swing.list.ItemListModel;
import nl.gallafen.util.Checks;
import nl.gallafen.util.Messages;
import nl.gallafen.util.FlagSet;
import nl.gallafen.common.config.ConfigElement;

public final class DeviceEditor extends FormItemEditor {
    /**
     * These tab indices follow the order of the addTab calls in initialize; showType relies on the
     * connection tab being index 1.
     */
    public static final int GENERAL_TAB = 0;
    public static final int CONNECTION_TAB = 1;
    private final TypeChoiceField typeField;
    private final CheckField showAllField;
    private final EnumSetField controlTypeField;
    private final DeviceImagePanel imagePanel;
    private final DeviceGeneralPanel generalPanel;
    private final DeviceSpecificPanel specificPanel;
    /**
     * This placeholder fills tab 1 for types whose connection is neither serial, network nor
     * direct.
     */
    private final JPanel emptyConnectionPanel;
    private final DeviceConnectionPanel connectionPanel = new DeviceConnectionPanel();
    private final JTabbedPane tabs = createTabbedPane();

    public DeviceEditor(MainWindow mainWindow, ItemListModel listModel) {
        // The items are the project's device list, which saveDevice casts back to ControllerList
        // to create devices.
        super(mainWindow, mainWindow.getProject().getDevices(), listModel);
        typeField = new TypeChoiceField("item.type");
        showAllField = CheckField.create(false, "interface.editor.show.all");
        controlTypeField = EnumSetField.create("interface.control.type",
                new ControlType[]{ControlType.VEHICLES, ControlType.ACCESSORIES,
                ControlType.FEEDBACKS, ControlType.BOOSTERS});
        imagePanel = new DeviceImagePanel(mainWindow);
        // The panels get a predicate rather than a snapshot, so they always see the current
        // control-type selection.
        generalPanel = new DeviceGeneralPanel(mainWindow, (Predicate<ControlType>) this::isControlTypeSelected);
        specificPanel = new DeviceSpecificPanel(mainWindow, (Predicate<ControlType>) this::isControlTypeSelected);
        emptyConnectionPanel = new JPanel();
        // This call comes after every field is assigned, because initialize registers listeners on
        // these fields and lays them out.
        initialize();
    }

    @Override
    protected void initialize() {
        super.initialize();
        ChangeListener listener = getChangeListener();
        // Changing the control types refreshes both panels for the same type and marks the item
        // modified, but it keeps the type.
        controlTypeField.addChangeListener(event -> onControlTypesChanged());
        // Any type change overwrites the control types, settings and connection already edited
        // with the new type's defaults.
        typeField.addChangeListener(event -> {
            onTypeChanged();
        });
        imagePanel.addChangeListener(listener);
        generalPanel.addChangeListener(listener);
        specificPanel.addChangeListener(listener);
        connectionPanel.addChangeListener(listener);
        // Ticking "show all" rebuilds the type list, so types whose driver is not present can be
        // chosen.
        showAllField.addListener((field, oldValue, newValue) -> updateTypeFilter());
        // The type list is filled once before the layout; since "show all" starts unchecked, only
        // supported types are listed.
        updateTypeFilter();
        FormBuilder form = FormBuilder.create(null);
        form.beginRow();
        addNameFields(form);
        form.add(typeField.getLabel());
        form.add(typeField.getComponent());
        form.add(showAllField.getComponent());
        form.nextRow();
        form.add(controlTypeField.getLabel());
        form.addFilling(controlTypeField.getComponent());
        tabs.addTab(Messages.get("interface.general"), generalPanel.getComponent());
        tabs.addTab(Messages.get("interface.connection"), emptyConnectionPanel);
        tabs.addTab(Messages.get("interface.specific"), specificPanel.getComponent());
        tabs.addTab(Messages.get("item.image"), imagePanel.getComponent());
        tabs.addTab(Messages.get("item.comment"), getCommentComponent());
        JPanel panel = getContentPanel();
        panel.add(form.getPanel(), "North");
        panel.add(tabs, "Center");
        // The form starts read-only until editing is switched on.
        setEditable(false);
    }

    // Types whose driver is not present are only listed when "show all" is checked.
    private static boolean isPreferred(ControllerType type) {
        return type.isSupported();
    }

    /**
     * A loaded device may have a type whose driver is not present; without this, its type would
     * be missing from the filtered list and could not be selected.
     */
    private void ensureTypeVisible(ControllerType type) {
        // This only ever turns "show all" on, never off, so after such a device is loaded the full
        // list stays shown until the user unchecks it.
        if (!isPreferred(type) && !showAllField.isSelected()) {
            showAllField.setSelected(true);
            applyTypeFilter(true);
        }
    }

    private void applyTypeFilter(boolean showAll) {
        // A null filter lists every type.
        Predicate<ControllerType> filter = showAll ? null : type -> isPreferred(type);
        // Every ControllerType constant is offered, subject to the filter.
        typeField.setTypes(ControllerType.values(), filter);
    }

    void updateTypeFilter() {
        applyTypeFilter(showAllField.isSelected());
    }

    private void onControlTypesChanged() {
        // The current type is passed again so that the panels re-evaluate which parts apply under
        // the new control-type selection.
        ControllerType type = (ControllerType) typeField.getSelected();
        generalPanel.refresh(type);
        specificPanel.refresh(type);
        fireModified();
    }

    private void applyTypeDefaults() {
        ControllerType type = (ControllerType) typeField.getSelected();
        // The settings are made with a null owner, to serve only as defaults to display.
        DefaultDeviceSettings settings = type.createSettings((SettingsOwner) null);
        showType(type, type.getDefaultControlTypes(), settings);
        // The type's default connection is shown with channel 0.
        connectionPanel.showConnection(type.getDefaultConnection(), 0);
    }

    private void onTypeChanged() {
        applyTypeDefaults();
        fireModified();
    }

    private boolean isControlTypeSelected(ControlType controlType) {
        return controlTypeField.isSelected(controlType);
    }

    @Override
    public void reset() {
        super.reset();
        imagePanel.reset();
        generalPanel.reset();
        specificPanel.reset();
        connectionPanel.reset();
        // reset ends by showing the selected type's defaults. This needs a type to be selected,
        // because the type is dereferenced without a null check.
        applyTypeDefaults();
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        typeField.setEnabled(editable);
        controlTypeField.setEnabled(editable);
        imagePanel.setEnabled(editable);
        generalPanel.setEnabled(editable);
        specificPanel.setEnabled(editable);
        connectionPanel.setEnabled(editable);
    }

    public Controller saveDevice(Controller device) {
        String name = getNameText();
        String description = getDescriptionText();
        ControllerType type = (ControllerType) typeField.getSelected();
        // A new device starts with its type's default configuration; an existing one keeps its own
        // configuration and just takes the new type.
        if (device == null) {
            device = ((ControllerList) getItems()).createDevice(name, description, type, type.getDefaultConfiguration());
        } else {
            device.setName(name);
            device.setDescription(description);
            device.setType(type);
        }
        // From here on both paths are the same: control types, comment, image, then each panel's
        // part.
        device.setControlTypes(controlTypeField.getSelection());
        device.setComment(getCommentText());
        device.setImage(imagePanel.getImage());
        generalPanel.store(device);
        specificPanel.store(device);
        connectionPanel.store(device);
        return device;
    }

    public void loadDevice(Controller device) {
        ControllerType type = device.getType();
        // This has to run before typeField.setSelected, since a type missing from the filtered
        // list cannot be selected.
        ensureTypeVisible(type);
        imagePanel.setImage(device.getImage());
        typeField.setSelected(type);
        // showType runs after the type is selected, so the device's own control types and settings
        // are what end up displayed.
        showType(type, device.getControlTypes(), device.getSettings());
        connectionPanel.showConnection(device.getConnection(), device.getChannel());
        generalPanel.load(device);
    }

    // Tab 1 holds the connection panel matching the type's connection kind.
    private void showType(ControllerType type, FlagSet controlTypes, DeviceSettings settings) {
        // The choices are set before the selection, so the selection is applied against the
        // options this type offers.
        controlTypeField.setChoices(type.getControlTypeOptions());
        controlTypeField.setSelection(controlTypes);
        ConnectionType2 connectionType = type.getConnectionType();
        connectionPanel.showType(type);
        // For example, a serial type gets the connection panel in an enabled tab 1, while a type
        // with none of the three kinds gets the placeholder and a disabled tab.
        boolean connected = connectionType.isSerial() || connectionType.isNetwork() || connectionType.isDirect();
        tabs.setComponentAt(1, connected ? connectionPanel.getComponent() : emptyConnectionPanel);
        tabs.setEnabledAt(1, connected);
        tabs.repaint();
        generalPanel.refresh(type);
        generalPanel.setType(type);
        specificPanel.refresh(type);
        // The specific panel gets the settings in use: the type defaults from applyTypeDefaults,
        // or the device's own from loadDevice.
        specificPanel.setType(type, settings);
    }

    /**
     * Both are empty because this editor registers no device-list listener that would need adding
     * or removing.
     */
    @Override
    public void activate() {}

    @Override
    public void deactivate() {}

    @Override
    public void restoreState(ConfigElement node) {
        // A null node leaves the tabs as they are, whereas storeState rejects null.
        if (node != null) {
            TabState.restore(tabs, node);
        }
    }

    @Override
    public void storeState(ConfigElement node) {
        Checks.requireNonNull(node, "node");
        TabState.store(tabs, node);
    }

    @Override
    public ResourceItem saveItem(ResourceItem item) {
        // The item must be a Controller or null; anything else fails the cast.
        return saveDevice((Controller) item);
    }

    @Override
    public void loadItem(ResourceItem item) {
        loadDevice((Controller) item);
    }

    @Override
    public Object save(Object value) {
        return saveDevice((Controller) value);
    }
}
