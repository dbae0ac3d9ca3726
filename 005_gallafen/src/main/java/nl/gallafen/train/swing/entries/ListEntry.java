/*
 * Base for the list-backed choice fields. Each subclass passes a label, its item renderer and a
 * kind, and all of them share one fixed row setting.
 */
package nl.gallafen.train.swing.entries;

import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.list.ListModelAdapter;
import nl.gallafen.train.swing.label.AbstractRenderer;

public abstract class ListEntry
   extends ChoiceField
{
   private static final int visibleRows=25;

   protected ListEntry(
      String label, AbstractRenderer renderer, ComponentKind komp)
   {
      super(label, visibleRows, komp, false);

      setItemRenderer(renderer);
   }

   /**
    * The adapter must also implement javax.swing.ListModel, or the cast throws ClassCastException.
    */
   public void setListModel(ListModelAdapter model)
   {
      setModel((ListModel) model);
   }
}
