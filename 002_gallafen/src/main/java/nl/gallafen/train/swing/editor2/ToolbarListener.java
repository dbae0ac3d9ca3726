package nl.gallafen.train.swing.editor2;

import nl.gallafen.swing.file.ToolBar;
import nl.gallafen.util.ResourceItem;

/**
 * Selects and shows in an item table the item that its search bar found.
 */
final class ToolbarListener implements ToolBar.ResultListener
{
	private final ItemTablePanel panel;

	ToolbarListener(ItemTablePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void showResult(Object item)
	{
		if (item instanceof ResourceItem)
		{
			panel.selectRow(panel.tableModel.indexOf(item));
			panel.scrollToItem((ResourceItem) item);
		}
	}
}
