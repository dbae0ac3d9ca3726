package nl.gallafen.train.control;

import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

/**
 * Per-controller environment. It provides bounds, elements, decoder data and number groupings for
 * display.
 */
public interface ControllerContext {
  Controller getController();

  /**
   * Lower and upper bounds depend on the decoder config, so each config can give a different
   * range.
   */
  int getCount(DecoderConfig config);

  int getLimit(DecoderConfig config);
  int computeSpeed(Locomotive locomotive);

  ImmutableList getAspects(ElementType type);
  ImmutableList getFlags();

  String getName();

  String getCode();

  String getSuffix();

  Capabilities getCvDefinition();

  DecoderMode getCategory();

  /**
   * Looks up a decoder provider for a control type. The result for an unsupported type is left to
   * the implementation.
   */
  DecoderProvider getProvider(ControlType cpu);

  boolean isSupported(ControlType controlType);

  Grouping getPowerMode();

  Grouping getDirectionMode();

  Grouping getFunctionMode();

  Grouping getSpeedMode();

  /**
   * The groupings in which the addresses of crossings, tracks, trains and signals of this
   * interface are shown.
   */
  Grouping getCrossingGrouping();

  Grouping getTrackGrouping();

  Grouping getTrainGrouping();

  Grouping getSignalGrouping();

  /**
   * The grouping of the feedback addresses: the same as {@link #getTrackGrouping()}.
   */
  default Grouping getGrouping() {
    return getTrackGrouping();
  }

  /**
   * Re-reads the context data, so values fetched earlier may be stale afterwards.
   */
  void reload();
}
