package nl.gallafen.train.layout2;

/**
 * State of the handling for the XML elements inside the &lt;<code>motor</code>&gt; element.
 */
enum MotorState
{
  /**
   * Artificial constant used as the initial value of the motor parsing state.
   */
  NONE,
  /**
   * Parsing the &lt;<code>speed</code>&gt; element inside &lt;<code>motor</code>&gt;.
   */
  SPEED,
  /**
   * Parsing the &lt;<code>kick-start</code>&gt; element inside &lt;<code>motor</code>&gt;.
   */
  KICKSTART
}
