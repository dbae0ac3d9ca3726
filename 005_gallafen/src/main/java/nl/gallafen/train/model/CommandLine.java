/*
 * Wraps a command string as an indexed Action and runs it through ProcessResult when executed. On
 * success the output is logged at INFO; otherwise the exit code and output are logged at WARNING.
 * The run is then mapped to SUCCEEDED or FAILED. Equality and hashing combine the base Action
 * fields with the command text. withIndex and copyWithIndex return the same instance when the
 * index is unchanged.
 */
package nl.gallafen.train.model;

import java.io.IOException;
import java.util.function.UnaryOperator;
import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.util.ProcessResult;

/**
 * Action that executes a command line. The text <code>@TRAIN@</code> in the command is
 * replaced by the train name of the session's {@link Label}, when there is one.
 *
 * @see Action
 */
public final class CommandLine extends Action {

	private static final Logger logger=Logger.getLogger(CommandLine.class.getName());

	/**
	 * Command line to execute.
	 */
	private final String command;

	public CommandLine(String command, int index){
		super(index);
		this.command=command;
	}

	@Override
	public ActionKind getKind(){
		return ActionKind.COMMAND_LINE;
	}

	public String getCommand(){
		return this.command;
	}

	@Override
	public Route getRoute(){
		return null;
	}

	@Override
	public int hashCode(){
		return super.hashCode()^this.command.hashCode();
	}

	@Override
	public boolean equals(Object o){
		return this==o||
			o!=null&&getClass()==o.getClass()&&baseEquals((CommandLine)o)&&
					this.command.equals(((CommandLine)o).command);
	}

	public CommandLine withIndex(int index){
		return getIndex()==index?this:new CommandLine(this.command, index);
	}

	@Override
	public String toString(){
		return "Command line: "+this.command;
	}

	@Override
	public Outcome execute(Session session){
		String line=getCommand();
		// The Label lookup runs each time the replacer is called, not when the lambda is built.
		// Without a Label controller, the text passes through unchanged.
		UnaryOperator<String> replacer=text -> {
			Label item=(Label)session.getController(Label.class);
			return item!=null?text.replace("@TRAIN@", item.getTrainName()):text;
		};
		try{
			ProcessResult result=ProcessResult.run(line, replacer);
			if(result.isSuccess()){
				if(logger.isLoggable(Level.INFO)){
					logger.info(line+'\n'+result.getOutput());
				}
				return Outcome.SUCCEEDED;
			}
			if(logger.isLoggable(Level.WARNING)){
				logger.warning("Error ("+result.getExitCode()+"): "+line+'\n'+result.getOutput());
			}
		}
		catch(IOException e){
			// An IOException from the run is logged with its message only and falls through to
			// FAILED.
			logger.warning(e.getMessage());
		}
		return Outcome.FAILED;
	}

	@Override
	public Action copyWithIndex(int index){
		return withIndex(index);
	}
}
