package nl.gallafen.train.swing.editor5;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the item table.
 */
final class ItemTableModel5 extends AbstractTableModel {

	private static final long serialVersionUID = -8841847673240283812L;
	private final Class valueType;
	
	final ItemTablePanel3 owner;
	
    public ItemTableModel5(ItemTablePanel3 owner, Class valueType) {
		super();
		this.owner = owner;
		this.valueType = valueType;
	}
	
    public Class getValueType() {
        return valueType;
    }
    
    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public Class getColumnClass(int colIndex) {
        // Every column reports the same class, so one renderer handles all cells.
        return valueType;
    }
    
    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return this.owner.getColumnItemCount();
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int colIndex) {
        return this.owner.getColumn(colIndex).getItem().getTitle();
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return this.owner.getVisibleRowCount();
    }
    
    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
    
    /**
     * Returns the item of the selected row.
     * 
     * @param rowIndex
     *            the index of the row.
     * @param columnIndex
     *            the index of the column, not used.
     * @return the item on this position.
     */
	public SelectionHolder getItemAt(int rowIndex, int columnIndex) {
		// The column is ignored because a whole row holds a single item.
		return this.owner.getRow(rowIndex);
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return this.getItemAt(rowIndex, columnIndex);
	}

}
