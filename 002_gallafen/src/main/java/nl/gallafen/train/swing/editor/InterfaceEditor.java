/*
 * Edits controllers held in a device registry. A table panel lists them, and an editor panel reads
 * the same ControllerTable; the ItemEditor base class drives both. While the editor is shown, a
 * registry listener keeps the table and the editor in step with additions, removals and resets:
 * prepareShow adds it and storeSelection removes it. A selected controller also carries a second
 * listener, which onItemSelected attaches and onItemDeselected detaches.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.event.InterfaceListener;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.InterfaceTablePanel;
import nl.gallafen.train.swing.panel.InterfaceEditorPanel;
import nl.gallafen.train.swing.table.adapter.ItemTableAdapter;
import nl.gallafen.train.swing.table.model.ControllerTable;
import nl.gallafen.util.Messages;

/**
 * Editor panel for editing interface.
 */
public final class InterfaceEditor extends ItemEditor
{
	private static final long serialVersionUID = 8177958697329424033L;

	private ItemTableAdapter listener;
	private InterfaceListener wagonListener;

	public InterfaceEditor(MainFrame mainWindow, DeviceRegistry model)
	{
		super(mainWindow, model, Messages.get("interface.editor"));
		buildLayout();
	}

	@Override
	protected void buildLayout()
	{
		InterfaceTablePanel list = new InterfaceTablePanel(mainWindow, (DeviceRegistry)model, false);
		ControllerTable tableModel = (ControllerTable)list.getTableModel();
		// itemList and itemSelector are assigned before super.buildLayout() runs; the two
		// listeners are created only after it.
		itemList = list;
		itemSelector = new InterfaceEditorPanel(mainWindow, tableModel);
		super.buildLayout();
		// Each listener is created once here and reused for every show and every selection, so
		// every add call and its remove call pass the same instance.
		listener = new InterfaceEditorListener(this, tableModel);
		wagonListener = new InterfaceWagonListener(this);
	}

	protected boolean accepts(Controller controller)
	{
		// This calls the base canAccept, not the override below, so accepts and canAccept do not
		// call each other in a loop.
		return super.canAccept(controller);
	}

	protected void attachListener(Controller controller)
	{
		controller.addListener(wagonListener);
	}

	protected void detachListener(Controller controller)
	{
		controller.removeListener(wagonListener);
	}

	@Override
	protected void prepareShow()
	{
		super.prepareShow();
		((DeviceRegistry)model).addListener(listener);
	}

	@Override
	protected void storeSelection()
	{
		super.storeSelection();
		((DeviceRegistry)model).removeListener(listener);
	}

	@Override
	protected boolean canAccept(ResourceItem item)
	{
		// This method and both selection hooks cast to Controller, so every item the base class
		// passes in must be a Controller.
		return accepts((Controller)item);
	}

	@Override
	protected void onItemSelected(ResourceItem item)
	{
		attachListener((Controller)item);
	}

	@Override
	protected void onItemDeselected(ResourceItem item)
	{
		detachListener((Controller)item);
	}
}
