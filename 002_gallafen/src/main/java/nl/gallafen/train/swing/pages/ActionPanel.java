/*
 * Lists the actions from the context's ActionFactory in a table, next to an action edit panel.
 * activate loads a snapshot into the model and then subscribes the adapter, so later changes reach
 * the model. deactivate undoes both steps and empties the model.
 */
package nl.gallafen.train.swing.pages;

import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor3.ItemEditPanel;
import nl.gallafen.train.swing.table.adapter.ActionAdapter;
import nl.gallafen.train.swing.table.models.ActionModel;
import nl.gallafen.train.swing.view.group.ActionGroup;

/**
 * Panel for editing actions.
 */
public final class ActionPanel extends BasePage
{
	private final ActionModel model = new ActionModel();
	private final ActionAdapter listener = new ActionAdapter(model);
	private final ActionFactory catalog;

	public ActionPanel(MainFrame mainWindow)
	{
		super(mainWindow);

		//create fields.
		this.catalog = mainWindow.getContext().getActionFactory();
		
		// modify panel
		ItemEditPanel panel = new ItemEditPanel(mainWindow, null);

		// modify table
		ActionGroup table = ActionGroup.create("action");
		table.setModel(model);

		addPanel(panel, table);
	}

	@Override
	public void activate()
	{
		// The list is loaded before subscribing, so the adapter only applies changes on top of
		// this snapshot.
		this.model.setItems(this.catalog.toList());
		this.catalog.addListener(listener);
		super.activate();
	}

	@Override
	public void deactivate()
	{
		// The steps run in the reverse order of activate: first the base, then the listener is
		// removed, then the model is emptied.
		super.deactivate();
		this.catalog.removeListener(this.listener);
		this.model.clear();
	}
}
