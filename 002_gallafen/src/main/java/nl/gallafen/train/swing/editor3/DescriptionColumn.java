/*
 * Shows a permission entry's group by its display name, with an empty string when the entry has no
 * group; the column is read-only because it defines no apply.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.PermissionEntry;
import nl.gallafen.train.model.TrainGroup;

class DescriptionColumn extends EntryColumnBase {
final AbstractItemPanel owner;
DescriptionColumn(AbstractItemPanel panel, String key) {
  super(key);
  owner = panel;
  }

  public Object descriptionOf(PermissionEntry entry) {
    TrainGroup group = entry.getGroup();

    return (group != null) ? group.getDisplayName() : "";
  }

  @Override
  public Object convert(Object value) {
    return descriptionOf((PermissionEntry) value);
  }
}
