// Stand-in for the game server, which can't be had here: a named state of a quest.
package net.sf.l2j.gameserver.model.quest;

import net.sf.l2j.gameserver.model.quest.jython.QuestJython;

public class State {
    private final String name;

    public State(String name, QuestJython quest) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
