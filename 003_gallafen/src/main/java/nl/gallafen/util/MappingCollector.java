/*
 * Collects one mapped value per map entry: accept applies the mapper to each key and value and
 * appends the result in the map's iteration order.
 */
package nl.gallafen.util;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;

final class MappingCollector extends ObjectList implements BiConsumer
{
   private final BiFunction mapper;

   public MappingCollector(final int capacity, final BiFunction mapper)
   {
      super(capacity);
      this.mapper= mapper;
   }

   @Override
   public void accept(final Object k, final Object v)
   {
      add(mapper.apply(k, v));
   }
}

// EOF
