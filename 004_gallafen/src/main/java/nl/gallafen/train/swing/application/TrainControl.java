/*
 * Starts the application. main reads the command-line options into a ConnectionSettings object,
 * logger levels and handlers, a look-and-feel name and locale parts, then applies platform
 * defaults and builds a TrainController from the settings and locale. The look and feel goes to
 * SwingDispatcher wrapped in a LookAndFeelSetter, which calls back into setLookAndFeel. The shared
 * system marker lets both the command line and the platform defaults ask for the system look and
 * feel without naming its class. An option is matched by prefix on the lowercased text before the
 * first colon, and any argument without a leading dash is treated as a project file path.
 */
package nl.gallafen.train.swing.application;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

import nl.gallafen.app.ApplicationInfo;
import nl.gallafen.app.ProjectFile;
import nl.gallafen.util.ValueParser;
import nl.gallafen.common.Platform;
import nl.gallafen.swing.ApplicationControlAware;
import nl.gallafen.swing.SwingDispatcher;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.train.model.NetworkMode;
import nl.gallafen.train.swing.ConnectionSettings;
import nl.gallafen.train.swing.TrainController;

/**
 * Start class for the Train Controler
 * <p >
 * Command line options: -Log(Info) -File(filename)
 * <ul>
 * 	<li> -Look(and(Feel): [plastic|metal|gtk|nimbus|substance|system])
 * <li> log(Level): [FINEST|FINER|FINE|CONFIG|INFO|WARNING|SEVERE....]
 * <li> language: [nl|en| .....]
 * <li> -Version
 * </ul>
 */
public class TrainControl
{
	private static Logger log = Logger.getLogger( TrainControl.class.getName() );
	/**
	 * Sentinel meaning "use the system look and feel". setLookAndFeel compares against it with
	 * equals and swaps in UIManager's system class name.
	 */
	private static String systemLookAndFeelMarker = "";

	// Register the image converter once, when the class is loaded
	static
	{
		ImageConverter.register();
	}

	/**
	 * Prevents instantiation
	 */
	private TrainControl()
	{}

	/**
	 * Main entry point
	 * 
	 * @param args command line arguments
	 */
	public static void main( String[] args )
	{
		ConnectionSettings settings = new ConnectionSettings();
		String lookAndFeelName = null;
		String lang = null;
		String country = null;
		// Parent logger for every "nl.gallafen" logger. Its level is preset to SEVERE, so only
		// severe messages get through unless a -log option changes it.
		Logger l = Logger.getLogger( "nl.gallafen" );

		// Preset log level to SEVERE
		l.setLevel( Level.SEVERE );
		for( String arg : args )
		{
			if( arg.startsWith( "-" ) )
			{
				String opt;
				String val;
				// Only the first colon splits the argument, so "-file:C:\logs\t" gives opt "-file"
				// and val "C:\logs\t". Only the option part is lowercased.
				int eq = arg.indexOf( ':' );

				if( eq < 0 )
				{
					opt = arg.toLowerCase();
					val = "";
				}
				else
				{
					opt = arg.substring( 0, eq ).toLowerCase();
					val = arg.substring( eq + 1 );
				}
				// The branches match with startsWith, so "-log:FINE" and "-logLevel:FINE" both
				// land here. Options that match no branch are ignored.
				if( opt.startsWith( "-log" ) )
				{
					String logLevel = val.toUpperCase();

					try
					{
						// An unknown level name throws IllegalArgumentException. The catch below
						// reports it, and the logger keeps its previous level.
						Level level = Level.parse( logLevel );

						// Set the log level for all "nl.gallafen" logs for output
						l.setLevel( level );

						// Also set the log level of the appropriate log
						// handler(s)
						Logger rl = Logger.getLogger( "" );

						if( rl != null )
						{
							int loglevel = level.intValue();

							// Root handlers are only ever lowered. With FINE (500) and a console
							// handler at INFO (800), 500 < 800 so the handler becomes FINE. A
							// handler already at ALL is left alone.
							for( Handler h : rl.getHandlers() )
							{
								if( loglevel < h.getLevel().intValue() )
								{
									h.setLevel( level );
								}
							}
						}
					}
					catch( IllegalArgumentException iae )
					{
						System.err.println( "Could not set log level: " + logLevel );
					}
				}
				else if( opt.startsWith( "-file" ) )
				{
					String filename = val;

					try
					{
						// Standard FileHandler pattern: %u adds a number that avoids name clashes
						// and %g the rotation generation, so "-file:train" writes e.g.
						// "train0.0.log". The handler accepts ALL, so only the logger level
						// filters.
						FileHandler h = new FileHandler( filename + "%u.%g.log" );

						h.setLevel( Level.ALL );
						l.addHandler( h );
					}
					catch( IOException ioe )
					{
						log.severe( "Could not log to file: " + filename );
					}
				}
				else if( opt.startsWith( "-port" ) )
				{
					settings.setDelay( ValueParser.parseInt( val, settings.getDelay() ) );
				}
				else if( opt.startsWith( "-host" ) )
				{
					settings.setName( val );
				}
				else if( opt.startsWith( "-client" ) )
				{
					settings.setRunMode( NetworkMode.CLIENT );
				}
				else if( opt.startsWith( "-server" ) )
				{
					settings.setRunMode( NetworkMode.SERVER );
				}
				else if( opt.startsWith( "-stand" ) )
				{
					settings.setRunMode( NetworkMode.STAND_ALONE );
				}
				else if( opt.startsWith( "-lf" ) || opt.startsWith( "-look" ) )
				{
					String lowerCaseValue = val.toLowerCase();

					// "plasticxp" and "plastic3d" pick the XP and 3D variants, and any other
					// "plastic…" picks the plain one. A value matching no known prefix is used as
					// a class name as written.
					if( lowerCaseValue.startsWith( "plastic" ) )
					{
						if( lowerCaseValue.endsWith( "xp" ) )
						{
							lookAndFeelName = "com.jgoodies.looks.plastic.PlasticXPLookAndFeel";
						}
						else if( lowerCaseValue.endsWith( "3d" ) )
						{
							lookAndFeelName = "com.jgoodies.looks.plastic.Plastic3DLookAndFeel";
						}
						else
						{
							lookAndFeelName = "com.jgoodies.looks.plastic.PlasticLookAndFeel";
						}
					}
					else if( lowerCaseValue.startsWith( "metal" ) )
					{
						lookAndFeelName = "javax.swing.plaf.metal.MetalLookAndFeel";
					}
					else if( lowerCaseValue.startsWith( "gtk" ) )
					{
						lookAndFeelName = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
					}
					else if( lowerCaseValue.startsWith( "nimbus" ) )
					{
						lookAndFeelName = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";
					}
					else if( lowerCaseValue.startsWith( "substance" ) )
					{
						lookAndFeelName = "org.jvnet.substance.SubstanceLookAndFeel";
					}
					else if( lowerCaseValue.startsWith( "system" ) )
					{
						lookAndFeelName = systemLookAndFeelMarker;
					}
					else
					{
						lookAndFeelName = val;
					}
				}
				else if( opt.startsWith( "-brush" ) )
				{
					System.setProperty( "apple.awt.brushMetalLook", "true" );
				}
				else if( opt.startsWith( "-lang" ) )
				{
					lang = val;
				}
				else if( opt.startsWith( "-coun" ) )
				{
					country = val;
				}
				else if( opt.startsWith( "-version" ) )
				{
					System.out.println( ApplicationInfo.getInstance().getVersion() );
					// Exits at once, so arguments after -version are never processed.
					System.exit( 0 );
				}
			}
			else
			{
				try
				{
					File f = new File( arg );

					// Only existing regular files are passed to the settings. Directories and
					// missing paths are just logged at INFO.
					if( f.exists() && f.isFile() )
					{
						settings.setStatus( ProjectFile.ofFile( f ) );	
					}
					else
					{
						if( log.isLoggable( Level.INFO ) )
						{
							log.info( "Cannot load '" + arg + "', because it is no file or not existing." );
						}
					}
				}
				catch( SecurityException ex )
				{
					log.warning( "Could not load file '" + arg + "' specified in command line: " + ex );
				}
			}
		}

		Platform.applyMacDefaults();
		if( Platform.current().getOsType().isMac() )
		{
			try
			{
				// Loaded by name through reflection, so the class is needed only on a Mac. Any
				// failure, such as a missing class or a failed cast, only logs a warning and
				// leaves the handler unset.
				settings.setHandler( (ApplicationControlAware) Class.forName( "nl.gallafen.swing.apple.FinderIntegration" ).newInstance() ); 
			}
			catch( Exception ex )
			{
				log.warning( "Cannot create Finder integration" );
			}
		}
		
		// Create a locale, if given
		Locale loc = null;

		if( lang != null )
		{
			// A country is used only together with a language. A country given alone is ignored.
			loc = (country != null ? new Locale( lang, country ) : new Locale( lang ));
		}

		// Apply the look and feel and create the controller
		applyDefaultLookAndFeel( lookAndFeelName );
		// The controller is created after the look-and-feel change has been handed to the
		// dispatcher.
		new TrainController( settings, loc );
	}

	/**
	 * Try to apply a default look and feel (depending on platform)
	 * 
	 * @param lookAndFeel alternative look and feel class name
	 */
	private static void applyDefaultLookAndFeel( String lookAndFeel )
	{
		// Try to apply the look and feel
		if( lookAndFeel == null )
		{
			Platform p = Platform.current();

			// Defaults exist only for WINDOWS and SOLARIS. On other systems the name stays null
			// and no look and feel is set. On Windows, when supportsVersion(5, 1) is true the
			// system look is used, otherwise Plastic. On Solaris, below 5.11 nothing is set.
			switch( p.getOsType() )
			{
				case WINDOWS:
					if( p.supportsVersion( 5, 1 ) )
					{
						lookAndFeel = systemLookAndFeelMarker;
					}
					else
					{
						lookAndFeel = "com.jgoodies.looks.plastic.PlasticLookAndFeel";
					}
					break;
					
				case SOLARIS:
					if( p.supportsVersion( 5, 11 ) )
					{
						lookAndFeel = systemLookAndFeelMarker;
					}
					break;
			}
		}
		
		// If any look and feel, set it
		if( lookAndFeel != null )
		{
			// The change goes through SwingDispatcher.runOnEventThread, not a direct call, wrapped
			// in a LookAndFeelSetter.
			SwingDispatcher.runOnEventThread( new LookAndFeelSetter( lookAndFeel ) );
		}
	}

	/**
	 * Apply a look and feel
	 * 
	 * @param name the look and feel class name (or the system marker,
	 *            indicating the system default)
	 */
	static void setLookAndFeel( String name )
	{
		// Calling equals on the marker rather than on name means a null name cannot throw here.
		String lookAndFeel = (systemLookAndFeelMarker.equals( name ) ? UIManager.getSystemLookAndFeelClassName() : name);

		try
		{
			UIManager.setLookAndFeel( lookAndFeel );
		}
		catch( Exception ex )
		{
			// Any failure, such as a missing class or an unsupported look and feel, only logs a
			// warning.
			log.warning( "Could not set Look and Feel: " + ex );
		}
	}
}
