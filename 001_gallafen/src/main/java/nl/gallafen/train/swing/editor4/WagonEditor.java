package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.WagonSource;
import nl.gallafen.train.swing.selector.WagonTypeSelector;
import nl.gallafen.util.Messages;

/**
 * Wagon editor panel.
 */
class WagonEditor extends ItemEditor
{
  /** Attributes. */
  private final ItemTemplatePanel wagon; //The wagon sub-panel
  final WagonPanel            owner; //The parent panel


  /**
   * Constructor.
   *
   * @param a_owner the parent panel
   * @param element the element to edit or null when item is new
   */
  WagonEditor(WagonPanel a_owner, Accessories element)
  {
    // The element may be null for a new item; every method that reads item must be guarded or only
    // reached when one exists.
    super(element);
    owner = a_owner;
    wagon = new ItemTemplatePanel(Messages.getString("wagon"), new WagonTypeSelector()); //$NON-NLS-1$
  }


  /** liefere wagon element sub-panel. */
  @Override
  public ItemTemplatePanel getTemplatePanel()
  {
    // Loads the source of the edited wagon into the sub-panel before it is shown, so the selector
    // starts on the current value.
    if (isValid(wagon))
      wagon.setSource(((Accessories)item).getSource());
    return wagon;
  }


  /**
   * Create wagon from sub-panel.
   */
  public Accessories createWagon(String a_name, String a_label)
  {
    // The model is cast to WagonFactory, so the owner panel must hold a WagonFactory model or this
    // throws ClassCastException.
    Accessories element = (Accessories) ((WagonFactory)owner.getModel()).createWagon(a_name, a_label, true);

    // The source comes from the sub-panel selector, not from item, so a changed selection is kept
    // even when the remaining attributes are copied.
    element.setSource((WagonSource)wagon.getSource());

    // With no source item there is nothing to copy and the new wagon keeps the factory defaults.
    if (item != null)
    {
      copyAttributes(element);
      element.setName(a_name);
    }
    return element;
  }


  /**
   * Vul het wagon element met de data uit de sub-panel.
   */
  public void fillWagon(Accessories a_wagon)
  {
    a_wagon.setSource((WagonSource)wagon.getSource());
    // Unlike createWagon this has no null check, so it requires item to be set.
    copyAttributes(a_wagon);
  }


  /**
   * kopieer de (extra) attributes naar de doelitem.
   */
  private void copyAttributes(Accessories target)
  {
    target.setName(((Accessories)item).getName());
    target.setCategory(((Accessories)item).getCategory());
    target.setLength(((Accessories)item).getLength());
    target.setWeight(((Accessories)item).getWeight());
    target.setMaxSpeed(((Accessories)item).getMaxSpeed());
    target.setColor(((Accessories)item).getColor());
    target.setNote(((Accessories)item).getNote());
    target.setOwner(((Accessories)item).getOwner());
    target.setCode(((Accessories)item).getCode());
    target.setAxles(((Accessories)item).getAxles());
    target.setTag(((Accessories)item).getTag());
  }


  @Override
  public void setElement(Item2 a_item)
  {
    // Callers must pass an Accessories, otherwise the cast throws ClassCastException.
    fillWagon((Accessories)a_item);
  }


  @Override
  public Item2 createElement(String a_name, String a_label)
  {
    return createWagon(a_name, a_label);
  }
}
