package nl.gallafen.train.layout2;

/**
 * The <code>BlockState</code> enumeration.
 * 
 * <p>
 * The <code>BlockState</code> enumeration specifies the possible states for
 * the block item.
 * 
 * 
 * <tt>
 * &lt;block name="<i>block</i>"/&gt;
 * 
 * &lt;alternatives&gt;
 * &lt;block name="<i>block</i>"/&gt;&lt;br/&gt;
 * ...
 * &lt;/alternatives&gt;
 * 
 * &lt;direction-change pantograph="<i>mode</i>"/&gt;
 * 
 * &lt;enter&gt;
 * ...
 * &lt;/enter&gt;
 * 
 * &lt;wait duration="<i>sec</i>"&gt;<br/>
 * ...
 * &lt;/wait&gt;
 * 
 * &lt;leave&gt;
 * ...
 * &lt;/leave&gt;
 * </tt>
 */
enum BlockState {
  /** The initial state. */
  NONE,

  /** The block is read. */
  BLOCK,
  
  /** Alternatives section is read. */
  ALTERNATIVES,
  
  /** The alternative block is read. */
  ALTERNATIVE,
  
  /** The wait duration is read. */
  WAIT,

  /** The direction change element is read. */
  DIRECTION,
  
  /** The enter actions are read. */
  ENTER,
  
  /** The leave actions are read. */
  LEAVE,
}
