/*
 * Creates and refreshes Controller items from a template controller, for the template action of
 * InterfaceTablePanel. createItem and updateItem forward to addItem and updateInterface. Both end
 * in copyProperties, which copies options, code, connection, address, channel and flag from the
 * template to the target.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.control.BaseInterface;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.Messages;

class InterfaceRow extends TableRow
{
	private final RowDetails details = new RowDetails(Messages.text("interface"), null);
	final InterfaceTablePanel panel;

	InterfaceRow(InterfaceTablePanel panel, Controller item)
	{
		super(item);
		this.panel = panel;
	}

	@Override
	public RowDetails getDetails()
	{
		if (needsDetails(details))
		{
		}
		return details;
	}

	public Controller addItem(String id, String title)
	{
		// Without a template there is no type to use, so no item is created and createFromTemplate
		// adds nothing.
		if (item == null) return null;
		ControllerType type = ((Controller) item).getType();
		Controller controller = ((DeviceRegistry) panel.getDocument()).createTrain(id, title, type, true);
		copyProperties(controller);
		return controller;
	}

	public void updateInterface(Controller ctrl)
	{
		copyProperties(ctrl);
	}

	/**
	 * Both the template and the target must be BaseInterface controllers, or the casts throw.
	 */
	private void copyProperties(Controller target)
	{
		target.setOptions(((Controller)item).getOptions());
		((BaseInterface) target).setCode(((BaseInterface) item).getCode());
		target.setConnection(((Controller) item).getConnection());
		((BaseInterface) target).setAddress(((BaseInterface) item).getAddress());
		((BaseInterface) target).setChannel(((BaseInterface) item).getChannel());
		((BaseInterface) target).setFlag(((BaseInterface) item).getFlag());
	}

	@Override
	public void updateItem(ResourceItem item)
	{
		updateInterface((Controller)item);
	}

	@Override
	public ResourceItem createItem(String id, String title)
	{
		return addItem(id, title);
	}
}
