package nl.gallafen.train.control.virtual;

import java.util.Arrays;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.NodeHandler;
import nl.gallafen.util.ImmutableList;

/**
 * Handler of a virtual node on a connection: it keeps the values written to the items of the
 * node and the description taken from the replies of the node.
 */
public abstract class VirtualNodeHandler implements NodeHandler
{
	private final Connection connection;
	private final VirtualNode node;

	private final boolean readVersion;
	private final boolean pollSensors;
	private final boolean pollEvents;

	private int[] values;
	private String description="";

	protected VirtualNodeHandler(Connection connection,VirtualNode node,int itemCount,boolean readVersion,
			boolean pollSensors,boolean pollEvents)
	{
		this.connection=connection;
		this.node=node;
		this.readVersion=readVersion;
		this.pollSensors=pollSensors;
		this.pollEvents=pollEvents;
		this.values=new int[itemCount];
	}

	public final Connection getConnection()
	{
		return connection;
	}

	public final VirtualNode getNode()
	{
		return node;
	}

	public final synchronized int getItemCount()
	{
		return values.length;
	}

	/**
	 * Changes the number of items; the values of the items that remain are kept.
	 */
	protected final synchronized void setItemCount(int count)
	{
		values=Arrays.copyOf(values,count);
	}

	/**
	 * Clears the values of all items.
	 */
	protected void initialize()
	{
		synchronized(this)
		{
			Arrays.fill(values,0);
		}
	}

	/**
	 * Called with the fields of a reply of the node.
	 */
	protected abstract void handleReply(ImmutableList reply);

	public final synchronized int readValue(int address)
	{
		return values[address];
	}

	/**
	 * Stores the value of an item; an address beyond the items adds items up to it.
	 */
	protected final synchronized void writeValue(int address,int value)
	{
		if (address>=values.length)
		{
			values=Arrays.copyOf(values,address+1);
		}
		values[address]=value;
	}

	@Override
	public final String getDescription()
	{
		return description;
	}

	protected final void setDescription(String description)
	{
		this.description=(description==null) ? "" : description;
	}
}
