package nl.gallafen.train.swing.editor5;

/**
 * Listener of an item grid that passes the grid's events on as a change of the chosen position and
 * a change of the grid itself.
 */
public abstract class ItemGridListener implements GridListener {

	/**
	 * The source of the events, which tells where the mouse was over the grid.
	 */
	public interface Listener {

		/**
		 * @return the index of the cell under the mouse; -1 when it is over none
		 */
		int getMousePosition();
	}

	private final Listener eventSource;

	protected ItemGridListener(final Listener eventSource) {
		this.eventSource = eventSource;
	}

	/**
	 * A cell of the grid was chosen.
	 *
	 * @param i             index of the focused cell; -1 when no cell has focus
	 * @param mousePosition index of the cell under the mouse; -1 when it is over none
	 */
	public abstract void positionChanged(int i, int mousePosition);

	/**
	 * The number of rows or columns of the grid changed.
	 */
	public abstract void gridChanged(ItemGrid grid);

	@Override
	public void sizeChanged(final ItemGrid grid, final int dColumns, final int dRows) {
		gridChanged(grid);
	}

	@Override
	public void cellSelected(final ItemGrid grid) {
		int index = -1;
		for (int i = 0, n = grid.getCellCount(); i < n; ++i) {
			if (grid.getCell(i).isFocused()) {
				index = i;
				break;
			}
		}
		positionChanged(index, eventSource.getMousePosition());
	}
}
