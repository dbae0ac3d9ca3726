/*
 * Shows the track side of a GroupSidePath entry in a column typed as TrackSide; the value is
 * passed through unchanged and the column defines no apply for edits.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.GroupSidePath;
import nl.gallafen.train.model.TrackSide;

class RefColumn extends ItemColumnBase {
    final ItemTablePanel owner;
    RefColumn(ItemTablePanel panel, String key) {
      super(key);
      owner = panel;
      }

      public TrackSide typeOf(GroupSidePath entry) {
        return entry.getSide();
      }

      @Override
      public Class getType() {
        return TrackSide.class;
      }

      @Override
      public Object convert(Object value) {
        return typeOf((GroupSidePath) value);
      }
    }
