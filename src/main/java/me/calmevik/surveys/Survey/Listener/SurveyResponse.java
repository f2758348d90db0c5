/*
 * Turns a player's chat into survey answers while their name is in SurveyCommand.inSurvey. Each
 * message is hidden from chat, saved through SurveyManager.createAnswer, and then
 * SurveyManager.startSurvey shows the next question or ends the survey. Typing cancel, in any
 * letter case, leaves the survey instead, and answers already saved stay on disk.
 */
package me.calmevik.surveys.Survey.Listener;

import me.calmevik.surveys.Commands.SurveyCommand;
import me.calmevik.surveys.Survey.SurveryHandler;
import me.calmevik.surveys.Survey.SurveyManager;
import me.calmevik.surveys.Utils.Lang;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class SurveyResponse implements Listener {
	
	SurveryHandler surveyHandler;
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		String msg = e.getMessage();
		
		if (SurveyCommand.inSurvey.containsKey(p.getName())) {

			if(msg.equalsIgnoreCase("cancel")) {

				// Only inSurvey is cleared here, so whatNum keeps the player's count.
				SurveyCommand.inSurvey.remove(p.getName());
				p.sendMessage(Lang.Prefix + Lang.Survey_Exited.toString());
				e.setCancelled(true);
			} else {

				e.setCancelled(true);

				// The counter rises before the answer is saved, so the reply to the question at
				// index n is stored under key n+1, and startSurvey then shows index n+1.
				SurveyCommand.whatNum.put(p.getName(), SurveyCommand.whatNum.get(p.getName()) + 1);
				
				// A new handler is built for every answer, so each answer draws another id from
				// SurveryHandler's pool.
				SurveryHandler surveryHandler = new SurveryHandler(p.getName(), SurveyCommand.inSurvey.get(p.getName()), SurveryHandler.getSurveyID());
				surveryHandler.setResponse(msg);
				SurveyManager.createAnswer(surveryHandler.getSurveyName(), p, SurveyCommand.whatNum.get(p.getName()), surveryHandler.getResponse());
				SurveyManager.startSurvey(p, SurveyCommand.inSurvey.get(p.getName()));
			}
		}
	}
}
