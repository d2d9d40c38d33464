// Stand-in for a Bukkit player: prints each message it is sent, with its name.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.World;

public class Player extends Entity
{
	private final String name;
	private final PrintStream out;

	public Player(World world, String name, PrintStream out)
	{
		super(world, EntityType.PLAYER);
		this.name = name;
		this.out = out;
	}

	public void sendMessage(String message)
	{
		out.println("[" + name + "] " + message);
	}
}
