/*
 * Picks one Signal3 from the outputs that a StateMapping gives for Signal3, by testing each
 * signal's PackedAspect against predicates. The find-first methods return the first match in list
 * order. The find-best methods scan every candidate and keep the one isBetterCandidate ranks
 * highest, comparing length and then speed against the reference aspect given at construction. The
 * combined methods chain these, trying a further predicate only when the earlier search returns
 * null.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

public final class BlockSelector {

   /**
    * Reference aspect whose length, open flag and speed are the targets the ranking measures
    * candidates against.
    */
   private final PackedAspect train;
   private final ImmutableList candidates;

   public BlockSelector(PackedAspect train, StateMapping mapping) {
      this.train = train;
      this.candidates = mapping.mapOutputs(Signal3.class);
   }

   private int getReferenceLength() {
      return train.getLength();
   }

   private boolean isReferenceOpen() {
      return train.isOpen();
   }

   private int getReferenceSpeed() {
      return train.getSpeed();
   }

   public Signal3 findFirst(AspectPredicate first) {
      return (Signal3) candidates.findFirst(signal -> first.test(((Signal3) signal).getAspect()));
   }

   public Signal3 findFirstOrFallback(AspectPredicate first, AspectPredicate second) {
      Signal3 found = findFirst(first);
      if (found != null) {
         return found;
      }
      return findFirst(second);
   }

   /**
    * Tries the predicates in argument order, with a full scan for each, and returns null if none
    * matches.
    */
   public Signal3 findFirstOfAny(AspectPredicate first, AspectPredicate... others) {
      Signal3 found = findFirst(first);
      if (found != null) {
         return found;
      }
      for (AspectPredicate predicate : others) {
         Signal3 match = findFirst(predicate);
         if (match != null) {
            return match;
         }
      }
      return null;
   }

   /**
    * Both predicates must hold for the same signal; returns the first such signal in list order,
    * or null.
    */
   public Signal3 findBothMatching(AspectPredicate first, AspectPredicate second) {
      return (Signal3) candidates.findFirst(signal -> first.test(((Signal3) signal).getAspect())
         && second.test(((Signal3) signal).getAspect()));
   }

   /**
    * Among signals passing first, keeps the best of those that also pass second and the best of
    * those that fail it. The latter is returned only when the former is null or the latter ranks
    * better than it.
    */
   public Signal3 findPreferred(AspectPredicate first, AspectPredicate second) {
      Signal3 preferred = null;
      Signal3 fallback = null;
      for (Signal3 signal : (Iterable<Signal3>) candidates) {
         PackedAspect state = signal.getAspect();
         if (first.test(state)) {
            if (second.test(state)) {
               if (isBetterCandidate(preferred, state)) {
                  preferred = signal;
               }
            } else if (isBetterCandidate(fallback, state)) {
               fallback = signal;
            }
         }
      }
      return fallback != null && isBetterCandidate(preferred, fallback.getAspect()) ? fallback : preferred;
   }

   public Signal3 findBest(AspectPredicate first) {
      Signal3 best = null;
      for (Signal3 signal : (Iterable<Signal3>) candidates) {
         PackedAspect state = signal.getAspect();
         if (first.test(state) && isBetterCandidate(best, state)) {
            best = signal;
         }
      }
      return best;
   }

   /**
    * Uses the same split as findPreferred, but any signal passing both predicates wins; alternate
    * is returned only when no signal passes both.
    */
   public Signal3 findBestOrAlternate(AspectPredicate first, AspectPredicate second) {
      Signal3 best = null;
      Signal3 alternate = null;
      for (Signal3 signal : (Iterable<Signal3>) candidates) {
         PackedAspect state = signal.getAspect();
         if (first.test(state)) {
            if (second.test(state)) {
               if (isBetterCandidate(best, state)) {
                  best = signal;
               }
            } else if (isBetterCandidate(alternate, state)) {
               alternate = signal;
            }
         }
      }
      return best != null ? best : alternate;
   }

   /**
    * On a miss, retries with third in place of first, keeping second as the required partner.
    */
   public Signal3 findFirstWithFallback(AspectPredicate first, AspectPredicate second,
      AspectPredicate third) {
      Signal3 found = findBothMatching(first, second);
      if (found != null) {
         return found;
      }
      return findBothMatching(third, second);
   }

   /**
    * Retries with third in place of first only when the first search finds nothing at all, keeping
    * second as the preference.
    */
   public Signal3 findBestWithFallback(AspectPredicate first, AspectPredicate second,
      AspectPredicate third) {
      Signal3 found = findBestOrAlternate(first, second);
      if (found != null) {
         return found;
      }
      return findBestOrAlternate(third, second);
   }

   /**
    * True when state should replace current. Any state beats null, and a state with no length that
    * is not open never replaces. A known length beats an unknown one. Equal lengths, or two
    * unknown lengths, are settled by speed in isPreferredOver; other cases compare both lengths
    * with the reference length.
    */
   private boolean isBetterCandidate(Signal3 current, PackedAspect state) {
      if (current == null) {
         return true;
      }
      if (!state.hasLength() && !state.isOpen()) {
         return false;
      }
      PackedAspect currentState = current.getAspect();
      if (!currentState.hasLength()) {
         if (state.hasLength()) {
            return true;
         }
         return isPreferredOver(currentState, state);
      }
      int length = state.getLength();
      int currentLength = currentState.getLength();
      if (currentLength == length) {
         return isPreferredOver(currentState, state);
      }
      int refLength = getReferenceLength();
      if (length != 0 && length != refLength) {
         if (refLength == 0) {
            return isPreferredOver(currentState, state);
         }
         // Example with reference 100: current 150 yields to 120 because it is shorter, current 80
         // yields to 90 because it lies between 80 and 100, and current 80 keeps its place against
         // 110, which overshoots.
         return currentLength > refLength ? length < currentLength : length < refLength && length > currentLength;
      }
      // Reached when the state's length is 0 or equals the reference; it replaces current unless
      // current already has the reference length.
      return refLength != currentLength;
   }

   /**
    * True when other should replace current on speed. This applies only when both the reference
    * and other are open; a current that is not open then always loses. In every other case the
    * answer is false.
    */
   private boolean isPreferredOver(PackedAspect current, PackedAspect other) {
      if (isReferenceOpen() && other.isOpen()) {
         if (!current.isOpen()) {
            return true;
         }
         int referenceSpeed = getReferenceSpeed();
         int speed = current.getSpeed();
         if (speed == referenceSpeed) {
            return false;
         }
         int otherSpeed = other.getSpeed();
         if (speed == otherSpeed) {
            return false;
         }
         if (otherSpeed == 0 || otherSpeed == referenceSpeed) {
            return true;
         }
         if (referenceSpeed == 0) {
            return false;
         }
         // Same rule as for lengths. With reference speed 60, current 80 yields to 70, current 40
         // yields to 50, and current 40 keeps its place against 70.
         return speed > referenceSpeed ? otherSpeed < speed : otherSpeed < referenceSpeed && otherSpeed > speed;
      }
      return false;
   }

}
