/*
 * Resolves which sound-group entries on a train's vehicles a channel addresses. findRoutePosition
 * reads the consist and whether the train's location is reversed, then picks vehicles by the
 * channel's placement: the first match, every vehicle, one or both ends, or the side facing a
 * platform. Each chosen vehicle goes through a private lookup that builds an entry name from the
 * channel, sometimes with a direction suffix, and turns a found index into an AccessoryRef. A
 * missing match leaves a ref out of the result rather than adding null.
 */
package nl.gallafen.train.control4;

import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.AccessoryRef;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Platform;
import nl.gallafen.train.model.Side;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.WagonDetails;

/**
 * Looks up accessory references on the vehicles of a train for a channel.
 * 
 */
public final class RouteFinder {

	private RouteFinder() {
		// no-op
	}
	
	/**
	 * Finds the entry for the name of the channel in the sound group of the given vehicle.
	 * 
	 * @return A reference to the found entry, or <code>null</code> if the name is not found.
	 */
	public static AccessoryRef findSegmentByName(Locomotive locomotive, Channel channel) {
		
		final String name = channel.getName();
		int index = locomotive.getSoundGroup().indexOfPrefix(name);
		
		// A negative index means no entry matched, so the method returns null rather than a ref.
		if (index < 0) {
			return null;
		}
		
		return new AccessoryRef(locomotive, index);
	}
	
	/**
	 * Returns zero or more refs chosen by channel.getPlacement(); an empty consist gives an empty
	 * list before the placement is read, and unhandled placements or fruitless searches also end
	 * in an empty list.
	 */
	public static ImmutableList findRoutePosition(Train2 train, Channel channel) {
		
		Consist consist = train.getConsist();
		
		if (consist.isEmpty()) {
			return ImmutableList.empty();
		}
		
		AccessoryRef ref;
		ConnectionSet set;
    	// reversed swaps which consist end counts as leading: when set, the last vehicle entry
    	// leads and the first trails.
    	boolean reversed = train.getTrainLocation().isReversed();
    	
		switch (channel.getPlacement()) {
		
		// NONE returns only the first vehicle with a matching entry, searching from the leading
		// end; non-vehicle entries are skipped.
		case NONE:
			if (reversed) {
				ImmutableList entries = consist.getEntries();
				
				for (int i = entries.size() - 1; i >= 0; i--) {
					TrainSegment item = (TrainSegment) entries.get(i);
					
					if (item.isVehicle()) {
						ref = findSegmentOnTrack(item, channel);
						
						if (ref != null) {
							return ImmutableList.of(ref);
						}
					}
				}
				break;
			}
			
			for (TrainSegment item : consist.getEntries()) {
				if (item.isVehicle()) {
					ref = findSegmentOnTrack(item, channel);
					
					if (ref != null) {
						return ImmutableList.of(ref);
					}
				}
			}
			break;
		
		// ALL collects every vehicle's match; when reversed, addFirst builds the list back to
		// front, so matches on A, B, C give C, B, A.
		case ALL:
			set = ConnectionSet.create();
			
			for (TrainSegment item : consist.getEntries()) {
				if (item.isVehicle()) {
					ref = findSegmentOnTrack(item, channel);
					
					if (ref != null) {
						if (reversed) {
							set.addFirst(ref);
						}
						else {
							set.add(ref);
						}
					}
				}
			}
			return ImmutableList.copyOfList(set);
			
		// BOTH returns the leading vehicle's ref, then the trailing one's; either may be missing,
		// giving zero, one or two refs.
		case BOTH: {
			TrainSegment leading;
			TrainSegment trailing;
			
			// The leading vehicle's front ref comes first in the result.
			if (reversed) {
				leading = consist.findLastVehicleEntry();
			}
			else {
				leading = consist.findFirstVehicleEntry();
			}
			
			if (leading == null) {
				return ImmutableList.empty();
			}
			ref = findSegmentOnTrack(leading, channel);
			
			ImmutableList result = ImmutableList.empty();
				
			if (ref != null) {
				result = result.append(ref);
			}
			
			if (reversed) {
				trailing = consist.findFirstVehicleEntry();
			}
			else {
				trailing = consist.findLastVehicleEntry();
			}
			
			// A consist with one vehicle has the same leading and trailing entry, so it is looked
			// up once and never listed twice.
			if (trailing == leading) {
				return result;
			}
			ref = findSegmentOnTrack(trailing, channel);
			
			if (ref == null) {
				return result;
			}
			
			return result.append(ref);
			} 
			
		// BOTH_INSIDE uses the first and last vehicle entries in consist order and does not
		// consult reversed; fewer than two distinct vehicles gives an empty list.
		case BOTH_INSIDE: {
			TrainSegment first = consist.findFirstVehicleEntry();
			TrainSegment last = consist.findLastVehicleEntry();
			
			if (first == null || last == null || first == last) {
				return ImmutableList.empty();
			}
			// The first vehicle passes reverse true and the last false, so a vehicle not itself
			// reversed looks up name.rear at the first end and name.front at the last end.
			AccessoryRef firstRef = findSegmentBehind(first, channel, true);
			AccessoryRef lastRef = findSegmentBehind(last, channel, false);

			ImmutableList result = ImmutableList.empty();
			
			if (firstRef == null) {
				if (lastRef != null) {
					result = ImmutableList.of(lastRef);
				}
			}
			else if (lastRef == null) {
				result = ImmutableList.of(firstRef);
			}
			else {
				result = ImmutableList.of(firstRef, lastRef);
			}
			return result;
			}
			
		// FRONT and REAR both use the direction-aware lookup on one end vehicle; they differ only
		// in which end is taken.
		case FRONT: {
			TrainSegment item;
			
			if (reversed) {
				item = consist.findLastVehicleEntry();
			}
			else {
				item = consist.findFirstVehicleEntry();
			}
			
			if (item == null) {
				return ImmutableList.empty();
			}
			ref = findSegmentAhead(item, channel, reversed);
			
			if (ref == null) {
				return ImmutableList.empty();
			}
			return ImmutableList.of(ref);
			}
			
		case REAR: {
			TrainSegment item;
			
			if (reversed) {
				item = consist.findFirstVehicleEntry();
			}
			else {
				item = consist.findLastVehicleEntry();
			}
			
			if (item == null) {
				return ImmutableList.empty();
			}
			ref = findSegmentAhead(item, channel, reversed);
			
			if (ref == null) {
				return ImmutableList.empty();
			}
			return ImmutableList.of(ref);
			}
			
		// HEAD and TAIL take the same end vehicles as FRONT and REAR but use the plain prefix
		// lookup with no direction.
		case HEAD: {
			TrainSegment item;
			
			if (reversed) {
				item = consist.findLastVehicleEntry();
			}
			else {
				item = consist.findFirstVehicleEntry();
			}
			
			if (item == null) {
				return ImmutableList.empty();
			}
			ref = findSegmentOnTrack(item, channel);
			
			if (ref == null) {
				return ImmutableList.empty();
			}
			return ImmutableList.of(ref);
			}
			
		case TAIL: {
			TrainSegment item;
			
			if (reversed) {
				item = consist.findFirstVehicleEntry();
			}
			else {
				item = consist.findLastVehicleEntry();
			}
			
			if (item == null) {
				return ImmutableList.empty();
			}
			ref = findSegmentOnTrack(item, channel);
			
			if (ref == null) {
				return ImmutableList.empty();
			}
			return ImmutableList.of(ref);
			}
			
		// LEFT and RIGHT check every vehicle with the direction-aware lookup and keep consist
		// order even when reversed.
		case LEFT:
		case RIGHT:
			set = ConnectionSet.create();
			
			for (TrainSegment item : consist.getEntries()) {
				if (item.isVehicle()) {
					ref = findSegmentAhead(item, channel, reversed);
					
					if (ref != null) {
						set.add(ref);
					}
				}
			}
			return ImmutableList.copyOfList(set);
			
		case PLATFORM: {
			// The platform side comes from the train's current block; Side.NONE there leads to the
			// plain-name case below.
			Side side = findPlatformSide(train);
			String name = channel.getName();
			set = ConnectionSet.create();
			
			for (TrainSegment entry : consist.getEntries()) {
				if (entry.isVehicle() && entry instanceof DirectedTrackItem) {
					 WagonDetails wagon = ((DirectedTrackItem)entry).getWagon();
					 SparseTable table = wagon.getSoundGroup();
					 // flipped is true when exactly one of train and vehicle is reversed; then
					 // left and right swap, e.g. a LEFT platform looks up name.right.
					 boolean flipped = reversed ^ entry.getOrientation().isReversed();
					 
					 switch (side) {
					 case LEFT: {
						 int index = table.indexOf(name + (flipped ? ".right" : ".left"));
						 
						 if (index >= 0) {
							 set.add(new AccessoryRef(wagon, index));
						 }
						 
						 break;
					 }
					 case RIGHT: {
						 int index = table.indexOf(name + (flipped ? ".left" : ".right"));
						 
						 if (index >= 0) {
							 set.add(new AccessoryRef(wagon, index));
						 }
						 
						 break;
					 }
					 case BOTH: {
						 int index = table.indexOf(name + ".left");
						 
						 if (index >= 0) {
							 set.add(new AccessoryRef(wagon, index));
						 }
						 
						 index = table.indexOf(name + ".right");
						 
						 if (index >= 0) {
							 set.add(new AccessoryRef(wagon, index));
						 }
						 
						 break;
					 }
					 case NONE: {
						 int index = table.indexOf(name);
						 
						 if (index >= 0) {
							 set.add(new AccessoryRef(wagon, index));
						 }
						 
						 break;
					 }
					 }
				}
			}
			return ImmutableList.copyOfList(set);
			}
		
		default:
			break;
		}
		return ImmutableList.empty();
	}
	
	/**
	 * Follows the reservation's control block, the train's state in that block, the side data for
	 * the train's direction and its platform; a missing block, train state or platform gives
	 * Side.NONE.
	 */
	private static Side findPlatformSide(Train2 train) {
		
		Block2 block = train.getBlockReservation().getControl();
		
		if (block != null) {
			
			TrainState state = block.getTrainBag().findTrain(train);
			
			if (state != null) {
			
				Platform platform = TrainHelper.getSideData(block, state.getDirection()).getPlatform();
			
				if (platform != null) {
					return platform.getSide();
				}
			}
		}
		return Side.NONE;
	}
	
	/**
	 * Only DirectedTrackItem segments carry a wagon; any other segment yields null.
	 */
	private static AccessoryRef findSegmentOnTrack(TrainSegment segment, Channel channel) {
		
		if (segment instanceof DirectedTrackItem) {
			return findSegmentByName(((DirectedTrackItem)segment).getWagon(), channel);
		}
		return null;
	}
	
	/**
	 * Picks the channel's reverse name when exactly one of reverse and the vehicle orientation is
	 * set, otherwise its normal name, then falls back to the default name; an empty sound table
	 * returns null at once.
	 */
	private static AccessoryRef findSegmentAhead(TrainSegment segment, Channel channel, boolean reverse) {

		if (segment instanceof DirectedTrackItem) {
			 WagonDetails wagon = ((DirectedTrackItem)segment).getWagon();
			 SparseTable table = wagon.getSoundGroup();
			
			if (table.isEmpty()) {
				return null;
			}
			String name = ((reverse ^ segment.getOrientation().isReversed()) ? channel.getReverseName() : channel.getName());
			
			int index = table.indexOf(name);
			
			if (index >= 0) {
				return new AccessoryRef(wagon, index);
			}
			String fallback = channel.getDefaultName();
			
			// Skips a second lookup when the default name is the one just tried.
			if (fallback.equals(name)) {
				return null;
			}
			index = table.indexOf(fallback);
			
			if (index >= 0) {
				return new AccessoryRef(wagon, index);
			}
		}
		return null;
	}
	
	/**
	 * Tries the channel name with a .rear or .front suffix, then the default name; an empty table
	 * gives null.
	 */
	private static AccessoryRef findSegmentBehind(TrainSegment segment, Channel channel, boolean reverse) {
		 
		if (segment instanceof DirectedTrackItem) {
			 WagonDetails wagon = ((DirectedTrackItem)segment).getWagon();
			 SparseTable table = wagon.getSoundGroup();
			 
			if (table.isEmpty()) {
				return null;
			}
			boolean flip = reverse ^ segment.getOrientation().isReversed();
			String name = channel.getName() + (flip ? ".rear" : ".front");
			
			int index = table.indexOf(name);
			
			if (index >= 0) {
				return new AccessoryRef(wagon, index);
			}
			index = table.indexOf(channel.getDefaultName());
			
			if (index >= 0) {
				return new AccessoryRef(wagon, index);
			}
		}
		return null;
	}
}
