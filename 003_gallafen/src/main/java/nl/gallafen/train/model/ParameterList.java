package nl.gallafen.train.model;

import java.util.Iterator;

import nl.gallafen.util.ImmutableList;

/**
 * The parameters of a decoder configuration, in the order they were read.
 */
public final class ParameterList implements Iterable<Parameter> {

  /** The configuration of an item that has read no parameters */
  public static final ParameterList DEFAULT = new ParameterList(ImmutableList.empty());

  private final ImmutableList parameters;

  private ParameterList(ImmutableList parameters) {
    this.parameters = parameters;
  }

  /**
   * @param parameters the {@link Parameter}s, in order
   */
  public static ParameterList from(ImmutableList parameters) {
    return new ParameterList(parameters);
  }

  public int size() {
    return parameters.size();
  }

  public boolean isEmpty() {
    return parameters.isEmpty();
  }

  public Parameter get(int index) {
    return (Parameter) parameters.get(index);
  }

  @Override
  public Iterator<Parameter> iterator() {
    return parameters.iterator();
  }
}
