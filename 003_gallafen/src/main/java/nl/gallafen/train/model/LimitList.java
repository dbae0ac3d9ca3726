package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;
import nl.gallafen.util.ImmutableList;

/**
 * The limit sets of a booster, one for each measured {@link Quantity}, in the order they were read.
 *
 * @see LimitSet
 */
public final class LimitList implements Iterable<LimitSet> {

	public static final LimitList EMPTY = new LimitList(ImmutableList.empty());

	/**
	 * Empty input always yields the shared EMPTY instance.
	 */
	public static LimitList from(ImmutableList<LimitSet> limits){
		return limits.isEmpty()?EMPTY:new LimitList(limits);
	}

	private final ImmutableList<LimitSet> limits;

	private LimitList(ImmutableList<LimitSet> limits){
		this.limits=limits;
	}

	@Override
	public Iterator<LimitSet> iterator(){
		return this.limits.iterator();
	}

	@Override
	public void forEach(Consumer<? super LimitSet> action){
		this.limits.forEach(action);
	}

	@Override
	public String toString(){
		return "Limits: "+limits;
	}
}
