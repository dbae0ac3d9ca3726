/*
 * Static helpers that turn a track part's new state into writes on an OutputBus. The part's
 * BitChain maps logical output indexes to 1-based bus addresses. dispatch chooses a path by kind:
 * signals go through dispatchSignal, pass-through decouplers and lights are written directly, and
 * other decouplers and element states go through dispatchOther. Each path applies the state
 * through the ItemProvider before it writes outputs. When something was dispatched and the new
 * state does not block the part, the part is scheduled for its dwell time plus its length.
 */
package nl.gallafen.train.output;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.AccessoryDefinition;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.DecouplerMode;
import nl.gallafen.train.model.DecouplerPart;
import nl.gallafen.train.model.DecouplerState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.ElementState;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.LocoFunctionSet;
import nl.gallafen.train.model.Output;
import nl.gallafen.train.model.OutputSelection;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SignalType;
import nl.gallafen.train.model.TrackOption;
import nl.gallafen.train.model.TrackPart;

public final class Pm32Dispatch {

  /**
   * These are command values for setOutput. This class writes only OUTPUT_0, OUTPUT_2 and
   * OUTPUT_4.
   */
  public static final int OUTPUT_0 = 0;
  public static final int OUTPUT_1 = 1;
  public static final int OUTPUT_2 = 2;
  public static final int OUTPUT_3 = 3;
  public static final int OUTPUT_4 = 4;
  public static final int OUTPUT_5 = 5;
  public static final int OUTPUT_6 = 6;
  public static final int OUTPUT_7 = 7;

  public static void dispatch(
    TrackPart part, State newState, int dwellTime, ItemProvider itemProvider, OutputBus bus) {
    // This stays false for a part of another kind that is not an ElementState, and for a part with
    // no matching rule, so neither is scheduled.
    boolean devicesDispatched = false;
    BitChain chain = part.getChain();
    switch (part.getKind()) {
      case SIGNAL: {
        devicesDispatched = dispatchSignal(
          chain, (Signal) part, newState, itemProvider, bus);
        break;
      }
      case DECOUPLER: {
        DecouplerPart dp = (DecouplerPart) part;
        DecouplerMode mode = dp.getMode();
        // Chain addresses start at 1 and bus indexes start at 0.
        int index = chain.getAddress() - 1;
        if (mode.isPassThrough()) {
          DecouplerState ds = (DecouplerState) newState;
          itemProvider.apply(dp, ds);
          if (ds.isDecoupling()) {
            // A dwell time of 500 gives a time of 30 for OUTPUT_2. The non-decoupling branch
            // writes OUTPUT_0 with time 0.
            bus.setOutput(index, OUTPUT_2, 60 * dwellTime / 1000);
          } else {
            bus.setOutput(index, OUTPUT_0, 0);
          }
          devicesDispatched = true;
        } else {
          devicesDispatched = dispatchOther(chain, dp, newState, itemProvider, bus);
        }
        break;
      }
      case LIGHT: {
        LightPart lp = (LightPart) part;
        SignalState ss = (SignalState) newState;
        int index = chain.getAddress() - 1;
        // A light that is on gets OUTPUT_2 and one that is off gets OUTPUT_0, both with time 0.
        int output = ss.isOn() ? OUTPUT_2 : OUTPUT_0;
        itemProvider.apply(lp, ss);
        bus.setOutput(index, output, 0);
        devicesDispatched = true;
        break;
      }
      default: {
        if (part instanceof ElementState) {
          devicesDispatched = dispatchOther(chain, (ElementState) part, newState, itemProvider, bus);
        }
      }
    }
    // The scheduled time adds the part's length to the dwell time; for example, dwell 100 and
    // length 20 give 120.
    if (devicesDispatched && !part.isBlockedBy(newState)) {
      itemProvider.schedule(part, newState, dwellTime + part.getLength());
    }
  }

  public static boolean dispatchSignal(
    BitChain chain, Signal signal, State spec, ItemProvider itemProvider, OutputBus bus) {
    AccessoryDefinition accessory = signal.getAccessories();
    TrackOption rule = accessory.ruleFor(spec);
    // With no rule nothing is applied or written, and dispatch does not schedule.
    if (rule == null) {
      return false;
    }
    LocoFunctionSet fs = signal.getFunctions();
    // A dwell time of 2000 gives 120. A result of 0 forces NONE, so every rule output becomes an
    // "other" output.
    int specTime = fs.getTimer().getDwellTime() * 60 / 1000;
    OutputSelection selection = specTime == 0 ? OutputSelection.NONE : fs.selectionFor(spec);
    itemProvider.apply(signal, spec);

    ImmutableList outputs = rule.getOutputs();
    int size = outputs.size();
    ImmutableList activeOutputs = ImmutableList.empty();
    ImmutableList otherOutputs = ImmutableList.empty();
    if (size > 0) {
      // For example, three rule outputs under DOUBLE give two active outputs and one other. A
      // single output under SINGLE is active with no others.
      switch (selection) {
        case NONE:
          otherOutputs = outputs;
          break;
        case SINGLE:
          if (size > 1) {
            activeOutputs = outputs.slice(0, 1);
            otherOutputs = outputs.slice(1, size);
          } else {
            activeOutputs = outputs;
          }
          break;
        case DOUBLE:
          if (size > 2) {
            activeOutputs = outputs.slice(0, 2);
            otherOutputs = outputs.slice(2, outputs.size());
          } else {
            activeOutputs = outputs;
          }
          break;
        case ALL:
          activeOutputs = outputs;
          break;
      }
    }

    int outputCount = accessory.getOutputCount();
    // Every output of the accessory is first written as OUTPUT_0. Rule outputs are then written
    // again: others as OUTPUT_2 with time 0, and active ones as OUTPUT_4 with specTime.
    for (int i = 0; i < outputCount; i++) {
      bus.setOutput(chain.addressAt(i) - 1, OUTPUT_0, 0);
    }
    for (Output output : (Iterable<Output>) otherOutputs) {
      bus.setOutput(chain.addressAt(output.getIndex()) - 1, OUTPUT_2, 0);
    }
    for (Output output : (Iterable<Output>) activeOutputs) {
      bus.setOutput(chain.addressAt(output.getIndex()) - 1, OUTPUT_4, specTime);
    }
    return true;
  }

  public static boolean dispatchOther(BitChain chain, ElementState es, State newState, ItemProvider itemProvider, OutputBus bus) {
    TrackOption rule = es.getAccessories().ruleFor(newState);
    if (rule == null) {
      return false;
    }
    itemProvider.apply(es, newState);

    for (Output output : (Iterable<Output>) rule.getOutputs()) {
      // Output indexes go through the chain to a bus address and then to a 0-based index.
      int index = chain.addressAt(output.getIndex()) - 1;
      // An output whose state is on is written as OUTPUT_2, and one whose state is off as
      // OUTPUT_0.
      int command = output.getState().isOn() ? OUTPUT_2 : OUTPUT_0;
      bus.setOutput(index, command, 0);
    }
    return true;
  }

  /**
   * The private constructor keeps this static helper class from being instantiated.
   */
  private Pm32Dispatch() {
  }

}
