package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.train.model.PermissionEntry;
import nl.gallafen.train.model.TrainGroup;

/**
 * Column that shows the type of an entry's group; its column class comes from the given
 * Renderer.
 */
class TypeColumn extends EntryColumnBase {
final Renderer typeModel;
final AbstractItemPanel owner;
TypeColumn(AbstractItemPanel panel, String key, Renderer itemModel) {
  super(key);
  owner = panel;
  typeModel = itemModel;
  }

  public Object typeOf(PermissionEntry entry) {
    TrainGroup group = entry.getGroup();

    // An entry without a group gives null here, unlike the name columns, which give an empty
    // string.
    return (group != null) ? group.getKind() : null;
  }

  @Override
  public Class getColumnClass() {
    return typeModel.getValueClass();
  }

  @Override
  public Object convert(Object value) {
    return typeOf((PermissionEntry) value);
  }
}
