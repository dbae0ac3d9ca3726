package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.LanePosition;
import nl.gallafen.util.Messages;

/**
 * Base class for a filter on a column of lane positions. Accepts every position by default.
 */
abstract class AbstractRowFilter extends Column {

  /**
   * Creates a filter with the caption of the given message key.
   * 
   * @param id message key of the filter caption.
   */
  public AbstractRowFilter( String id) {
    super( Messages.get( id ) );
  }

  /**
   * Determines whether the given position passes this filter. Always returns <code>true</code> in this
   * implementation.
   * 
   * @param position the value in the filter's column of a table row.
   * @return <code>true</code> if the position passes the filter.
   */
  public boolean accepts( LanePosition position) {
    // Subclasses override this to filter; the default keeps every row.
    return true;
  }

  @Override
  public Class getValueClass() {
    return Float.class;
  }
  
  @Override
  public boolean isEditable( Object value) {
    // The cell value is cast to LanePosition, so the column must hold that type.
    return accepts( (LanePosition) value);
  }

}
