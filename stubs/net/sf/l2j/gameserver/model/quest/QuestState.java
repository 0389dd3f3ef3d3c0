// Stand-in for the game server, which can't be had here: one player's progress in one quest.
package net.sf.l2j.gameserver.model.quest;

import java.util.HashMap;
import java.util.Map;

import net.sf.l2j.gameserver.model.Player;
import net.sf.l2j.gameserver.model.quest.jython.QuestJython;

public class QuestState {
    private final QuestJython quest;
    private final Player player;
    private final Map<String, String> vars = new HashMap<>();
    private State state;

    public QuestState(QuestJython quest, Player player, State state) {
        this.quest = quest;
        this.player = player;
        this.state = state;
    }

    public QuestJython getQuest() {
        return quest;
    }

    public void set(String var, String value) {
        vars.put(var, value);
    }

    public void unset(String var) {
        vars.remove(var);
    }

    public int getInt(String var) {
        String value = vars.get(var);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        player.sendMessage("Quest " + quest.getName() + ": " + state.getName());
    }

    public int getQuestItemsCount(int itemId) {
        return player.getItemCount(itemId);
    }

    public void takeItems(int itemId, int count) {
        count = Math.min(count, player.getItemCount(itemId));
        player.addItems(itemId, -count);
        player.sendMessage("Taken: " + count + " of item " + itemId);
    }

    public void giveItems(int itemId, int count) {
        player.addItems(itemId, count);
        player.sendMessage("Given: " + count + " of item " + itemId);
    }

    public void playSound(String sound) {
        player.sendMessage("Sound: " + sound);
    }

    public void exitQuest(boolean repeatable) {
        if (repeatable) {
            player.removeQuestState(quest.getName());
        }
        player.sendMessage("Quest " + quest.getName() + ": exited"
                + (repeatable ? ", can be taken again" : ""));
    }
}
