package nl.gallafen.train.swing.editor5;

/**
 * Base of the row editors of a car that take a route state: the choice of the state follows the
 * editor's own fields.
 */
abstract class CarBaseEditor extends CarDisplayEditorBase
{
	protected CarBaseEditor(final ItemTablePanel panel)
	{
		super(panel);
	}
}
