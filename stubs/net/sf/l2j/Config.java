// Stand-in for the game server, which can't be had here: its settings class, which the quest
// script only imports.
package net.sf.l2j;

public class Config {
}
