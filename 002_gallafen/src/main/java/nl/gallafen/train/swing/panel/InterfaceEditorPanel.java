package nl.gallafen.train.swing.panel;

import java.awt.BorderLayout;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor3.InterfaceOptionsPanel;
import nl.gallafen.train.swing.table.model.ControllerTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the interface editor: the name, and below it the options of the interface's command
 * station. A new interface is made by the device registry of the layout, as an active demo
 * interface with no description.
 */
public final class InterfaceEditorPanel extends NameEditorPanel {

	private final InterfaceOptionsPanel options;

	public InterfaceEditorPanel(final MainFrame mainWindow, final ControllerTable table) {
		super(mainWindow, table);
		// The options show only the groups of the control types the edited interface serves.
		options = new InterfaceOptionsPanel(mainWindow, type -> isControlTypeUsed((ControlType) type));
		options.addChangeListener(event -> fireChanged());
		getComponent().add(options.getComponent(), BorderLayout.CENTER);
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
		} else {
			options.buildControls(ControllerType.DEMO);
		}
		// Loading the fields is no edit.
		options.setItem(item);
	}

	/**
	 * A new interface is a demo interface, so it starts with the options of that type.
	 */
	@Override
	public boolean startNew(final ResourceItem template) {
		options.buildControls(ControllerType.DEMO);
		options.clear();
		return super.startNew(template);
	}

	@Override
	public boolean isChanged() {
		return super.isChanged() || options.isChanged();
	}

	@Override
	public void setEditable(final boolean editable) {
		super.setEditable(editable);
		options.applyEnabled(editable);
	}

	/**
	 * A new interface is a demo interface, which has no options; an interface that was shown gets
	 * back the options that were loaded from it.
	 */
	@Override
	public ResourceItem toItem(final ResourceItem target) {
		final ResourceItem result = super.toItem(target);
		if (target != null && result instanceof Controller && options.isChanged()) {
			options.saveDeviceSettings((Controller) result);
		}
		return result;
	}

	@Override
	public void clear() {
		super.clear();
		options.clear();
	}
}
