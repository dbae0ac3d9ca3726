/*
 * Lists turntables from AccessoryFactory2.getTurntables in a table, next to the editor
 * TurntablePanel, which is written fully qualified because it shares this class's simple name.
 * activate loads a snapshot and then subscribes the adapter; deactivate removes the adapter and
 * empties the model.
 */
package nl.gallafen.train.swing.pages;

import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.adapter.TurntableAdapter;
import nl.gallafen.train.swing.table.models.TurntableModel;
import nl.gallafen.train.swing.view.group.TurntableGroup;

/**
 * Panel for editing turntable.
 */
public final class TurntablePanel extends BasePage
{
	private final TurntableModel model = new TurntableModel();
	private final TurntableAdapter listener = new TurntableAdapter(model);
	private final AccessoryFactory2 catalog;

	public TurntablePanel(MainFrame mainWindow)
	{
		super(mainWindow);

		//create fields.
		this.catalog = mainWindow.getContext().getAccessoryFactory2();
		
		// modify panel
		nl.gallafen.train.swing.editor3.TurntablePanel panel = new nl.gallafen.train.swing.editor3.TurntablePanel(mainWindow, null);

		// modify table
		TurntableGroup table = TurntableGroup.create("turntable", mainWindow.getViewSettings());
		table.setModel(model);

		addPanel(panel, table);
	}

	@Override
	public void activate()
	{
		// The snapshot is loaded before subscribing, so the adapter only applies later changes.
		this.model.setItems(this.catalog.getTurntables());
		this.catalog.addListener(listener);
		super.activate();
	}

	@Override
	public void deactivate()
	{
		// Cleanup runs in the reverse order of activate.
		super.deactivate();
		this.catalog.removeListener(this.listener);
		this.model.clear();
	}
}
