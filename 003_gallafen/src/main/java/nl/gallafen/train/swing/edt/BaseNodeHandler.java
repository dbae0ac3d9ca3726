/*
 * Moves block registry notifications onto the Swing event dispatch thread and passes them to
 * abstract hooks for registration, removal, clearing and property changes. On that thread each
 * hook runs immediately. Elsewhere it is queued with invokeLater, so the registry call returns
 * before the hook runs.
 */
package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener.BlockRegistryAdapter;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockRegistry;
import nl.gallafen.train.model.ElementProperty;

public abstract class BaseNodeHandler extends BlockRegistryAdapter
{

   @Override
   public void blockRegistered(BlockRegistry registry, Block2 block)
   {
      if (SwingUtilities.isEventDispatchThread())
         registered(registry, block);
      else
         SwingUtilities.invokeLater(() -> registered(registry, block));
   }

   @Override
   public void blockUnregistered(BlockRegistry registry, Block2 block)
   {
      if (SwingUtilities.isEventDispatchThread())
         unregistered(registry, block);
      else
         SwingUtilities.invokeLater(() -> unregistered(registry, block));
   }

   @Override
   public void registryCleared(BlockRegistry registry)
   {
      if (SwingUtilities.isEventDispatchThread())
         cleared(registry);
      else
         SwingUtilities.invokeLater(() -> cleared(registry));
   }

   /**
    * Only the changed property is passed on, not its value, so the hook reads the block's current
    * state.
    */
   @Override
   public void blockChanged(BlockRegistry registry, Block2 block, ElementProperty property, Object value)
   {
      if (SwingUtilities.isEventDispatchThread())
         changed(registry, block, property);
      else
         SwingUtilities.invokeLater(() -> changed(registry, block, property));
   }

   /**
    * Subclass hooks; each is called on the event dispatch thread.
    */
   protected abstract void registered(BlockRegistry blockRegistry, Block2 block);

   protected abstract void unregistered(BlockRegistry blockRegistry, Block2 block);

   protected abstract void cleared(BlockRegistry blockRegistry);

   protected abstract void changed(BlockRegistry blockRegistry, Block2 block, ElementProperty property);

}
