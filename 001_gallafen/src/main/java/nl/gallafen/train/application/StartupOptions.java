package nl.gallafen.train.application;

import java.io.File;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.model.SessionState;

/**
 * How the program is to start: on its own, as a server, as a viewer, without a window, or as a
 * client of a server, with the root path, the project and the network settings that go with it.
 */
public final class StartupOptions
{
	/** The ways the program can start. */
	private enum Kind
	{
		LOCAL, SERVER, VIEW, HEADLESS, CLIENT
	}

	private final Kind kind;
	private final SessionState session;
	private final int port;
	private final String host;
	private final String path;
	private final FileLocation project;

	private StartupOptions(Kind kind, SessionState session, int port, String host, String path, FileLocation project)
	{
		this.kind = kind;
		this.session = session;
		this.port = port;
		this.host = host;
		this.path = path;
		this.project = project;
	}

	/**
	 * The project folder for the layout file given on the command line: the folder given, else,
	 * for a file given as an absolute path, the file's own folder.
	 */
	public static String folderFor(String folder, String file)
	{
		return folder.isEmpty() && file != null && new File(file).isAbsolute() ? new File(file).getParent() : folder;
	}

	/**
	 * The layout file given on the command line as a location in the project folder: a file given
	 * as an absolute path is named from that folder.
	 */
	public static FileLocation projectIn(String folder, String file)
	{
		if (file != null && new File(file).isAbsolute())
			file = new File(folder).getAbsoluteFile().toPath().relativize(new File(file).toPath()).toString();
		return FileLocation.fromName(file);
	}

	/**
	 * A client of the server at host and port; it opens the server's project, not one of its own.
	 */
	public static StartupOptions client(SessionState session, int port, String host, String path)
	{
		return new StartupOptions(Kind.CLIENT, session, port, host, path, null);
	}

	/**
	 * A server for clients on the given port, with its own project.
	 */
	public static StartupOptions server(int port, String path, FileLocation project)
	{
		return new StartupOptions(Kind.SERVER, SessionState.NONE, port, "", path, project);
	}

	/**
	 * A viewer of the project, which does not control the layout.
	 */
	public static StartupOptions view(String path, FileLocation project)
	{
		return new StartupOptions(Kind.VIEW, SessionState.NONE, 0, "", path, project);
	}

	/**
	 * The program on its own, with its own project.
	 */
	public static StartupOptions local(String path, FileLocation project)
	{
		return new StartupOptions(Kind.LOCAL, SessionState.NONE, 0, "", path, project);
	}

	/**
	 * The program on its own without any window.
	 */
	public static StartupOptions headless(String path, FileLocation project)
	{
		return new StartupOptions(Kind.HEADLESS, SessionState.NONE, 0, "", path, project);
	}

	/**
	 * The part the program plays in a network session: none unless it starts as a client.
	 */
	public SessionState getSessionState()
	{
		return session;
	}

	/**
	 * The project to open at the start; null for a client, which opens the server's project.
	 */
	public FileLocation getProject()
	{
		return project;
	}

	/**
	 * The root path of the project folder; empty when none is given.
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * The options the service is started with: the session, project, path and network settings
	 * of this start.
	 */
	public StartupOptions getServiceOptions()
	{
		return this;
	}

	/**
	 * Whether the program starts as a client of a server.
	 */
	boolean isClient()
	{
		return kind == Kind.CLIENT;
	}

	/**
	 * Whether the program starts as a server for clients.
	 */
	boolean isServer()
	{
		return kind == Kind.SERVER;
	}

	/**
	 * Whether the program starts as a viewer of the layout, without control.
	 */
	boolean isView()
	{
		return kind == Kind.VIEW;
	}

	/**
	 * The server a client connects to; empty for any other start.
	 */
	String getHost()
	{
		return host;
	}

	/**
	 * The port a server listens on, or a client connects to.
	 */
	int getPort()
	{
		return port;
	}
}
