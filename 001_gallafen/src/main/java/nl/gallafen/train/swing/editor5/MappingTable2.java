/*
 * Table for the state mapping that builds its default columns from the model with syncColumns
 * instead of the JTable default.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.table.TableModel;

import nl.gallafen.swing.table.SizedTable;

class MappingTable2 extends SizedTable {
	private static final long serialVersionUID = 1L;
	final StateMappingPanel owner;

  MappingTable2(final StateMappingPanel mappingSection, final TableModel model) {
    super(model);
    owner = mappingSection;
  }

  @Override
  public void createDefaultColumnsFromModel() {
    syncColumns();
  }
}
