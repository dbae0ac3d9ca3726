/*
 * Shows the track side of a row's Node. Only valid GroupNode items have a side, and any other item
 * shows an empty string even though the column is typed as TrackSide.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;

/**
 * Column that shows the track side, but only for attached GroupNode items.
 */
class SideColumn extends ItemColumnBase {
    final ItemTablePanel2 owner;
    SideColumn(ItemTablePanel2 panel, String key) {
        super(key);
        owner = panel;
      }

      @Override
    public Class getType() {
        return TrackSide.class;
      }

      /**
       * Both the type and the validity must hold; an invalid GroupNode also yields the empty
       * string.
       */
      protected Object sideOf(Node item) {
        if (item instanceof GroupNode && item.isValid()) {
          return ((GroupNode) item).getSide();
        }

        return "";
      }

      @Override
      protected Object convert(Object value) {
        return sideOf((Node) value);
      }
    }
