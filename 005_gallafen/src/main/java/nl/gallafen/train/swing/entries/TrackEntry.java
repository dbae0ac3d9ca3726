/*
 * Creates choice fields whose items are drawn by a LampIconRenderer built over the given
 * SignalInfoFormatter. create passes a null name, create and createNamed leave the kind null, and
 * createWithKind sets TRACK. Each instance gets its own new renderer.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.label.LampIconRenderer;

public final class TrackEntry
   extends ListEntry
{
   public static TrackEntry create(SignalInfoFormatter source)
   {
      return createNamed(null, source);
   }

   public static TrackEntry createNamed(
      String name,
      SignalInfoFormatter source)
   {
      return new TrackEntry(name, source, null);
   }

   public static TrackEntry createWithKind(
      String name,
      SignalInfoFormatter source)
   {
      return new TrackEntry(name, source, ComponentKind.TRACK);
   }

   private TrackEntry(
      String name, SignalInfoFormatter source, ComponentKind komp)
   {
      super(name, new LampIconRenderer(source), komp);
   }
}
