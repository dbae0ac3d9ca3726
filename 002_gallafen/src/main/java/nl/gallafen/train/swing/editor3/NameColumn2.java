/*
 * Shows a GroupSidePath entry by its group's display name, or an empty string when the entry has
 * no group; the owning panel is kept but not read here.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.GroupSidePath;
import nl.gallafen.train.model.TrainGroup;

class NameColumn2 extends ItemColumnBase {
    final ItemTablePanel owner;
    NameColumn2(ItemTablePanel panel, String key) {
      super(key);
      owner = panel;
      }

      public String nameOf(GroupSidePath entry) {
        TrainGroup group = entry.getGroup();

        return group != null ? group.getDisplayName() : "";
      }

      @Override
      public Object convert(Object value) {
        return nameOf((GroupSidePath) value);
      }
    }
