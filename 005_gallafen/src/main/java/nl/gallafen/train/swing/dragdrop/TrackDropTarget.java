/*
 * Turns drops of labels, decoders, contacts and other items onto layout elements into model
 * changes, chosen by element kind. Signal elements place a label on the element's block, schedule
 * elements offer placement along the schedule, contact and feedback elements take contacts or
 * decoders, and accessory elements take any item. canDrop runs on each drag-over and may push a
 * mode highlight onto a signal element. performDrop then either changes the model directly or
 * opens a placement popup next to the drop point. Drags start from signal parts and feedback
 * elements, carrying the label found for the occupying train or for the feedback address.
 */
package nl.gallafen.train.swing.dragdrop;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.image.BufferedImage;

import javax.swing.TransferHandler;

import nl.gallafen.geom.Position;
import nl.gallafen.train.layout.signal.AccessoryElement;
import nl.gallafen.train.layout.signal.AddressFeedbackElement;
import nl.gallafen.train.layout.signal.CompactSignalElement;
import nl.gallafen.train.layout.signal.ContactElement;
import nl.gallafen.train.layout.signal.ContactFeedbackElement;
import nl.gallafen.train.layout.signal.FeedbackElement;
import nl.gallafen.train.layout.signal.LayoutElement;
import nl.gallafen.train.layout.signal.ModeUpdate;
import nl.gallafen.train.layout.signal.ScheduleElement;
import nl.gallafen.train.layout.SignalPart;
import nl.gallafen.train.layout.signal.SignalElement;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.AddressSource;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Contact;
import nl.gallafen.train.model.ContactSource;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Label;
import nl.gallafen.train.model.LabelLookup;
import nl.gallafen.train.model.Labelled;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.PlacementAction;
import nl.gallafen.train.model.RollingStock;
import nl.gallafen.train.model.Schedule;
import nl.gallafen.train.model.ScheduleEntry;
import nl.gallafen.train.model.SourceMode;
import nl.gallafen.train.model.rules.PlacementRules;
import nl.gallafen.train.swing.popup.CompactPlacementPopup;
import nl.gallafen.train.swing.popup.PlacementPopup;
import nl.gallafen.train.swing.popup.SchedulePlacementPopup;
import nl.gallafen.train.swing.popup.SignalPlacementPopup;
import nl.gallafen.train.swing.grid.LayoutView;

/**
 * Drop target for placing labels and other items on the signal, schedule,
 * contact, feedback and accessory elements of the layout.
 */
public final class TrackDropTarget extends AbstractDropTarget {

    public static TrackDropTarget create(LayoutView view) {
        return new TrackDropTarget(view);
    }

    private TrackDropTarget(LayoutView view) {
        // Allows copy, move and link gestures; on a signal element a link places directly, while
        // copy or move of a label already in a block opens a popup.
        super(view, TransferHandler.COPY_OR_MOVE | DnDConstants.ACTION_LINK);
    }

    /**
     * Mode selection by position needs a zoom of about 0.7 or more and an unlocked block;
     * otherwise drops use Direction.NONE.
     */
    private boolean canMove(Block2 session) {
        return isZoomAtLeast(0.7) && !session.getOccupant().isActiveLocked();
    }

    @Override
    protected Transferable createTransferable(LayoutElement item, Point coords) {
        // Only signal parts with a block and feedback elements can yield a draggable object; other
        // elements start no drag.
        final Labelled object = findItemAt(item, coords);
        if (object != null) {
            return DragSupport.createTransferable(object);
        }
        return null;
    }

    @Override
    protected BufferedImage createDragImage(LayoutElement item, Point coords) {
        // Only rolling stock and labels get a rendered image; any other object is dragged without
        // one.
        final Labelled object = findItemAt(item, coords);
        if (object instanceof RollingStock) {
            return DragSupport.renderImage(view, (RollingStock) object);
        }
        if (object instanceof Label) {
            return DragSupport.renderImage(view, (Label) object);
        }
        return null;
    }

    /**
     * Resolves the dragged object from the element alone: the label of the train occupying a
     * signal part's block, or the label for a feedback's address; null when the block or feedback
     * is absent or the element is of another kind.
     */
    private static Labelled findItemAt(LayoutElement item, Point coords) {
        final Labelled object;
        if (item instanceof SignalPart) {
            final Block2 session = ((SignalPart) item).getAspect();
            object = session != null ? LabelLookup.find(session.getOccupant().getTrain()) : null;
        } else if (item instanceof FeedbackElement) {
            final Feedback contact = ((FeedbackElement) item).getFeedback();
            object = contact != null ? LabelLookup.find(contact.getAddress()) : null;
        } else {
            object = null;
        }
        return object;
    }

    @Override
    protected boolean canDrop(LayoutElement item, Position gridPosition, Point coords, Transferable transferable) {
        if (item instanceof SignalElement) {
            final SignalElement signal = (SignalElement) item;
            final Block2 session = signal.getAspect();
            if (session != null) {
                // Decoders are resolved to their label here, which refreshes the decoder on each
                // drag-over.
                final Label dragged = asTrack((Labelled) DragSupport.getItem(transferable));
                if (dragged != null && canPlaceOn(dragged, session)) {

                    // How the dragged label's train sits on this block now; null means it is not
                    // placed there.
                    final TrainState currentPlacement = session.getOccupant().findTrain(dragged.getTrain());
                    final Direction newMode = canMove(session) ? signal.getModeAt(gridPosition) : Direction.NONE;
                    // Accepts when the label is not yet placed on this block, or when a set mode
                    // differs from its current direction; dragging onto an existing placement with the
                    // same mode is refused.
                    final boolean modeDiffers = currentPlacement == null || newMode.isSet() && currentPlacement.getDirection() != newMode;
                    if (modeDiffers) {
                        // The chosen mode is pushed to the element as a highlight while the drag
                        // hovers; the base class clears it on exit, on rejection and after the
                        // drop.
                        applyUpdate(item, ModeUpdate.of(newMode));
                        return true;
                    }
                }
            }
        } else if (item instanceof ScheduleElement) {
            final Schedule schedule = ((ScheduleElement) item).getSchedule();
            if (schedule != null) {
                final Label dragged = asTrack((Labelled) DragSupport.getItem(transferable));
                if (dragged != null) {
                    // Accepts as soon as one schedule entry's block differs from the label's
                    // current block and the placement rules allow the label there; a schedule with
                    // no such entry refuses.
                    final Block2 originatingSession = dragged.getLocation().getBlock();
                    for (ScheduleEntry entry : schedule.getScheduleEntries()) {
                        final Block2 destinationSession = entry.getBlock();
                        if (originatingSession != destinationSession && canPlaceOn(dragged, destinationSession)) {
                            // No mode highlight applies to schedule, contact, feedback or
                            // accessory targets, so any left from a signal is cleared on
                            // acceptance.
                            clearHighlight();
                            return true;
                        }
                    }
                }
            }

        } else if (item instanceof ContactElement) {
            if (((ContactElement) item).getContact() != null) {
                // A contact element accepts only contact drags, and only when it already has a
                // contact.
                if (DragSupport.getItem(transferable) instanceof Contact) {
                    clearHighlight();
                    return true;
                }
            }
        } else if (item instanceof FeedbackElement) {
            if (((FeedbackElement) item).getFeedback() != null) {
                final Item dragged = DragSupport.getItem(transferable);
                // The accepted drag depends on the feedback subtype: contacts for a contact
                // feedback, decoders for an address feedback; any other feedback element refuses.
                if (item instanceof ContactFeedbackElement) {
                    if (dragged instanceof Contact) {
                        clearHighlight();
                        return true;
                    }
                } else if (item instanceof AddressFeedbackElement) {
                    if (dragged instanceof Decoder) {
                        clearHighlight();
                        return true;
                    }
                }
            }
        } else if (item instanceof AccessoryElement) {
            // Any non-null item is accepted onto an accessory element that has an accessory.
            if (((AccessoryElement) item).getAccessory() != null && DragSupport.getItem(transferable) != null) {
                clearHighlight();
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the label behind a dragged item, loading it first for decoders.
     */
    private static Label asTrack(Labelled item) {
        if (item instanceof Label) {
            return (Label) item;
        }
        if (item instanceof Decoder) {
            final Decoder decoder = (Decoder) item;
            // refresh is called before getLabel, so every call of this method refreshes the
            // decoder.
            decoder.refresh();
            return decoder.getLabel();
        }
        return null;
    }

    private static boolean canPlaceOn(Label track, Block2 session) {
        return PlacementRules.canPlace(track, session);
    }

    @Override
    protected boolean performDrop(LayoutElement item, Position gridPosition, Point coords, Transferable transferable, int dropAction) {
        // Stays false on every path that neither changes the model nor shows a popup.
        boolean result = false;
        if (item instanceof SignalElement) {
            final SignalElement signal = (SignalElement) item;
            final Block2 session = signal.getAspect();
            if (session != null) {
                final Label dragged = asTrack((Labelled) DragSupport.getItem(transferable));
                if (dragged != null && canPlaceOn(dragged, session)) {
                    // A label already in a block is handled as a move unless the gesture is a
                    // link; a label with no block, or any link drop, is placed directly with
                    // SET_TO.
                    final boolean move = dragged.getLocation().getBlock() != null && dropAction != DnDConstants.ACTION_LINK;
                    if (move) {
                        // True only for a copy gesture, so a move gesture passes false to the
                        // popup.
                        final boolean moveAspect = (dropAction == DnDConstants.ACTION_COPY);
                        final Direction newMode = canMove(session) ? signal.getModeAt(gridPosition) : Direction.NONE;
                        final TrainState currentPlacement = session.getOccupant().findTrain(dragged.getTrain());
                        // Repeats the canDrop mode check; when it fails no popup is shown and the
                        // drop reports false.
                        final boolean modeDiffers = currentPlacement == null || newMode.isSet()
                                && currentPlacement.getDirection() != newMode;
                        if (modeDiffers) {
                            final PlacementPopup popup;
                            if (signal instanceof CompactSignalElement) {
                                // Compact signal elements get their own popup type; all other
                                // signals use the signal popup.
                                popup = new CompactPlacementPopup(dragged, session, newMode, moveAspect);
                            } else {
                                popup = new SignalPlacementPopup(dragged, session, newMode, moveAspect);
                            }
                            // The popup opens 10 pixels right of the drop point, and the drop
                            // counts as done once it is shown.
                            popup.showAt((Component) view, coords.x + 10, coords.y);
                            result = true;
                        }
                    } else {
                        // Direct placement uses the same mode selection as canDrop.
                        final Direction newMode = canMove(session) ? signal.getModeAt(gridPosition) : Direction.NONE;
                        dragged.place(PlacementAction.SET_TO, session, newMode);
                        result = true;
                    }
                }
            }
        } else if (item instanceof ScheduleElement) {
            final Schedule schedule = ((ScheduleElement) item).getSchedule();
            if (schedule != null) {
                final Label dragged = asTrack((Labelled) DragSupport.getItem(transferable));
                // A schedule drop needs a label that is currently in a block; a decoder without a
                // label, or an unplaced label, reports false.
                final Block2 originatingSession = dragged != null ? dragged.getLocation().getBlock() : null;
                if (originatingSession != null) {
                    new SchedulePlacementPopup(dragged, schedule).showAt((Component) view, coords.x + 10, coords.y);
                    result = true;
                }
            }
        } else if (item instanceof ContactElement) {
            if (((ContactElement) item).getContact() != null) {
                if (DragSupport.getItem(transferable) instanceof Contact) {
                    // Reports success for a contact dropped on a contact element; this method
                    // makes no model change for it.
                    result = true;
                }
            }
        } else if (item instanceof FeedbackElement) {
            final Feedback contact = ((FeedbackElement) item).getFeedback();
            if (contact != null) {
                final Item dragged = DragSupport.getItem(transferable);
                if (item instanceof ContactFeedbackElement) {
                    if (dragged instanceof Contact) {
                        // The dropped contact becomes the feedback's source in manual mode.
                        contact.setSource(ContactSource.of((Contact) dragged, SourceMode.MANUAL));
                        result = true;
                    }
                } else if (item instanceof AddressFeedbackElement) {
                    if (dragged instanceof Decoder) {
                        final AddressList address = ((Decoder) dragged).getAddressList();
                        // A decoder without an address list leaves the feedback unchanged and
                        // reports false.
                        if (address != null) {
                            contact.setSource(AddressSource.forAddress(address.getAddress()));
                            result = true;
                        }
                    }
                }
            }
        } else if (item instanceof AccessoryElement) {
            final Accessory accessory = ((AccessoryElement) item).getAccessory();
            if (accessory != null) {
                final Item dragged = DragSupport.getItem(transferable);
                if (dragged != null) {
                    // Copy adds the item to the accessory; any other action replaces its item.
                    if (dropAction == DnDConstants.ACTION_COPY) {
                        accessory.addItem(dragged);
                    } else {
                        accessory.setItem(dragged);
                    }
                    return true;
                }
            }
        }
        return result;
    }

}
