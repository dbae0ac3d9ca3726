/*
 * Copies the data of a source track element (the editor's item) onto another element, with the
 * kind of that source choosing the model factory method and the kind-specific fields.
 * createElement goes through createPart, which builds a new element via the owner's model cast to
 * ItemProvider, copies the shared placement attributes and then applies the given name and label.
 * setElement goes through fillElement, which writes the same data into an element that already
 * exists. Both paths read item, and the constructor reads its kind to title the template panel, so
 * a null part cannot be used here.
 */
package nl.gallafen.train.swing.editor4;

import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalPartItem;
import nl.gallafen.train.model.SwitchRef;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.SoundPart;
import nl.gallafen.train.model.DecouplerPart;
import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.TurntablePart;
import nl.gallafen.train.model.TransferTablePart;

/**
 * Element editor panel.
 */
class ElementEditor extends ItemEditor
{
  /** Attributes. */
  private final ItemTemplatePanel element; //The element sub-panel
  /**
   * Its model is cast to ItemProvider in every branch of createPart, so the panel must be built
   * with a provider that supports every factory used there.
   */
  final ElementPanel          owner; //The parent panel


  /**
   * Constructor.
   *
   * @param a_owner the parent panel
   * @param part the element to edit
   */
  ElementEditor(ElementPanel a_owner, TrackPart part)
  {
    super(part);
    owner = a_owner;
    // The title comes from the source's kind, and the null selector means the sub-panel offers no
    // type chooser.
    element = new ItemTemplatePanel(((TrackPart)item).getKind().getTemplateName(), null);
  }


  /** liefere Element element sub-panel. */
  @Override
  public ItemTemplatePanel getTemplatePanel()
  {
    if (isValid(element))
    {
      // no sub-panel data to load for elements
    }
    return element;
  }


  /**
   * Create element from sub-panel, return null when there is no source item
   * or its kind is not supported.
   */
  public TrackPart createPart(String a_name, String a_label)
  {
    // Without a source there is no kind to copy, so no element is built; ElementPanel.createEditor
    // already returns no editor for a null item.
    if (item == null)
      return null;
    // The source's kind, not anything chosen by the user, decides which factory builds the new
    // element.
    ElementType type = ((TrackPart)item).getKind();

    TrackPart ret = null;
    // Each case casts item to the class of its kind, so a source whose class does not match its
    // kind fails here with ClassCastException.
    switch (type)
    {
      case SIGNAL:
      {
        final SignalPartItem part = (SignalPartItem)item; //get parent source
        ret = ((ItemProvider)owner.getModel()).createSignal(a_name, a_label, part.getVariant(), part.getMode());
        ((Signal)ret).setNote(part.getNote());
        break;
      }

      case DECOUPLER:
      {
        final DecouplerPart part = (DecouplerPart)item; //get parent source
        ret = ((ItemProvider)owner.getModel()).createDecoupler(a_name, a_label, part.getBlock());
        ((DecouplerPart)ret).setNote(part.getNote());
        break;
      }

      case RELAY:
      {
        final ElementRef part = (ElementRef)item; //get parent source
        ret = ((ItemProvider)owner.getModel()).createRelay(a_name, a_label,
                                                            part.getType(), part.getBlock());
        ((ElementRef)ret).setNote(part.getNote());
        break;
      }

      case CROSSING:
      {
        final CrossingPart part = (CrossingPart)item; //get parent source
        ret = ((ItemProvider)owner.getModel()).createCrossing(a_name, a_label,
                                                               part.getType(), part.getBlock());
        ((CrossingPart)ret).setNote(part.getNote());
        break;
      }

      case TURNOUT:
      {
        final SwitchRef part = (SwitchRef)item; //get parent source
        // Unlike relay, crossing, turntable and transfer table, a turnout gets its block through a
        // setter after creation, because the factory takes the layout instead.
        ret = ((ItemProvider)owner.getModel()).createTurnout(a_name, a_label,
                                                              part.getType(),
                                                              part.getLayout());
        ((SwitchRef)ret).setBlock(part.getBlock());
        ((SwitchRef)ret).setNote(part.getNote());
        break;
      }

      case TURNTABLE:
      {
        final TurntablePart part = (TurntablePart)item; //get parent source
        // Turntables also copy mode and angle; the transfer-table case below copies only mode.
        ret = ((ItemProvider)owner.getModel()).createTurntable(a_name, a_label, part.getType(), part.getBlock());
        ((TurntablePart)ret).setMode(part.getMode());
        ((TurntablePart)ret).setAngle(part.getAngle());
        break;
      }

      case TRANSFER_TABLE:
      {
        final TransferTablePart part = (TransferTablePart)item; //get parent source
        ret = ((ItemProvider)owner.getModel()).createTransferTable(a_name, a_label, part.getType(), part.getBlock());
        ((TransferTablePart)ret).setMode(part.getMode());
        break;
      }

      // ASPECT is handled here and in fillElement.
      case ASPECT:
      {
        final AspectPart part = (AspectPart)item; //get parent source
        ret = ((ItemProvider)owner.getModel()).createAspect(a_name, a_label, part.getType());
        ((AspectPart)ret).setNote(part.getNote());
        break;
      }

      case LIGHT:
      {
        final LightPart part = (LightPart)item; //get parent source
        // Delay and timeout are not factory arguments, so they are copied onto the new light
        // afterwards.
        ret = ((ItemProvider)owner.getModel()).createLight(a_name, a_label, part.getType(), part.getMode());
        ((LightPart)ret).setDelay(part.getDelay());
        ((LightPart)ret).setTimeout(part.getTimeout());
        break;
      }

      case SOUND:
      {
        final SoundPart part = (SoundPart)item; //get parent source
        ret = ((ItemProvider)owner.getModel()).createSound(a_name, a_label, part.getMode());
        ((SoundPart)ret).setNote(part.getNote());
        break;
      }
    }

    // ret stays null for any kind not listed above, and the method then returns null without
    // copying anything.
    if ((ret != null) && (item != null))
    {
      copyAttributes(ret);
      // This must follow copyAttributes, which writes the source's name; e.g. with a source named
      // S1 and a call createPart("S2", "b"), copyAttributes first sets S1 and this line then sets
      // S2.
      ret.setName(a_name);
      ret.setLabel(a_label);
    }
    return ret;
  }


  /**
   * Vul het Element element met de data uit de sub-panel.
   */
  public void fillElement(TrackPart a_item)
  {
    // The branch follows the source's kind, so a_item must be an instance of the class matching
    // that kind or the casts below throw.
    ElementType type = ((TrackPart)item).getKind();

    // Because the target already exists, fields that createPart passes to the factory (type,
    // block, layout, variant) are written here through setters.
    switch (type)
    {
      case SIGNAL:
      {
        final SignalPartItem part = (SignalPartItem)item; //get parent source
        ((Signal)a_item).setMode(part.getMode());
        ((SignalPartItem)a_item).setType(part.getVariant());
        ((Signal)a_item).setNote(part.getNote());
        break;
      }

      case DECOUPLER:
      {
        final DecouplerPart part = (DecouplerPart)item; //get parent source
        ((DecouplerPart)a_item).setBlock(part.getBlock());
        ((DecouplerPart)a_item).setNote(part.getNote());
        break;
      }

      case RELAY:
      {
        final ElementRef part = (ElementRef)item; //get parent source
        ((ElementRef)a_item).setBlock(part.getBlock());
        ((ElementRef)a_item).setType(part.getType());
        ((ElementRef)a_item).setNote(part.getNote());
        break;
      }

      case CROSSING:
      {
        final CrossingPart part = (CrossingPart)item; //get parent source
        ((CrossingPart)a_item).setBlock(part.getBlock());
        ((CrossingPart)a_item).setType(part.getType());
        ((CrossingPart)a_item).setNote(part.getNote());
        break;
      }

      case TURNOUT:
      {
        final SwitchRef part = (SwitchRef)item; //get parent source
        ((SwitchRef)a_item).setLayout(part.getLayout());
        ((SwitchRef)a_item).setType(part.getType());
        ((SwitchRef)a_item).setBlock(part.getBlock());
        ((SwitchRef)a_item).setNote(part.getNote());
        break;
      }

      case TURNTABLE:
      {
        final TurntablePart part = (TurntablePart)item; //get parent source
        ((TurntablePart)a_item).setType(part.getType());
        ((TurntablePart)a_item).setBlock(part.getBlock());
        ((TurntablePart)a_item).setMode(part.getMode());
        ((TurntablePart)a_item).setAngle(part.getAngle());
        break;
      }

      case LIGHT:
      {
        final LightPart part = (LightPart)item; //get parent source
        ((LightPart)a_item).setMode(part.getMode());
        ((LightPart)a_item).setType(part.getType());
        ((LightPart)a_item).setDelay(part.getDelay());
        ((LightPart)a_item).setTimeout(part.getTimeout());
        break;
      }

      case SOUND:
      {
        final SoundPart part = (SoundPart)item; //get parent source
        ((SoundPart)a_item).setMode(part.getMode());
        ((SoundPart)a_item).setNote(part.getNote());
        break;
      }

      case TRANSFER_TABLE:
      {
        final TransferTablePart part = (TransferTablePart)item; //get parent source
        ((TransferTablePart)a_item).setType(part.getType());
        ((TransferTablePart)a_item).setMode(part.getMode());
        break;
      }

      case ASPECT:
      {
        final AspectPart part = (AspectPart)item; //get parent source
        ((AspectPart)a_item).setType(part.getType());
        ((AspectPart)a_item).setNote(part.getNote());
        break;
      }
    }
    // Runs after the kind-specific fields for every kind and, unlike createPart, nothing resets
    // name and label afterwards, so a_item ends up with the source's name and label.
    copyAttributes(a_item);
  }


  /**
   * kopieer de attributes naar de doelitem.
   */
  private void copyAttributes(TrackPart target)
  {
    // Name and label come from item; createPart sets its own name and label afterwards.
    target.setName(((TrackPart)item).getName());
    target.setLabel(((TrackPart)item).getLabel());
    // Position, rotation, speed, length and direction are declared on TrackPart, so they are
    // copied for every kind.
    target.setPosition(((TrackPart)item).getPosition());
    target.setRotation(((TrackPart)item).getRotation());
    target.setSpeed(((TrackPart)item).getSpeed());
    target.setLength(((TrackPart)item).getLength());
    target.setDirection(((TrackPart)item).getDirection());
  }


  /**
   * The downcast means a_item must be a TrackPart; otherwise ClassCastException is thrown before
   * fillElement runs.
   */
  @Override
  public void setElement(Item2 a_item)
  {
    fillElement((TrackPart)a_item);
  }


  @Override
  public Item2 createElement(String a_name, String a_label)
  {
    // Returns null when createPart builds nothing, either because there is no source or because
    // its kind has no case there.
    return createPart(a_name, a_label);
  }
}
