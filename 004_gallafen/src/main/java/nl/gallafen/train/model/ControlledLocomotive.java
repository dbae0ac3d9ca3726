package nl.gallafen.train.model;

/**
 * A locomotive of the layout that the program controls: its speed, functions and control state
 * are shown by the control panels.
 */
public interface ControlledLocomotive extends Locomotive2
{
}
