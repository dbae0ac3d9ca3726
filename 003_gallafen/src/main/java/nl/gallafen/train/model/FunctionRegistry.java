package nl.gallafen.train.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The locomotive functions the program knows, by name, e.g. "light.main".
 */
public final class FunctionRegistry {

  private static final FunctionRegistry INSTANCE = new FunctionRegistry();

  private final Map<String, Function2> functions = new HashMap<>();

  private FunctionRegistry() {
  }

  public static FunctionRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * Registers the function under the name; a function registered before under that name is
   * replaced.
   */
  public synchronized void register(String name, Function2 function) {
    functions.put(name, function);
  }

  /**
   * @return the function with the name, or null when none is registered under it
   */
  public synchronized Function2 find(String name) {
    return functions.get(name);
  }

  /**
   * @return a function of the name with the label, or the name as its label when the label is
   *         null; a timed function is momentary
   */
  public FunctionItem create(String name, String label, boolean timed) {
    return new FunctionItem(name, label != null ? label : name, "", timed, 0, false, 0);
  }
}
