/* Stand-in for Bukkit's Location: the stand-in server has no world, so it holds nothing. */
package org.bukkit;

public class Location {
}
