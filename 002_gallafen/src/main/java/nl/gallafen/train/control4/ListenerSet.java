package nl.gallafen.train.control4;

import java.util.Iterator;
import java.util.Set;
import java.util.function.Consumer;

import nl.gallafen.train.model.Countable;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Sets;

/**
 * Keeps its members as an ImmutableSet that is replaced wholesale under the object's lock, so
 * size, iteration and forEach work on a snapshot without holding the lock. Each change is reported
 * to the subclass through onAdded or onRemoved, with the owner passed along, and the diff methods
 * also notify an optional Listener. Members leaving the set are reported through onAdded, and
 * members joining through onRemoved.
 */
public abstract class ListenerSet implements Iterable {

   private final Object owner;
   private ImmutableSet listeners;

   public ListenerSet(final Object owner) {
      this.owner = owner;
      this.listeners = ImmutableSet.empty();
   }

   public final boolean isEmpty() {
      return getListeners().isEmpty();
   }

   public final int size() {
      return getListeners().size();
   }

   @Override
   public final Iterator iterator() {
      return getListeners().iterator();
   }

   @Override
   public final void forEach(final Consumer consumer) {
      getListeners().forEach(consumer);
   }

   private synchronized ImmutableSet getListeners() {
      return listeners;
   }

   /**
    * Takes the current snapshot and empties the set in one locked step, so clearListeners can
    * notify outside the lock.
    */
   private synchronized ImmutableSet swapListeners() {
      final ImmutableSet clone = listeners;
      listeners = ImmutableSet.empty();
      return clone;
   }

   @Override
   public String toString() {
      return "ListenerSet: " + getListeners();
   }

   public final synchronized boolean addAndRemove(
         final Object addListener, final Object removeListener) {
      boolean result = false;
      if (addListener != null) {
         ImmutableSet next = listeners.excluding(addListener);
         // Change is detected by reference: if the returned set is the same object as the current
         // one, nothing changed and no callback fires.
         if (next != listeners) {
            listeners = next;
            onAdded(addListener, owner);
            result = true;
         }
      }
      if (removeListener != null) {
         ImmutableSet next = listeners.with(removeListener);
         if (next != listeners) {
            listeners = next;
            onRemoved(removeListener, owner);
            result = true;
         }
      }
      return result;
   }

   private Set toSet(final Countable first) {
      final int size = first.size();
      // An empty Countable yields null, which applyDiff and setSet treat as no items.
      if (size == 0) {
         return null;
      }
      final Set groups = Sets.newHashSet(size);
      first.collectGroups(groups);
      return groups;
   }

   public final boolean updateDiff(final Countable first,
         final Countable second, final Listener callback) {
      return applyDiff(toSet(first), toSet(second), callback);
   }

   public final synchronized boolean applyDiff(final Set extra,
         final Set remaining, final Listener target) {
      boolean result = false;
      // Both argument sets are changed in place. With extra {a,b}, remaining {b,c} and members
      // {a}: extra shrinks to {a}, and a leaves with onAdded and target.onRemoved. Then remaining
      // stays {b,c}, and both join with onRemoved and target.onAdded, leaving the members as
      // {b,c}.
      if (extra != null && !extra.isEmpty()) {
         if (remaining != null) {
            extra.removeAll(remaining);
         }
         for (Object item : extra) {
            onAdded(item, owner);
            if (target != null) {
               target.onRemoved(item);
            }
         }
         // Members are dropped only after every callback for them has run.
         for (Object item : extra) {
            this.listeners = this.listeners.excluding(item);
         }
         result = true;
      }
      if (remaining != null) {
         remaining.removeAll(listeners);
         if (!remaining.isEmpty()) {
            for (Object region : remaining) {
               onRemoved(region, owner);
               if (target != null) {
                  target.onAdded(region);
               }
            }
            this.listeners = listeners.union(remaining);
            result = true;
         }
      }
      return result;
   }

   public final synchronized boolean setNodes(final Countable newNodes,
         final Listener callback) {
      return setSet(toSet(newNodes), callback);
   }

   public final synchronized boolean setSet(final Set oldRegions,
         final Listener callback) {
      // A null or empty new set clears every member and reports each one. The method returns false
      // only if the set was already empty.
      if (oldRegions == null || oldRegions.isEmpty()) {
         if (listeners.isEmpty()) {
            return false;
         }
         for (Object region : listeners) {
            onAdded(region, owner);
            if (callback != null) {
               callback.onRemoved(region);
            }
         }
         listeners = ImmutableSet.empty();
         return true;
      }
      if (listeners.isEmpty()) {
         for (Object region : oldRegions) {
            onRemoved(region, owner);
            if (callback != null) {
               callback.onAdded(region);
            }
         }
         this.listeners = ImmutableSet.copyOfSet(oldRegions);
         return true;
      }
      // Members missing from the new set are reported as leaving, and new ones as joining. With
      // members {a,b} and new set {b,c}, a leaves and c joins. The set is replaced by a copy only
      // when something differed.
      boolean result = false;
      for (Object region : listeners) {
         if (!oldRegions.contains(region)) {
            onAdded(region, owner);
            if (callback != null) {
               callback.onRemoved(region);
            }
            result = true;
         }
      }
      for (Object region : oldRegions) {
         if (!listeners.contains(region)) {
            onRemoved(region, owner);
            if (callback != null) {
               callback.onAdded(region);
            }
            result = true;
         }
      }
      if (result) {
         this.listeners = ImmutableSet.copyOfSet(oldRegions);
      }
      return result;
   }

   public final void clearListeners() {
      // Callbacks run outside the lock on the swapped-out snapshot, and no Listener callback is
      // involved.
      for (Object rt : swapListeners()) {
         onAdded(rt, owner);
      }
   }

   public abstract void onRemoved(Object third, Object owner);

   public abstract void onAdded(Object third, Object owner);


}
