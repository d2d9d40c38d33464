// Stand-in for Bukkit's YAML file configuration: dotted paths into nested sections, read and
// written with SnakeYAML, with the plug-in's bundled config.yml as defaults for every getter.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Keeps the file's values and the bundled defaults as nested maps, and looks up each dotted path
 * first in the file and then in the defaults. save takes no file argument here, unlike Bukkit's
 * save(File), and writes back to the file it was read from.
 */
public class FileConfiguration
{
	private final File file;
	private final Map<String, Object> root;
	private final Map<String, Object> defaults;
	private boolean copyDefaults;

	/** Reads file, where it exists, over the defaults read from defaultsResource. */
	public FileConfiguration(File file, URL defaultsResource)
	{
		this.file = file;
		try
		{
			root = file.exists() ? load(new FileInputStream(file)) : new LinkedHashMap<String, Object>();
			defaults = defaultsResource == null ? new LinkedHashMap<String, Object>()
					: load(defaultsResource.openStream());
		} catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> load(InputStream in) throws IOException
	{
		try(InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
		{
			Map<String, Object> map = new Yaml().load(reader);
			return map == null ? new LinkedHashMap<String, Object>() : map;
		}
	}

	@SuppressWarnings("unchecked")
	private static Object get(Map<String, Object> section, String path)
	{
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++)
		{
			Object child = section.get(keys[i]);
			if(!(child instanceof Map))
			{
				return null;
			}
			section = (Map<String, Object>) child;
		}
		return section.get(keys[keys.length - 1]);
	}

	private Object get(String path)
	{
		Object value = get(root, path);
		return value != null ? value : get(defaults, path);
	}

	public int getInt(String path)
	{
		Object value = get(path);
		// A value that is present but is not a number gives 0 here. Bukkit instead falls back to
		// the default's number.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	public boolean isSet(String path)
	{
		return get(path) != null;
	}

	/** Sets the value at path, making the sections on the way; null removes the key. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for(int i = 0; i < keys.length - 1; i++)
		{
			Object child = section.get(keys[i]);
			if(!(child instanceof Map))
			{
				if(value == null)
				{
					return;
				}
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		if(value == null)
		{
			section.remove(keys[keys.length - 1]);
		} else
		{
			section.put(keys[keys.length - 1], value);
		}
	}

	public FileConfiguration options()
	{
		return this;
	}

	/** With true, the defaults that the file lacks are written at the next save. */
	public FileConfiguration copyDefaults(boolean value)
	{
		copyDefaults = value;
		return this;
	}

	public void save()
	{
		if(copyDefaults)
		{
			for(Map.Entry<String, Object> entry : defaults.entrySet())
			{
				if(!root.containsKey(entry.getKey()))
				{
					root.put(entry.getKey(), entry.getValue());
				}
			}
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try(Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
		{
			new Yaml(options).dump(root, writer);
		} catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
