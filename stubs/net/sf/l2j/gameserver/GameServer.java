// Stand-in for the game server, which can't be had here: its start loads the quest scripts, then
// passes one player's actions from standard input to the quests and shows what they answer.
package net.sf.l2j.gameserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.sf.l2j.gameserver.model.Npc;
import net.sf.l2j.gameserver.model.Player;
import net.sf.l2j.gameserver.model.quest.QuestState;
import net.sf.l2j.gameserver.model.quest.jython.QuestJython;

import org.python.core.Py;
import org.python.core.PyModule;
import org.python.core.PyRunnable;
import org.python.core.PySystemState;
import org.python.core.imp;

public class GameServer {
    private static final String[] SCRIPTS = {"quests", "data.jscript.quests.q116_BeyondtheHillsofWinter"};
    final Player player;
    private final PrintStream out;

    public GameServer(PrintStream out) {
        this.out = out;
        player = new Player(out);
    }

    public static void loadScripts(PrintStream out) throws Exception {
        PySystemState.initialize();
        for (String name : SCRIPTS) {
            PyRunnable script = (PyRunnable) Class.forName(name + "$py").getConstructor(String.class)
                    .newInstance(name.replace('.', '/') + "$py");
            PyModule module = imp.addModule(name);
            Py.runCode(script.getMain(), module.__dict__, module.__dict__);
        }
        for (QuestJython quest : QuestJython.getQuests()) {
            out.println("Loaded " + quest);
        }
    }

    public void handle(String line) throws IOException {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
        case "level":
            player.setLevel(Integer.parseInt(words[1]));
            break;
        case "give":
            player.addItems(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            break;
        case "talk":
            talk(Integer.parseInt(words[1]));
            break;
        case "quest":
            QuestState st = player.getQuestState(words[1]);
            if (st == null) {
                out.println("You have no quest " + words[1]);
            } else {
                show(st.getQuest(), st.getQuest().onEvent(words[2], st));
            }
            break;
        default:
            out.println("Unknown action: " + line);
        }
    }

    private void talk(int npcId) throws IOException {
        Npc npc = new Npc(npcId);
        for (QuestJython quest : QuestJython.getQuests()) {
            if (quest.isStartNpc(npcId) && player.getQuestState(quest.getName()) == null) {
                quest.newQuestState(player);
            }
            if (quest.isTalkNpc(npcId)) {
                show(quest, quest.onTalk(npc, player));
            }
        }
    }

    private void show(QuestJython quest, String html) throws IOException {
        if (html == null) {
            out.println("(no dialog)");
        } else if (html.endsWith(".htm")) {
            String page = "/data/jscript/quests/" + quest.getName() + "/" + html;
            try (InputStream in = GameServer.class.getResourceAsStream(page)) {
                out.print(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } else {
            out.println(html);
        }
    }

    /**
     * Unlike the real L2J game server, whose start serves game clients over the network, this main
     * takes no connections: it stops once standard input ends, and it skips blank lines.
     */
    public static void main(String[] args) throws Exception {
        loadScripts(System.out);
        GameServer server = new GameServer(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                server.handle(line);
            }
        }
    }
}
