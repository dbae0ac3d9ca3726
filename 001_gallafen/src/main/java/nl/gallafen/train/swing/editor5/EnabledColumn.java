/*
 * Check-box column showing a track option's enabled flag. An edit makes a new option through
 * withEnabled and yields null when that leaves the option the same instance.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.TrackOption;

class EnabledColumn extends Column<TrackOption> {
  final StateMappingPanel owner;

  EnabledColumn(final StateMappingPanel mappingSection, final String title) {
    super(title);
    owner = mappingSection;
  }

  @Override
	public Class getValueClass() {
    return Boolean.class;
  }

  @Override
  public Boolean getValue(final TrackOption track) {
    return track.getEnabled();
  }

  @Override
  public boolean isEditable(final TrackOption item) {
    return true;
  }

  @Override
  public TrackOption getAggregate(final TrackOption track, final Object value) {
    // The value is unboxed, so the editor is expected to hand in a non-null Boolean.
    final boolean enabled = (Boolean) value;
    final TrackOption newTrack = track.withEnabled(enabled);
    return newTrack != track ? newTrack : null;
  }
}
