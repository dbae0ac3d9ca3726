package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.RouteProvider;
import nl.gallafen.util.Messages;

/**
 * Route editor panel.
 */
class RouteEditor extends ItemEditor
{
  /** Attributes. */
  private final ItemTemplatePanel route; //The route sub-panel
  final RoutePanel            owner; //The parent panel


  /**
   * Constructor.
   *
   * @param a_owner the parent panel
   * @param element the element to edit or null when item is new
   */
  RouteEditor(RoutePanel a_owner, CarProperties element)
  {
    super((Item2) element);
    owner = a_owner;
    // There is no selector, so this sub-panel has no source to read or write.
    route = new ItemTemplatePanel(Messages.getString("route"), null); //$NON-NLS-1$
  }


  /** liefere Route element sub-panel. */
  @Override
  public ItemTemplatePanel getTemplatePanel()
  {
    if (isValid(route))
    {
      // a route has no sub-panel data to load
    }
    return route;
  }


  /**
   * Create route from sub-panel.
   */
  public CarProperties createRoute(String a_name, String a_label)
  {
    // Only location is copied from item; name and label stay as passed in.
    CarProperties element = ((RouteProvider)owner.getModel()).createRoute(a_name, a_label, true);

    if (item != null)
      copyAttributes(element);
    return element;
  }


  /**
   * Vul het Route element met de data uit de sub-panel.
   */
  public void fillRoute(CarProperties a_route)
  {
    // Requires item to be set, because copyAttributes reads it without a check.
    copyAttributes(a_route);
  }


  /**
   * kopieer de (extra) attributes naar de doelitem.
   */
  private void copyAttributes(CarProperties target)
  {
    target.setLocation(((CarProperties)item).getLocation());
  }


  @Override
  public void setElement(Item2 a_item)
  {
    fillRoute((CarProperties)a_item);
  }


  @Override
  public Item2 createElement(String a_name, String a_label)
  {
    return (Item2) createRoute(a_name, a_label);
  }
}
