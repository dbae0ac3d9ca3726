package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

/**
 * Columns in the shift table model.
 */
abstract class ShiftTableColumn extends Column {

  //--- instance data -----------------------------------------------------------------

  /**
   *  Class of values in this column.
   */
  private final Class valueClass;

  //--- initialization ----------------------------------------------------------------

  /**
   * Creates an instance for the given resource key.
   */
  public ShiftTableColumn(String key, Class dataClass) {
      // The header text is looked up through Messages, so key is a resource key, not a display
      // string.
      super(Messages.getString(key));
      this.valueClass = dataClass;
  }
  
    //--- API methods -------------------------------------------------------------------

  /**
   * Returns true if the specified step's cell should be editable.
   */
  public boolean isRowActive(ShiftStep step) {

    // Cells of a row are editable only while its step is active, unless a subclass overrides this.
    return step.isActive();
  }

@Override
public Class getValueClass() {
	return valueClass;
}

@Override
public boolean isEditable(Object row) {
	// Rows in this table are always ShiftStep instances; any other row type fails the cast.
	return isRowActive((ShiftStep) row);
}

}
