/*
 * An ordered, immutable train made of locomotive and wagon entries, front first. The private
 * constructor walks the entries once and stores what it derives from them: a vehicle-to-index
 * lookup, the lead locomotive, the locomotive and wagon lists, and the first and last index of
 * each kind. Every change method returns a new Consist, or this when nothing changes, so instances
 * can be shared. getSpeedLimit, getTotalLength, getOrientation and getFeedbackOffsets walk the
 * entries in order and skip any entry whose isPresent is false.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import nl.gallafen.train.control4.DirectedTrackItem;
import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.train.control4.TrainSegment;
import nl.gallafen.train.control4.WagonPlacement;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListIndex;

public final class Consist implements Iterable {

	/**
	 * Detector kinds that getFeedbackOffsets combines, in this order.
	 */
	private final static FeedbackType[]
		DETECTOR_TYPES = { FeedbackType.OCCUPANCY, FeedbackType.REED, FeedbackType.LIGHT_BARRIER };

	/**
	 * Shared empty consist returned by the factories for null or empty input; some change methods
	 * build their own empty instance, so test emptiness with isEmpty rather than by identity.
	 */
	public  static final Consist EMPTY = createEmpty();

	private static Consist createEmpty() {
		ImmutableList it = ImmutableList.empty();
		return new Consist( it, null );
	}

	public static Consist forLocomotive( DecoderLocomotive loc ) {
		if ( loc == null ) {
			return EMPTY;
		} else {
			return forEntry( LocomotiveItem.create( loc ) );
		}
	}

	public static Consist forWagon( TrainVehicle wagon ) {
		if ( wagon == null ) {
			return EMPTY;
		} else {
			return forEntry( WagonPlacement.createForward( wagon ) );
		}
	}

	/**
	 * The entry kind comes from getVehicleType; a type other than LOCOMOTIVE or WAGON leaves item
	 * null, which forEntry turns into EMPTY.
	 */
	public static Consist forVehicle( WagonDetails vehicle ) {
		if ( vehicle == null ) {
			return EMPTY;
		} else {
			DirectedTrackItem item = null;
			switch ( vehicle.getVehicleType() ) {
				case LOCOMOTIVE:
					item = LocomotiveItem.create( (DecoderLocomotive) vehicle );
					break;
				case WAGON:
					item = WagonPlacement.createForward( (TrainVehicle) vehicle );
					break;
			}
			return forEntry( item );
		}
	}
	public static Consist forEntry( TrainSegment entry ) {
		if ( entry == null ) {
			return EMPTY;
		} else {
			ImmutableList it = ImmutableList.of( entry );
			return new Consist( it, null );
		}
	}

	/**
	 * The consist of the one entry, as {@link #forEntry(TrainSegment)}.
	 */
	public static Consist of( TrainSegment entry ) {
		return forEntry( entry );
	}

	/**
	 * The lead is kept only if it is one of the entries by identity; otherwise the constructor
	 * falls back to the first locomotive.
	 */
	public static Consist forEntries( ImmutableList entries, LocomotiveItem lead ) {
		if ( entries == null || entries.isEmpty() ) {
			return EMPTY;
		} else {
			return new Consist( entries, lead );
		}
	}

	/**
	 * All the fields below are derived from this list in the constructor and never change
	 * afterwards.
	 */
	private final ImmutableList entries;
	/**
	 * Maps each entry's vehicle to its position; an entry that is not a DirectedTrackItem maps to
	 * null.
	 */
	private final ListIndex lookup;
	private final LocomotiveItem leadLocomotive;
	private final ImmutableList locomotives;
	/**
	 * Both are -1 when the consist has no locomotive, and the wagon indexes below are -1 when it
	 * has no wagon.
	 */
	private final int firstLocomotiveIndex, lastLocomotiveIndex;
	private final ImmutableList wagons;
	private final int firstWagonIndex, lastWagonIndex;

	/**
	 * Example: entries [L1, W1, L2, W2] with lead null give locomotive indexes 0 and 2, wagon
	 * indexes 1 and 3, and L1 as the lead.
	 */
	private Consist( ImmutableList entries, LocomotiveItem lead ) {
		this.entries = entries;
		this.lookup = ListIndex.create( entries, ( ts ) -> ts instanceof DirectedTrackItem ? ( (DirectedTrackItem) ts ).getElement() : null );

		int fli = -1, lli = -1, fwi = -1, lwi = -1, p = 0;
		LocomotiveItem leadLoco = null;		
		ImmutableList it = ImmutableList.empty();
		ConnectionSet cs = ConnectionSet.create();

		for ( TrainSegment ts: (Iterable<TrainSegment>) entries ) {
			if ( ts instanceof LocomotiveItem ) {
				// An identity test, so a lead that is not among the entries is dropped here.
				if ( ts == lead ) {
					leadLoco = (LocomotiveItem) ts;
				}
				if ( fli < 0 ) {
					fli = p;
				}
				lli = p;
				it = it.append( (LocomotiveItem) ts );

			} else if ( ts instanceof WagonPlacement ) {
				if ( fwi < 0 ) {
					fwi = p;
				}
				lwi = p;
				cs.add( (WagonPlacement) ts );
			}
			++p;
		}

		// Because of this fallback, isAutomatic is true whenever the consist holds any locomotive.
		if ( leadLoco == null && !it.isEmpty() ) {
			leadLoco = (LocomotiveItem) it.getFirst();
		}
		this.leadLocomotive = leadLoco;
		this.locomotives = it;
		this.firstLocomotiveIndex = fli;
		this.lastLocomotiveIndex = lli;

		this.firstWagonIndex = fwi;
		this.lastWagonIndex = lwi;
		this.wagons = ImmutableList.copyOfList( cs );
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	/**
	 * A consist is active while one of its locomotives is: the train can then be driven.
	 */
	public boolean isActive() {
		return findFrontLocomotive() != null;
	}

	/**
	 * A consist can run under automatic control when it has a lead locomotive.
	 */
	public boolean isAutomatic() {
		return leadLocomotive != null;
	}

	public boolean hasSingleLocomotive() {
		return 1 == entries.size() && 1 == locomotives.size();
	}

	/**
	 * Compares counts, so an empty consist counts as having only locomotives, and in hasOnlyWagons
	 * also as having only wagons.
	 */
	public boolean hasOnlyLocomotives() {
		return entries.size() == locomotives.size();
	}

	/**
	 * A consist of locomotives alone can take another locomotive.
	 */
	public boolean allowsLocomotives() {
		return hasOnlyLocomotives();
	}

	/**
	 * A consist of wagons alone can take another wagon.
	 */
	public boolean allowsWagons() {
		return hasOnlyWagons();
	}

	public boolean hasSingleWagon() {
		return 1 == entries.size() && 1 == wagons.size();
	}

	public boolean hasOnlyWagons() {
		return entries.size() == wagons.size();
	}

	public boolean hasSingleVehicle() {
		return 1 == entries.size() && ( 1 == locomotives.size() || 1 == wagons.size() );
	}

	/**
	 * Null unless there is exactly one entry and that entry is a locomotive or a wagon.
	 */
	public WagonDetails getSingleVehicle() {
		if ( 1 == entries.size() ) {
			if ( 1 == locomotives.size() ) {
				return ( (LocomotiveItem) locomotives.getFirst() ).getElement();

			} else if ( 1 == wagons.size() ) {
				return ( (WagonPlacement) wagons.getFirst() ).getElement();
			}
		}
		return null;
	}

	public int size() {
		return entries.size();
	}

	/**
	 * The index of the first entry; -1 for an empty consist.
	 */
	public int getFirstIndex() {
		return entries.isEmpty() ? -1 : 0;
	}

	/**
	 * The index of the last entry; -1 for an empty consist.
	 */
	public int getLastIndex() {
		return entries.size() - 1;
	}

	@Override
	public Iterator iterator() {
		return entries.iterator();
	}

	@Override
	public void forEach( Consumer action ) {
		entries.forEach( action );
	}

	/**
	 * Runs the action for every vehicle of the train, in order.
	 */
	public void forEachVehicle( Consumer<DirectedTrackItem> action ) {
		entries.forEach( action );
	}

	public ImmutableList<TrainSegment> getEntries() {
		return entries;
	}

	/**
	 * The places of the consist, one per entry in order, each holding the vehicle of its entry.
	 */
	public IndexedList getSlots() {
		ImmutableList slots = ImmutableList.empty();
		int p = 0;
		for ( TrainSegment ts: (Iterable<TrainSegment>) entries ) {
			slots = slots.append( nl.gallafen.train.handlers.Slot.of( p++, ts instanceof DirectedTrackItem ? ( (DirectedTrackItem) ts ).getElement() : null ) );
		}
		return new IndexedList( slots ) {
		};
	}

	/**
	 * Each entry is reversed but the order is kept; addEntryCopiesTo instead adds the reversed
	 * entries back to front.
	 */
	public ImmutableList getEntryCopies() {
		return entries.transform( (UnaryOperator<TrainSegment>) TrainSegment::reverse );
	}

	public TrainSegment findFirstVehicleEntry() {
		return (TrainSegment) entries.findFirst( (Predicate<TrainSegment>) TrainSegment::isPresent );
	}

	public TrainSegment findLastVehicleEntry() {
		return (TrainSegment) entries.findLast( (Predicate<TrainSegment>) TrainSegment::isPresent );
	}

	public boolean contains( WagonDetails r ) {
		return lookup.indexOf( r ) >= 0;
	}

	public int indexOf( WagonDetails r ) {
		return lookup.indexOf( r );
	}

	/**
	 * Casts the entry at the found index, so it relies on loc sitting in a LocomotiveItem entry.
	 */
	public LocomotiveItem getLocomotiveEntry( DecoderLocomotive loc ) {
		int index = indexOf( loc );
		return index < 0 ? null : (LocomotiveItem) entries.get( index );
	}

	public WagonPlacement getWagonEntry( TrainVehicle wagon ) {
		int index = indexOf( wagon );
		return index < 0 ? null : (WagonPlacement) entries.get( index );
	}

	public int locomotiveCount() {
		return locomotives.size();
	}

	public DecoderLocomotive getLeadLocomotive() {
		return leadLocomotive != null ? leadLocomotive.getLocomotive() : null;
	}

	public LocomotiveItem getLeadEntry() {
		return leadLocomotive;
	}

	public ImmutableList getLocomotives() {
		return locomotives;
	}

	public int getFirstLocomotiveIndex() {
		return firstLocomotiveIndex;
	}

	public int getLastLocomotiveIndex() {
		return lastLocomotiveIndex;
	}

	/**
	 * Looks at every locomotive entry, present or not.
	 */
	public boolean hasAnyFlipped() {
		return locomotives.anyMatch( (Predicate<LocomotiveItem>) ( o ) -> o.getDirection().isBackward() );
	}

	/**
	 * Returns the lead locomotive when it is present; otherwise the first present locomotive in
	 * train order, or null when none is present.
	 */
	public DecoderLocomotive findFrontLocomotive() {
		if ( leadLocomotive == null || !leadLocomotive.isPresent() ) {
			LocomotiveItem
				frontLoco = ( (LocomotiveItem) locomotives.findFirst( (Predicate<LocomotiveItem>) DirectedTrackItem::isPresent ) );
			return frontLoco != null ? frontLoco.getLocomotive() : null;
		} else {
			return leadLocomotive.getLocomotive();
		}
	}

	public int wagonCount() {
		return wagons.size();
	}

	public ImmutableList getWagons() {
		return wagons;
	}

	public int getFirstWagonIndex() {
		return firstWagonIndex;
	}

	public int getLastWagonIndex() {
		return lastWagonIndex;
	}

	/**
	 * Searches only the wagon list, so it finds the first present wagon even when locomotives
	 * stand before it.
	 */
	public TrainVehicle getLeadWagon() {
		int fwi = wagons.indexWhere( (Predicate<WagonPlacement>) DirectedTrackItem::isPresent );
		return fwi < 0 ? null : ( (WagonPlacement) wagons.get( fwi ) ).getWagon();
	}

	// Locomotive entries first, then wagon entries.
	public void forEachByKind( Consumer action ) {
		locomotives.forEach( action );
		wagons.forEach( action );
	}

	/**
	 * Starts from NONE and merges in the limit of each present entry; a backward entry's limit is
	 * reversed before the merge.
	 */
	public SpeedLimit getSpeedLimit() {
		SpeedLimit sl = SpeedLimit.NONE;
		for ( TrainSegment ts: (Iterable<TrainSegment>) entries ) {
			if ( ts.isPresent() ) {
				SpeedLimit osl = ts.getSpeedLimit();
				if ( ts.getDirection().isBackward() ) {
					osl = osl.reversed();
				}
				sl = sl.merge( osl );
			}
		}
		return sl;
	}

	/**
	 * Without a lead the limit passes through unchanged; otherwise the lead adjusts it first, then
	 * each present locomotive in order, the lead among them.
	 */
	public SpeedLimit applySpeedLimit( SpeedLimit sl ) {
		if ( leadLocomotive == null ) {
			return sl;
		}
		sl = leadLocomotive.adjustOffset( sl );
		for ( LocomotiveItem o: (Iterable<LocomotiveItem>) locomotives ) {
			if ( o.isPresent() ) {
				sl = o.adjustOffset( sl );
			}
		}
		return sl;
	}

	/**
	 * Folds the block access of each present entry into ba; absent entries add nothing.
	 */
	public BlockAccess combinePermissions( BlockAccess ba ) {
		for ( TrainSegment ts: (Iterable<TrainSegment>) entries ) {
			if ( ts.isPresent() ) {
				ba = ba.merge( ts.getBlockAccess() );
			}
		}
		return ba;
	}

	/**
	 * Adds only positive lengths of present entries, so zero, negative and NaN lengths are
	 * skipped; present lengths 12, 0 and 8.5 give 20.5.
	 */
	public float getTotalLength() {
		float L = 0f;
		for ( TrainSegment ts: (Iterable<TrainSegment>) entries ) {
			if ( ts.isPresent() ) {
				float x = ts.getLength();
				if ( x > 0f ) {
					L += x;
				}
			}
		}
		return L;
	}

	/**
	 * The length of the consist, as {@link #getTotalLength()}.
	 */
	public float getLength() {
		return getTotalLength();
	}

	/**
	 * The side of the consist that has a cab, as {@link #getOrientation()}.
	 */
	public VehicleSide getData() {
		return getOrientation();
	}

	/**
	 * Finds the first and the last present entry; when no entry is present the result is NONE.
	 */
	public VehicleSide getOrientation() {
		TrainSegment
			first = null, last = null;
		for ( TrainSegment ts: (Iterable<TrainSegment>) entries ) {
			if ( ts.isPresent() ) {
				if ( first == null ) {
					first = ts;
				}
				last = ts;
			}
		}
		if ( first == null ) {
			return VehicleSide.NONE;
		}
		VehicleSide vs = first.getSide();
		// With one present entry its side is used as is, or flipped when it has a single cab end
		// and runs backward.
		if ( last == first && first.isPresent() ) {
			if ( vs.isSingleEnd() && first.getDirection().isBackward() ) {
				return vs.opposite();
			} else {
				return vs;
			}
		}
		// The front counts when the first entry has cabs at both ends, or when its cab points
		// forward in the train: a backward entry offers its rear side, a forward one its front
		// side. The last entry is tested the same way against the rear. Example: first and last
		// both have only a front cab and both run backward, so fSet is false, lSet is true and the
		// result is REAR.
		boolean fSet = vs.isBoth() ||
			( first.getDirection().isBackward() ? vs.isRear() : vs.isFront() );
		vs = last.getSide();
		boolean lSet = vs.isBoth() ||
			( last.getDirection().isBackward() ? vs.isFront() : vs.isRear() );

		return fSet ? ( lSet ? VehicleSide.BOTH : VehicleSide.FRONT )
			: ( lSet ? VehicleSide.REAR : VehicleSide.NONE );
	}

	/**
	 * A one-entry consist takes that entry's offsets directly, reversed unless it runs forward;
	 * longer consists combine one scan from each end.
	 */
	public FeedbackOffsets getFeedbackOffsets() {
		int s = entries.size();
		if ( s == 0 ) {
			return FeedbackOffsets.EMPTY;
		} else if ( s == 1 ) {
			TrainSegment first = (TrainSegment) entries.getFirst();
			if ( first.isPresent() ) {
				FeedbackOffsets fo = first.getOffsets();
				return first.getDirection().isForward() ? fo : fo.reversed();
			} else {
				return FeedbackOffsets.EMPTY;
			}
		}

		FeedbackType[] types = DETECTOR_TYPES;
		int nTypes = types.length;
		float[]
			frontward = computeFeedbackOffsets( false, types ),
			rearward = computeFeedbackOffsets( true, types );

		ImmutableList offs = ImmutableList.empty();
		for ( int t = 0; t < nTypes; ++t ) {
			float
				fL = frontward[ t ], rL = rearward[ t ];
			// A detector type is kept only when both scans found it.
			if ( !( Float.isNaN( fL ) || Float.isNaN( rL ) ) ) {
				offs = offs.append( FeedbackOffset.of( types[ t ], fL, rL ) );
			}
		}
		return FeedbackOffsets.of( offs );
	}

	/**
	 * Walks the entries from the front, or from the rear when reverse is set. For each type it
	 * keeps the first detector found, at the headstock distance hS plus the detector's offset for
	 * the entry's direction, with that direction reversed on the rear scan; types never found stay
	 * NaN. Example: a present entry of length 10 without offsets, followed by one with an
	 * occupancy offset of 2, gives 12 on the front scan.
	 */
	private float[] computeFeedbackOffsets( boolean reverse, FeedbackType... types ) {
		int nType = types.length;
		float[] offss = new float[ nType ];
		for ( int t = 0; t < nType; ++t ) {
			offss[ t ] = Float.NaN;
		}
		Iterator itr = reverse ? entries.descendingIterator() : entries.iterator();
		int nFound = 0;
		float hS = 0f; // Headstock position

		while( itr.hasNext() ) {
			TrainSegment ts = (TrainSegment) itr.next();
			// Absent entries are skipped before hS grows, so they add no length to the positions
			// after them.
			if ( !ts.isPresent() )
				continue;

			FeedbackOffsets fos = ts.getOffsets();
			if ( !fos.isEmpty() ) {
				for ( int t = 0; t < nType; ++t ) {
					if ( Float.isNaN( offss[ t ] ) ) {
						FeedbackOffset fo = fos.offsetFor( types[ t ] );
						if ( fo != null ) {
							Direction2 d = ts.getDirection();
							if ( reverse ) {
								d = d.reverse();
							}
							offss[ t ] = hS + fo.offsetFor( d );
							nFound += 1;
						}
					}
				}
				// Stops once the number of detectors found reaches the number of types.
				if ( nFound >= nType ) {
					break;
				}
			}
			hS += ts.getLength();
		}
		return offss;
	}

	/**
	 * False for an empty consist, and false as soon as a present entry lacks that detector, so a
	 * consist with no present entries gives true.
	 */
	public boolean hasDetector( FeedbackType detType ) {
		if ( entries.isEmpty() ) {
			return false;
		}
		for ( TrainSegment ts: (Iterable<TrainSegment>) entries ) {
			if ( ts.isPresent() && ts.getOffsets().offsetFor( detType ) == null ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Hashes the entry list alone; equals also requires the same lead entry, compared by identity.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + entries.hashCode();
		return result;
	}

	@Override
	public boolean equals( Object obj ) {
		boolean result;
		if ( this == obj ) {
			result = true;
		} else if ( obj == null || getClass() != obj.getClass() ) {
			result = false;

		} else {
			Consist
				other = (Consist) obj;

			result = entries.sameElements( other.entries )
				&& this.leadLocomotive == other.leadLocomotive;
		}
		return result;
	}

	@Override
	public String toString() {
		return "Train: " + entries;
	}

	/**
	 * An out-of-range index returns this. Removing the lead clears it so the constructor picks the
	 * first remaining locomotive, and removing the only entry yields EMPTY through forEntries.
	 */
	public Consist removeAt( int i ) {
		if ( i < 0 || i >= entries.size() ) {
			return this;
		}
		ImmutableList sees = entries.removeAt( i );
		LocomotiveItem l = entries.get( i ) == leadLocomotive ? null : leadLocomotive;
		return forEntries( sees, l );
	}

	public Consist removeVehicle( WagonDetails vehicle ) {
		if ( vehicle instanceof DecoderLocomotive ) {
			return removeLocomotive( (DecoderLocomotive) vehicle );
		}
		if ( vehicle instanceof TrainVehicle ) {
			return removeWagon( (TrainVehicle) vehicle );
		}
		return this;
	}

	public Consist addVehicle( WagonDetails vehicle ) {
		if ( vehicle instanceof DecoderLocomotive ) {
			return addLocomotive( (DecoderLocomotive) vehicle );
		}
		if ( vehicle instanceof TrainVehicle ) {
			return addWagon( (TrainVehicle) vehicle );
		}
		return this;
	}

	public Consist removeLocomotive( DecoderLocomotive loc ) {
		int i = indexOf( loc );
		if ( i < 0 ) {
			return this;
		}
		// Compares vehicles, not entries. Unlike removeAt it builds the new consist directly, so
		// removing the only entry gives a new empty instance rather than EMPTY.
		LocomotiveItem l = getLeadLocomotive() == loc ? null : leadLocomotive;
		return new Consist( entries.removeAt( i ), l );
	}

	/**
	 * A locomotive already present leaves the consist unchanged. With no lead, the new entry goes
	 * to the front and becomes the lead. Otherwise its direction combines the lead's directed
	 * track with the locomotive's own direction, and it is inserted just after the last
	 * locomotive; a lead means at least one locomotive exists, so lastLocomotiveIndex is not -1
	 * there.
	 */
	public Consist addLocomotive( DecoderLocomotive loc ) {
		if ( indexOf( loc ) >= 0 ) {
			return this;
		}
		if ( leadLocomotive == null ) {
			LocomotiveItem e = LocomotiveItem.create( loc );
			return new Consist( entries.prepend( e ), e );
		} else {
			LocomotiveItem e = LocomotiveItem.create( loc, leadLocomotive.getDirectedTrack().combine( loc.getDirection() ) );
			return new Consist( entries.insert( lastLocomotiveIndex + 1, e ), leadLocomotive );
		}
	}

	/**
	 * Makes loc the lead, prepending a new entry for it when it is not yet in the consist.
	 */
	public Consist setLocomotive( DecoderLocomotive loc ) {
		LocomotiveItem
			s = getLocomotiveEntry( loc );
		if ( s == null ) {
			LocomotiveItem e = LocomotiveItem.create( loc );
			return new Consist( entries.prepend( e ), e );
		} else if ( leadLocomotive == s ) {
			return this;
		} else {
			return new Consist( entries, s );
		}
	}

	public Consist removeWagon( TrainVehicle r ) {
		int i = indexOf( r );
		if ( i < 0 ) {
			return this;
		} else {
			return new Consist( entries.removeAt( i ), leadLocomotive );
		}
	}

	/**
	 * A new wagon is appended at the rear facing forward.
	 */
	public Consist addWagon( TrainVehicle r ) {
		if ( indexOf( r ) >= 0 ) {
			return this;
		} else {
			WagonPlacement e = WagonPlacement.createForward( r );
			return new Consist( entries.append( e ), leadLocomotive );
		}
	}

	/**
	 * Moves the vehicle to the rear as a fresh entry, so its old entry and direction are dropped,
	 * or appends it when absent; a vehicle that is already last means no change. A locomotive
	 * becomes lead only if there was none, and other vehicle kinds return this.
	 */
	public Consist replaceVehicle( WagonDetails vehicle ) {
		ImmutableList
			vehicles = this.entries;
		int i = indexOf( vehicle );

		if ( i < 0 ) {
			// pass

		} else if ( i == ( entries.size() - 1 ) ) {
			return this;
		} else {
			vehicles = entries.removeAt( i );
		}
		if ( vehicle instanceof TrainVehicle ) {
			WagonPlacement e = WagonPlacement.createForward( (TrainVehicle) vehicle );
			return new Consist( vehicles.append( e ), leadLocomotive );
		}
		if ( vehicle instanceof DecoderLocomotive ) {
			LocomotiveItem r = LocomotiveItem.create( (DecoderLocomotive) vehicle );
			LocomotiveItem l = getLeadLocomotive() == null ? r : leadLocomotive;
			return new Consist( vehicles.append( r ), l );

		} else {
			return this;
		}
	}

	/**
	 * Works like replaceVehicle but places the new entry at index, counted after the old entry is
	 * removed: moving A within [A, B, C] to index 2 gives [B, C, A]. A vehicle already at index
	 * means no change.
	 */
	public Consist insertVehicleAt( int index, WagonDetails vehicle ) {
		ImmutableList
			vehicles = this.entries;
		int i = indexOf( vehicle );

		if ( i < 0 ) {
			// pass

		} else if ( i == index ) {
			return this;

		} else {
			vehicles = entries.removeAt( i );
		}

		if ( vehicle instanceof TrainVehicle ) {
			WagonPlacement r = WagonPlacement.createForward( (TrainVehicle) vehicle );
			return new Consist( vehicles.insert( index, r ), leadLocomotive );
		}
		if ( vehicle instanceof DecoderLocomotive ) {
			LocomotiveItem r = LocomotiveItem.create( (DecoderLocomotive) vehicle );
			LocomotiveItem l = getLeadLocomotive() == null ? r : leadLocomotive;
			return new Consist( vehicles.insert( index, r ), l );

		} else {
			return this;
		}
	}

	/**
	 * Reverses both the entry order and each entry; the lead is carried over by mapping it to its
	 * own reversed copy.
	 */
	public Consist reversed() {
		int s = entries.size();
		if ( s == 0 ) {
			return this;
		}
		TrainSegment[] es = new TrainSegment[ s ];
		LocomotiveItem l = null;
		for ( int i = 0; i < s; ++i ) {
			TrainSegment e = (TrainSegment) entries.get( s - 1 - i );

			es[ i ] = e.reverse();
			if ( e == leadLocomotive ) {
				l = (LocomotiveItem) es[ i ];
			}
		}
		return new Consist( ImmutableList.copyOf( es ), l );
	}

	public void addEntriesTo( Collection list ) {
		list.addAll( entries );
	}

	public void addEntryCopiesTo( Collection list ) {
		for ( int i = entries.size() - 1; i >= 0; --i ) {
			list.add( ( (TrainSegment) entries.get( i ) ).reverse() );
		}
	}

	/**
	 * Both views hold this consist and read its lists through it.
	 */
	public Countable asLocomotiveView() {
		return new LocomotiveView( this );
	}

	public Countable asWagonView() {
		return new WagonView( this );
	}

}
