/*
 * Collects the values of seven enums into one list, built once when the class loads. The order is
 * fixed by the addAll calls, starting with SignalType and ending with CrossingState. Both getters
 * return that same list.
 */
package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.util.ArrayQueue;
import nl.gallafen.util.ImmutableList;

public final class TypeRegistry {

private static final ImmutableList items;

static {
	ArrayQueue builder = ArrayQueue.create();
	builder.addAll(SignalType.values());
	builder.addAll(AspectType.values());
	builder.addAll(TurnoutType.values());
	builder.addAll(BlockType.values());
	builder.addAll(TurnoutState.values());
	builder.addAll(RelayState.values());
	builder.addAll(CrossingState.values());
	items = ImmutableList.copyOfSequence(builder);
}

public static Collection getItems() {
	return items;
}

/**
 * The same as {@link #getItems()}.
 */
public static Collection getInstance() {
	return items;
}

private TypeRegistry() {}

}
