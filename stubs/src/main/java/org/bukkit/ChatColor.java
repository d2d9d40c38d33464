// Stand-in for the Bukkit API's ChatColor: only the colours the plug-in uses.
package org.bukkit;

public enum ChatColor
{
	DARK_BLUE('1'), AQUA('b'), YELLOW('e');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	/** Turns altColorChar followed by a colour or format code into '§' and that code. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate)
	{
		// Keeps the code's case; Bukkit lowercases it.
		return textToTranslate.replaceAll("(?i)" + java.util.regex.Pattern.quote(String.valueOf(altColorChar))
				+ "([0-9a-fk-or])", "\u00a7$1");
	}

	@Override
	public String toString()
	{
		return "\u00a7" + code;
	}
}
