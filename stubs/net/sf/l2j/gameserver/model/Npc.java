// Stand-in for the game server, which can't be had here: the NPC that a player talks to.
package net.sf.l2j.gameserver.model;

public class Npc {
    private final int npcId;

    public Npc(int npcId) {
        this.npcId = npcId;
    }

    public int getNpcId() {
        return npcId;
    }
}
