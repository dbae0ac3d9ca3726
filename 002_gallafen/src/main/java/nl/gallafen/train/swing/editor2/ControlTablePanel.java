/*
 * Adapts the generic item table panel to a ControlCollection. The base constructor builds it
 * around a NameDescriptionTable and, through the overriding createEditor, a ControlAdapter.
 * initComponents then adds a flag renderer, an icon column and a numbered column. The createEditor
 * and createRow overrides only cast their generic arguments and pass them to the typed overloads,
 * so templates become IntersectionEditor rows.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.events.EngineStateListener;
import nl.gallafen.train.events.ListenerBase;
import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.render.DescriptionRenderer;
import nl.gallafen.train.swing.render.FlagRenderer;
import nl.gallafen.train.swing.table.adapter.ControlAdapter;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.swing.table.model.NameDescriptionTable;

public final class ControlTablePanel extends ItemTablePanel
{
	public ControlTablePanel(MainFrame app, ControlCollection document, boolean editable)
	{
		super(app, document, new NameDescriptionTable(), editable);
		// initComponents must run here, after the base constructor, which does not call it itself.
		initComponents();
	}

	protected ControlAdapter createEditor(NameDescriptionTable tableModel)
	{
		return new ControlAdapter(tableModel);
	}

	@Override
	protected void initComponents()
	{
		super.initComponents();
		table.setDefaultRenderer(new FlagRenderer(false));
		table.addIconColumn(0);
		table.addColumn(1, NUMBER_PATTERN, false);
		table.setMinWidth(20);
		toolbar.setRenderer(new DescriptionRenderer());
	}

	protected TableRow createRow(InterfaceConfig cfg)
	{
		return new IntersectionEditor(this, cfg);
	}

	@Override
	protected TableRow createRow(ResourceItem item)
	{
		return createRow((InterfaceConfig) item);
	}

	@Override
	protected ListenerBase createEditor(AbstractTableModel2 tableModel)
	{
		return createEditor((NameDescriptionTable) tableModel);
	}
}
