/*
 * Shows and edits the side of a permission entry in the TrackSide column of the permission table,
 * and every row is editable.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.PermissionEntry;
import nl.gallafen.train.model.TrackSide;

class GroupDirectionColumn extends EntryColumnBase {
final AbstractItemPanel owner;
GroupDirectionColumn(AbstractItemPanel panel, String key) {
  super(key);
  owner = panel;
  }

  @Override
  public Class getColumnClass() {
    return TrackSide.class;
  }

  public Object directionOf(PermissionEntry entry) {
    return entry.getSide();
  }

  /**
   * The chosen TrackSide is turned into a direction through toDirection. Null comes back for a
   * null value or when withSide returns the same entry, which signals no change.
   */
  public PermissionEntry withDirection(PermissionEntry entry, Object value) {
    if (value != null) {
      PermissionEntry newEntry = entry.withSide(((TrackSide) value).toDirection());

      return (newEntry != entry) ? newEntry : null;
    }

    return null;
  }

  public boolean isEditable(PermissionEntry entry) {
    return true;
  }

  @Override
  public Object apply(Object target, Object value) {
    return withDirection((PermissionEntry) target, value);
  }

  @Override
  public Object convert(Object value) {
    return directionOf((PermissionEntry) value);
  }

  @Override
  public boolean isEditable(Object current) {
    return isEditable((PermissionEntry) current);
  }
}
