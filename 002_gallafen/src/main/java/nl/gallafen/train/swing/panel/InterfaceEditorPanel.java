package nl.gallafen.train.swing.panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor.DeviceConnectionPanel;
import nl.gallafen.train.swing.editor3.InterfaceOptionsPanel;
import nl.gallafen.train.swing.field.choice.TypeChoiceField;
import nl.gallafen.train.swing.table.model.ControllerTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the interface editor: the name, and below it the options of the interface's command
 * station. A new interface is made by the device registry of the layout, as an active demo
 * interface with no description.
 */
public final class InterfaceEditorPanel extends NameEditorPanel {

	private final InterfaceOptionsPanel options;
	private final TypeChoiceField typeField = new TypeChoiceField("item.type");
	private final DeviceConnectionPanel connection = new DeviceConnectionPanel();
	// Filling the fields from an interface is no edit.
	private boolean loading;
	private boolean connectionChanged;

	public InterfaceEditorPanel(final MainFrame mainWindow, final ControllerTable table) {
		super(mainWindow, table);
		// The options show only the groups of the control types the edited interface serves.
		options = new InterfaceOptionsPanel(mainWindow, type -> isControlTypeUsed((ControlType) type));
		options.addChangeListener(event -> fireChanged());
		typeField.setTypes(ControllerType.values(), ControllerType::isSupported);
		// The type decides the connection shown below it and the options.
		typeField.addChangeListener(event -> {
			if (!loading && typeField.getSelected() != null) {
				final ControllerType type = (ControllerType) typeField.getSelected();
				options.buildControls(type);
				connection.showType(type);
				connectionEdited();
			}
		});
		connection.addChangeListener(event -> {
			if (!loading) {
				connectionEdited();
			}
		});
		final JPanel typeRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		typeRow.add(typeField.getLabel());
		typeRow.add(typeField.getComponent());
		final JPanel top = new JPanel(new BorderLayout());
		top.add(typeRow, BorderLayout.NORTH);
		top.add(connection.getComponent(), BorderLayout.CENTER);
		final JPanel center = new JPanel(new BorderLayout());
		center.add(top, BorderLayout.NORTH);
		center.add(options.getComponent(), BorderLayout.CENTER);
		getComponent().add(center, BorderLayout.CENTER);
	}

	private void connectionEdited() {
		connectionChanged = true;
		fireChanged();
	}

	/**
	 * Shows the type and its connection; types whose driver is not present are offered only when
	 * the interface has one already.
	 */
	private void showConnection(final ControllerType type, final Controller controller) {
		loading = true;
		try {
			typeField.setTypes(ControllerType.values(), t -> t.isSupported() || t == type);
			typeField.setSelected(type);
			connection.reset();
			connection.showType(type);
			if (controller != null) {
				connection.showConnection(controller.getConnection(), controller.getChannel());
				connection.showTimeout(controller.getTimeout());
			}
		} finally {
			loading = false;
		}
		connectionChanged = false;
	}

	private boolean isControlTypeUsed(final ControlType type) {
		final ResourceItem item = getItem();
		return item instanceof Controller && ((Controller) item).getControlTypes().contains(type);
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getDeviceRegistry().createTrain(name, "", ControllerType.DEMO, true);
	}

	@Override
	public void setItem(final ResourceItem item) {
		super.setItem(item);
		if (item instanceof Controller) {
			final Controller controller = (Controller) item;
			options.buildControls(controller.getType());
			options.loadDeviceSettings(controller.getType(), controller.getSettings2());
			showConnection(controller.getType(), controller);
		} else {
			options.buildControls(ControllerType.DEMO);
			showConnection(ControllerType.DEMO, null);
		}
		// Loading the fields is no edit.
		options.setItem(item);
		fireChanged();
	}

	/**
	 * A new interface is a demo interface, so it starts with the options of that type.
	 */
	@Override
	public boolean startNew(final ResourceItem template) {
		options.buildControls(ControllerType.DEMO);
		options.clear();
		showConnection(ControllerType.DEMO, null);
		return super.startNew(template);
	}

	@Override
	public boolean isChanged() {
		return super.isChanged() || options.isChanged() || connectionChanged;
	}

	@Override
	public void setEditable(final boolean editable) {
		super.setEditable(editable);
		options.applyEnabled(editable);
		typeField.setEnabled(editable);
		connection.setEnabled(editable);
	}

	/**
	 * The interface, new or shown, gets the chosen type, its connection and the options of that
	 * type.
	 */
	@Override
	public ResourceItem toItem(final ResourceItem target) {
		final ResourceItem result = super.toItem(target);
		// The chosen type and its connection, new interfaces included.
		if (result instanceof Controller && connectionChanged) {
			final Controller controller = (Controller) result;
			final ControllerType type = (ControllerType) typeField.getSelected();
			if (type != null && type != controller.getType()) {
				controller.setType(type);
				// Untouched options show those the interface starts with in its new type.
				if (!options.isChanged()) {
					options.loadDeviceSettings(type, controller.getSettings2());
				}
			}
			connection.store(controller);
		}
		if (result instanceof Controller && options.isChanged()) {
			options.saveDeviceSettings((Controller) result);
		}
		return result;
	}

	/**
	 * The copy gets the type, the connection and the options the form shows.
	 */
	@Override
	public ResourceItem copyItem() {
		final ResourceItem copy = super.copyItem();
		if (copy instanceof Controller && typeField.getSelected() != null) {
			final Controller controller = (Controller) copy;
			controller.setType((ControllerType) typeField.getSelected());
			connection.store(controller);
			options.saveDeviceSettings(controller);
		}
		return copy;
	}

	@Override
	public void clear() {
		super.clear();
		options.clear();
		connection.reset();
		connectionChanged = false;
	}
}
