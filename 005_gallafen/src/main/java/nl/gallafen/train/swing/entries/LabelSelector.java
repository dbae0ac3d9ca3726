/*
 * Creates choice fields whose items are drawn by a LabelModel, optionally given a function that
 * turns a LabelContext into display text. The factories choose the name, whether the kind is LABEL
 * or null, and which function is used, if any.
 */
package nl.gallafen.train.swing.entries;

import java.util.function.Function;

import nl.gallafen.train.model.Label;
import nl.gallafen.train.model.LabelContext;
import nl.gallafen.train.swing.label.LabelModel;

public final class LabelSelector
   extends ListEntry
{
   public static LabelSelector createDefault()
   {
      return create(null);
   }

   public static LabelSelector createWithPartLabel()
   {
      // The name and the kind are both null here and in createWithNameLabel.
      return new LabelSelector(null, null, (c) ->
      {
         Label label=c.getLabel();

         // A context without a Label yields an empty string rather than null.
         return label!=null ? label.getDisplayName() : "";
      });
   }

   public static LabelSelector createWithNameLabel()
   {
      // Shows the context's name as it is.
      return new LabelSelector(null, null, (c) -> c.getName());
   }

   public static LabelSelector create(String name)
   {
      return new LabelSelector(name, null, null);
   }

   public static LabelSelector createWithoutFunction(String name)
   {
      return createNamed(name, null);
   }

   /**
    * Unlike createNamed in the sibling entries, this one sets the LABEL kind.
    * createWithoutFunction reaches it with a null function.
    */
   public static LabelSelector createNamed(
      String name, Function<LabelContext, String> function)
   {
      return new LabelSelector(name, ComponentKind.LABEL, function);
   }

   private LabelSelector(
      String name, ComponentKind komp, Function<LabelContext, String> function)
   {
      super(name, new LabelModel(function), komp);
   }
}
