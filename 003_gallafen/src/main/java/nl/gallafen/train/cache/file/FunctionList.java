package nl.gallafen.train.cache.file;

import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.model.ChannelBinding;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Kind;
import nl.gallafen.train.model.TrainFunction;
import nl.gallafen.train.model.function.FunctionEntry;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * The functions of a vehicle, in the order of the functions element they were read from.
 */
public final class FunctionList {

	public static final FunctionList EMPTY = new FunctionList(ImmutableList.empty());

	/**
	 * Only the main light, switched along the whole route.
	 */
	public static final FunctionList LIGHTS = new FunctionList(ImmutableList.of(
			FunctionEntry.create(FunctionCatalog.locomotiveCatalog().find(FunctionCatalog.LIGHT_MAIN))));

	private final ImmutableList functions;

	private FunctionList(final ImmutableList functions) {
		this.functions = functions;
	}

	/**
	 * @param functions the FunctionEntries; the list is kept, not copied.
	 */
	public static FunctionList create(final ImmutableList functions) {
		return new FunctionList(functions);
	}

	public ImmutableList getFunctions() {
		return functions;
	}

	/**
	 * The commands that switch on the functions whose action applies when the route starts.
	 */
	public ActionItems toActivateCommands() {
		final ObjectList commands = ObjectList.create();
		for (final Object item : functions) {
			final FunctionEntry entry = (FunctionEntry) item;
			if (entry.getAction().isStart()) {
				commands.add(toCommand(entry, Kind.ON));
			}
		}
		return ActionItems.of(commands.toList());
	}

	/**
	 * The commands that switch off the functions whose action applies when the route stops.
	 */
	public ActionItems toDeactivateCommands() {
		final ObjectList commands = ObjectList.create();
		for (final Object item : functions) {
			final FunctionEntry entry = (FunctionEntry) item;
			if (entry.getAction().isStop()) {
				commands.add(toCommand(entry, Kind.OFF));
			}
		}
		return ActionItems.of(commands.toList());
	}

	/**
	 * A train function without an owner: the train it is run for applies it. The duration is the
	 * binding's index, as the parsers bind it.
	 */
	private static TrainFunction toCommand(final FunctionEntry entry, final Kind kind) {
		return new TrainFunction(null, ChannelBinding.of(entry.getFunction(), kind, entry.getDuration()), 0);
	}
}
