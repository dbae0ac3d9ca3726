package nl.gallafen.train.micon;

/**
 * Table of the address and decoder type per slot; slot 0 holds the broadcast address.
 */
public final class SlotTable
{
	private static final int SLOT_COUNT = 64;

	private final Address[] slots = new Address[SLOT_COUNT];

	public SlotTable()
	{
		slots[0] = Address.BROADCAST;
		for( int i = 1; i < SLOT_COUNT; i++ )
		{
			slots[i] = Address.of( i );
		}
	}

	/**
	 * Slot 0 is skipped; slots with an active type go back to a plain address.
	 */
	public void clearTemporary()
	{
		for( int i = 1, count = slots.length; i < count; i++ )
		{
			// Reset slots that have an active decoder type
			if( slots[i].getType().isActive() )
			{
				slots[i] = Address.of( i );
			}
		}
	}

	public void setType( int slotIndex, DecoderType newType )
	{
		if( slotIndex >= 1 && slotIndex < slots.length )
		{
			if( slots[slotIndex].getType() != newType )
			{
				slots[slotIndex] = Address.ofWithType( slotIndex, newType );
			}
		}
	}

	private void resetIfType( int slotIndex, DecoderType type )
	{
		if( slots[slotIndex].getType() == type )
		{
			slots[slotIndex] = Address.of( slotIndex );
		}
	}

	/**
	 * Addresses should be ascending; each goes into its own slot and gaps lose this type. Values
	 * outside 1..63 are skipped.
	 */
	public void assign( DecoderType type, int... addresses )
	{
		final int count = slots.length;
		int slotIndex = 1;
		for( int address : addresses )
		{
			// An address of 64 would write past the last slot, index 63.
			if( address > 0 && address < count )
			{
				while( slotIndex < address ) resetIfType( slotIndex++, type );
				slots[slotIndex++] = Address.ofWithType( address, type );
			}
		}
		while( slotIndex < count ) resetIfType( slotIndex++, type );
	}

	/**
	 * Returns the first address with this type, or 0 if none.
	 */
	public int indexOf( DecoderType type )
	{
		for( Address address : slots )
		{
			if( address.getType() == type ) return address.getAddress();
		}
		return 0;
	}

	public Address[] getSlots()
	{
		return slots.clone();
	}

	/**
	 * Prefers the address's own slot, then the first slot of this type, otherwise index - 1.
	 */
	public int findSlot( Address address, DecoderType type, int index )
	{
		// Try using the specified slot
		if( address != null )
		{
			int addressValue = address.getAddress();
			if( addressValue > 0 && addressValue < slots.length )
			{
				if( slots[addressValue].getType() == type )
				{
					return addressValue; 
				}
			}
		}

		// Try to find a slot which knows this type of address
		for( int i = 1; i < SLOT_COUNT; i++ )
		{
			if( slots[i].getType() == type ) return i;
		}

		// Fall back to the slot before the given index
		return index - 1;
	}

}
