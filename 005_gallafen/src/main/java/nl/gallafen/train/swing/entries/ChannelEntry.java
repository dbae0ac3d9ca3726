/*
 * Creates choice fields whose items are drawn by a ChoiceModel built over the given
 * SignalInfoFormatter. create and createNamed leave the kind null, while createWithKind sets
 * CHANNEL. Each instance gets its own new ChoiceModel.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.label.ChoiceModel;

public final class ChannelEntry
   extends ListEntry
{

   public static ChannelEntry create(SignalInfoFormatter source)
   {
      return createNamed(null, source);
   }

   public static ChannelEntry createNamed(String name, SignalInfoFormatter source)
   {
      return new ChannelEntry(name, source, null);
   }

   public static ChannelEntry createWithKind(String name, SignalInfoFormatter source)
   {
      return new ChannelEntry(name, source, ComponentKind.CHANNEL);
   }

   private ChannelEntry(String name, SignalInfoFormatter source, ComponentKind komp)
   {
      super(name, new ChoiceModel(source), komp);
   }
}
