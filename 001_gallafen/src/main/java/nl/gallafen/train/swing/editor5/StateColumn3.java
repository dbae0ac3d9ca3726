/*
 * Column for a track option's state name, edited through the State editor. Its editability depends
 * on the selected accessory's kind rather than on the row, and an edit stores a trimmed name
 * through withState.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackOption;

/**
 * Column for the state name. The whole track option is its value, so the State editor gets the
 * full row.
 */
class StateColumn3 extends Column<TrackOption> {
	final StateMappingPanel owner;

  StateColumn3(final StateMappingPanel mappingSection, final String title) {
    super(title);
    owner = mappingSection;
  }

  @Override
	public Class getValueClass() {
    return State.class;
  }

  @Override
  public TrackOption getValue(final TrackOption track) {
    return track;
  }

  @Override
  public boolean isEditable(@SuppressWarnings("unused") final TrackOption track) {
    // Every row is editable exactly when the selected accessory's element type is stateful or
    // textual.
    final ElementType elem = owner.getSelected().getKind();
    return elem.isStateful() || elem.isTextual();
  }

  @Override
  public TrackOption getAggregate(final TrackOption track, final Object value) {
    // Null becomes the empty name, and other values are trimmed, so " Red " is stored as "Red".
    final String name = value == null ? "" : value.toString().trim();
    final TrackOption newTrack = track.withState(name);
    // Null when withState returns the same instance.
    return newTrack != track ? newTrack : null;
  }
}
