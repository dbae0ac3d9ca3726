package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Row;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.model.position.ChoicePosition;
import nl.gallafen.train.tables.Position;

/**
 * Column that shows and edits the route choice of attached ChoicePosition items.
 */
class ChoiceColumn extends ItemColumnBase {
    final ItemTablePanel2 owner;
    ChoiceColumn(ItemTablePanel2 panel, String key) {
        super(key);
        owner = panel;
      }

      @Override
    public Class getType() {
        return RouteChoice.class;
      }

    public boolean isEditable(Row row) {
        Position item = (Position) row.getItem();

        // Only attached ChoicePosition rows can be edited; all other rows are read-only.
        return (item instanceof ChoicePosition) && item.isAttached();
      }

      protected Object choiceOf(Position item) {
        if ((item instanceof ChoicePosition) && item.isAttached()) {
          return ((ChoicePosition) item).getChoice();
        }

        return "";
      }

      /**
       * Returns the replacement position, or null when the edit does not apply or leaves the
       * choice unchanged.
       */
      protected Position withChoice(Position element, Object value) {
        if (!element.isAttached() || !(element instanceof ChoicePosition) || !(value instanceof RouteChoice)) {
          return null;
        }

        ChoicePosition choiceElement = (ChoicePosition) element;
        ChoicePosition newElement = choiceElement.withChoice((RouteChoice) value);

        // An identical instance means nothing changed, so null is returned and no update is
        // signalled.
        return (newElement != choiceElement) ? newElement : null;
      }

      @Override
      protected Object apply(Object target, Object value) {
        return withChoice((Position) target, value);
      }

      @Override
      protected Object convert(Object value) {
        return choiceOf((Position) value);
      }

      @Override
      public boolean isEditable(Object current) {
        return isEditable((Row) current);
      }
    }
