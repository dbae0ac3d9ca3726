package nl.gallafen.train.problem;

import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ProgressListener;
import nl.gallafen.util.ListenerRegistry;
import nl.gallafen.train.input.Formatter;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.problem.check.AccessoryCheck;
import nl.gallafen.train.problem.check.BlockCheck;
import nl.gallafen.train.problem.check.BlockPositionCheck;
import nl.gallafen.train.problem.check.BlockSideModeCheck;
import nl.gallafen.train.problem.check.BoosterCheck;
import nl.gallafen.train.problem.check.CarCheck;
import nl.gallafen.train.model.problem.check.ControllerCheck;
import nl.gallafen.train.model.problem.check.FeedbackCheck;
import nl.gallafen.train.model.problem.check.FunctionCheck;
import nl.gallafen.train.model.problem.check.LayoutCheck;
import nl.gallafen.train.model.problem.check.LocomotiveCheck;
import nl.gallafen.train.model.problem.check.MessageCheck;
import nl.gallafen.train.model.problem.check.NameCheck;
import nl.gallafen.train.model.problem.check.ObjectCheck;
import nl.gallafen.train.model.problem.check.PositionCheck;
import nl.gallafen.train.model.problem.check.RelayCheck;
import nl.gallafen.train.model.problem.check.RouteCheck;
import nl.gallafen.train.model.problem.check.SignalCheck;
import nl.gallafen.train.model.problem.check.SwitchCheck;
import nl.gallafen.train.model.problem.check.TableCheck;
import nl.gallafen.train.model.problem.check.TrackCheck;
import nl.gallafen.train.model.problem.check.TrainCheck;
import nl.gallafen.train.model.problem.check.TurntableCheck;
import nl.gallafen.train.model.Accessory3;
import nl.gallafen.util.ObjectList;

/**
 * Runs all problem checks on a layout and notifies listeners of the problems found.
 */
public final class ProblemChecker {
	/** The context that holds all model layout items. */
	private final Layout context;
	/** The formatter. */
	private final nl.gallafen.train.input.Formatter formatter;
	/** The list of all checks to perform, as an immutable list. */
	private final ImmutableList checks;
	/** The list of active listeners. */
	private final ListenerRegistry listeners = ListenerRegistry.create();

	/**
	 * Create a new problem-checker with the specified context and a default formatter.
	 * @param context the context
	 */
	public ProblemChecker(Layout context) {
		// Default formatter ignores the accessory and prints only the index as a decimal number.
		this(context, (e, i) -> Integer.toString(i));
	}

	/**
	 * Create a new problem-checker with the specified context and formatter.
	 * @param context the context
	 * @param formatter the formatter
	 */
	public ProblemChecker(Layout context, Formatter formatter) {
		this.context = context;
		this.formatter = formatter;
		// Capacity 22 is a sizing hint only; the list below holds 23 checks and grows as needed.
		ObjectList c = ObjectList.withCapacity(22);
		// Registration order sets the run order in checkAll and the order of progress messages.
		c.add(new LayoutCheck(this));
		c.add(new LocomotiveCheck(this));
		c.add(new BoosterCheck(this));
		c.add(new AccessoryCheck(this));
		c.add(new FeedbackCheck(this));
		c.add(new FunctionCheck(this));
		c.add(new TrainCheck(this));
		c.add(new RouteCheck(this));
		c.add(new RelayCheck(this));
		c.add(new BlockCheck(this));
		c.add(new BlockPositionCheck(this));
		c.add(new BlockSideModeCheck(this));
		c.add(new SignalCheck(this));
		c.add(new PositionCheck(this));
		c.add(new TurntableCheck(this));
		c.add(new SwitchCheck(this));
		c.add(new TrackCheck(this));
		c.add(new TableCheck(this));
		c.add(new CarCheck(this));
		c.add(new NameCheck(this));
		c.add(new ObjectCheck(this));
		c.add(new MessageCheck(this));
		c.add(new ControllerCheck(this));
		checks = c.toImmutable();
	}

	/**
	 * Get the context for the checker.
	 * @return the context
	 */
	public Layout getContext() {
		return context;
	}

	/**
	 * Format the specified accessory.
	 * @param a the accessory
	 * @param i the index
	 * @return the formatted accessory
	 */
	public String format(Accessory3 a, int i) {
		return formatter.format(a, i);
	}

	/**
	 * Get the list of all checks.
	 * @return the list of all checks (is never <code>null</code>)
	 */
	public ImmutableList getChecks() {
		return checks;
	}

	/**
	 * Prepare all the checks for checking a context.
	 */
	public void prepare() {
		// Each check clears its own state here; only some checks, such as BoosterCheck, hold any.
		for (ProblemCheck c : (Iterable<ProblemCheck>) checks) {
			c.prepare();
		}
	}

	/**
	 * Check the context for problems (progress may be reported).
	 * @param progressListener a listener for progress events (may be <code>null</code>)
	 */
	public void checkAll(ProgressListener progressListener) {
		if (progressListener == null) {
			for (ProblemCheck c : (Iterable<ProblemCheck>) checks) {
				// prepare is run before each check to start from a clean state, and again after it
				// to release what the check collected.
				c.prepare();
				c.check();
				c.prepare();
			}
		} else {
			int s = checks.size();
			int i = 0;
			for (ProblemCheck c : (Iterable<ProblemCheck>) checks) {
				// Progress is the share of checks already finished; with 23 checks the third one
				// reports 2 * 100 / 23 = 8. The multiply comes first so integer division does not
				// round to zero.
				int progress = i * 100 / s;
				progressListener.setProgress(progress, c.getTypeName());
				c.prepare();
				c.check();
				c.prepare();
				i++;
			}
			// The final call always reports 100 with an empty label once every check has run.
			progressListener.setProgress(100, "");
		}
	}

	/**
	 * Report the specified problem.
	 * <br>On invocation, the registered listeners will be notified of the new problem.
	 * @param p the problem (must not be <code>null</code>)
	 */
	public void report(Problem p) {
		notifyListeners(p);
	}

	/**
	 * Notify all registered listeners of the specified problem
	 * @param p the problem (must not be <code>null</code>)
	 */
	protected final void notifyListeners(Problem p) {
		// Every registered listener receives each problem as soon as it is reported, while the
		// checks are still running.
		listeners.fire((Consumer<ProblemListener>) l -> l.problemAdded(p));
	}

	/**
	 * Add the specified listener for problem events.
	 * @param listener the listener (must not be <code>null</code>)
	 */
	public final void addListener(ProblemListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove the specified listener for problem events.
	 * @param listener the listener (must not be <code>null</code>)
	 */
	public final void removeListener(ProblemListener listener) {
		listeners.remove(listener);
	}

}
