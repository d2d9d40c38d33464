// Stand-in for a Bukkit entity: a type in a world.
package org.bukkit.entity;

import org.bukkit.World;

public class Entity
{
	private final World world;
	private final EntityType type;

	public Entity(World world, EntityType type)
	{
		this.world = world;
		this.type = type;
		world.addEntity(this);
	}

	public EntityType getType()
	{
		return type;
	}

	public void remove()
	{
		world.removeEntity(this);
	}
}
