/* Stand-in for Bukkit's SignChangeEvent: the stand-in server has no signs, so it never fires one. */
package org.bukkit.event.block;

import org.bukkit.event.Event;

public class SignChangeEvent extends Event {
}
