/*
 * Handles the /survey command for players: it checks permissions and argument counts, then hands
 * each subcommand (create, remove, list, start, listquestions, removequestion, addquestion) to
 * SurveyManager or reads survey data straight from YAML. The survey list, the player-to-survey
 * map, the per-player numbers and the question counter are public static, so every call to the
 * command shares them with other classes. Starting a survey records the player in inSurvey and
 * sets whatNum to 0 before SurveyManager.startSurvey runs. Help is sent as raw clickable chat
 * packets rather than plain messages.
 */
package me.calmevik.surveys.Commands;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.calmevik.surveys.Core;
import me.calmevik.surveys.Survey.SurveryHandler;
import me.calmevik.surveys.Survey.SurveyManager;
import me.calmevik.surveys.Utils.Lang;

import net.minecraft.server.v1_9_R2.IChatBaseComponent;
import net.minecraft.server.v1_9_R2.PacketPlayOutChat;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * One executor serves every /survey call, so all state lives in static fields shared across
 * players and calls, keyed by player name.
 */
public class SurveyCommand implements CommandExecutor {

	/**
	 * Names of surveys created through this command; on each create the whole list is written to
	 * the config key "Surveys".
	 */
	public static List<String> surveys = new ArrayList<String>();
	/**
	 * Maps a player name to the survey that player started; a new start for the same player
	 * overwrites the entry.
	 */
	public static Map<String, String> inSurvey = new HashMap<String, String>();
	/**
	 * Maps a player name to a number that start resets to 0.
	 */
	public static HashMap<String, Integer> whatNum = new HashMap<String, Integer>();

	/**
	 * Gets one entry of value 1 for each question added here, so its size equals the number of
	 * questions added through addquestion.
	 */
	public static ArrayList<Integer> totalQuestions = new ArrayList<Integer>();

	/**
	 * Every return in this method, including the final one, is false, whatever the outcome.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {

		// Only a player can take or manage surveys; the console and command blocks are told so.
		if (!(sender instanceof Player)) {
			sender.sendMessage(Lang.Prefix + "§8" + "Only players can use this command.");
			return false;
		}
		Player p = (Player) sender;

		// Inside, each subcommand is its own if rather than an else-if chain, but the names
		// differ, so at most one matches args[0] case-insensitively; an unknown word matches none
		// and nothing is sent.
		if (cmd.getName().equalsIgnoreCase("survey")) {

			// surveys.help is checked before any subcommand, so every subcommand needs
			// surveys.help as well as its own permission.
			if (!p.hasPermission("surveys.help")) {
				p.sendMessage(Lang.Prefix.toString()
						+ Lang.No_Permission.toString());
				return false;
			}

			// With no arguments, help is shown and the args.length > 0 block below is skipped.
			if (args.length == 0) {
				sendHelp(p);
			}
			if (args.length > 0) {
				if (args[0].equalsIgnoreCase("help")) {

					if (!p.hasPermission("surveys.help")) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.No_Permission.toString());
						return false;
					}

					sendHelp(p);

				}
				if (args[0].equalsIgnoreCase("create")) {
					if (!p.hasPermission("surveys.create")) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.No_Permission.toString());
						return false;
					}
					if (args.length == 1) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.Not_Enough_Args_Create.toString());
						return false;
					}
					// Only a one-word name is accepted; args[1] is the name, and extra words fall
					// to the message below.
					if (args.length == 2) {

						if (SurveyManager.surveyExist(args[1])) {
							p.sendMessage(Lang.Prefix.toString()
									+ Lang.Survey_Exist.toString());
							return false;
						}

						SurveyManager.createSurvey(p, p.getName(), args[1],
								SurveryHandler.getSurveyID());
						// Adding to the static list and then writing the entire list into the
						// config replaces whatever "Surveys" held with this list's contents;
						// saveConfig writes it to disk at once.
						surveys.add(args[1]);
						Core.getOurInstance().getConfig()
								.set("Surveys", surveys);
						Core.getOurInstance().saveConfig();
					}
					if (args.length > 2) {
						p.sendMessage(Lang.Prefix + "§8" + "1 word survey names.");
					}
				}

				if (args[0].equalsIgnoreCase("remove")) {
					if (!p.hasPermission("surveys.remove")) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.No_Permission.toString());
						return false;
					}
					if (args.length == 1) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.Not_Enough_Args_Remove.toString());
						return false;
					}
					if (args.length == 2) {

						if (!SurveyManager.surveyExist(args[1])) {
							p.sendMessage(Lang.Prefix.toString()
									+ Lang.Survey_Doesnt_Exist.toString());
							return false;
						}

						// This command itself does not take the name out of the surveys list or
						// the "Surveys" config entry.
						SurveyManager.deleteSurvey(p, args[1],
								SurveryHandler.getSurveyID());

					}
					if (args.length > 2) {
						p.sendMessage(Lang.Prefix + "§8" + "1 word survey names.");
					}

				}

				// Only an exact "/survey list" with no further words matches; with extra words
				// this block is skipped and nothing is sent.
				if (args[0].equalsIgnoreCase("list") && args.length == 1) {
					if (!p.hasPermission("surveys.list")) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.No_Permission.toString());
						return false;
					}

					p.sendMessage("§a§l§m-----------§b§lSurveys§a§l§m------------");
					p.sendMessage(" ");
					// Entries are numbered from 0 in config order, e.g. a stored list [fun, food]
					// prints "0: fun" and "1: food".
					int i = 0;
					for (String message : Core.getOurInstance().getConfig()
							.getStringList("Surveys")) {
						p.sendMessage("§7" + i + ": §a" + message);
						i = i + 1;
					}
					p.sendMessage(" ");

				}
				if (args[0].equalsIgnoreCase("start")) {
					if (!p.hasPermission("surveys.start")) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.No_Permission.toString());
						return false;
					}
					if (args.length == 1) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.Not_Enough_Args_Start_SurveyName
										.toString());
						return false;
					}
					// Three or more arguments are not handled here, so "/survey start a b" does
					// nothing.
					if (args.length == 2) {

						if (!SurveyManager.surveyExist(args[1])) {
							p.sendMessage(Lang.Prefix.toString()
									+ Lang.Survey_Doesnt_Exist.toString());
							return false;
						}

						// A player who has already completed the survey is refused before any
						// message or state change.
						if (SurveyManager.playerCompleteSurvey(args[1], p)) {
							p.sendMessage(Lang.Prefix.toString()
									+ Lang.Survey_Already_Completed.toString());
							return false;
						}

						// We need to start the survey.

						p.sendMessage("§a§l§m-----------§b§lSurveys§a§l§m------------");
						p.sendMessage(" ");
						// The on-start text is read from the config on each start, with & colour
						// codes translated and %survey% replaced by the survey name.
						p.sendMessage(Lang.Prefix
								+ ChatColor
										.translateAlternateColorCodes(
												'&',
												Core.getOurInstance()
														.getConfig().getString(
																"Survey.Messages.on-start")
														.replace("%survey%",
																args[1])));

						SurveryHandler surveryHandler = new SurveryHandler(p.getName(), args[1], SurveryHandler.getSurveyID());
						surveryHandler.setSurveyName(args[1]);
						
						// Both maps are filled before startSurvey is called, so the player's
						// survey and a number of 0 are already recorded when it runs.
						inSurvey.put(p.getName(), args[1]);
						
						whatNum.put(p.getName(), 0);

						SurveyManager.startSurvey(p, args[1]);

					}

				}
				if (args[0].equalsIgnoreCase("listquestions")) {
					if (!p.hasPermission("surveys.listquestions")) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.No_Permission.toString());
						return false;
					}
					if (args.length == 1) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.Not_Enough_Args_List_SurveyName
										.toString());
						return false;
					}
					if (args.length == 2) {
						// The path is relative to the server's working directory: survey "fun" is
						// read from plugins/Surveys/SurveyStorage/fun/fun.yml.
						File file = new File("plugins/Surveys/SurveyStorage/",
								args[1] + "/" + args[1] + ".yml");

						FileConfiguration questionData = YamlConfiguration
								.loadConfiguration(file);

						if (!SurveyManager.surveyExist(args[1])) {
							p.sendMessage(Lang.Prefix.toString()
									+ Lang.Survey_Doesnt_Exist.toString());
							return false;
						}

						p.sendMessage("§a§l§m-----------§b§lSurveys§a§l§m------------");
						p.sendMessage(" ");
						p.sendMessage("§7               " + "\"" + args[1]
								+ "\"" + " Questions");
						p.sendMessage(" ");
						// Questions are numbered from 0, and this printed number is the index
						// removequestion takes.
						int i = 0;
						for (String message : questionData
								.getStringList("Survey.Questions")) {
							p.sendMessage("§7" + i + ": §a" + message);
							i = i + 1;
						}
						p.sendMessage(" ");
						p.sendMessage("§4‼ §cThis is your 'question index' you use to remove them.");
						p.sendMessage(" ");

					}
				}
				if (args[0].equalsIgnoreCase("removequestion")) {
					if (!p.hasPermission("surveys.removequestion")) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.No_Permission.toString());
						return false;
					}
					if (args.length == 1) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.Not_Enough_Args_RemoveQuestion_SurveyName
										.toString());
						return false;
					}
					// With only a survey name, the survey's existence is checked and the player is
					// told a question index is still needed.
					if (args.length == 2) {

						if (!SurveyManager.surveyExist(args[1])) {
							p.sendMessage(Lang.Prefix.toString()
									+ Lang.Survey_Doesnt_Exist.toString());
							return false;
						}
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.Not_Enough_Args_RemoveQuestion_Question
										.toString());
					}
					// isInt runs first and && short-circuits, so Integer.parseInt is never reached
					// with text that would throw; any words after the index are ignored.
					if (args.length > 2) {
						if (isInt(args[2])
								&& SurveyManager.surveyNumExist(args[1],
										Integer.parseInt(args[2]))) {
							SurveyManager.removeQuestion(p, args[1],
									Integer.valueOf(args[2]));
						} else {
							p.sendMessage(Lang.Prefix.toString()
									+ Lang.Question_Doesnt_Exist.toString());
						}

					}
				}
				if (args[0].equalsIgnoreCase("addquestion")) {
					if (!p.hasPermission("surveys.addquestion")) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.No_Permission.toString());
						return false;
					}
					if (args.length == 1) {
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.Not_Enough_Args_AddQuestion_SurveyName
										.toString());
						return false;
					}
					if (args.length == 2) {
						if (!SurveyManager.surveyExist(args[1])) {
							p.sendMessage(Lang.Prefix.toString()
									+ Lang.Survey_Doesnt_Exist.toString());
							return false;
						}
						p.sendMessage(Lang.Prefix.toString()
								+ Lang.Not_Enough_Args_AddQuestion_Question
										.toString());
					}
					if (args.length > 2) {
						// Every word from args[2] on is joined with single spaces and the trailing
						// space trimmed, e.g. "/survey addquestion fun Do you like it?" gives the
						// question "Do you like it?" for survey "fun".
						StringBuilder str = new StringBuilder();
						for (int i = 2; i < args.length; i++)
							str.append(args[i] + " ");

						// Unlike the two-argument case, this path does not check surveyExist
						// before SurveyManager.createQuestion.
						SurveyManager.createQuestion(p, args[1],
								str.toString().trim());
						totalQuestions.add(1);
					}
				}
			}

		}

		return false;
	}

	/**
	 * Returns true only when the text parses as a Java int: "3" and "-1" pass, while "1.5", "abc"
	 * and numbers beyond the int range fail because parseInt throws.
	 */
	private static boolean isInt(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Each help line is a JSON chat component parsed by ChatSerializer and sent as a
	 * PacketPlayOutChat straight to the player's connection, because plain sendMessage cannot
	 * carry click and hover actions.
	 */
	private void sendHelp(Player p) {
		p.sendMessage("§a§l§m-----------§b§lSurveys§a§l§m------------");
		p.sendMessage(" ");
		// In each component, the "(Click to paste)" part uses suggest_command to put the command
		// text into the player's chat box without running it, and the hover shows the same
		// command.
		IChatBaseComponent icHelp = IChatBaseComponent.ChatSerializer
				.a("[\"\",{\"text\":\"§7☼ §b/survey | help §7- §fShows this menu. \",\"color\":\"aqua\"},{\"text\":\"(Click to paste)§f\",\"color\":\"gray\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/survey help\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"\",\"color\":\"gold\"},{\"text\":\"/survey help\",\"color\":\"aqua\"}]}}},{\"text\":\"\",\"color\":\"green\"}]");
		// Casting to CraftPlayer and using getHandle ties this method to the v1_9_R2 server
		// classes imported above.
		PacketPlayOutChat packetHelp = new PacketPlayOutChat(icHelp);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packetHelp);

		IChatBaseComponent icStart = IChatBaseComponent.ChatSerializer
				.a("[\"\",{\"text\":\"§7☼ §b/survey start <survey> §7- §fStarts the survey. \",\"color\":\"aqua\"},{\"text\":\"(Click to paste)§f\",\"color\":\"gray\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/survey start <survey>\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"\",\"color\":\"gold\"},{\"text\":\"/survey start <survey>\",\"color\":\"aqua\"}]}}},{\"text\":\"\",\"color\":\"green\"}]");
		PacketPlayOutChat packetStart = new PacketPlayOutChat(icStart);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packetStart);

		IChatBaseComponent icList = IChatBaseComponent.ChatSerializer
				.a("[\"\",{\"text\":\"§7☼ §b/survey list §7- §fList all active surveys. \",\"color\":\"aqua\"},{\"text\":\"(Click to paste)§f\",\"color\":\"gray\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/survey list\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"\",\"color\":\"gold\"},{\"text\":\"/survey list\",\"color\":\"aqua\"}]}}},{\"text\":\"\",\"color\":\"green\"}]");
		PacketPlayOutChat packetList = new PacketPlayOutChat(icList);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packetList);

		IChatBaseComponent icListQ = IChatBaseComponent.ChatSerializer
				.a("[\"\",{\"text\":\"§7☼ §b/survey listquestions <survey> §7- §fList all questions in that §fsurvey. \",\"color\":\"aqua\"},{\"text\":\"(Click to paste)§f\",\"color\":\"gray\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/survey listquestions <survey>\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"\",\"color\":\"gold\"},{\"text\":\"/survey listquestions <survey>\",\"color\":\"aqua\"}]}}},{\"text\":\"\",\"color\":\"green\"}]");
		PacketPlayOutChat packetListQ = new PacketPlayOutChat(icListQ);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packetListQ);

		IChatBaseComponent icCreate = IChatBaseComponent.ChatSerializer
				.a("[\"\",{\"text\":\"§7☼ §b/survey create <survey> §7- §fCreates a survey with that §fname. \",\"color\":\"aqua\"},{\"text\":\"(Click to paste)§f\",\"color\":\"gray\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/survey create <survey>\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"\",\"color\":\"gold\"},{\"text\":\"/survey create <survey>\",\"color\":\"aqua\"}]}}},{\"text\":\"\",\"color\":\"green\"}]");
		PacketPlayOutChat packetCreate = new PacketPlayOutChat(icCreate);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packetCreate);

		IChatBaseComponent icRemove = IChatBaseComponent.ChatSerializer
				.a("[\"\",{\"text\":\"§7☼ §b/survey remove <survey> §7- §fRemoves a survey that has that §fname. \",\"color\":\"aqua\"},{\"text\":\"(Click to paste)\",\"color\":\"gray\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/survey remove <survey>\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"\",\"color\":\"gold\"},{\"text\":\"/survey remove <survey>\",\"color\":\"aqua\"}]}}},{\"text\":\"\",\"color\":\"green\"}]");
		PacketPlayOutChat packetRemove = new PacketPlayOutChat(icRemove);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packetRemove);

		IChatBaseComponent icAddQ = IChatBaseComponent.ChatSerializer
				.a("[\"\",{\"text\":\"§7☼ §b/survey addquestion <survey> <question> §7- §fAdds a question §fto that survey. \",\"color\":\"aqua\"},{\"text\":\"(Click to paste)\",\"color\":\"gray\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/survey addquestion <survey> <question>\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"\",\"color\":\"gold\"},{\"text\":\"/survey addquestion <survey> <question>\",\"color\":\"aqua\"}]}}},{\"text\":\"\",\"color\":\"green\"}]");
		PacketPlayOutChat packetAddQ = new PacketPlayOutChat(icAddQ);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packetAddQ);

		// The pasted text for this line asks for a question index, and the hover also points to
		// /survey listquestions, where those indexes are printed.
		IChatBaseComponent icRemoveQ = IChatBaseComponent.ChatSerializer
				.a("[\"\",{\"text\":\"§7☼ §b/survey removequestion <survey> <question> §7- §fRemoves a §fquestion to that survey. \",\"color\":\"aqua\"},{\"text\":\"(Click to paste)\",\"color\":\"gray\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/survey removequestion <survey> <question index>\"},\"hoverEvent\":{\"action\":\"show_text\",\"value\":{\"text\":\"\",\"extra\":[{\"text\":\"\",\"color\":\"gold\"},{\"text\":\"/survey removequestion <survey> <question index> | /survey listquestions\",\"color\":\"aqua\"}]}}},{\"text\":\"\",\"color\":\"green\"}]");
		PacketPlayOutChat packetRemoveQ = new PacketPlayOutChat(icRemoveQ);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packetRemoveQ);

		// The trailing blank line closes the help block, mirroring the blank line after the
		// header.
		p.sendMessage(" ");
	}

}
