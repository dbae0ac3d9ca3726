package nl.gallafen.train.artnet;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ImmutableList;

public final class UniverseList implements Iterable<DmxUniverseData>
{
   private ImmutableList universes = ImmutableList.empty();

   /**
    * @return the number of universes
    */
   public synchronized int size()
   {
      return universes.size();
   }

   @Override
   public Iterator<DmxUniverseData> iterator()
   {
      // Iterates over a snapshot; universes added later are not seen.
      return getList().iterator();
   }

   @Override
   public void forEach(Consumer<? super DmxUniverseData> action)
   {
      getList().forEach(action);
   }

   /**
    * @return an immutable list of the universes
    */
   public synchronized ImmutableList getList()
   {
      return universes;
   }

   /**
    * Finds a universe by its address
    * 
    * @param address the universe address
    * 
    * @return the Dmx universe or null, if not found
    */
   public synchronized DmxUniverseData findUniverse(Identifier address)
   {
      // Searches linearly and matches by value rather than by identity.
      for(DmxUniverseData universe : (Iterable<DmxUniverseData>) universes)
         if(universe.getAddress().sameValue(address))
            return universe;
      return null;
   }

   public synchronized DmxUniverseData getOrCreate(Identifier address, String name, String description)
   {
      DmxUniverseData result = findUniverse(address);
      if(result == null)
      {
         result = new DmxUniverseData(address, name, description);
         // The list is replaced and never modified in place, so iterators from getList stay valid
         // while universes are added.
         universes = universes.append(result);
      }

      return result;
   }
}
