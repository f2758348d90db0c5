package me.calmevik.surveys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.stream.Stream;

import me.calmevik.surveys.Commands.SurveyCommand;
import me.calmevik.surveys.Survey.SurveryHandler;
import me.calmevik.surveys.Utils.ChatUtils;
import me.calmevik.surveys.Utils.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each test runs the plug-in as the stand-in server enables it, from an empty plugins folder. */
class SurveysTest {

	/**
	 * Collects everything printed by the console and the player alike, since both share one
	 * PrintStream; type() resets it before each batch of lines.
	 */
	private ByteArrayOutputStream out;
	/**
	 * Replaced by every start(), and the CraftServer constructor also points Bukkit.getServer() at
	 * the newest instance, so a restart leaves nothing tied to the old server.
	 */
	private CraftServer server;
	private CraftPlayer player;

	@BeforeEach
	void emptyPluginsFolder() throws Exception {
		Path plugins = new File("plugins").toPath();
		if (Files.exists(plugins)) {
			try (Stream<Path> paths = Files.walk(plugins)) {
				// Reverse path order lists children before their folders, which Files.delete needs
				// because it refuses a non-empty directory.
				for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
					Files.delete(path);
				}
			}
		}
		// These static maps outlive each plug-in instance, so without clearing them a
		// half-finished survey from one test would carry into the next.
		SurveyCommand.inSurvey.clear();
		SurveyCommand.whatNum.clear();
		start();
	}

	/** Starts the server and enables the plug-in; the player holds the given permissions, or all. */
	private void start(String... permissions) throws Exception {
		out = new ByteArrayOutputStream();
		// Auto-flushing UTF-8 keeps the § colour codes intact when the bytes are read back as a
		// String in type().
		PrintStream stream = new PrintStream(out, true, "UTF-8");
		server = new CraftServer(stream);
		server.loadPlugin();
		player = server.join(new CraftPlayer("Steve", permissions.length == 0 ? null : Arrays.asList(permissions), stream));
	}

	/** What the player and the console were shown while the lines were typed. */
	private String type(String... lines) throws IOException {
		// Drops whatever was printed earlier, such as output from enabling, so only the output of
		// these lines is returned.
		out.reset();
		for (String line : lines) {
			server.type(player, line);
		}
		return out.toString("UTF-8");
	}

	/**
	 * Paths resolve against the working directory, under the plugins/Surveys folder the tests
	 * expect. A missing file loads as an empty configuration, which is why the final test can read
	 * null from it.
	 */
	private static FileConfiguration load(String path) {
		return YamlConfiguration.loadConfiguration(new File("plugins/Surveys/" + path));
	}

	/**
	 * Each survey sits in its own folder: SurveyStorage/<name>/<name>.yml.
	 */
	private static FileConfiguration survey(String name) {
		return load("SurveyStorage/" + name + "/" + name + ".yml");
	}

	/**
	 * Checks three things across a restart. An edited lang.yml message is read back with & turned
	 * into §. The config list grows instead of being replaced: pvp created before the restart and
	 * build after it give [pvp, build]. Config defaults such as question-color are written out.
	 */
	@Test
	void enablingWritesItsFilesAndKeepsSurveysAcrossARestart() throws Exception {
		assertEquals("&aSurvey created.", load("lang.yml").getString("survey-created"));
		FileConfiguration lang = load("lang.yml");
		lang.set("survey-created", "&aMade it.");
		lang.save(new File("plugins/Surveys/lang.yml"));
		type("/survey create pvp");
		start();
		assertTrue(type("/survey create build").contains("§aMade it."));
		assertEquals(Arrays.asList("pvp", "build"), load("config.yml").getStringList("Surveys"));
		assertEquals("&e", load("config.yml").getString("Survey.Messages.question-color"));
	}

	@Test
	void helpIsSentAsClickableChatPackets() throws Exception {
		for (String line : new String[] { "/survey", "/survey help" }) {
			String shown = type(line);
			// The bare command and help each produce eight chat packets. Splitting on the marker
			// yields nine pieces because the text before the first marker counts as one.
			assertEquals(9, shown.split("\\[chat packet\\] ").length, shown);
			assertTrue(shown.contains("\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/survey create <survey>\"}"));
		}
	}

	/**
	 * A new survey file holds the author, name, an integer ID, the active flag, a timestamp shaped
	 * like 00-00-0000 00:00:00, and an enabled 500 Vault reward. A duplicate name and a two-word
	 * name are both refused, and neither creates a folder nor changes the config list.
	 */
	@Test
	void createWritesTheSurveyFileAndTheConfigList() throws Exception {
		assertTrue(type("/survey create").contains(Lang.Not_Enough_Args_Create.toString()));
		assertTrue(type("/survey create pvp").contains(Lang.Survey_Created.toString()));
		FileConfiguration pvp = survey("pvp");
		assertEquals("Steve", pvp.getString("Survey.Info.By"));
		assertEquals("pvp", pvp.getString("Survey.Info.Name"));
		assertTrue(pvp.get("Survey.Info.ID") instanceof Integer);
		assertTrue(pvp.getBoolean("Survey.Info.Active"));
		assertTrue(pvp.getString("Survey.Info.Created").matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(pvp.getBoolean("Survey.Reward.Vault.Enabled"));
		assertEquals(500D, pvp.getDouble("Survey.Reward.Vault.Amount"));
		assertEquals(Collections.singletonList("pvp"), load("config.yml").getStringList("Surveys"));

		assertTrue(type("/survey create pvp").contains(Lang.Survey_Exist.toString()));
		assertTrue(type("/survey create my survey").contains("1 word survey names."));
		assertFalse(new File("plugins/Surveys/SurveyStorage/my").exists());
		assertEquals(Collections.singletonList("pvp"), load("config.yml").getStringList("Surveys"));
	}

	/**
	 * Indexes start at 0 in creation order: pvp then build show as 0: pvp and 1: build, with §7
	 * before each index and §a before each name.
	 */
	@Test
	void listNumbersTheSurveysFromZero() throws Exception {
		type("/survey create pvp", "/survey create build");
		String shown = type("/survey list");
		assertTrue(shown.contains("§70: §apvp\n§71: §abuild\n"), shown);
	}

	/**
	 * Removing index 0 from [Do you like it, Best weapon] leaves only Best weapon, which shows
	 * removal works by position in the saved list.
	 */
	@Test
	void questionsAreAddedListedAndRemovedByIndex() throws Exception {
		type("/survey create pvp");
		assertTrue(type("/survey addquestion pvp Do you like it").contains(Lang.Question_Added.toString()));
		type("/survey addquestion pvp Best weapon");
		assertTrue(type("/survey listquestions pvp").contains("§70: §aDo you like it\n§71: §aBest weapon\n"));
		assertTrue(type("/survey removequestion pvp 0").contains(Lang.Question_Removed.toString()));
		assertEquals(Collections.singletonList("Best weapon"), survey("pvp").getStringList("Survey.Questions"));
	}

	/**
	 * Each malformed command gets its own message and none of them changes the saved questions. A
	 * non-numeric index such as one is reported as a question that does not exist.
	 */
	@Test
	void questionCommandsAnswerEachMistake() throws Exception {
		type("/survey create pvp", "/survey addquestion pvp Best weapon");
		assertTrue(type("/survey addquestion").contains(Lang.Not_Enough_Args_AddQuestion_SurveyName.toString()));
		assertTrue(type("/survey addquestion pvp").contains(Lang.Not_Enough_Args_AddQuestion_Question.toString()));
		assertTrue(type("/survey addquestion nope").contains(Lang.Survey_Doesnt_Exist.toString()));
		assertTrue(type("/survey listquestions nope").contains(Lang.Survey_Doesnt_Exist.toString()));
		assertTrue(type("/survey removequestion").contains(Lang.Not_Enough_Args_RemoveQuestion_SurveyName.toString()));
		assertTrue(type("/survey removequestion pvp").contains(Lang.Not_Enough_Args_RemoveQuestion_Question.toString()));
		assertTrue(type("/survey removequestion nope").contains(Lang.Survey_Doesnt_Exist.toString()));
		assertTrue(type("/survey removequestion pvp one").contains(Lang.Question_Doesnt_Exist.toString()));
		assertEquals(Collections.singletonList("Best weapon"), survey("pvp").getStringList("Survey.Questions"));
	}

	/**
	 * After removal, both a second remove and a start report the survey as missing.
	 */
	@Test
	void removeDeletesTheSurvey() throws Exception {
		type("/survey create pvp");
		assertTrue(type("/survey remove").contains(Lang.Not_Enough_Args_Remove.toString()));
		assertTrue(type("/survey remove pvp").contains(Lang.Survey_Removed.toString()));
		assertFalse(new File("plugins/Surveys/SurveyStorage/pvp/pvp.yml").exists());
		assertTrue(type("/survey remove pvp").contains(Lang.Survey_Doesnt_Exist.toString()));
		assertTrue(type("/survey start pvp").contains(Lang.Survey_Doesnt_Exist.toString()));
	}

	@Test
	void answeringEveryQuestionSavesTheAnswersAndPaysTheReward() throws Exception {
		type("/survey create pvp", "/survey addquestion pvp Do you like it", "/survey addquestion pvp Best weapon");
		String started = type("/survey start pvp");
		assertTrue(started.contains("You started the §bpvp §asurvey."), started);
		// Starting plays the note sound, then asks the first question in the configured question
		// colour §e.
		assertTrue(started.contains("[sound] BLOCK_NOTE_PLING\n" + Lang.Prefix + "§eDo you like it\n"), started);
		// Adds 1 through 9998 to SurveryHandler.ids before the answers are typed; the finish and
		// the reward must still go through.
		for (int id = 1; id <= 9998; id++) {
			SurveryHandler.ids.add(id);
		}
		// Two lines answer the two questions. The reward is a Vault deposit of 500.0, and the
		// account starts empty, so the balance also reads 500.0.
		String answered = type("yes", "sword");
		assertTrue(answered.contains(Lang.Prefix + "§eBest weapon\n"), answered);
		assertTrue(answered.contains("[Vault] deposited 500.0 to Steve, balance 500.0\n"
				+ Lang.Prefix + "§aThank you for completing pvp survey. You've been awarded: 500.0"), answered);
		// Answers are kept out of public chat, so no <Steve> line may appear.
		assertFalse(answered.contains("<Steve>"), answered);
		// Answers are saved per player in Answers/<player> Answers.yml, numbered from 1.
		FileConfiguration answers = load("SurveyStorage/pvp/Answers/Steve Answers.yml");
		assertEquals("yes", answers.getString("Survey.Answer.1"));
		assertEquals("sword", answers.getString("Survey.Answer.2"));
		assertTrue(type("/survey start pvp").contains(Lang.Survey_Already_Completed.toString()));
	}

	/**
	 * Typing cancel leaves the survey and gives chat back. With the reward flag turned off before
	 * starting, finishing shows the plain finished message and makes no deposit.
	 */
	@Test
	void chatOutsideASurveyCancelAndADisabledReward() throws Exception {
		type("/survey create pvp", "/survey addquestion pvp Best weapon");
		assertTrue(type("hello").contains("<Steve> hello"));
		type("/survey start pvp");
		assertTrue(type("cancel").contains(Lang.Survey_Exited.toString()));
		assertTrue(type("hello again").contains("<Steve> hello again"));

		type("/survey create build", "/survey addquestion build Best block");
		FileConfiguration build = survey("build");
		// The flag is changed only on disk, so this passes only if the plug-in reads it from the
		// survey file after creation.
		build.set("Survey.Reward.Vault.Enabled", false);
		build.save(new File("plugins/Surveys/SurveyStorage/build/build.yml"));
		type("/survey start build");
		String answered = type("stone");
		assertTrue(answered.contains(Lang.Finished_Survey.toString()), answered);
		assertFalse(answered.contains("[Vault]"), answered);
	}

	/**
	 * A player with help and list but not create is refused, and so is one with create but not
	 * help, so both permissions are required. A refused create leaves no folder and an empty list,
	 * and a sender that is not a player is refused outright.
	 */
	@Test
	void subcommandsNeedTheirPermissionAndTheHelpPermission() throws Exception {
		start("surveys.help", "surveys.list");
		assertTrue(type("/survey create pvp").contains(Lang.No_Permission.toString()));
		start("surveys.create");
		assertTrue(type("/survey create pvp").contains(Lang.No_Permission.toString()));
		assertFalse(new File("plugins/Surveys/SurveyStorage/pvp").exists());
		assertEquals(Collections.emptyList(), load("config.yml").getStringList("Surveys"));

		final StringBuilder shown = new StringBuilder();
		// A bare CommandSender that is not a Player yet holds every permission, so the refusal can
		// only come from the sender's type.
		CommandSender console = new CommandSender() {
			public String getName() {
				return "CONSOLE";
			}

			public void sendMessage(String message) {
				shown.append(message);
			}

			public boolean hasPermission(String name) {
				return true;
			}
		};
		Core.getOurInstance().getCommand("survey").execute(console, "survey", new String[] { "list" });
		assertTrue(shown.toString().contains("Only players can use this command."), shown.toString());
	}

	/**
	 * Titles and subtitles go out as JSON title packets with 20/40/20 tick fades. The & code is
	 * translated, and quotes and backslashes are JSON-escaped. broadcast reaches the player first
	 * and then the console with its [Server] tag.
	 */
	@Test
	void chatUtilsReachThePlayer() throws Exception {
		out.reset();
		ChatUtils.sendActionBar(player, "&aSay \"hi\"");
		ChatUtils.sendTitle(player, "C:\\Title");
		ChatUtils.sendSub(player, "Sub");
		ChatUtils.sendTitleAndSub(player, "Both", "Under");
		ChatUtils.broadcast("News");
		assertEquals("[action bar] {\"text\":\"§aSay \\\"hi\\\"\"}\n"
				+ "[title 20/40/20] {\"text\":\"C:\\\\Title\"}\n"
				+ "[subtitle 20/40/20] {\"text\":\"Sub\"}\n"
				+ "[title 20/40/20] {\"text\":\"Both\"}\n"
				+ "[subtitle 20/40/20] {\"text\":\"Under\"}\n"
				+ "News\n[Server] News\n", out.toString("UTF-8"));
	}

	/**
	 * Each survey's questions are written to its own file. After a restart, further edits still
	 * reach the right survey: pvp gains Best armour while build loses its only question.
	 */
	@Test
	void eachSurveyKeepsItsOwnSavedQuestions() throws Exception {
		type("/survey create pvp", "/survey create build", "/survey addquestion pvp Best weapon",
				"/survey addquestion build Best block");
		assertEquals(Collections.singletonList("Best block"), survey("build").getStringList("Survey.Questions"));
		start();
		type("/survey addquestion pvp Best armour", "/survey removequestion build 0");
		assertEquals(Arrays.asList("Best weapon", "Best armour"), survey("pvp").getStringList("Survey.Questions"));
		assertEquals(Collections.emptyList(), survey("build").getStringList("Survey.Questions"));
	}

	/**
	 * After a restart, removing pvp renumbers the list so that build is shown as 0.
	 */
	@Test
	void removedSurveyLeavesTheList() throws Exception {
		type("/survey create pvp", "/survey create build");
		start();
		type("/survey remove pvp");
		String shown = type("/survey list");
		assertTrue(shown.contains("§70: §abuild\n"), shown);
		assertFalse(shown.contains("pvp"), shown);
	}

	@Test
	void questionIndexOutsideTheListIsRefused() throws Exception {
		type("/survey create pvp", "/survey addquestion pvp Best weapon");
		// With one question, index 1 is past the end and -1 is before the start; both are refused.
		for (String index : new String[] { "1", "-1" }) {
			String shown = type("/survey removequestion pvp " + index);
			assertTrue(shown.contains(Lang.Question_Doesnt_Exist.toString()), shown);
		}
		assertTrue(type("/survey listquestions").contains(Lang.Not_Enough_Args_List_SurveyName.toString()));
	}

	@Test
	void finishingASurveyGivesTheChatBack() throws Exception {
		type("/survey create pvp", "/survey addquestion pvp Best weapon", "/survey start pvp", "sword");
		// Only the hello line's output is checked, so the missing [Vault] line means chatting
		// after finishing pays nothing further.
		String shown = type("hello");
		assertTrue(shown.contains("<Steve> hello"), shown);
		assertFalse(shown.contains("[Vault]"), shown);
		// Only one answer was given, so key 2 is absent and reads as null.
		assertEquals(null, load("SurveyStorage/pvp/Answers/Steve Answers.yml").get("Survey.Answer.2"));
	}
}
