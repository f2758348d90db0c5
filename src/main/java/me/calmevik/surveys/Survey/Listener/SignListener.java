/*
 * Listens for sign edits with an empty handler, so each sign edit goes through unchanged.
 */
package me.calmevik.surveys.Survey.Listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class SignListener implements Listener {
	
	@EventHandler
	public void SignChange(SignChangeEvent e) {
	}

}
