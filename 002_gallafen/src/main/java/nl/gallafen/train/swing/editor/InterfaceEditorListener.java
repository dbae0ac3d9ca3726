/*
 * Passes device-registry events on to two places: first the shared controller table, through the
 * ItemTableAdapter base, and then the owning InterfaceEditor.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.swing.table.model.ControllerTable;
import nl.gallafen.train.swing.table.adapter.ItemTableAdapter;

/**
 * Listens to changes in the registry and forwards them to the editor.
 */
class InterfaceEditorListener extends ItemTableAdapter
{
	final InterfaceEditor owner;

	InterfaceEditorListener(InterfaceEditor owner, ControllerTable model)
	{
		super(model);
		this.owner = owner;
	}

	@Override
	public void onItemAdded(DeviceRegistry list, Controller controller)
	{
		// The table is updated before the editor is told, so the editor sees a table that already
		// holds the change.
		super.onItemAdded(list, controller);
		owner.onItemAdded(controller);
	}

	@Override
	public void onItemRemoved(DeviceRegistry list, Controller controller)
	{
		super.onItemRemoved(list, controller);
		owner.onItemRemoved(controller);
	}

	@Override
	public void onReset(DeviceRegistry list)
	{
		super.onReset(list);
		// A reset reaches the editor as one model-wide change, not as one call per item.
		owner.onModelChanged();
	}

}
