/*
 * Collects only map keys: used as a forEach callback, it appends each key in the map's iteration
 * order and ignores values.
 */
package nl.gallafen.util;

import java.util.function.BiConsumer;

final class KeysCollector extends ObjectList implements BiConsumer
{
   public KeysCollector(final int capacity)
   {
      super(capacity);
   }

   @Override
   public void accept(final Object k, final Object v)
   {
      add(k);
   }
}

// EOF
