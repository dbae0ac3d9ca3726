package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that shows a panel.
 */
final class PanelEditor
	extends ItemValueEditor
{
	public PanelEditor(ItemTablePanel panel, ListModel panels)
	{
		super(panel, ActionType.PANEL);
		useItems("panel", panels);
	}
}
