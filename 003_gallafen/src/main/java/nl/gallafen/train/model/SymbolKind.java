package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.NamedOrdinal;
import nl.gallafen.util.Ordinal;

/**
 * The kinds of signal symbol that an item can show; each kind has its own painter, and NONE
 * stands for no symbol.
 */
public enum SymbolKind implements NamedOrdinal, AccessoryKind {

  NONE,
  GENERAL,
  DE_HP0_1,
  DE_HP0_2,
  DE_HP0_1_2,
  DE_HP0_1_2_SH1,
  DE_SH0_1,
  DE_VR0_1_2,
  DE_HP0_1F,
  DE_HP0_2F,
  DE_HP0_1_2F,
  DE_SH0_1F,
  DE_VR0_1_2F,
  DE_KS_H,
  DE_KS_M,
  DE_KS_V,
  DE_HL_H,
  DE_HL_M,
  DE_HL_V,
  CH_L_HOME2,
  CH_L_HOME3,
  CH_L_HOME4,
  CH_L_HOME5,
  CH_L_HOME7,
  CH_L_WARNING,
  CH_L_MIXED,
  CH_L_SHUNT,
  CH_N_HOME,
  CH_N_WARNING,
  AT_H1954,
  AT_H1980,
  AT_W,
  AT_S,
  NL_P,
  NL_HC,
  NL_V,
  NL_VC,
  NL_LOW,
  BE_HOME,
  BE_HOME_R,
  BE_HOMED,
  BE_HOMED_R,
  BE_WARNING,
  BE_WARNING_R,
  BE_WARNINGD,
  BE_WARNINGD_R,
  FR_I,
  FR_A,
  FR_B,
  FR_C,
  FR_E,
  FR_F,
  FR_G,
  FR_H,
  FR_RA,
  FR_RD,
  FR_MH,
  FR_MB,
  UK_H3A,
  UK_H4A,
  UK_H3A_DV,
  UK_H4A_DV,
  US_SL_1H,
  US_SL_2H,
  US_SL_3H,
  US_SL_1L,
  US_SL_2L,
  CA_SL_1H,
  CA_SL_2H,
  CA_SL_2H_DV,
  CA_SL_3H,
  CA_SL_3H_DV,
  CA_SL_1L,
  CA_SL_1L_DV,
  CA_SL_2L,
  CA_SL_2L_DV,
  CAR;

  /**
   * Whether this is a kind other than NONE.
   */
  public boolean isSet() {
    return this != NONE;
  }

  /**
   * The name of this kind as shown to the user.
   */
  public String getLabel() {
    return Messages.get("signal.type." + name().toLowerCase(Locale.ROOT));
  }

  /**
   * Whether signals of this kind show the speed display lamps: every kind other than NONE.
   */
  public boolean isLampVisible() {
    return isSet();
  }

  /**
   * Whether this kind can be chosen for a signal: every kind that shows a symbol, the car kind
   * left out.
   */
  public boolean isAvailable() {
    return isSet() && this != CAR;
  }

  /**
   * Whether this kind, as a chosen kind, marks items: every kind other than NONE.
   */
  public boolean isActive() {
    return isSet();
  }

  /**
   * Whether an item of this kind is still clear to get a kind: it has none.
   */
  public boolean isClear() {
    return this == NONE;
  }

  /**
   * The rule set this kind's aspects follow, given by its country prefix; the car kind follows
   * the road rules. NONE and GENERAL belong to no rule set and give null.
   */
  public AspectRules getRules() {
    return switch (this) {
      case DE_HP0_1, DE_HP0_2, DE_HP0_1_2, DE_HP0_1_2_SH1, DE_SH0_1, DE_VR0_1_2,
          DE_HP0_1F, DE_HP0_2F, DE_HP0_1_2F, DE_SH0_1F, DE_VR0_1_2F -> AspectRules.DB_HV;
      case DE_KS_H, DE_KS_M, DE_KS_V -> AspectRules.DB_KS;
      case DE_HL_H, DE_HL_M, DE_HL_V -> AspectRules.DR_HL;
      case CH_L_HOME2, CH_L_HOME3, CH_L_HOME4, CH_L_HOME5, CH_L_HOME7, CH_L_WARNING, CH_L_MIXED,
          CH_L_SHUNT -> AspectRules.SBB_L;
      case CH_N_HOME, CH_N_WARNING -> AspectRules.SBB_N;
      case AT_H1954, AT_H1980, AT_W, AT_S -> AspectRules.OBB;
      case NL_P, NL_HC, NL_V, NL_VC, NL_LOW -> AspectRules.NS;
      case BE_HOME, BE_HOME_R, BE_HOMED, BE_HOMED_R, BE_WARNING, BE_WARNING_R, BE_WARNINGD,
          BE_WARNINGD_R -> AspectRules.NMBS;
      case FR_I, FR_A, FR_B, FR_C, FR_E, FR_F, FR_G, FR_H, FR_RA, FR_RD, FR_MH, FR_MB -> AspectRules.SNCF;
      case UK_H3A, UK_H4A, UK_H3A_DV, UK_H4A_DV -> AspectRules.UK;
      case US_SL_1H, US_SL_2H, US_SL_3H, US_SL_1L, US_SL_2L -> AspectRules.US;
      case CA_SL_1H, CA_SL_2H, CA_SL_2H_DV, CA_SL_3H, CA_SL_3H_DV, CA_SL_1L, CA_SL_1L_DV, CA_SL_2L,
          CA_SL_2L_DV -> AspectRules.CA;
      case CAR -> AspectRules.ROAD;
      case NONE, GENERAL -> null;
    };
  }

  /**
   * The aspects a signal of this kind can show: those of its rule set, or the basic signal states
   * for the general kind and NONE, which have no rule set.
   */
  public ImmutableList getOptions() {
    final AspectRules rules = getRules();
    if (rules != null) {
      return ImmutableList.copyOfList(rules.getSignals());
    }
    final List<Signal3> states = new ArrayList<>();
    for (AspectState state : AspectState.values()) {
      if (state.isSet() && state != AspectState.ALL) {
        states.add(state);
      }
    }
    return ImmutableList.copyOfList(states);
  }

  /**
   * The state mapping of this kind: one output entry for each of its options, switched by the
   * output of its place among them (two outputs to an address, green then red), but the first
   * stop aspect takes the red output and the first go aspect the green one of the first address,
   * as the stations read them, trading outputs with the options that had those.
   */
  public StateMapping getStateMapping() {
    final ImmutableList options = getOptions();
    final int[] outputs = new int[options.size()];
    for (int index = 0; index < outputs.length; index++) {
      outputs[index] = index;
    }
    for (int index = 0; index < outputs.length; index++) {
      if (((Signal3) options.get(index)).getAspect().isStopKind()) {
        tradeOutput(outputs, index, 1);
        break;
      }
    }
    for (int index = 0; index < outputs.length; index++) {
      if (((Signal3) options.get(index)).getAspect().isGoAheadClear()) {
        tradeOutput(outputs, index, 0);
        break;
      }
    }
    return StateMapping.create(ElementType.SIGNAL,
        ImmutableList.generate(options.size(), index -> new PortEntry((State) options.get(index), true, outputs[index])));
  }

  /**
   * Gives the option at the given place the given output, and the option that had that output
   * the output of the given place.
   */
  private static void tradeOutput(int[] outputs, int index, int output) {
    for (int other = 0; other < outputs.length; other++) {
      if (outputs[other] == output) {
        outputs[other] = outputs[index];
        outputs[index] = output;
        return;
      }
    }
  }

  /**
   * The signal shown where no aspect is set: the none state of the rule set, or the none signal
   * state for NONE and GENERAL.
   */
  public Signal3 getDefaultSignal() {
    final AspectRules rules = getRules();
    return rules != null ? rules.getDefaultSignal() : AspectState.NONE;
  }

  /**
   * The signal this kind displays before a route is set: its default signal.
   */
  public Signal3 getDisplay() {
    return getDefaultSignal();
  }

  /**
   * The content a signal of this kind is drawn with while no signal is bound to it: all of it.
   */
  public ContentState getState() {
    return ContentState.ALL_CONTENT;
  }

  /**
   * The side of the track a signal of this kind stands on: beside it on the right, or on the
   * track's centre for NONE, which shows no symbol.
   */
  public Side2 getSide() {
    return isSet() ? Side2.RIGHT : Side2.CENTER;
  }

  /**
   * Whether a signal of this kind holds trains back: it guards the block behind it.
   */
  public boolean isRestrictive() {
    return !getBlockState().isPermissive();
  }

  /**
   * Whether this is a home kind: a main signal that guards the block behind it.
   */
  public boolean isHomeType() {
    return isRestrictive();
  }

  /**
   * Whether a signal of this kind is placed before a clear signal that it directly follows on a
   * path: a warning kind, which announces the signal after it.
   */
  public boolean isDiverging() {
    return isWarningType();
  }

  /**
   * Whether this is a warning kind: a distant signal, which announces the next one and guards
   * no block.
   */
  public boolean isWarningType() {
    return isSet() && this != GENERAL && this != CAR && getBlockState().isNone();
  }

  /**
   * The occupancy that a signal of this kind takes on the given route: none for no route or for
   * the NONE kind, else the route's own occupancy mode.
   */
  public OccupancyMode occupancyOf(Signal3 route) {
    return (route == null || !isSet()) ? OccupancyMode.NONE : route.getOccupancyMode();
  }

  /**
   * The aspect a signal of this kind shows in the given state.
   */
  public PackedAspect getAspect(Signal3 signal) {
    return signal.getAspect();
  }

  /**
   * The option that shows an invalid aspect, or null when this kind has none.
   */
  public Signal3 getInvalidSignal() {
    for (Object option : getOptions()) {
      if (((Signal3) option).getAspect().isInvalid()) {
        return (Signal3) option;
      }
    }
    return null;
  }

  /**
   * Shunting signals show one fixed route; the other kinds lead onto the route set behind them.
   */
  public SignalRouting getRoute() {
    return switch (this) {
      case DE_SH0_1, DE_SH0_1F, CH_L_SHUNT, AT_S, NL_LOW -> SignalRouting.FIXED;
      default -> SignalRouting.SELECTABLE;
    };
  }

  /**
   * How a signal of this kind guards the block behind it: a main signal blocks it, a shunting
   * signal lets a move in directly, and distant signals, cars and the general kind guard none.
   */
  public BlockState3 getBlockState() {
    return switch (this) {
      case NONE, GENERAL, CAR, DE_VR0_1_2, DE_VR0_1_2F, DE_KS_V, DE_HL_V, CH_L_WARNING, CH_N_WARNING,
          AT_W, NL_V, NL_VC, BE_WARNING, BE_WARNING_R, BE_WARNINGD, BE_WARNINGD_R -> BlockState3.NONE;
      case DE_SH0_1, DE_SH0_1F, CH_L_SHUNT, AT_S, NL_LOW -> BlockState3.DIRECT;
      default -> BlockState3.BLOCK;
    };
  }

  /**
   * How a signal of this kind guards the block behind it, read as the kind of signal it is.
   */
  public BlockState3 getKind() {
    return getBlockState();
  }

  /**
   * Signals are the items of every kind.
   */
  @Override
  public ItemType getType() {
    return ItemType.SIGNAL;
  }

  /**
   * The class of the signal states this kind shows: that of its default signal.
   */
  @Override
  public Class getStateClass() {
    return ((Enum) getDefaultSignal()).getDeclaringClass();
  }

  /**
   * The transition table of this kind: one enabled transition for each of its country's signal
   * states, the states a signal of this kind takes, switched by the output of its place among
   * them (two outputs to an address, green then red), but the first two trade outputs, so the
   * stop state its states list first takes the red output and the go state second the green one,
   * as in its state mapping.
   */
  @Override
  public TransitionTable getMapping() {
    final List<Transition> transitions = new ArrayList<>();
    final List states = getStates();
    for (Object state : states) {
      final int place = transitions.size();
      transitions.add(new Transition((State) state, true, place < 2 && states.size() > 1 ? 1 - place : place));
    }
    return TransitionTable.createFromCollection(ItemType.SIGNAL, transitions);
  }

  /**
   * The signal state of the mapping whose code is the given code, or null when it has none.
   */
  public SignalRules getState(int code, TransitionTable mapping) {
    for (Object transition : mapping.getTransitions()) {
      final State state = ((Transition) transition).getState();
      if (state instanceof SignalRules && state.getCode() == code) {
        return (SignalRules) state;
      }
    }
    return null;
  }

  /**
   * The state a signal of this kind shows for the given block aspect: the aspect itself, or the
   * current state while the kind shows no aspects or the block has none.
   */
  public SignalRules aspectFor(SignalAspect2 aspect, State current) {
    if ((!isSet() || aspect == SignalAspect2.NONE) && current instanceof SignalRules) {
      return (SignalRules) current;
    }
    return aspect;
  }

  /**
   * The state a signal with the given mapping shows for the given block aspect: the aspect when
   * the mapping can show it, else stop when the mapping has that, else the aspect.
   */
  public SignalRules aspectFor(SignalAspect2 aspect, TransitionTable mapping) {
    if (mapping.hasOutputState(aspect) || !mapping.hasOutputState(SignalAspect2.STOP)) {
      return aspect;
    }
    return SignalAspect2.STOP;
  }

  /**
   * The state of a signal that shows both its own block's state and the next block's status: stop
   * wins when the mapping can show it, else the next block's status is shown.
   */
  public SignalRules combine(SignalRules state, SignalRules status, TransitionTable mapping) {
    if (state == SignalAspect2.STOP && mapping.hasOutputState(state)) {
      return state;
    }
    return status;
  }

  /**
   * The aspect of the warning half of a combined signal: dark (the default signal) while the home
   * half shows stop, else the warning aspect when the mapping can show it.
   */
  public Signal3 combine(AspectState homeSpeed, Signal3 warning, StateMapping mapping) {
    if (homeSpeed == AspectState.STOP || !mapping.hasOutputState(warning)) {
      return getDefaultSignal();
    }
    return warning;
  }

  /**
   * The country whose signal states this kind shows: the one whose operator names its rule set,
   * or the general states for the other rule sets and for no rule set.
   */
  public Country getCountry() {
    final AspectRules rules = getRules();
    if (rules != null) {
      for (Country country : Country.values()) {
        if (!country.getOperator().isEmpty() && rules.name().startsWith(country.getOperator())) {
          return country;
        }
      }
    }
    return Country.GENERAL;
  }

  /**
   * The signal states of this kind's country that it shows, NONE and ALL left out.
   */
  public List getStates() {
    final List<SignalRules> states = new ArrayList<>();
    for (Object constant : getCountry().getRulesClass().getEnumConstants()) {
      final SignalRules state = (SignalRules) constant;
      if (state.isSet() && state.getCode() >= 0 && shows(state)) {
        states.add(state);
      }
    }
    // The stations number a signal's states by place with the first two swapped: the stop state
    // goes first and the go state second.
    moveToFront(states, SignalAspect2.GO);
    moveToFront(states, SignalAspect2.STOP);
    return states;
  }

  /**
   * Puts the first of the given states with the code of the given aspect in front of the others.
   */
  private static void moveToFront(List<SignalRules> states, SignalAspect2 aspect) {
    for (int index = 0; index < states.size(); index++) {
      if (states.get(index).getCode() == aspect.getCode()) {
        states.add(0, states.remove(index));
        return;
      }
    }
  }

  /**
   * Whether a signal of this kind shows the given state: the German kinds show the aspects their
   * name lists (DE_HP0_1_2: Hp0, Hp1 and Hp2; SH1 after them: Hp0 with Sh1), the other kinds every
   * state of their country.
   */
  private boolean shows(SignalRules state) {
    final List<GermanSignalAspect> named = switch (this) {
      case DE_HP0_1, DE_HP0_1F -> List.of(GermanSignalAspect.HP0, GermanSignalAspect.HP1);
      case DE_HP0_2, DE_HP0_2F -> List.of(GermanSignalAspect.HP0, GermanSignalAspect.HP2);
      case DE_HP0_1_2, DE_HP0_1_2F ->
          List.of(GermanSignalAspect.HP0, GermanSignalAspect.HP1, GermanSignalAspect.HP2);
      case DE_HP0_1_2_SH1 -> List.of(GermanSignalAspect.HP0, GermanSignalAspect.HP1,
          GermanSignalAspect.HP2, GermanSignalAspect.HP0_SH1);
      case DE_SH0_1, DE_SH0_1F -> List.of(GermanSignalAspect.SH0, GermanSignalAspect.SH1);
      case DE_VR0_1_2, DE_VR0_1_2F ->
          List.of(GermanSignalAspect.VR0, GermanSignalAspect.VR1, GermanSignalAspect.VR2);
      default -> null;
    };
    return named == null || named.contains(state);
  }

  /**
   * The state of a signal of this kind that shows no aspect: the none state of its country.
   */
  public SignalRules getDefaultState() {
    return getCountry().getRules();
  }

  /**
   * The rules a signal of this kind starts with, the same as {@link #getDefaultState()}.
   */
  public SignalRules defaultRules() {
    return getDefaultState();
  }

  /**
   * The rules a signal of this kind shows when no aspect is chosen: the none state of its country.
   */
  public SignalRules emptyRules() {
    return getCountry().getRules();
  }

  /**
   * The style a signal of this kind is drawn in while no aspect is chosen: its default rules.
   */
  public SignalRules getStyle() {
    return defaultRules();
  }

  /**
   * The state a signal of this kind is set to when it has no states to choose from: its default
   * state.
   */
  public SignalRules getDefaultType() {
    return getDefaultState();
  }

  /**
   * The rule flags that the states of this kind can carry, as one bit set.
   */
  public int getFlags() {
    int flags = 0;
    for (Object state : getStates()) {
      flags |= ((SignalRules) state).getFlags();
    }
    return flags;
  }

  /**
   * The state of this kind whose flags are the given flags limited to the supported ones; the
   * default rules when no state of this kind has them.
   */
  public SignalRules rulesFor(int flags, int supported) {
    final int wanted = flags & supported;
    for (Object state : getStates()) {
      if (((SignalRules) state).getFlags() == wanted) {
        return (SignalRules) state;
      }
    }
    return defaultRules();
  }

  /**
   * The state a signal of this kind shows for the given block aspect at the given speed step: of
   * the states of this kind with the aspect's code, the one at the step (the last one when the
   * step is past them), or the aspect itself when this kind has no state with that code.
   */
  public SignalRules rulesFor(SignalAspect2 aspect, int step) {
    final List<SignalRules> matching = new ArrayList<>();
    for (Object state : getStates()) {
      if (((SignalRules) state).getCode() == aspect.getCode()) {
        matching.add((SignalRules) state);
      }
    }
    if (matching.isEmpty()) {
      return aspect;
    }
    return matching.get(Math.max(0, Math.min(step, matching.size() - 1)));
  }

  /**
   * The speed step a signal of this kind shows when no speed control gives one: the first.
   */
  public int getDefaultStep() {
    return 0;
  }

  /**
   * The blink rate that signals of this kind start from; NONE shows nothing and does not blink.
   */
  public BlinkRate getBlinking() {
    return isSet() ? BlinkRate.NORMAL : BlinkRate.NONE;
  }

  /**
   * Whether signals of this kind blink, so that their icons follow the blink timer.
   */
  public boolean isBlinking() {
    return getBlinking() != BlinkRate.NONE;
  }

  @Override
  public int getOrdinal() {
    return ordinal();
  }

  /**
   * An ordinal outside the kinds gives this kind.
   */
  @Override
  public Ordinal withOrdinal(int value) {
    final SymbolKind[] kinds = values();
    return (value >= 0 && value < kinds.length) ? kinds[value] : this;
  }
}
