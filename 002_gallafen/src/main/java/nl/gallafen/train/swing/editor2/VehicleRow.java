/*
 * Creates and refreshes ActionElement items from a template, for the template action of
 * VehicleTablePanel, through the document's ActionFactory. Each created or updated item gets the
 * template's address and value, and also its condition when that condition has a type.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.Messages;

class VehicleRow extends TableRow
{
	private final RowDetails details = new RowDetails(Messages.text("action"), null);
	final VehicleTablePanel panel;

	VehicleRow(VehicleTablePanel panel, ActionElement item)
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

	public ActionElement addItem(String id, String title)
	{
		// Without a template, the action is created with no copied properties.
		ActionElement vehicle = ((ActionFactory) panel.getDocument()).createAction(id, title, true);
		if (item != null)
		{
			copyProperties(vehicle);
		}
		return vehicle;
	}

	public void updateVehicle(ActionElement vehicle)
	{
		copyProperties(vehicle);
	}

	private void copyProperties(ActionElement target)
	{
		// The template's condition must not be null, since its type is read.
		Condition2 c = ((ActionElement)item).getCondition();
		target.setAddress(((ActionElement) item).getAddress());
		target.setValue(((ActionElement) item).getValue());

		// When a condition is copied, the target is made inactive.
		if (!c.getType().isNone())
		{
			target.setCondition(c);
			target.setActive(false);
		}
	}

	@Override
	public void updateItem(ResourceItem item)
	{
		updateVehicle((ActionElement)item);
	}

	@Override
	public ResourceItem createItem(String id, String title)
	{
		return addItem(id, title);
	}
}
