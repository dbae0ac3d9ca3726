/*
 * Lets the user assign model objects to the typed attribute slots of layout elements by dragging
 * them from cell to cell. Each cell's attribute type decides what is accepted: an object of that
 * type replaces the slot, and a few pairs are translated, such as a section onto a feedback slot
 * or a block's booster or relay onto a booster or relay slot. Some pairs need an object already in
 * the slot and change that object instead, like adding a feedback to the section there. Drags
 * start only with Ctrl or Alt held and carry the attribute of the cell under the origin.
 */
package nl.gallafen.train.swing.dragdrop;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.event.InputEvent;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.geom.Position;
import nl.gallafen.train.layout.signal.LayoutElement;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.element.Booster;
import nl.gallafen.train.model.Counter;
import nl.gallafen.train.model.element.Crossing;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.FeedbackSequence;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.element.Light;
import nl.gallafen.train.model.element.Output;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.Schedule;
import nl.gallafen.train.model.Section;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.element.Sound;
import nl.gallafen.train.model.Timer;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.element.Turntable;
import nl.gallafen.train.model.Variable;
import nl.gallafen.train.swing.grid.LayoutView;

public final class TypedDropTarget extends AbstractDropTarget {

    public TypedDropTarget(LayoutView view) {
        // Only copy is offered as source action; performDrop still tells copy from move for
        // sections and feedbacks.
        super(view, DnDConstants.ACTION_COPY);
    }

    @Override
    protected boolean canDrop(LayoutElement item, Position gridPosition, Point coords, Transferable transferable) {
        if (item == null) {
            return false;
        }
        // A missing element or a missing dragged item refuses the drop.
        final Item dragged = DragSupport.getItem(transferable);
        if (dragged == null) {
            return false;
        }
        final Class<?> draggedClass = dragged.getClass();
        final Class<?> targetAttribute = item.getAttributeType(gridPosition);
        // The runtime class is tested, so an object of the slot's type or any subtype is accepted
        // outright.
        if (targetAttribute.isAssignableFrom(draggedClass)) {
            return true;
        }
        // These cross-type pairs are accepted even on an empty slot, because performDrop fills the
        // slot with something taken from the dragged object.
        if (targetAttribute == Feedback.class) {
            return dragged instanceof Section;
        }
        if (targetAttribute == Relay.class || targetAttribute == Booster.class) {
            return dragged instanceof Block2;
        }
        // The remaining pairs change the object already in the slot, so an empty slot refuses
        // them.
        if (item.getAttribute(gridPosition) == null) {
            return false;
        }
        if (targetAttribute == Section.class) {
            return dragged instanceof Feedback;
        }
        if (targetAttribute == Block2.class) {
            // A booster or relay is attached to the block already in the slot.
            return dragged instanceof Booster || dragged instanceof Relay;
        }
        return false;
    }

    @Override
    protected boolean performDrop(LayoutElement item, Position gridPosition, Point coords, Transferable transferable, int dropAction) {
        if (item == null) {
            return false;
        }
        final Item draggedObject = DragSupport.getItem(transferable);
        if (draggedObject == null) {
            return false;
        }

        final Class<?> targetAttribute = item.getAttributeType(gridPosition);
        if (targetAttribute == Feedback.class) {
            if (draggedObject instanceof Feedback) {
                item.setAttribute(gridPosition, (Feedback) draggedObject);
                return true;
            }

            if (draggedObject instanceof Section) {
                // A section fills a feedback slot with one of its feedbacks: move takes the last,
                // any other action the first; e.g. feedbacks [a, b, c] give c on move and a on
                // copy. A section with no feedbacks reports false.
                final FeedbackSequence targetSection = ((Section) draggedObject).getFeedbacks();
                if (!targetSection.isEmpty()) {
                    final boolean moveToEnd = dropAction == DnDConstants.ACTION_MOVE;

                    final ImmutableList<Feedback> contacts = targetSection.toList();
                    item.setAttribute(gridPosition, moveToEnd ? contacts.getLast() : contacts.getFirst());
                    return true;
                }
            }

        } else if (targetAttribute == Block2.class) {
            // A dragged block replaces the slot; a booster or relay is set on the block already
            // there instead of replacing it.
            if (draggedObject instanceof Block2) {
                item.setAttribute(gridPosition, (Block2) draggedObject);
                return true;
            }
            // Read only after a non-block drag; only a block in the slot can take a booster or
            // relay.
            final Item currentObject = item.getAttribute(gridPosition);
            if (currentObject instanceof Block2) {
                final Block2 block = (Block2) currentObject;
                if (draggedObject instanceof Booster) {
                    block.setBooster((Booster) draggedObject);
                    return true;
                }
                if (draggedObject instanceof Relay) {
                    block.setRelay((Relay) draggedObject);
                    return true;
                }
            }
        } else if (targetAttribute == Turnout.class) {
            if (draggedObject instanceof Turnout) {
                item.setAttribute(gridPosition, (Turnout) draggedObject);
                return true;
            }
        } else if (targetAttribute == Variable.class) {
            if (draggedObject instanceof Variable) {
                item.setAttribute(gridPosition, (Variable) draggedObject);
                return true;
            }
        } else if (targetAttribute == Schedule.class) {
            if (draggedObject instanceof Schedule) {
                item.setAttribute(gridPosition, (Schedule) draggedObject);
                return true;
            }
        } else if (targetAttribute == Timer.class) {
            if (draggedObject instanceof Timer) {
                item.setAttribute(gridPosition, (Timer) draggedObject);
                return true;
            }
        } else if (targetAttribute == Accessory.class) {
            if (draggedObject instanceof Accessory) {
                item.setAttribute(gridPosition, (Accessory) draggedObject);
                return true;
            }
        } else if (targetAttribute == Booster.class) {
            if (draggedObject instanceof Booster) {
                item.setAttribute(gridPosition, (Booster) draggedObject);
                return true;
            }
            // A block dropped on a booster slot fills it with that block's booster; a block
            // without one reports false.
            if (draggedObject instanceof Block2) {
                final Accessory booster = ((Block2) draggedObject).getBooster();
                if (booster != null) {
                    item.setAttribute(gridPosition, booster);
                    return true;
                }
            }

        } else if (TrackElement.class.isAssignableFrom(targetAttribute)) {
            if (targetAttribute == AspectElement.class) {
                if (draggedObject instanceof AspectElement) {
                    item.setAttribute(gridPosition, (AspectElement) draggedObject);
                    return true;
                }

            } else if (targetAttribute == Signal.class) {
                if (draggedObject instanceof Signal) {
                    item.setAttribute(gridPosition, (Signal) draggedObject);
                    return true;
                }

            } else if (targetAttribute == Section.class) {
                if (draggedObject instanceof Section) {
                    item.setAttribute(gridPosition, (Section) draggedObject);
                    return true;
                }
                // When the dragged object is not a section, the section already in the slot can
                // take a feedback instead.
                final Item currentObject = item.getAttribute(gridPosition);
                if (currentObject instanceof Section) {
                    final Section targetSection = (Section) currentObject;
                    if (draggedObject instanceof Feedback) {
                        final Feedback contact = (Feedback) draggedObject;
                        // Copy appends the feedback to the section's sequence; any other action
                        // replaces the sequence with just this feedback. E.g. section [a, b] with
                        // a copy of c becomes [a, b, c], with a move [c].
                        if (dropAction == DnDConstants.ACTION_COPY) {
                            targetSection.setFeedbacks(targetSection.getFeedbacks().with(contact));
                        } else {
                            targetSection.setFeedbacks(FeedbackSequence.of(contact));
                        }
                        return true;
                    }
                }

            } else if (targetAttribute == Crossing.class) {
                if (draggedObject instanceof Crossing) {
                    item.setAttribute(gridPosition, (Crossing) draggedObject);
                    return true;
                }

            } else if (targetAttribute == Relay.class) {
                if (draggedObject instanceof Relay) {
                    item.setAttribute(gridPosition, (Relay) draggedObject);
                    return true;
                }
                // A block dropped on a relay slot fills it with that block's relay; a block
                // without one reports false.
                if (draggedObject instanceof Block2) {
                    final Relay relay = ((Block2) draggedObject).getRelay();
                    if (relay != null) {
                        item.setAttribute(gridPosition, relay);
                        return true;
                    }
                }

            } else if (targetAttribute == Turntable.class) {
                if (draggedObject instanceof Turntable) {
                    item.setAttribute(gridPosition, (Turntable) draggedObject);
                    return true;
                }

            } else if (targetAttribute == Light.class) {
                if (draggedObject instanceof Light) {
                    item.setAttribute(gridPosition, (Light) draggedObject);
                    return true;
                }

            } else if (targetAttribute == Counter.class) {
                if (draggedObject instanceof Counter) {
                    item.setAttribute(gridPosition, (Counter) draggedObject);
                    return true;
                }

            } else if (targetAttribute == Sound.class) {
                if (draggedObject instanceof Sound) {
                    item.setAttribute(gridPosition, (Sound) draggedObject);
                    return true;
                }

            } else if (targetAttribute == Output.class) {
                if (draggedObject instanceof Output) {
                    item.setAttribute(gridPosition, (Output) draggedObject);
                    return true;
                }

            }
        }
        // Slot types with no branch here, or a dragged object of the wrong kind, report false.
        return false;
    }

    @Override
    protected Transferable createTransferable(LayoutElement item, Point coords) {
        // The transferable carries the attribute of the cell under the drag origin, not the
        // element itself.
        return DragSupport.createTransferable(item.getAttribute(getView().toPosition(coords.x, coords.y)));
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        final InputEvent triggerEvent = event.getTriggerEvent();
        if (triggerEvent.isControlDown() || triggerEvent.isAltDown()) {
            // only start a drag while Ctrl or Alt is held
            super.dragGestureRecognized(event);
        }
    }

}
