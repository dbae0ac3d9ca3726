package nl.gallafen.train.application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.data.Lanes;
import nl.gallafen.train.listener2.BaseListener;
import nl.gallafen.train.model.ControlMode;
import nl.gallafen.train.model.DepotEntry;
import nl.gallafen.train.model.PartKind;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.util.FlagSet;

/**
 * An intersection of the layout, kept in plain fields: its name, description and kind, how it is
 * controlled, its actions, its transition time, its options and its lanes. The intersection
 * registry tells its listeners of it as a depot entry.
 */
final class LayoutIntersection implements PartSource, DepotEntry
{
	private final List<BaseListener> listeners = new CopyOnWriteArrayList<>();
	private String name;
	private String description;
	private PartKind kind;
	private ControlMode controlMode = ControlMode.AUTO;
	private String actions = "";
	private float transitionTime;
	private FlagSet flags;
	private Lanes lanes = Lanes.EMPTY;

	LayoutIntersection(String name, String description, PartKind kind)
	{
		this.name = name;
		this.description = description;
		this.kind = kind;
		this.flags = PartSource.super.getFlags();
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * The label of an intersection is its name.
	 */
	@Override
	public String getLabel()
	{
		return name;
	}

	@Override
	public void setLabel(String label)
	{
		this.name = label;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public PartKind getKind()
	{
		return kind;
	}

	@Override
	public void setKind(PartKind kind)
	{
		this.kind = kind;
	}

	@Override
	public ControlMode getControlMode()
	{
		return controlMode;
	}

	@Override
	public void setControlMode(ControlMode mode)
	{
		this.controlMode = mode;
	}

	@Override
	public String getActions()
	{
		return actions;
	}

	@Override
	public void setActions(String actions)
	{
		this.actions = actions;
	}

	@Override
	public float getTransitionTime()
	{
		return transitionTime;
	}

	@Override
	public void setTransitionTime(float seconds)
	{
		this.transitionTime = seconds;
	}

	@Override
	public FlagSet getFlags()
	{
		return flags;
	}

	@Override
	public void setFlags(FlagSet flags)
	{
		this.flags = flags;
	}

	@Override
	public Lanes getLanes()
	{
		return lanes;
	}

	@Override
	public void setLanes(Lanes lanes)
	{
		this.lanes = lanes;
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public void addListener(BaseListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeListener(BaseListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public void dispose()
	{
		listeners.clear();
	}

	/**
	 * The name, as the intersection table shows it.
	 */
	@Override
	public String toString()
	{
		return name;
	}
}
