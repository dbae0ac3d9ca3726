package nl.gallafen.train.swing.editor4;

import java.util.Collections;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.selector.BlockTypeSelector;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.Messages;

/**
 * Block editor panel.
 */
class BlockEditor extends ItemEditor
{
  /** Attributes. */
  private final ItemTemplatePanel block; //The block sub-panel
  final BlockPanel            owner; //The parent panel


  /**
   * Constructor.
   *
   * @param a_owner the parent panel
   * @param element the element to edit or null when item is new
   */
  BlockEditor(BlockPanel a_owner, Block2 element)
  {
    super((Item2) element);
    owner = a_owner;
    block = new ItemTemplatePanel(Messages.getString("block"), new BlockTypeSelector()); //$NON-NLS-1$
  }


  /** liefere Block element sub-panel. */
  @Override
  public ItemTemplatePanel getTemplatePanel()
  {
    // Shows the current kind of the edited block in the selector.
    if (isValid(block))
      block.setSource(((Block2)item).getType2());
    return block;
  }


  /**
   * Create block from sub-panel.
   */
  public Block2 createBlock(String a_name, String a_label)
  {
    Block2 element = ((BlockProvider)owner.getModel()).createBlock(a_name, a_label);

    // The kind must be set before copyAttributes, which reads it to decide on the options.
    element.setType((BlockType)block.getSource());

    if (item != null)
      copyAttributes(element);
    return element;
  }


  /**
   * Vul het block element met de data uit de sub-panel.
   */
  public void fillBlock(Block2 a_block)
  {
    a_block.setType((BlockType)block.getSource());
    // Order matters: the kind from the sub-panel must be set before the options are chosen.
    copyAttributes(a_block);
  }


  /**
   * kopieer de (extra) attributes naar de doelitem.
   */
  private void copyAttributes(Block2 target)
  {
    target.setName(((Block2)item).getName());
    target.setDescription(((Block2)item).getDescription());
    target.setLength(((Block2)item).getLength());
    target.setCapacity(((Block2)item).getCapacity());
    target.setNote(((Block2)item).getNote());

    // The kind from the selector decides the options: signalled kinds keep all options, others
    // only AUTO_SIGNALS.
    final BlockType type = target.getType2();

    final FlagSet checks = ((Block2)item).getChecks();

    if (type.isSignalled())
      target.setChecks(checks);
    else
      target.setChecks(checks.intersect(Collections.singleton(BlockOption.AUTO_SIGNALS)));
  }


  @Override
  public void setElement(Item2 a_item)
  {
    fillBlock((Block2)a_item);
  }


  @Override
  public Item2 createElement(String a_name, String a_label)
  {
    return (Item2) createBlock(a_name, a_label);
  }
}
