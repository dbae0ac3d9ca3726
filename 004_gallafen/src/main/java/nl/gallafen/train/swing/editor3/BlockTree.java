package nl.gallafen.train.swing.editor3;

import javax.swing.JTree;

import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.SectionState;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.swing.renderer.TextFormat;
import nl.gallafen.common.Messages;

/**
 * {@code BlockTree} is a derivation of {@link JTree} which formats the displayed value
 * according to the block's presence. This behaviour is implemented in the
 * {@link #convertValueToText} method.
 *
 *
 *
 */
class BlockTree extends JTree
{
   private static final long serialVersionId = 2701750475472274684L;

   private final String selectBlockText = Messages.message("block.editor.block.select");

   private final String selectTurnoutText = Messages.message("block.editor.turnout.select");

   private final String selectRelayText = Messages.message("block.editor.relay.select");

   private final String selectTurntableText = Messages.message("block.editor.turntable.select");

   /**
    * Unlike the other prompts this text comes from Localizer rather than Messages.
    */
   private final String selectTransferTableText = Localizer.getText("block.editor.transfer.table.select");

   final BlockPanel owner;

   BlockTree(BlockPanel owner)
   {
      super();
      this.owner = owner;
   }

   @Override
   public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
         boolean hasFocus)
   {
      /*
       * A leaf without an item (value) is replaced with a text explaining how to select one,
       * depending on the node's type ({@link ItemType#UNKNOWN} for untyped nodes). Signals,
       * Configurable2 and Item values are passed to their formatters.
       */
      ItemType itemType = ItemType.UNKNOWN;
      // Unwraps the node first, keeping its type for the empty-leaf prompt below.
      if (value instanceof ItemNode)
      {
         ItemNode node = (ItemNode) value;
         value = node.getUserObject();
         itemType = node.getType();
      }
      // Order matters: the BlockPosition and SectionState unwraps must come before the instanceof
      // tests so the wrapped block or section is described.
      if (value instanceof BlockPosition)
         value = ((BlockPosition) value).getBlock();
      if (value instanceof SectionState)
         value = ((SectionState) value).getSection();
      String s;
      // Signal is tested before Configurable2 and Item, so a value matching several types gets the
      // Signal description from the dialog context.
      if (value instanceof Signal)
         s = owner.getDialogContext().describe((Signal) value);
      else if (value instanceof Configurable2)
         s = TextFormat.describeLabel((Configurable2) value);
      else if (value instanceof LayoutBlock)
         s = TextFormat.describeItem((LayoutBlock) value);
      else
         switch (itemType)
         {
            case TURNOUT:
               s = selectTurnoutText;
               break;
            case RELAY:
               s = selectRelayText;
               break;
            case TURNTABLE:
               s = selectTurntableText;
               break;
            case TRANSFER_TABLE:
               s = selectTransferTableText;
               break;
            // UNKNOWN and every other type fall back to the block prompt, including nodes that are
            // not ItemNode.
            default:
               s = selectBlockText;
               break;
         }
      return s;
   }
}
