package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.swing.controls.typeselector.OnOffSwitch;

/**
 * GUI for the entry of accessory decouplers of a controller.
 */
public final class DecouplerEditPanel extends AbstractAccessoryPanel
{
  private final OnOffSwitch onOffSwitch = new OnOffSwitch();

  /**
   * Creates a new instance.
   *
   * @param owner     the owner
   * @param accessory the accessory
   */
  public DecouplerEditPanel(MainFrame owner, Accessory accessory)
  {
    super(owner, accessory, DecouplerType.ON_OFF);
    // Built in the constructor after the switch field exists, since the overridden buildUi uses
    // it.
    buildUi();
  }

  public ElementType getType()
  {
    return ElementType.DECOUPLER;
  }


  @Override
  protected void buildUi()
  {
    super.buildUi();
    // The route info is updated before listeners are notified, so they see the new state.
    onOffSwitch.addChangeListener(event -> {
      onToggleChanged();
      notifyChanged();
    });
    bindListeners();
  }

  @Override
  protected void buildLayout(FormBuilder form)
  {
    form.addRow(onOffSwitch.getLeftPanel());
    form.addRow(onOffSwitch.getRightPanel());
    form.addSpacer();
    super.buildLayout(form);
  }

  void onToggleChanged()
  {
    applySwitchState((DecouplerType)onOffSwitch.getValue());
  }

  private void applySwitchState(DecouplerType info)
  {
    // beginUpdate and endUpdate bracket the change so it is handled as one update.
    beginUpdate();
    setRouteInfo(info);
    endUpdate();
  }

  @Override
  public void refresh()
  {
    super.refresh();
    onOffSwitch.reset();
    // After reset the switch value is applied again, so route info follows the reset switch.
    applySwitchState((DecouplerType)onOffSwitch.getValue());
  }

  @Override
  public void setEditable(boolean editable)
  {
    super.setEditable(editable);
    onOffSwitch.setEnabled(editable);
  }

  /** Returns the chosen type. */
  public DecouplerType getSwitchState()
  {
    return (DecouplerType)onOffSwitch.getValue();
  }

  /**
   * Sets the chosen type.
   *
   * @param type the type
   */
  public void setSwitchState(DecouplerType type)
  {
    // Sets the switch and applies the type directly, not relying on a change event.
    onOffSwitch.setValue(type);
    applySwitchState(type);
  }


  /**
   * Sets the details of a {@link DecouplerFeedbacks decoupler} with the values of this panel.
   *
   * @param item  the decoupler to update. May be null.
   *
   * @return the decoupler updated. Not null.
   */
  public DecouplerFeedbacks fillDecoupler(DecouplerFeedbacks item)
  {
    String name = getItemName();
    String description = getDescription();
    DecouplerType info = getSwitchState();

    // Without an item a new decoupler is made by the context factory; otherwise the given one is
    // updated in place.
    if (item == null)
    {
      item = getContext().getFeedbackFactory().create(name, description, info);
    }
    else
    {
      item.setStoredName(name);
      item.setDescription(description);
      item.setType(info);
    }

    // The settings all accessories share are stored in the item before it is returned.
    storeRoutable(item);

    // The filled item is loaded back into the panel before it is returned.
    loadItem(item);
    return item;
  }

  /**
   * Loads the values of an existing {@link DecouplerFeedbacks decoupler} into this panel.
   *
   * @param item  the decoupler. Not null.
   */
  protected void loadDecoupler(DecouplerFeedbacks item)
  {
    // The switch state is applied before the base class binds the item.
    setSwitchState(item.getType());
    super.onItemAdded(item);
  }


  @Override
  protected void onItemAdded(RoutableItem item)
  {
    // All bind and fill overloads cast to DecouplerFeedbacks; other types throw
    // ClassCastException.
    loadDecoupler((DecouplerFeedbacks)item);
  }

  @Override
  public RouteCategory getRouteInfo()
  {
    return getSwitchState();
  }

  @Override
  protected void onElementAdded(TrackElement element)
  {
    loadDecoupler((DecouplerFeedbacks)element);
  }

  public Object getElementKey()
  {
    return getType();
  }

  @Override
  public ResourceItem fillItem(ResourceItem item)
  {
    return fillDecoupler((DecouplerFeedbacks)item);
  }

  @Override
  protected void bindItem(ResourceItem item)
  {
    loadDecoupler((DecouplerFeedbacks)item);
  }

  @Override
  public Object fillItem(Object item)
  {
    return fillDecoupler((DecouplerFeedbacks)item);
  }
}
