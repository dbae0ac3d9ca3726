/*
 * Runnable that renderSwitchboard passes to SwingUtilities.invokeAndWait, so the switchboard item
 * group is written through its SwitchboardWriter on the Swing event thread.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.swing.render.ItemGroup;
import nl.gallafen.train.swing.switchboard.SwitchboardWriter;

class SwitchboardWriteTask implements Runnable
{
   final SwitchboardWriter writer;
   final ItemGroup switchboard;
   final ClientUpdater updater;
   
   
   SwitchboardWriteTask(ClientUpdater updater,SwitchboardWriter writer, ItemGroup switchboard)
   {
      this.updater = updater;
      this.writer = writer;
      this.switchboard = switchboard;
   }

   public void run()
   {
      writer.writeCarRef(switchboard);
   }
}
