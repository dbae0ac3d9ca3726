/*
 * Shows a permission entry by its group's plain name rather than its display name, or an empty
 * string when the entry has no group, with no edit support.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.PermissionEntry;
import nl.gallafen.train.model.TrainGroup;

class NameColumn3 extends EntryColumnBase {
    final AbstractItemPanel owner;
    NameColumn3(AbstractItemPanel panel, String key) {
        super(key);
        owner = panel;
      }

      public Object nameOf(PermissionEntry entry) {
        TrainGroup group = entry.getGroup();

        return (group != null) ? group.getName() : "";
      }

      @Override
      public Object convert(Object value) {
        return nameOf((PermissionEntry) value);
      }
    }
