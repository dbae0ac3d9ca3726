package nl.gallafen.train.check.rules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import nl.gallafen.util.ImmutableList;

/**
 * Index of the items that refer to a key, used by checks to find keys with too many or no users.
 */

public final class ProblemIndex
{
  private final Map<Object, List<Object>> users = new LinkedHashMap<>();

  //-----------------------------------------------------------------------

  public static ProblemIndex create() {
    return new ProblemIndex();
  }

  private ProblemIndex() {
  }

  //-----------------------------------------------------------------------

  /**
   * Adds a user of a key.
   * @param user the item that refers to the key
   */

  public void add(Object key, Object user) {
    users.computeIfAbsent(key, k -> new ArrayList<>()).add(user);
  }

  /**
   * Adds keys without users, so that they are reported by {@link #forEach} too.
   */

  public void addKeys(Iterable keys)
  {
    for (Object key : keys) {
      users.computeIfAbsent(key, k -> new ArrayList<>());
    }
  }

  /**
   * Returns the users of a key.
   * @return the users, an empty list for a key nobody refers to
   */

  public ImmutableList get(Object key)
  {
    List<Object> list = users.get(key);
    return (list != null) ? ImmutableList.copyOfList(list) : ImmutableList.empty();
  }

  /**
   * Returns the number of keys.
   * @return the number of keys
   */

  public int size() {
    return users.size();
  }

  public void forEach(BiConsumer action) {
    users.forEach((key, list) -> action.accept(key, ImmutableList.copyOfList(list)));
  }

  public void clear() {
    users.clear();
  }
}
