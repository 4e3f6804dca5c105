/*
 * Keeps up to two HTTP requests in parallel arrays, slot 0 for the one being worked on and slot 1
 * for the next, and starts an UploadTask that reads them through the static accessors. submitScore
 * and sendMessage set the mode first, then enqueue picks the slot, and a worker is started only
 * when the request lands in slot 0. handleResponse finishes a request by clearing both running and
 * stopped.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

final class ScoreUploader
{
	private final GameCanvas owner;
	private String[] urls;
	private short[] levels;
	public int[] scores;
	public boolean running;
	private boolean stopped;
	private InputStream input;
	private HttpConnection connection;
	private short mode;
	/** The mode of the request in each slot; the response to slot 0 is handled by its own. */
	short[] modes = new short[2];
	
	ScoreUploader(GameCanvas owner)
	{
		this.owner = owner;
		urls = new String[2];
		urls[0] = "";
		urls[1] = "";
		levels = new short[2];
		levels[0] = -1;
		levels[1] = -1;
		scores = new int[2];
		scores[0] = -1;
		scores[1] = -1;
		running = false;
		stopped = false;
		input = null;
		connection = null;
	}
	
	/**
	 * Mode is set before enqueue, which keeps it in the request's slot for the worker.
	 */
	public final void submitScore(int score, short level, String path)
	{
		mode = 0;
		if (enqueue(score, level, new StringBuffer().append("http://").append(GameConfig.host).append("/highscore").append(path).toString()))
		{
			startWorker();
		}
	}
	
	
	public final void sendMessage(short fromUserId, String message)
	{
		mode = 1;
		// The message text goes in the URL slot, the sender id in the level slot and -1 as the
		// score.
		if (enqueue(-1, fromUserId, message))
		{
			startWorker();
		}
	}
	
	// Stores the request in a free slot; returns true when a new worker has to be started
	private boolean enqueue(int score, short level, String url)
	{
		int slot = 0;
		if (running)
		{
			// While a request runs, a message waits in slot 1 without interrupting it.
			if (mode == 1)
			{
				slot = 1;
			}
			else if (url.equals(urls[0]))
			{
				// A score request whose URL equals the one in slot 0 is dropped.
				return false;
			}
			else
			{
				// A different score request takes slot 1 and aborts the current one; the false
				// result means no second worker is started here.
				slot = 1;
				stop();
			}
		}
		levels[slot] = level;
		scores[slot] = score;
		urls[slot] = url;
		modes[slot] = mode;
		return slot == 0;
	}
	
	public final void clear()
	{
		urls[0] = (urls[1] = "");
		stop();
	}
	
	public final void stop()
	{
		try
		{
			if (running)
			{
				// The flag is set before the connection and stream are closed; nothing happens
				// when no request is running.
				stopped = true;
				if (connection != null)
				{
					connection.close();
					connection = null;
				}
				if (input != null)
				{
					input.close();
					input = null;
				}
			}
		}
		catch (IOException e)
		{
			new StringBuffer().append("Stop()-").append(e.toString()).toString();
		}
	}
	
	private void startWorker()
	{
		new UploadTask(this).start();
	}

	static String[] getUrls(ScoreUploader g)
	{
		return g.urls;
	}

	static short[] getLevels(ScoreUploader g)
	{
		return g.levels;
	}

	static HttpConnection setConnection(ScoreUploader g, HttpConnection x)
	{
		return g.connection = x;
	}

	static HttpConnection getConnection(ScoreUploader g)
	{
		return g.connection;
	}

	static boolean isStopped(ScoreUploader g)
	{
		return g.stopped;
	}

	static boolean clearStopped(ScoreUploader g, boolean b)
	{
		g.stopped = false;
		return false;
	}

	static InputStream setInput(ScoreUploader g, InputStream i)
	{
		return g.input = i;
	}

	static InputStream getInput(ScoreUploader g)
	{
		return g.input;
	}

	static void handleResponse(ScoreUploader g, String response)
	{
		// Replies to messages (mode 1) are not added to the owner's messages, and only a score
		// reply (mode 0) that arrives while screen 9 is current calls showScore with slot 0's
		// level.
		if (g.modes[0] != 1)
		{
			g.owner.messages.add(response);
		}
		if (Core.GameMain.owner.currentScreen.screenId == 9)
		{
			GameCanvas gc = (GameCanvas)Core.GameMain.owner.currentScreen;
			if (g.modes[0] == 0)
			{
				gc.showScore(g.levels[0], null);
			}
		}
		// Clearing running makes the next enqueue use slot 0 and start a new worker.
		g.running = (g.stopped = false);
	}

	static short getMode(ScoreUploader g)
	{
		return g.mode;
	}
}
