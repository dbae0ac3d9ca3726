package nl.gallafen.swing.table;

/**
 * Table model over the rows of an editor, with the column definitions of a {@link RowTableModel};
 * an edit of the rows is told to the change listener of the editor.
 */
public abstract class Accessory extends RowTableModel
{
	private static final long serialVersionUID = 1L;

	protected Accessory()
	{
		super();
	}

	/**
	 * Tells the change listener that the rows were edited.
	 */
	protected void fireModified()
	{
		notifyChanged();
	}
}
