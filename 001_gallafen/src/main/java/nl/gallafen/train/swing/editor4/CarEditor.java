package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.control.CarTypeSelector;
import nl.gallafen.util.Messages;

/**
 * Car editor panel.
 */
class CarEditor extends ItemEditor
{
  /** Attributes. */
  private final ItemTemplatePanel car; //The car sub-panel
  final CarPanel              owner; //The parent panel


  /**
   * Constructor.
   *
   * @param a_owner the parent panel
   * @param element the element to edit or null when item is new
   */
  CarEditor(CarPanel a_owner, Accessory2 element)
  {
    super(element);
    owner = a_owner;
    car = new ItemTemplatePanel(Messages.getString("car"), CarTypeSelector.create()); //$NON-NLS-1$
  }


  /** liefere car element sub-panel. */
  @Override
  public ItemTemplatePanel getTemplatePanel()
  {
    // Loads the source of the edited car into the selector before it is shown.
    if (isValid(car))
      car.setSource(((Accessory2)item).getSource());
    return car;
  }


  /**
   * Create car from sub-panel.
   */
  public Accessory2 createCar(String a_name, String a_label)
  {
    // The car type is passed straight to the factory, while fillCar sets it with setCarType.
    Accessory2 element = ((CarFactory)owner.getModel()).createCar(a_name, a_label, (CarType)car.getSource(), true);

    // With no source item the new car keeps only the factory values.
    if (item != null)
      copyAttributes(element);
    element.setName(a_name);
    element.setLabel(a_label);
    return element;
  }


  /**
   * Vul het car element met de data uit de sub-panel.
   */
  public void fillCar(Accessory2 a_car)
  {
    a_car.setCarType((CarType)car.getSource());
    // Requires item to be set, because copyAttributes reads it without a check.
    copyAttributes(a_car);
  }


  /**
   * kopieer de (extra) attributes naar de doelitem.
   */
  private void copyAttributes(Accessory2 target)
  {
    // Name and label are taken from item; createCar sets its own arguments again afterwards.
    target.setName(((Accessory2)item).getName());
    target.setLabel(((Accessory2)item).getLabel());
    target.setAddress(((Accessory2)item).getAddress());
    target.setColor(((Accessory2)item).getColor());
    target.setNote(((Accessory2)item).getNote());
    target.setOwner(((Accessory2)item).getOwner());
    target.setCode(((Accessory2)item).getCode());
    target.setAxles(((Accessory2)item).getAxles());
    target.setDescription(((Accessory2)item).getDescription());
    target.setPrice(((Accessory2)item).getPrice());
    target.setRating(((Accessory2)item).getRating());
    target.setTag(((Accessory2)item).getTag());
    target.setZone(((Accessory2)item).getZone());
  }


  @Override
  public void setElement(Item2 a_item)
  {
    fillCar((Accessory2)a_item);
  }


  @Override
  public Item2 createElement(String a_name, String a_label)
  {
    return createCar(a_name, a_label);
  }
}
