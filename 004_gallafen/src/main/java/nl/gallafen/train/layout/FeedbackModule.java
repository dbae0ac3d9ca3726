/*
 * Holds the state bits and sensor chains of one feedback module: each slot, counted from the base
 * address, has one bit in an int and a chain of the sensors at that address. Bit changes arrive in
 * bulk through setStateBits or singly through setBit, and are pushed into the enabled sensors of
 * the affected slots. updateFeedback and removeFeedback add sensors to and drop them from their
 * chains. State and slot changes happen under this object's lock, while sensor updates and item
 * events follow after it is released.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.Hex;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SensorChain;

/**
 * A feedback module: a range of feedback addresses starting at a base
 * address, with one state bit and a chain of feedbacks per slot.
 *
 */
public final class FeedbackModule extends ItemHost {
	/**
	 * Indexed by address minus baseAddress; a null entry is an empty slot.
	 */
	private final SensorChain slots[];
	private final int moduleNumber;
	private final int baseAddress;
	/**
	 * Bit n is the state of slot n, guarded by this object's lock.
	 */
	private int state;
	
	protected FeedbackModule(final OccupancyFeedbackListener panel, final int block, final int start, final int size) {
		super(panel);
		this.moduleNumber = block;
		this.baseAddress = start;
		this.slots = new SensorChain[size];
	}
	
	/**
	 * Returns the module number given at construction.
	 */
	public final int getStart() {
		return(this.moduleNumber);
	}

	/**
	 * Returns the base address; callers subtract it from an address to get a slot index.
	 */
	public int getEnd() {
		return(this.baseAddress);
	}
	
	/**
	 * Addresses of zero or below give -1; with base 17 and 16 slots, address 20 gives 3 and
	 * address 33 gives -1.
	 */
	public int indexOfSensor(final Sensor feedback) {
		int number, offset;
		
		number = -1;
		offset = feedback.getAddress();
		if(offset > 0) {
			offset -= this.baseAddress;
			if(offset >= 0 && offset < this.slots.length) {
				number = offset;
			}
		}
		
		return(number);
	}
	
	public final synchronized int getState() {
		return(this.state);
	}
	
	public boolean setStateBits(final int values, final int mask) {
		boolean changed;
		
		changed = false;
		
		synchronized(this) {
			final int newState;
			
			// Only masked bits take the new values: state 1010, mask 0011 and values 0001 give
			// 1001.
			newState = (this.state & ~mask) | (values & mask);
			
			if(this.state != newState) {
				this.state = newState;
				changed = true;
			}
		}
		
		if(changed) {
			final int size;
			
			fireItemRemoved(-1);
			size = getSize();

			// Only slots whose mask bit is set are visited, and only enabled sensors take the new
			// value.
			for(int index = 0; index < size; index++) {
				final int bit;
				
				bit = 1 << index;
				if( (mask & bit) != 0) {
					final boolean value;
					SensorChain feedbacks;
					
					value = (values & (bit)) != 0;
					
					for(feedbacks = getChain(index); feedbacks != null; feedbacks = (SensorChain)feedbacks.getTail()) {
						final Sensor feedback;
						
						feedback = (Sensor)feedbacks.getHead();
						if(feedback.isEnabled()) {
							feedback.updateFlags(value, true);
						}
					}
				}
			}
		}
		
		return(changed);
	}
	
	public final int getSize() {
		return(this.slots.length);
	}
	
	public synchronized boolean isSlotUsed(final int number) {
		return((this.state & (1 << number)) != 0);
	}
	
	public boolean setBit(final int number, final boolean value) {
		SensorChain feedbacks;
		boolean changed, release;
		
		release = false;
		changed = false;
		feedbacks = null;
	
		synchronized(this) {
			// The chain is read under the same lock as the bit change, and the sensors are updated
			// after release.
			if(updateBit(number, value)) {
				feedbacks = getChain(number);	
				release = true;
			}
		}
		
		if(release == true) {
			while(feedbacks != null) {
				final Sensor feedback;
				
				feedback = (Sensor)feedbacks.getHead();
				if(feedback.isEnabled()) {
					feedback.updateFlags(value, true);
				}
			
				feedbacks = (SensorChain)feedbacks.getTail();
			}
			
			fireItemRemoved(number);
			changed = true;
		}
		
		return(changed);
	}
	
	/**
	 * Returns true only when the bit actually changed; callers act only then.
	 */
	private synchronized boolean updateBit(final int number, final boolean value) {
		final int old;
		final int mask;
		
		old = this.state;
		mask = 1 << number;
		
		if(value){
			this.state |= mask;
		}
		else {
			this.state &= ~mask;
		}
		
		return(old != this.state);
	}
	
	public synchronized SensorChain getChain(final int number) {
		return(this.slots[number]);
	}
	
	protected SensorChain findSlot(final int address) {
		SensorChain result;
		
		result = null;
		
		if(address > 0) {
			int relative;
			
			relative = address -getEnd();
			if(relative >= 0 && relative < getSize()) {
				result = getChain(relative);
			}
		}
		
		return(result);
	}
	
	protected void updateFromFeedback(final Sensor feedback) {
		final int address;
		final boolean reserved;
		boolean fire;
		int relative;
		
		fire = false;
		
		address = feedback.getAddress();
		reserved = feedback.isVisible();
		relative = -1;
		
		synchronized(this) {
			relative = address - this.baseAddress;
			if(relative >= 0 && relative < getSize()) {
				final int oldState;
				final int mask;
				
				oldState = this.state;
				mask = 1 << relative;
				
				// The bit follows the sensor's isVisible flag; addresses outside the module change
				// nothing.
				if(reserved) {
					this.state |= mask;
				}
				else {
					this.state &= ~mask;
				}
				
				fire = (oldState != this.state);
			}
		}
	
		if(fire == true) {
			fireItemRemoved(relative);
		}
	}
	
	/**
	 * Adds the sensor to its slot's chain once. If pending is false, an enabled sensor writes its
	 * isVisible into the bit; if pending is true, an enabled sensor instead takes the bit's
	 * current value. Disabled sensors leave both sides alone.
	 */
	public void updateFeedback(final Sensor feedback, final boolean pending) {
		int address, relative;
		
		address = feedback.getAddress();
		relative = -1;
		
		if(address > 0) {
			relative = address - getEnd();
			if(relative >= 0 && relative < getSize()) {
				boolean reserved;
				boolean added;
				
				added = false;
				reserved = feedback.isEnabled();

				synchronized(this) {
					if(insertIntoSlot(feedback, relative)) {
						if(pending == false && reserved == true) {
							updateBit(relative, feedback.isVisible());
						}
						added = true;
					}
				}

				if(added == true) {
					if(pending == true && reserved == true) {
						feedback.updateFlags(isSlotUsed(relative), false);
					}
				
					fireItemAdded(relative);
				}
			}
		}
	}
	
	void removeFeedbackFromSlot(final Sensor feedback) {
		// Passes true, so the slot's bit is kept.
		removeFeedback(feedback.getAddress(), feedback, true);
	}
	
	/**
	 * Removes the sensor from its slot. The bit is cleared only when update
	 * is false.
	 */
	public void removeFeedback(final int address, final Sensor feedback, final boolean update) {
		int relative;
		
		if(address > 0) {
			relative = address - getEnd();
			if(relative >= 0 && relative < getSize()) {
				if(removeFromSlot(feedback, relative)) {
					if(!update) {
						updateBit(relative, false);
					}
					
					fireItemAdded(relative);
				}
			}
		}
	}

	private synchronized boolean insertIntoSlot(final Sensor feedback, final int slotNumber) {
		boolean added;
		SensorChain chain;
		
		added = false;
		chain = this.slots[slotNumber];
		
		// A sensor already in the chain is not added twice; a new one is put in front of the
		// chain.
		if(chain == null || !chain.contains(feedback)) {
			this.slots[slotNumber] = new SensorChain(feedback, chain);
			added = true;
		}
		
		return(added);
	}
	
	private synchronized boolean removeFromSlot(final Sensor feedback, final int slotNumber) {
		boolean removed;
		SensorChain chain;
		
		removed = false;
		chain = this.slots[slotNumber];
		
		if(chain != null) {
			SensorChain changed;
			
			changed = (SensorChain)chain.without(feedback);
			// Removal is judged by identity: a chain that differs from the old one counts as
			// removed.
			removed = (chain != changed);
			if(removed == true) {
				this.slots[slotNumber] = changed;
			}
		}
		
		return(removed);
	}
	
	@Override
	public String toString() {
		// Prints the state as 16 binary digits after the module number.
		return(new StringBuilder("Feedback module ")
			.append(this.moduleNumber)
			.append(Hex.binaryWithPrefix(getState(), 16, ", value=")).toString());
	}
}
