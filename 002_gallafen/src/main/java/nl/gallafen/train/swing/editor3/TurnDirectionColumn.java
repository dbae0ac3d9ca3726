/*
 * Maps a row's Node to a turn direction for display, and maps an edited value back to a
 * replacement node through apply. Only valid SwitchGroup items are shown and editable, and other
 * rows show an empty string.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Row;
import nl.gallafen.train.model.TurnDirection;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.SwitchGroup;

/**
 * Column that shows and edits the turn direction of attached SwitchGroup items.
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

  /**
   * Editing needs both a SwitchGroup item and isValid; a row whose item is not a Node fails at the
   * cast.
   */
  public boolean isEditable(Row row) {
    Node item = (Node) row.getItem();

    return (item instanceof SwitchGroup) && item.isValid();
  }

  protected Object directionOf(Node item) {
    if ((item instanceof SwitchGroup) && item.isValid()) {
      return ((SwitchGroup) item).getNh();
    }

    return "";
  }

  /**
   * Null comes back without calling withNh when the node is invalid, is not a SwitchGroup, or the
   * value is not a TurnDirection.
   */
  protected Node withDirection(Node element, Object value) {
    if (!element.isValid() || !(element instanceof SwitchGroup) || !(value instanceof TurnDirection)) {
      return null;
    }

    SwitchGroup directionElement = (SwitchGroup) element;
    SwitchGroup newElement = directionElement.withNh((TurnDirection) value);

    // If withNh returns the same instance, the direction was unchanged and null means no
    // update.
    return (newElement != directionElement) ? newElement : null;
  }

  @Override
  protected Object apply(Object target, Object value) {
    return withDirection((Node) target, value);
  }

  @Override
  protected Object convert(Object value) {
    return directionOf((Node) value);
  }

  /**
   * The generic edit check expects a Row, not the bare Node that convert receives.
   */
  @Override
  public boolean isEditable(Object current) {
    return isEditable((Row) current);
  }
}
