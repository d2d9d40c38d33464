// Stand-in for the Bukkit API's Bukkit class: no registry serves the Bukkit server, so this holds
// the server that the stand-in Server sets when it loads a plug-in.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
	private static Server server;

	private Bukkit()
	{
	}

	public static Server getServer()
	{
		return server;
	}

	/**
	 * Replaces any earlier server; Bukkit throws once one is set.
	 */
	public static void setServer(Server newServer)
	{
		server = newServer;
	}

	public static BukkitScheduler getScheduler()
	{
		return server.getScheduler();
	}
}
