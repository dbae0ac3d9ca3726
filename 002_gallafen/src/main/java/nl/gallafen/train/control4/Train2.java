/*
 * A TrainType that follows its block permissions with a BlockWatcher fed by a TrainListener2. A
 * train reset adds the reset block to the permissions. A PERMISSIONS change passes the current
 * permissions to the watcher, and dispose clears the watcher before the base class disposes.
 */
package nl.gallafen.train.control4;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainTypeProperty;

public final class Train2 extends TrainType
{
   private static final Logger LOGGER=Logger.getLogger(Train2.class.getName());
   
   private final BlockWatcher blockWatcher;
   
   public Train2(String ident, String name, boolean entity)
   {
      super(ident, name, entity);
      blockWatcher=new BlockWatcher(new TrainListener2(this));
   }
   
   protected void applySetting(TrainTypeProperty property, Object value)
   {
      // Runs after the value is stored: value is the old permissions, getPermissions the new ones.
      if(property==TrainTypeProperty.PERMISSIONS)
      {
         final BlockAccess permissions=(BlockAccess)value;
         onBlocksChanged(permissions, getPermissions());
      }
      super.onValueChanged(property, value);
   }
   
   private void onBlocksChanged(BlockAccess newBlocks, BlockAccess route)
   {
      final boolean modified;
      // The watcher gets the current permissions with null as its second argument; its result only
      // decides whether to log.
      modified=blockWatcher.update(route, null);
      if(modified && LOGGER.isLoggable(Level.FINER))
         LOGGER.finer("Blocks changed for train "+getName());
   }
   
   void onTrainReset(Block2 block)
   {
      final BlockAccess oldBlocks=getPermissions();
      // Builds a new permissions value with the block added and stores it through setPermissions,
      // leaving the old value unchanged.
      final BlockAccess newBlocks=oldBlocks.addBlock(block);
      setPermissions(newBlocks);
   }
   
   @Override
   public void dispose()
   {
      blockWatcher.clear();
      super.dispose();
   }
   
   @Override
   protected void onValueChanged(StateFlags id, Object value)
   {
      // Every id must be a TrainTypeProperty; any other StateFlags fails the cast with a
      // ClassCastException.
      applySetting((TrainTypeProperty)id, value);
   }
}
