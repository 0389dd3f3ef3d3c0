// Stand-in for the game server, which can't be had here: a player with a level, a bag of items
// and the quests taken; what the server tells the player is printed.
package net.sf.l2j.gameserver.model;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.l2j.gameserver.model.quest.QuestState;

public class Player {
    private final PrintStream out;
    private final Map<Integer, Integer> items = new HashMap<>();
    private final Map<String, QuestState> quests = new HashMap<>();
    private int level = 1;

    public Player(PrintStream out) {
        this.out = out;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public QuestState getQuestState(String questName) {
        return quests.get(questName);
    }

    public void setQuestState(QuestState st) {
        quests.put(st.getQuest().getName(), st);
    }

    public void removeQuestState(String questName) {
        quests.remove(questName);
    }

    public int getItemCount(int itemId) {
        return items.getOrDefault(itemId, 0);
    }

    public void addItems(int itemId, int count) {
        items.merge(itemId, count, Integer::sum);
    }

    public void sendMessage(String text) {
        out.println(text);
    }
}
