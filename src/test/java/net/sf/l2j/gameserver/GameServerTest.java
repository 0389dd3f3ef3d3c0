package net.sf.l2j.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.sf.l2j.gameserver.model.quest.jython.QuestJython;

import org.junit.BeforeClass;
import org.junit.Test;
import org.python.core.Py;
import org.python.core.PyObject;

public class GameServerTest {
    /**
     * Used as the quest's registry name, as the folder that show reads .htm pages from, and as the
     * second word of every quest command.
     */
    private static final String QN = "q116_BeyondtheHillsofWinter";
    /**
     * Must match the script's page text exactly, since checks require the output to end with it
     * followed by the closing tags.
     */
    private static final String NOT_ELIGIBLE = "You are either not carrying out your quest or don't meet the criteria.";
    private static String loaded;
    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();
    /**
     * Output is flushed on every println, so shown.toString always holds everything printed so
     * far; each test starts with a level-1 player holding no items and no quests.
     */
    private final GameServer server = new GameServer(new PrintStream(shown, true));

    /**
     * Runs once before all tests, because loading registers the quests in a static registry that
     * every GameServer instance reads.
     */
    @BeforeClass
    public static void load() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GameServer.loadScripts(new PrintStream(out, true));
        loaded = out.toString();
    }

    private String play(String... lines) throws Exception {
        // Dropping earlier output makes the returned text hold only what these lines printed.
        shown.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return shown.toString();
    }

    private int cond() {
        // Reads the cond variable, which gives 0 while it is unset; throws NullPointerException
        // once the player holds no state for the quest.
        return server.player.getQuestState(QN).getInt("cond");
    }

    private int count(int itemId) {
        return server.player.getItemCount(itemId);
    }

    private void bringToCond2() throws Exception {
        play("level 35", "talk 30535", "quest " + QN + " prinesi.htm", "give 1833 20", "give 5589 5",
                "give 1661 10", "quest " + QN + " obi.htm");
    }

    @Test
    public void serverLoadsQuestsPackageAndQuest116() {
        assertNotNull(Py.getSystemState().modules.__finditem__("quests"));
        assertTrue(loaded, loaded.contains("quest 116 " + QN + ": Beyond the Hills of Winter"));
        // Relies on quest 116 being the first quest registered; the registry keeps registration
        // order.
        QuestJython quest = QuestJython.getQuests().iterator().next();
        assertEquals("Start", quest.getInitialState().getName());
        assertTrue(quest.isStartNpc(30535));
        assertFalse(quest.isStartNpc(32052));
        assertTrue(quest.isTalkNpc(30535) && quest.isTalkNpc(32052));
    }

    @Test
    public void scriptsOwnMainsRun() throws Exception {
        // Running each compiled module's main runs the script again as __main__. Any quest object
        // this makes is stored under the same name, so it replaces the old entry in place, and the
        // first entry must then be __main__'s QUEST.
        Class.forName("quests$py").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        Class.forName("data.jscript.quests." + QN + "$py").getMethod("main", String[].class)
                .invoke(null, (Object) new String[0]);
        PyObject main = Py.getSystemState().modules.__finditem__("__main__");
        assertSame(QuestJython.getQuests().iterator().next(),
                main.__getattr__("QUEST").__tojava__(QuestJython.class));
    }

    @Test
    public void firstTalkBelowLevel30ExitsQuestAsRepeatable() throws Exception {
        String out = play("level 29", "talk 30535");
        // Level 29 is refused and the state is dropped through exitQuest(true); level 30, the
        // lowest level accepted, then gets a new state and the accept link.
        assertTrue(out, out.contains("level 30"));
        assertNull(server.player.getQuestState(QN));
        out = play("level 30", "talk 30535");
        assertTrue(out, out.contains("action=\"quest " + QN + " prinesi.htm\""));
    }

    @Test
    public void acceptStartsQuest() throws Exception {
        String out = play("level 35", "talk 30535", "quest " + QN + " prinesi.htm");
        // setState prints the Started line before playSound prints the sound, so the script must
        // change state before playing it.
        assertTrue(out, out.contains("Quest " + QN + ": Started\nSound: ItemSound.quest_accept\n"));
        assertTrue(out, out.contains("Bring me 20 Bandages"));
        assertEquals(1, cond());
    }

    @Test
    public void filaurAtCond1ChecksEachSupply() throws Exception {
        int[][] supplies = {{1833, 20}, {5589, 5}, {1661, 10}};
        for (int[] shortOf : supplies) {
            // A fresh test object gives a new player each round, so items from the previous round
            // don't carry over.
            GameServerTest test = new GameServerTest();
            test.play("level 35", "talk 30535", "quest " + QN + " prinesi.htm");
            for (int[] supply : supplies) {
                // Only the row that is shortOf, compared by identity, is given one short: in the
                // first round that is 19 of 1833, with 5 of 5589 and 10 of 1661.
                test.play("give " + supply[0] + " " + (supply == shortOf ? supply[1] - 1 : supply[1]));
            }
            String out = test.play("talk 30535");
            assertTrue(out, out.contains("That is not enough"));
            // One more item reaches the exact amount, which must already be enough.
            out = test.play("give " + shortOf[0] + " 1", "talk 30535");
            assertTrue(out, out.contains("action=\"quest " + QN + " obi.htm\""));
        }
    }

    @Test
    public void handOverTakesSuppliesAndGivesFigna() throws Exception {
        String out = play("level 35", "talk 30535", "quest " + QN + " prinesi.htm", "give 1833 20",
                "quest " + QN + " obi.htm");
        // With only 1833 brought, the hand-over leaves cond at 1, takes nothing and gives nothing,
        // since giveItems would print Given.
        assertEquals(1, cond());
        assertEquals(20, count(1833));
        assertFalse(out, out.contains("Given"));
        // Now holding 25 of 1833, the hand-over takes exactly 20 and leaves 5, takes all of 5589
        // and 1661, and gives one 8098.
        out = play("give 1833 5", "give 5589 5", "give 1661 10", "quest " + QN + " obi.htm");
        assertTrue(out, out.contains("Take this Figna to Obi"));
        assertEquals(5, count(1833));
        assertEquals(0, count(5589) + count(1661));
        assertEquals(1, count(8098));
        assertEquals(2, cond());
        // At cond 2 the start NPC repeats the hand-over page.
        out = play("talk 30535");
        assertTrue(out, out.contains("Take this Figna to Obi"));
    }

    @Test
    public void obiAtCond2OffersRewards() throws Exception {
        bringToCond2();
        String out = play("talk 32052");
        assertTrue(out, out.contains("action=\"quest " + QN + " adena\""));
        assertTrue(out, out.contains("action=\"quest " + QN + " ssd\""));
    }

    /**
     * Shared by both reward tests: reach cond 2, send the reward event, then check that the quest
     * ends with 8098 taken and the reward given.
     */
    private void takeReward(String event, int itemId, int amount) throws Exception {
        bringToCond2();
        String out = play("quest " + QN + " " + event);
        assertTrue(out, out.contains("Quest " + QN + ": Completed"));
        assertTrue(out, out.contains("Here is your reward"));
        assertEquals(0, count(8098));
        assertEquals(amount, count(itemId));
        // 0 means cond was unset while the state stays with the player; without any state cond()
        // would throw.
        assertEquals(0, cond());
    }

    @Test
    public void adenaRewardCompletesQuestOnce() throws Exception {
        takeReward("adena", 57, 16500);
        // A second reward event after completion gives nothing: the script hands back the event
        // name, which show prints as it is because it doesn't end in .htm.
        assertEquals("ssd\n", play("quest " + QN + " ssd"));
        assertEquals(0, count(1463));
    }

    @Test
    public void soulshotRewardCompletesQuest() throws Exception {
        takeReward("ssd", 1463, 1650);
        assertEquals(0, count(57));
    }

    @Test
    public void otherTalksAreNotEligible() throws Exception {
        // With no state held, 32052 is not a start NPC, so no state is made, and the script's null
        // answer prints as no dialog.
        assertEquals("(no dialog)\n", play("talk 32052"));
        String out = play("level 35", "talk 30535", "quest " + QN + " prinesi.htm", "talk 32052");
        assertTrue(out, out.endsWith(NOT_ELIGIBLE + "</body></html>\n"));
        bringToCond2();
        // The completed state stays with the player, so talking to the start NPC again makes no
        // new state and is refused.
        out = play("quest " + QN + " adena", "talk 30535");
        assertTrue(out, out.endsWith(NOT_ELIGIBLE + "</body></html>\n"));
    }
}
