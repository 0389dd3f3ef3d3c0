// Stand-in for the game server, which can't be had here: the base of a quest script. A quest is
// registered under its name when made; the server finds it through its start and talk NPCs.
package net.sf.l2j.gameserver.model.quest.jython;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.sf.l2j.gameserver.model.Npc;
import net.sf.l2j.gameserver.model.Player;
import net.sf.l2j.gameserver.model.quest.QuestState;
import net.sf.l2j.gameserver.model.quest.State;

public class QuestJython {
    private static final Map<String, QuestJython> QUESTS = new LinkedHashMap<>();
    private final int questId;
    private final String name;
    private final String descr;
    private final Set<Integer> startNpcs = new HashSet<>();
    private final Set<Integer> talkIds = new HashSet<>();
    private State initialState;

    public QuestJython(int questId, String name, String descr) {
        this.questId = questId;
        this.name = name;
        this.descr = descr;
        QUESTS.put(name, this);
    }

    public static Collection<QuestJython> getQuests() {
        return QUESTS.values();
    }

    public String getName() {
        return name;
    }

    public State getInitialState() {
        return initialState;
    }

    public void setInitialState(State state) {
        initialState = state;
    }

    public void addStartNpc(int npcId) {
        startNpcs.add(npcId);
    }

    public void addTalkId(int npcId) {
        talkIds.add(npcId);
    }

    public boolean isStartNpc(int npcId) {
        return startNpcs.contains(npcId);
    }

    public boolean isTalkNpc(int npcId) {
        return talkIds.contains(npcId);
    }

    public void newQuestState(Player player) {
        player.setQuestState(new QuestState(this, player, initialState));
    }

    public String onTalk(Npc npc, Player player) {
        return null;
    }

    public String onEvent(String event, QuestState st) {
        return null;
    }

    @Override
    public String toString() {
        return "quest " + questId + " " + name + ": " + descr;
    }
}
