package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

/**
 * {@code ReloadAction} is used to notify the owning panel of editor changes.
 *
 */
class ReloadAction extends EditorListenerAdapter
{
   final BlockPanel owner;

   ReloadAction(BlockPanel owner)
   {
      this.owner = owner;
   };

   /**
    * Any editor change re-evaluates whether the platform controls are enabled.
    */
   @Override
   public void onChanged(Editor editor)
   {
      owner.updatePlatformEnabled();
   }

}
