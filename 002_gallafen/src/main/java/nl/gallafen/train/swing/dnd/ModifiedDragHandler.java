/*
 * Links switchboard cells to model items by drag and drop; drags start only while Control or Alt
 * is held. A drop is tested against the class the element expects at the dropped link. An instance
 * of that class always fits, and a few cross pairings also fit, such as a train setting onto a
 * rail item slot or a block onto a relay or accessory slot. handleDrop then either replaces the
 * linked component or edits the component already there. A drag carries the component linked at
 * the cell under the pointer.
 */
package nl.gallafen.train.swing.dnd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.event.InputEvent;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.layout.Linkable2;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.FeedbackCollection;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.swing.blink.SwitchboardPanel;
import nl.gallafen.util.ImmutableList;

public final class ModifiedDragHandler extends BoardDragHandler
	{
	public ModifiedDragHandler(SwitchboardPanel panel)
		{
		super(panel, DnDConstants.ACTION_COPY);
		}

	@Override
	protected boolean acceptsDrop(Linkable2 element, Point2 link, Point p, Transferable t)
		{
		if (element == null)
			return false;

		ResourceItem in = DragSupport.fromTransferable(t);

		if (in == null)
			return false;

		Class<?> inClass = in.getClass();
		Class<?> outClass = element.getComponentClass(link);

		// Any instance of the expected class is accepted before the special pairings below are
		// tried.
		if (outClass.isAssignableFrom(inClass))
			return true;

		// Rail item, relay and accessory slots take a train setting or block even when empty. The
		// later pairings need a component already linked, because handleDrop edits that component
		// rather than replacing it.
		if (outClass == RailItem.class)
			return (in instanceof TrainSettings);
		else if ((outClass == Relay.class) || (outClass == Accessory.class))
			return (in instanceof Block2);
		else if (element.getComponent(link) == null)
			return false;
		else if (outClass == TrainSettings.class)
			return (in instanceof RailItem);
		else if (outClass == Block2.class)
			return ((in instanceof Relay) || (in instanceof Accessory));
		else
			return false;
		}

	@Override
	protected boolean handleDrop(Linkable2 element, Point2 link, Point p, Transferable t, int action)
		{
		if (element == null)
			return false;

		ResourceItem in = DragSupport.fromTransferable(t);

		if (in == null)
			return false;

		// Dispatches on the expected class only. Each branch returns true once it has linked or
		// edited something, and every unmatched case falls through to false.
		Class<?> outClass = element.getComponentClass(link);

		if (outClass == RailItem.class)
			{
			if (in instanceof RailItem)
				{
				element.setComponent(link, (RailItem)in);

				return true;
				}
			else if (in instanceof TrainSettings)
				{
				// The dragged train setting's feedback collection supplies the rail item to link;
				// an empty collection makes the drop fail.
				FeedbackCollection stops = ((TrainSettings)in).getFourthSetting();

				if (!stops.isEmpty())
					{
					// A move links the last feedback and any other action the first; with
					// feedbacks A, B, C a move links C and a copy links A.
					boolean atEnd = (action == DnDConstants.ACTION_MOVE);
					ImmutableList feedbacks = stops.getFeedbacks();

					element.setComponent(link, atEnd ? (RailItem)feedbacks.getLast() : (RailItem)feedbacks.getFirst());

					return true;
					}
				}
			}
		else if (outClass == Block2.class)
			{
			if (in instanceof Block2)
				{
				element.setComponent(link, (Block2)in);

				return true;
				}

			// A relay or accessory dropped on a block slot edits the block already linked there;
			// an empty slot or any other item fails.
			ResourceItem out = element.getComponent(link);

			if (out instanceof Block2)
				{
				Block2 block = (Block2)out;

				if (in instanceof Accessory)
					{
					block.setBooster((Accessory)in);

					return true;
					}
				else if (in instanceof Relay)
					{
					block.setRelay((Relay)in);

					return true;
					}
				}
			}
		else if (outClass == Turnout.class)
			{
			if (in instanceof Turnout)
				{
				element.setComponent(link, (Turnout)in);

				return true;
				}
			}
		else if (outClass == SwitchingRoute.class)
			{
			if (in instanceof SwitchingRoute)
				{
				element.setComponent(link, (SwitchingRoute)in);

				return true;
				}
			}
		else if (outClass == StationData.class)
			{
			if (in instanceof StationData)
				{
				element.setComponent(link, (StationData)in);

				return true;
				}
			}
		else if (outClass == DecouplerFeedbacks.class)
			{
			if (in instanceof DecouplerFeedbacks)
				{
				element.setComponent(link, (DecouplerFeedbacks)in);

				return true;
				}
			}
		else if (outClass == ActionElement.class)
			{
			if (in instanceof ActionElement)
				{
				element.setComponent(link, (ActionElement)in);

				return true;
				}
			}
		else if (outClass == Accessory.class)
			{
			if (in instanceof Accessory)
				{
				element.setComponent(link, (Accessory)in);

				return true;
				}
			else if (in instanceof Block2)
				{
				// A block dropped on an accessory slot links that block's booster; a block without
				// one fails.
				Accessory booster = ((Block2)in).getBooster();

				if (booster != null)
					{
					element.setComponent(link, booster);

					return true;
					}
				}
			}
		else if (TrackElement.class.isAssignableFrom(outClass))
			{
			if (outClass == AspectElement.class)
				{
				if (in instanceof AspectElement)
					{
					element.setComponent(link, (AspectElement)in);

					return true;
					}
				}
			else if (outClass == Locomotive3.class)
				{
				if (in instanceof Locomotive3)
					{
					element.setComponent(link, (Locomotive3)in);

					return true;
					}
				}
			else if (outClass == TrainSettings.class)
				{
				if (in instanceof TrainSettings)
					{
					element.setComponent(link, (TrainSettings)in);

					return true;
					}

				ResourceItem out = element.getComponent(link);

				if (out instanceof TrainSettings)
					{
					TrainSettings settings = (TrainSettings)out;

					// A rail item dropped on a linked train setting edits its fourth setting: a
					// copy adds the feedback to the current collection with with, and any other
					// action replaces it with a collection holding only that feedback.
					if (in instanceof RailItem)
						{
						RailItem feedback = (RailItem)in;

						if (action == DnDConstants.ACTION_COPY)
							settings.setFourthSetting(settings.getFourthSetting().with(feedback));
						else
							settings.setFourthSetting(FeedbackCollection.of(feedback));

						return true;
						}
					}
				}
			else if (outClass == DecouplerFeedbacks.class)
				{
				if (in instanceof DecouplerFeedbacks)
					{
					element.setComponent(link, (DecouplerFeedbacks)in);

					return true;
					}
				}
			else if (outClass == Relay.class)
				{
				if (in instanceof Relay)
					{
					element.setComponent(link, (Relay)in);

					return true;
					}
				else if (in instanceof Block2)
					{
					// As with accessories, a dropped block supplies its relay, and a block without
					// one fails.
					Relay relay = ((Block2)in).getRelay();

					if (relay != null)
						{
						element.setComponent(link, relay);

						return true;
						}
					}
				}
			else if (outClass == LightAccessory.class)
				{
				if (in instanceof LightAccessory)
					{
					element.setComponent(link, (LightAccessory)in);

					return true;
					}
				}
			else if (outClass == SoundConfig.class)
				{
				if (in instanceof SoundConfig)
					{
					element.setComponent(link, (SoundConfig)in);

					return true;
					}
				}
			else if (outClass == TwinSwitchable.class)
				{
				if (in instanceof TwinSwitchable)
					{
					element.setComponent(link, (TwinSwitchable)in);

					return true;
					}
				}
			else if (outClass == TurnoutControl.class)
				{
				if (in instanceof TurnoutControl)
					{
					element.setComponent(link, (TurnoutControl)in);

					return true;
					}
				}
			else if (outClass == TrainPorts.class)
				{
				if (in instanceof TrainPorts)
					{
					element.setComponent(link, (TrainPorts)in);

					return true;
					}
				}
			}

		return false;
		}

	@Override
	protected Transferable createTransferable(Linkable2 element, Point p)
		{
		// The dragged value is the component linked at the panel cell under the press point.
		return DragSupport.toTransferable(element.getComponent(getPanel().getCellAt(p.x, p.y)));
		}

	@Override
	public void dragGestureRecognized(DragGestureEvent e)
		{
		InputEvent event = e.getTriggerEvent();

		// Without Control or Alt held the gesture is ignored, so plain drags do not start here.
		if (event.isControlDown() || event.isAltDown())
			super.dragGestureRecognized(e);
		}
	}
