package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Action2;

/**
 * Row editor whose fields are filled from an event: the row value when a row is selected, or a
 * choice made elsewhere that the editor takes over.
 */
abstract class EventEditor extends AbstractEditor
{
	protected EventEditor(final ItemTablePanel owner)
	{
		super(owner);
	}

	/**
	 * Hands the row value to handleEvent, which shows it when it is of the editor's kind.
	 */
	@Override
	public void setValue(final Action2 value)
	{
		handleEvent(value);
	}

	/**
	 * Fills the fields from the event; events of another kind leave them unchanged.
	 */
	public abstract void handleEvent(Action2 event);
}
