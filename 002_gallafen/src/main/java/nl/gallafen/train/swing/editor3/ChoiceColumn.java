/*
 * Maps a row's Node to the route choice shown in the cell, and maps an edited value back to a
 * replacement node through apply. Only valid GroupNode rows carry a choice and can be edited;
 * every other row shows an empty string.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Row;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;

/**
 * Column that shows and edits the route choice of attached GroupNode items.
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

    /**
     * The row's item must be a Node, or the cast fails before the type check.
     */
    public boolean isEditable(Row row) {
        Node item = (Node) row.getItem();

        // Only attached GroupNode rows can be edited; all other rows are read-only.
        return (item instanceof GroupNode) && item.isValid();
      }

      protected Object choiceOf(Node item) {
        if ((item instanceof GroupNode) && item.isValid()) {
          return ((GroupNode) item).getChoice();
        }

        return "";
      }

      /**
       * A null return means there is no update. That happens when the node is invalid, is not a
       * GroupNode, the value is not a RouteChoice, or replaceChoice returns the same instance.
       */
      protected Node withChoice(Node element, Object value) {
        if (!element.isValid() || !(element instanceof GroupNode) || !(value instanceof RouteChoice)) {
          return null;
        }

        GroupNode choiceElement = (GroupNode) element;
        GroupNode newElement = choiceElement.replaceChoice((RouteChoice) value);

        return (newElement != choiceElement) ? newElement : null;
      }

      @Override
      protected Object apply(Object target, Object value) {
        return withChoice((Node) target, value);
      }

      @Override
      protected Object convert(Object value) {
        return choiceOf((Node) value);
      }

      /**
       * The generic edit check expects a Row here, not the bare item that convert receives.
       */
      @Override
      public boolean isEditable(Object current) {
        return isEditable((Row) current);
      }
    }
