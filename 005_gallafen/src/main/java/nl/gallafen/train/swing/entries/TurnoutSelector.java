/*
 * Creates choice fields whose items are drawn by a new TurnoutModel over the given
 * SignalInfoFormatter, with the kind either TURNOUT or null.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.util.Messages;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.label.TurnoutModel;

public final class TurnoutSelector
   extends ListEntry
{
   public static final String NONE_LABEL=
      '<'+Messages.localize("turnout.none")+'>';

   public static TurnoutSelector create(SignalInfoFormatter source)
   {
      return createNamed(null, source);
   }

   public static TurnoutSelector createNamed(String name, SignalInfoFormatter source)
   {
      return new TurnoutSelector(name, source, null);
   }

   /**
    * Nameless like create, but it goes through createWithKind, so the kind is TURNOUT rather than
    * null.
    */
   public static TurnoutSelector createWithDefaultName(SignalInfoFormatter source)
   {
      return createWithKind(null, source);
   }

   public static TurnoutSelector createWithKind(
      String name, SignalInfoFormatter source)
   {
      return new TurnoutSelector(name, source, ComponentKind.TURNOUT);
   }

   private TurnoutSelector(String name, SignalInfoFormatter source, ComponentKind komp)
   {
      super(name, new TurnoutModel(source), komp);
   }
}
