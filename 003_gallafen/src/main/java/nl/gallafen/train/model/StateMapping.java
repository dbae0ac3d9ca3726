/*
 * Holds the ordered list of function entries for one object type and derives from it the active
 * subset, called outputs, and the number of output slots those active entries address. Lookups
 * search either the full list or the active subset and return the first matching entry or a
 * NoState constant. resolve combines these searches to map an output attribute back to a single
 * state, using the current state to break ties. Equality and hash depend only on the full entry
 * list.
 */
package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;

public final class StateMapping implements Iterable<LocoFunction> {

  private final ObjectType type;
  private final int outputCount;
  private final ImmutableList<LocoFunction> outputs;
  private final ImmutableList<LocoFunction> states;

  public static StateMapping create(ObjectType type, ImmutableList<LocoFunction> states) {
    return new StateMapping(type, states);
  }

  private StateMapping(ObjectType type, ImmutableList<LocoFunction> states) {
    this.type = type;
    this.states = states;
    outputs = states.filter(LocoFunction::isActive);
    // Slot count is the highest attribute index among active entries plus one: indices 0 and 3
    // give 4, and no active outputs give 0.
    outputCount = maxIndex() + 1;
  }

  private int maxIndex() {
    int max = -1;
    for (LocoFunction fn : outputs) {
      for (Attribute attribute : fn.getOutputs()) {
        int index = attribute.getIndex();
        if (index > max) {
          max = index;
        }
      }
    }
    return max;
  }

  public ObjectType getType() {
    return type;
  }

  public int getOutputCount() {
    return outputCount;
  }

  /**
   * Only the first entry's state is consulted for the class; an empty mapping reports
   * NoState.class.
   */
  public Class<?> getStateClass() {
    if (states.isEmpty()) {
      return NoState.class;
    }
    return states.getFirst().getLocomotive().getClass();
  }

  @Override
  public Iterator<LocoFunction> iterator() {
    return states.iterator();
  }

  @Override
  public void forEach(Consumer<? super LocoFunction> consumer) {
    states.forEach(consumer);
  }

  public void forEachOutput(Consumer<? super LocoFunction> consumer) {
    outputs.forEach(consumer);
  }

  public ImmutableList<LocoFunction> getStates() {
    return states;
  }

  public int getStateCount() {
    return states.size();
  }

  public ImmutableList<LocoFunction> getOutputs() {
    return outputs;
  }

  public int getOutputSize() {
    return outputs.size();
  }

  public boolean isReduced() {
    return outputs.size() < states.size();
  }

  public boolean hasOutputs() {
    return !outputs.isEmpty();
  }

  public ImmutableList getValuesOfClass(Class<? extends State> cls) {
    return ImmutableList.mapCollection(states, fn -> fn.castLocomotive(cls));
  }

  public ImmutableList getOutputValuesOfClass(Class<? extends State> cls) {
    return ImmutableList.mapCollection(outputs, fn -> fn.castLocomotive(cls));
  }

  /**
   * Considers only active entries with at least one output and compares their first output
   * attribute. It returns true as soon as one differs from the first seen, and otherwise true only
   * when exactly one entry qualified: first attributes A, B give true, A, A give false, a single A
   * gives true and none gives false.
   */
  public boolean isUniform() {
    int count = 0;
    Attribute first = null;
    for (LocoFunction fn : states) {
      if (fn.isActive() && (fn.getOutputCount() > 0)) {
        Attribute attr = fn.getOutput(0);
        if (first == null) {
          first = attr;
        } else if (!first.equals(attr)) {
          return true;
        }
        count++;
      }
    }
    return (count == 1);
  }

  public LocoFunction getAt(int index) {
    return states.get(index);
  }

  public State getStateFor(Block channel) {
    LocoFunction fn = states.findFirst(fn2 -> fn2.hasOutputMatching(channel));
    return (fn != null) ? fn.getLocomotive() : NoState.NONE;
  }

  public LocoFunction findEntry(State s1) {
    return states.findFirst(fn -> fn.getLocomotive().equals(s1));
  }

  /**
   * Finds the entries that have output o1; none yields NoState.NO and one yields its state. Two
   * entries with identical outputs are told apart by s1, the second winning only when it equals
   * s1. Otherwise each output of s1's own entry is tried in order, and the first that narrows the
   * matches to a single entry decides; if s1 has no entry or nothing narrows to one, NoState.NO is
   * returned.
   */
  public State resolve(State s1, Attribute o1) {
    ImmutableList<LocoFunction> matches = states.filter(fn -> fn.hasOutput(o1));
    int size = matches.size();
    if (size > 0) {
      LocoFunction first = matches.getFirst();
      if (size == 1) {
        return first.getLocomotive();
      }
      LocoFunction second = matches.get(1);
      if ((size == 2) && first.getOutputs().sameElements(second.getOutputs())) {
        return second.getLocomotive().equals(s1) ? second.getLocomotive() : first.getLocomotive();
      }
      int idx = indexOf(s1);
      if (idx >= 0) {
        for (Attribute attr : getAt(idx).getOutputs()) {
          ImmutableList<LocoFunction> narrowed = matches.filter(fn -> fn.hasOutput(attr));
          if (narrowed.size() == 1) {
            return narrowed.getFirst().getLocomotive();
          }
        }
      }
    }
    return NoState.NO;
  }

  /**
   * Compares the argument with each entry's getBitMask, not with a list position.
   */
  public LocoFunction findByIndex(int bitMask) {
    return states.findFirst(fn -> fn.getBitMask() == bitMask);
  }

  /**
   * Among entries whose getOutputBits equals id, prefers the one whose state equals s1, else the
   * first such entry; null when no entry has that id.
   */
  public LocoFunction findByIdAndState(int id, State s1) {
    LocoFunction first = null;
    for (LocoFunction fn : states) {
      if (fn.getOutputBits() == id) {
        if (fn.getLocomotive().equals(s1)) {
          return fn;
        }
        if (first == null) {
          first = fn;
        }
      }
    }
    return first;
  }

  public int indexOf(State s1) {
    return states.firstIndex(fn -> fn.getLocomotive().equals(s1));
  }

  /**
   * Searches only active entries, keyed by their state.
   */
  public LocoFunction getOutput(State s1) {
    return outputs.findKeyed(LocoFunction::getLocomotive, s1);
  }

  public boolean containsOutput(State s1) {
    return outputs.anyMatch(fn -> fn.getLocomotive().equals(s1));
  }

  @Override
  public int hashCode() {
    return states.hashCode();
  }

  @Override
  public boolean equals(Object o1) {
    boolean same;
    if (this == o1) {
      same = true;
    } else if ((o1 == null) || (getClass() != o1.getClass())) {
      same = false;
    } else {
      StateMapping other = (StateMapping) o1;
      // Type and derived outputs are not compared, so two mappings with the same entries but
      // different types are equal.
      same = states.sameElements(other.states);
    }
    return same;
  }

  @Override
  public String toString() {
    return "State mapping: type=" + type + ", outputCount" + outputCount + " : " + states;
  }
}
