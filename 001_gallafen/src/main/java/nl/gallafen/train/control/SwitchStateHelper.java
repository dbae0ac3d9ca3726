package nl.gallafen.train.control;

import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.ElementState;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.SignalAspectType;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.OutputState;
import nl.gallafen.train.model.TrackOption;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.TurntablePart;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.util.ImmutableList;

/**
 * Transforms switch objects and their types, optionally with states to models and integer index values.
 */
public final class SwitchStateHelper {

  /**
   * A hidden default constructor.
   */
  private SwitchStateHelper() {}

  /**
   * Finds the command for given switch state, or an empty one if not applicable.
   *
   * @param part generator
   * @param state switch state
   * @param subType sub-type indication where applicable.
   * @return switch state container.
   */
  public static ImmutableList findValue(final TrackPart part, final State state, final int subType) {
    // Option-set parts answer with the option's full command list; other parts give one element
    // built from a single index.
    if (part instanceof ElementState) {
      TrackOption set = ((ElementState) part).getOptionSet().find(state);
      if (set == null)
        return ImmutableList.empty();
      else
        return set.getCommands();
    } else {
      int index = findIndex(part, state, subType);
      // A negative index means no mapping and gives an empty command.
      if (index < 0)
        return ImmutableList.empty();
      else
        return ImmutableList.of(OutputState.of(index));
    }
  }

  /**
   * Finds the index for given switch state.
   *
   * @param part generator
   * @param state switch state
   * @param subType sub-type indication where applicable.
   * @return index, negative if not applicable
   */
  public static int findIndex(final TrackPart part, final State state, final int subType) {
    int index = -1;

    switch (part.getKind()) {
      case LIGHT:
        if (state instanceof SignalState) {
          SignalState signalState = (SignalState)state;
          // A signal that is not set maps to index 0; a set signal with the default aspect type
          // maps to 1.
          if (signalState.isSet()) {
            SignalAspectType at = ((LightPart)part).getAspectType();
            if (at.isDefault()) {
              index = 1;
            } else {
              index = at.indexOf(signalState, subType);
            }
          } else {
            index = 0;
          }
        }
        break;
      case TURNTABLE:
        if (state instanceof TurntablePosition) {
          TurntablePosition position = ((TurntablePosition) state);
          index = ((TurntablePart)part).getTable().trackIndexOfStep(position.getValue());
        }
        break;
      case TRANSFER_TABLE:
      case SHIFT_TABLE:
        if (state instanceof Limits) {
          // For both table kinds the state's own value is used as index as it is.
          index = ((Limits)state).getValue();
        }
        break;
      default:
        if (part instanceof ElementState) {
          ElementState elementState = (ElementState)part;
          TrackOption set = elementState.getOptionSet().find(state);
          // Only the first element of a non-empty option gives the index; an option without
          // elements leaves -1.
          if (set != null && set.size() > 0) {
            index = set.get(0).getValue();
          }
        }
        break;
    }
    return index;
  }

  /**
   * Finds a state for known equivalent, or none applicable.
   *
   * @param part generator
   * @param index integer index
   * @param subType sub-type indication where applicable; -1 if unknown.
   * @param clockwise direction flag for transfer and shift tables.
   * @return switch state, or {@code NONE} if not applicable
   */
  public static State findState(final TrackPart part, final int index, final int subType, final boolean clockwise) {
    State state = AccessoryState.NONE;
    if (part instanceof ElementState) {
      ElementState ap = (ElementState)part;
      for (TrackOption s : (Iterable<TrackOption>) ap.getOptionSet().getOptions()) {
        if (s.size() > 0) {
          // The first option whose first element holds the index wins; options without elements
          // are skipped.
          if (s.get(0).getValue() == index) {
            state  = s.getState();
            break;
          }
        }
      }
    } else {
      switch (part.getKind()) {
      case LIGHT:
        // Index 0 maps back to dark, mirroring findIndex which gives 0 for a signal that is not
        // set.
        if (index == 0) { // index 0 means the signal is dark
          state = SignalState.NONE;
        } else {
          LightPart light = (LightPart)part;
          SignalAspectType at = light.getAspectType();
          state = at.stateFor(index, subType);
        }
        break;
      case TURNTABLE:
        // The part's current state must be a Position, as its orientation is kept in the new
        // state.
        state = TurntablePosition.of(((TurntablePart)part).getTable().stepOfTrack(index), ((TurntablePosition)part.getState()).isClockwise());
        break;
      case TRANSFER_TABLE:
        state = TransferTable.create(index, clockwise);
        break;
      case SHIFT_TABLE:
        state = DirectionStep.create(index, clockwise);
        break;
      default:
        break;
      }
    }
    return state;
  }
}
