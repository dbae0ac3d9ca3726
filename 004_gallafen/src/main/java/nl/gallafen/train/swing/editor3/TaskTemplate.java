package nl.gallafen.train.swing.editor3;

/**
 * Template for a task that runs its steps in a fixed order.
 */
public abstract class TaskTemplate {

  /**
   * Returns whether the task is active.
   *
   * @return <code>true</code> if the task is active; <code>false</code> otherwise.
   */
  public abstract boolean isActive();

  /** Runs {@link #onStart()}, {@link #onChange()} and {@link #onFinish()} in that order. */
  public void run() {
    onStart();
    onChange();
    onFinish();
  }

  /** Runs only the first step, {@link #onStart()}. */
  public void performPrimaryAction() {
    onStart();
  }

  /** Runs only the second step, {@link #onChange()}. */
  public void performSecondaryAction() {
    onChange();
  }

  /** Runs only the last step, {@link #onFinish()}. */
  public void performTertiaryAction() {
    onFinish();
  }

  /**
   * First step of {@link #run()}.
   */
  public void onStart() {
    // default implementation does nothing
  }

  /**
   * Second step of {@link #run()}.
   */
  public void onChange() {
    // default implementation does nothing
  }

  /**
   * Last step of {@link #run()}.
   */
  public void onFinish() {
    // default implementation does nothing
  }

}
