package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Row;
import nl.gallafen.train.model.TurnDirection;
import nl.gallafen.train.model.position.DirectionPosition;
import nl.gallafen.train.tables.Position;

/**
 * Column that shows and edits the turn direction of attached DirectionPosition items.
 */
class TurnDirectionColumn extends ItemColumnBase {
final ItemTablePanel2 owner;
TurnDirectionColumn(ItemTablePanel2 panel, String key) {
  super(key);
  owner = panel;
  }

  @Override
  public Class getType() {
    return TurnDirection.class;
  }

  public boolean isEditable(Row row) {
    Position item = (Position) row.getItem();

    return (item instanceof DirectionPosition) && item.isAttached();
  }

  protected Object directionOf(Position item) {
    if ((item instanceof DirectionPosition) && item.isAttached()) {
      return ((DirectionPosition) item).getDirection();
    }

    // Items without a direction show an empty cell instead of null.
    return "";
  }

  /**
   * Returns the new position, or null when the item, the value type or an unchanged direction
   * rules the edit out.
   */
  protected Position withDirection(Position element, Object value) {
    if (!element.isAttached() || !(element instanceof DirectionPosition) || !(value instanceof TurnDirection)) {
      return null;
    }

    DirectionPosition directionElement = (DirectionPosition) element;
    DirectionPosition newElement = directionElement.withDirection((TurnDirection) value);

    // If withDirection returns the same instance, the direction was unchanged and null means no
    // update.
    return (newElement != directionElement) ? newElement : null;
  }

  @Override
  protected Object apply(Object target, Object value) {
    return withDirection((Position) target, value);
  }

  @Override
  protected Object convert(Object value) {
    return directionOf((Position) value);
  }

  @Override
  public boolean isEditable(Object current) {
    return isEditable((Row) current);
  }
}
