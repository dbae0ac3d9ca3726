package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.TurnoutKind;
import nl.gallafen.train.swing.selector.BlockTypeSelector;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Token;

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
   * @param m_element the element to edit or null when item is new
   */
  BlockEditor(BlockPanel a_owner, Block2 m_element)
  {
    super(m_element);
    owner = a_owner;
    block = new ItemTemplatePanel(Messages.getString("block"), new BlockTypeSelector()); //$NON-NLS-1$
  }


  /** liefere Block element sub-panel. */
  @Override
  public ItemTemplatePanel getTemplatePanel()
  {
    // Shows the current kind of the edited block in the selector.
    if (isValid(block))
      block.setSource(((Block2)item).getKind());
    return block;
  }


  /**
   * Create block from sub-panel.
   */
  public Block2 createBlock(String a_name, String a_label)
  {
    Block2 element = ((BlockProvider)owner.getModel()).createBlock(a_name, a_label);

    // The kind must be set before copyAttributes, which reads it to decide on the token.
    element.setKind((TurnoutKind)block.getSource());

    if (item != null)
      copyAttributes(element);
    return element;
  }


  /**
   * Vul het block element met de data uit de sub-panel.
   */
  public void fillBlock(Block2 a_block)
  {
    a_block.setKind((TurnoutKind)block.getSource());
    // Order matters: the kind from the sub-panel must be set before the token is chosen.
    copyAttributes(a_block);
  }


  /**
   * kopieer de (extra) attributes naar de doelitem.
   */
  private void copyAttributes(Block2 element_)
  {
    element_.setName(((Block2)item).getName());
    element_.setDescription(((Block2)item).getDescription());
    element_.setLength(((Block2)item).getLength());
    element_.setCapacity(((Block2)item).getCapacity());
    element_.setNote(((Block2)item).getNote());

    // The kind from the selector decides the token: signalled kinds keep the full token, others
    // only the AUTO_SIGNALS selection.
    final TurnoutKind type = element_.getKind();

    final Token m_template = ((Block2)item).getToken();

    if (type.isSignalled())
      element_.setToken(m_template);
    else
      element_.setToken(m_template.select(BlockOption.AUTO_SIGNALS));
  }


  @Override
  public void setElement(Item2 a_item)
  {
    fillBlock((Block2)a_item);
  }


  @Override
  public Item2 createElement(String a_name, String a_label)
  {
    return createBlock(a_name, a_label);
  }
}
