/*
 * Callbacks on a TrackSource: a TrackChange event, the same event with TrackChangeData, and a
 * TrackStatus report.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.TrackChange;
import nl.gallafen.train.model.TrackChangeData;
import nl.gallafen.train.model.TrackSource;
import nl.gallafen.train.model.TrackStatus;

public interface TrackListener2 extends Listener {

  void onTrackChange(TrackSource track, TrackChange event);

  void onTrackChangeWithData(TrackSource track, TrackChange event, TrackChangeData data);

  void onTrackStatus(TrackSource track, TrackStatus status);
}
