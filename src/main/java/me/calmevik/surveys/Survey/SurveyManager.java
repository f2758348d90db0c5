/*
 * Stores surveys as YAML under plugins/Surveys/SurveyStorage, with one folder per survey. The
 * folder holds name.yml, with the survey's info, reward settings and question list, and an Answers
 * folder with one file per player. Every method reloads the file it needs on each call, so no
 * survey data is cached here. Progress lives in SurveyCommand.whatNum and inSurvey, keyed by
 * player name: the chat listener advances the counter, and startSurvey reads it to pick the next
 * question, or pays the reward and clears both maps.
 */
package me.calmevik.surveys.Survey;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import me.calmevik.surveys.Commands.SurveyCommand;
import me.calmevik.surveys.Core;
import me.calmevik.surveys.Utils.ChatUtils;
import me.calmevik.surveys.Utils.Lang;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SurveyManager {

	/**
	 * Returns true when the survey file already exists and writes nothing; otherwise it builds the
	 * file from the defaults plus a creation time, saves it and returns false.
	 */
	public static boolean createSurvey(Player p, String name, String surveyName, int ID) {

		File file = storageFile(surveyName + "/" + surveyName + ".yml");

		if (file.exists()) {
			return true;
		} else {
			FileConfiguration surveyData = YamlConfiguration.loadConfiguration(file);

			setupStandards(surveyData, p, name, surveyName, ID);

			surveyData.set("Survey.Info.Created", ChatUtils.format.format(ChatUtils.now()));
			try {
				surveyData.save(file);
			} catch (IOException e) {

				// A failed save is only printed, and the player is still told the survey was
				// created.
				e.printStackTrace();
			}

			p.sendMessage(Lang.Prefix + Lang.Survey_Created.toString());
		}

		return false;
	}

	public static void createAnswer(String surveyName, Player p, int num, String answer) {

		// Loading the player's existing file keeps earlier answers, and saving the same num again
		// overwrites its old entry.
		File file = storageFile(surveyName + "/Answers/" + p.getName() + " Answers.yml");

		FileConfiguration answerData = YamlConfiguration.loadConfiguration(file);

		answerData.set("Survey.Answer." + num , answer);

		try {
			answerData.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True as soon as the player's answer file exists, which createAnswer makes on the first saved
	 * answer, so a player who cancelled after one answer also counts.
	 */
	public static boolean playerCompleteSurvey(String surveyName, Player p) {

		File file = storageFile(surveyName + "/Answers/" + p.getName() + " Answers.yml");

		if(file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public static void deleteSurvey(Player p, String surveyName, int ID) {

		File file = storageFile(surveyName + "/" + surveyName + ".yml");

		// Only the survey's own yml is removed; its folder and Answers files stay, and the result
		// of the delete is not checked.
		file.delete();
		SurveyCommand.surveys.remove(surveyName);

		Core.getOurInstance().getConfig().set("Surveys", SurveyCommand.surveys);
		Core.getOurInstance().saveConfig();

		p.sendMessage(Lang.Prefix + Lang.Survey_Removed.toString());
	}

	public static boolean surveyExist(String surveyName) {
		File file = storageFile(surveyName + "/" + surveyName + ".yml");

		// getSurveyID records the id it returns in ids, so the second test holds whenever it is
		// reached and the result follows the file check alone; each call also uses up one id from
		// the pool.
		if (file.exists() && SurveryHandler.ids.contains(SurveryHandler.getSurveyID())) {
			return true;
		} else {
			return false;
		}
	}

	public static void createQuestion(Player p, String surveyName, String question) {
		File file = storageFile(surveyName + "/" + surveyName + ".yml");
		FileConfiguration surveyData = YamlConfiguration.loadConfiguration(file);

		// The question is added to this survey's own saved list.
		List<String> questions = surveyData.getStringList("Survey.Questions");
		questions.add(question);

		surveyData.set("Survey.Questions", questions);

		try {
			surveyData.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		p.sendMessage(Lang.Prefix + Lang.Question_Added.toString());
	}

	public static void removeQuestion(Player p, String surveyName, int questionNum) {
		File file = storageFile(surveyName + "/" + surveyName + ".yml");

		FileConfiguration surveyData = YamlConfiguration.loadConfiguration(file);

		// questionNum is a zero-based index; one outside the list makes get throw
		// IndexOutOfBoundsException rather than reach the else branch, and surveyNumExist makes
		// the bounds check that avoids this.
		if(surveyData.getStringList("Survey.Questions").get(questionNum) != null) {

			List<String> questions = surveyData.getStringList("Survey.Questions");
			// An int argument removes by position, so later questions move down one: removing 1
			// from [a, b, c] leaves [a, c].
			questions.remove(questionNum);
			surveyData.set("Survey.Questions", questions);

			try {
				surveyData.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			p.sendMessage(Lang.Prefix + Lang.Question_Removed.toString());
		} else {
			p.sendMessage("null");
		}
	}

	public static Object getSurveyQuestion(Player p, String surveyName) {

		File file = storageFile(surveyName + "/Answers/" + p.getName() + " Answers.yml");
		FileConfiguration answerData = YamlConfiguration.loadConfiguration(file);
		
		// Reads the player's saved answer stored under their current whatNum key, not the question
		// text, and gives null when no answer is there.
		if(answerData.get("Survey.Answer." + SurveyCommand.whatNum.get(p.getName())) != null) {
			return answerData.get("Survey.Answer." + SurveyCommand.whatNum.get(p.getName()));
		} else {
			return null;
		}
	}

	/**
	 * num is zero-based like the index startSurvey shows: with 3 questions, 0 to 2 give true and 3
	 * gives false.
	 */
	public static boolean surveyNumExist(String surveyName, int num) {
		File file = storageFile(surveyName + "/" + surveyName + ".yml");

		FileConfiguration surveyData = YamlConfiguration.loadConfiguration(file);
		
		// A number outside the list is no question.
		if (num >= 0 && num < surveyData.getStringList("Survey.Questions").size()
				&& surveyData.getStringList("Survey.Questions").get(num) != null) {
			return true;
		} else {
			return false;
		}
	}

	public static void startSurvey(final Player p, final String surveyName) {

		File file = storageFile(surveyName + "/" + surveyName + ".yml");
		FileConfiguration questionData = YamlConfiguration.loadConfiguration(file);

		try {
			// The one-second pause blocks the calling thread before the sound plays and the next
			// question is sent.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		p.playSound(p.getLocation(), Sound.BLOCK_NOTE_PLING, 1, 0);

		// The survey ends once the counter reaches the question count: with 3 questions, whatNum 3
		// finishes the survey while 2 shows the third question.
		if (SurveyCommand.whatNum.get(p.getName()) >= questionData.getStringList("Survey.Questions").size()) {

			if (questionData.getBoolean("Survey.Reward.Vault.Enabled")) {
				Core.economy.depositPlayer(p.getName(), questionData.getDouble("Survey.Reward.Vault.Amount"));
				// %amount% is filled with the double as text, so the default 500 shows as 500.0.
				p.sendMessage(Lang.Prefix + ChatColor.translateAlternateColorCodes('&', questionData.getString("Survey.Reward.Vault.Message").replace("%survey%", surveyName).replaceAll("%amount%", String.valueOf(questionData.getDouble("Survey.Reward.Vault.Amount")))));
			} else {
				p.sendMessage(Lang.Prefix + Lang.Finished_Survey.toString());
			}
			// The survey is over, so the player's chat is no longer taken as answers.
			SurveyCommand.inSurvey.remove(p.getName());
			SurveyCommand.whatNum.remove(p.getName());

		} else {
			// The question-color setting from the plugin config has its & codes turned into
			// colours and goes before the question at index whatNum.
			p.sendMessage(Lang.Prefix + ChatColor.translateAlternateColorCodes('&',
					Core.getOurInstance().getConfig().getString("Survey.Messages.question-color"))
					+ questionData.getStringList("Survey.Questions")
							.get(SurveyCommand.whatNum.get(p.getName())));
		}
	}

	/**
	 * Resolves child under SurveyStorage, relative to the working directory, and throws
	 * IllegalArgumentException for any path that normalizes outside that folder or onto the folder
	 * itself. For example, a survey name of ../x gives ../x/../x.yml, which normalizes to
	 * plugins/Surveys/x.yml and is refused.
	 */
	private static File storageFile(String child) {
		File base = new File("plugins/Surveys/SurveyStorage/");
		File file = new File(base, child);
		Path basePath = base.toPath().toAbsolutePath().normalize();
		Path filePath = file.toPath().toAbsolutePath().normalize();
		if (!filePath.startsWith(basePath) || filePath.equals(basePath)) {
			throw new IllegalArgumentException("Invalid survey path: " + child);
		}
		return file;
	}

	/**** This is all defaults for the survey.yml	****/
	private static void setupStandards(FileConfiguration surveyData, Player p, String name, String surveyName, int ID) {

		surveyData.addDefault("Survey.Info.By", name);
		surveyData.addDefault("Survey.Info.Name", surveyName);
		surveyData.addDefault("Survey.Info.ID", ID);
		surveyData.addDefault("Survey.Info.Active", true);
		surveyData.addDefault("Survey.Reward.Vault.Enabled", true);
		surveyData.addDefault("Survey.Reward.Vault.Amount", 500D);
		surveyData.addDefault("Survey.Reward.Vault.Message", "&aThank you for completing %survey% survey. You've been awarded: %amount%");
		// Without copyDefaults the defaults could be read but would not be written when the file
		// is saved; with it, a new survey starts with a 500.0 Vault reward enabled.
		surveyData.options().copyDefaults(true);
	}
}
