// Stand-in for a Bukkit world: a name and the entities in it, players among them.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class World
{
	private final String name;
	private final List<Entity> entities = new ArrayList<Entity>();

	public World(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/** A copy, so that callers may remove entities while they iterate. */
	public List<Entity> getEntities()
	{
		return new ArrayList<Entity>(entities);
	}

	public List<Player> getPlayers()
	{
		List<Player> players = new ArrayList<Player>();
		for(Entity entity : entities)
		{
			if(entity instanceof Player)
			{
				players.add((Player) entity);
			}
		}
		return players;
	}

	public void addEntity(Entity entity)
	{
		entities.add(entity);
	}

	public void removeEntity(Entity entity)
	{
		entities.remove(entity);
	}
}
