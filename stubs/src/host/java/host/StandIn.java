/*
 * Part of the host: starts the music-service stand-in on a free loopback port and points the
 * JVM's proxy at it.
 */
package host;

import musicservice.MusicServer;

import java.io.File;

public class StandIn {

	public static MusicServer start() throws Exception {
		MusicServer server = new MusicServer(new File("stubs/musicservice"), 0);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	public static void stop(MusicServer server) {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
