/*
 * Column for one output slot of a track option. It reads past the option's outputs as Output.EMPTY
 * and writes through withOutput.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.Output;
import nl.gallafen.train.model.TrackOption;

class OutputColumn extends Column<TrackOption> {
  private final int index;

  public OutputColumn(final int index) {
    super(StateMappingPanel.OUTPUT_LABEL);
    this.index = index;
  }

  @Override
	public Class getValueClass() {
    return Output.class;
  }

  @Override
  public Object getValue(final TrackOption track) {
    // For example, index 1 on an option with one output shows Output.EMPTY.
    return track.outputCount() > index ? track.getOutput(index) : Output.EMPTY;
  }

  @Override
  public boolean isEditable(final TrackOption item) {
    return true;
  }

  @Override
  public TrackOption getAggregate(final TrackOption track, final Object value) {
    final Output out = (Output) value;
    final TrackOption newTrack = track.withOutput(index, out);
    // Null when withOutput returns the same instance.
    return newTrack != track ? newTrack : null;
  }
}
