package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.model.BoosterPart;
import nl.gallafen.train.model.BoosterProvider;
import nl.gallafen.train.model.BoosterType;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.selector.BoosterTypeSelector;
import nl.gallafen.util.Messages;

/**
 * Booster editor panel.
 */
class BoosterEditor extends ItemEditor
{
  /** Attributes. */
  private final ItemTemplatePanel booster; //The booster sub-panel
  final BoosterPanel          owner; //The parent panel


  /**
   * Constructor.
   *
   * @param a_owner the parent panel
   * @param element the element to edit or null when item is new
   */
  BoosterEditor(BoosterPanel a_owner, BoosterPart element)
  {
    super(element);
    owner = a_owner;
    booster = new ItemTemplatePanel(Messages.getString("booster"), new BoosterTypeSelector()); //$NON-NLS-1$
  }


  /** liefere Booster element sub-panel. */
  @Override
  public ItemTemplatePanel getTemplatePanel()
  {
    // Loads the type of the edited booster into the selector before it is shown.
    if (isValid(booster))
      booster.setSource(((BoosterPart)item).getSource());
    return booster;
  }


  /**
   * Create booster from sub-panel.
   */
  public BoosterPart createBooster(String a_name, String a_label)
  {
    BoosterPart element = ((BoosterProvider)owner.getModel()).createBooster(a_name, a_label);

    // The type comes from the selector, so a changed selection is kept even when attributes are
    // copied.
    element.setSource((BoosterType)booster.getSource());

    if (item != null)
      copyAttributes(element);
    return element;
  }


  /**
   * Vul het Booster element met de data uit de sub-panel.
   */
  public void fillBooster(BoosterPart a_booster)
  {
    // Requires item to be set, because copyAttributes reads it without a check.
    a_booster.setSource((BoosterType)booster.getSource());
    copyAttributes(a_booster);
  }


  /**
   * kopieer de (extra) attributes naar de doelitem.
   */
  private void copyAttributes(BoosterPart target)
  {
    // Only name and label are copied, and they overwrite the values passed to createBooster.
    target.setName(((BoosterPart)item).getName());
    target.setLabel(((BoosterPart)item).getLabel());
  }


  @Override
  public void setElement(Item2 a_item)
  {
    fillBooster((BoosterPart)a_item);
  }


  @Override
  public Item2 createElement(String a_name, String a_label)
  {
    return createBooster(a_name, a_label);
  }
}
