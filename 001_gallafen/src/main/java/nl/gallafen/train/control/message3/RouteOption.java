package nl.gallafen.train.control.message3;

/**
 * A configuration packed in an int: one 8-bit block per byte, the lowest byte first.
 */
public final class RouteOption
{
	private final int[] blocks;

	private RouteOption(int[] blocks)
	{
		this.blocks=blocks;
	}

	/**
	 * Unpacks at most maxBlocks blocks from an encoded value; trailing empty blocks are dropped.
	 */
	public static RouteOption of(int encoded, int maxBlocks)
	{
		int count=0;
		for (int i=0; i<maxBlocks && i<4; i++)
			if (((encoded>>>(8*i))&0xff)!=0)
				count=i+1;
		final int[] blocks=new int[count];
		for (int i=0; i<count; i++)
			blocks[i]=(encoded>>>(8*i))&0xff;
		return new RouteOption(blocks);
	}

	public boolean isEmpty()
	{
		return blocks.length==0;
	}

	public int blockCount()
	{
		return blocks.length;
	}

	public int blockAt(int index)
	{
		return blocks[index];
	}

	public int itemCount()
	{
		return blocks.length*8;
	}

	public int encode()
	{
		int encoded=0;
		for (int i=0; i<blocks.length; i++)
			encoded|=blocks[i]<<(8*i);
		return encoded;
	}
}
