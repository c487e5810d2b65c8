/*
 * Plays one of four MIDI tracks from resources, with at most one current track at a time. Each
 * track is read in full into a byte array of fixed length and wrapped in a Player. play stops the
 * current track, then prefetches and starts the new one; asking for the current index again just
 * restarts it. Stopping a track deallocates its player and builds a fresh one from the resource.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer 
{  

	private static final String[] trackPaths =
		{ "/attack1.mid", "/skill.mid", "/backhit.mid", "/title.mid" };
	/**
	 * Exact byte count to read for each path, by index. If a resource is shorter, readFully throws
	 * and no new player is created for that track.
	 */
	private static int[] trackLengths = { 125, 187, 125, 6614 };
	private static Player[] players = new Player[trackPaths.length];
	public static MusicPlayer instance = new MusicPlayer();
	/**
	 * Index of the prefetched or playing track, or -1 when there is none.
	 */
	public static int currentTrack = -1;

	private static byte[][] trackData = new byte[trackPaths.length][];
	private static boolean loaded = false;

	public static final void init() 
	{
		// Tracks are loaded only on the first call; later calls return at once.
		if (loaded)
			return;
		loaded = true;
		loadAll();
	}

	public static final void loadAll() 
	{
		for (int i = 0; i < trackPaths.length; i++) 
		{
			try 
			{
				InputStream in = instance.getClass().getResourceAsStream(trackPaths[i]);
				// Buffer size is the fixed expected length, read in full.
				trackData[i] = new byte[trackLengths[i]];
				new DataInputStream(in).readFully(trackData[i]);
				in.close();
				ByteArrayInputStream bais = new ByteArrayInputStream(
						trackData[i]);
				players[i] = Manager.createPlayer(bais, "audio/midi");
				bais.close();
			}
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}
	}

	public static final void loadTrack(int index) 
	{
		try 
		{
			InputStream in = instance.getClass().getResourceAsStream(trackPaths[index]);
			trackData[index] = new byte[trackLengths[index]];
			new DataInputStream(in).readFully(trackData[index]);
			in.close();
			ByteArrayInputStream bais = new ByteArrayInputStream(
					trackData[index]);
			players[index] = Manager.createPlayer(bais, "audio/midi");
			bais.close();
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	public static final synchronized void play(int index) 
	{
		// Negative indices, such as the -1 used for no track, are ignored.
		if (index < 0)
			return;
		// A player the host closed at the end of its media is built again.
		if (players[index] != null && players[index].getState() == Player.CLOSED)
			loadTrack(index);
		if (currentTrack == index) 
		{
			startPlayer(currentTrack);
			return;
		}
		stopTrack();
		prefetch(index);
		startPlayer(index);
	}

	private static synchronized void startPlayer(int index) 
	{
		try 
		{
			// Track 3 is set to play 100 times; the others play once.
			if (index == 3)
				players[index].setLoopCount(100);
			players[index].start();
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	public static final void stop() 
	{
		stopTrack();
	}

	public static final void reset() 
	{
		stopTrack();
		currentTrack = -1;
	}

	public static final void stopTrack() 
	{
		try 
		{
			if (currentTrack != -1) 
			{
				players[currentTrack].stop();
				players[currentTrack].deallocate();
				// rebuild the player for this track
				loadTrack(currentTrack);
			}
			currentTrack = -1;
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	public static final void prefetch(int track) 
	{
		try 
		{
			// currentTrack is set before prefetching so that a failure can reset it to -1; play
			// still calls startPlayer afterwards, which catches its own errors.
			currentTrack = track;
			players[track].prefetch();
		}
		catch (Exception ex) 
		{
			currentTrack = -1;
			ex.printStackTrace();
		}
	}
}
