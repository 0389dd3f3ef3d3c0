/*
 * Implements quest 116 as a Jython module whose Python-visible functions are Java methods reached
 * through call_function. Running the module builds a Quest class over QuestJython, makes one
 * instance with three states, and registers FILAUR as starter and talker and OBI as talker. The
 * game then calls onTalk when a player speaks to either NPC and onEvent when a dialogue choice
 * fires. Both read and write the player's QuestState, whose "cond" variable carries progress from
 * 1 (accepted, gathering items) to 2 (items traded for FIGNA) and is cleared when a reward is
 * paid. All constants are static fields filled by the constructor, so an instance must exist
 * before any body runs.
 */
package data.jscript.quests;

import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyFrame;
import org.python.core.PyFunction;
import org.python.core.PyFunctionTable;
import org.python.core.PyInteger;
import org.python.core.PyObject;
import org.python.core.PyRunnable;
import org.python.core.PyString;
import org.python.core.imp;

public class q116_BeyondtheHillsofWinter$py extends PyFunctionTable implements PyRunnable {
    /**
     * Holds the most recently built instance; every PyCode made in the constructor points back to
     * it, so Jython routes calls into this object's call_function.
     */
    static q116_BeyondtheHillsofWinter$py self;
    static PyString EVENT_SSD;
    static PyString HTML_REWARD;
    static PyInteger ENERGY_STONE_ID;
    static PyString QUEST_DESCRIPTION;
    static PyString CREATED_NAME;
    static PyString HTML_NOT_ENOUGH;
    static PyInteger ADENA_REWARD;
    static PyString SOUND_ACCEPT;
    static PyInteger ADENA_ID;
    static PyString FILE_PATH;
    static PyString HTML_LEVEL;
    static PyString COND_2;
    static PyString HTML_NOT_ELIGIBLE;
    static PyString COND_1;
    static PyInteger THIEF_KEY_ID;
    static PyInteger FILAUR_ID;
    static PyInteger SSD_ID;
    static PyInteger OBI_ID;
    static PyInteger SSD_REWARD;
    static PyString QUEST_NAME;
    static PyString EVENT_ACCEPT;
    static PyString HTML_GREETING_OBI;
    static PyInteger MIN_LEVEL;
    static PyInteger BANDAGE_ID;
    static PyInteger FIGNA_ID;
    static PyString HTML_GREETING;
    static PyString COMPLETED_NAME;
    static PyInteger QUEST_ID;
    static PyInteger BANDAGE_COUNT;
    static PyString HTML_BRING;
    /**
     * Name of the quest variable that tracks progress; it is written as the strings COND_1/COND_2
     * and read back with getInt.
     */
    static PyString VAR_COND;
    static PyString STARTED_NAME;
    static PyString EVENT_ADENA;
    static PyInteger THIEF_KEY_COUNT;
    static PyInteger ENERGY_STONE_COUNT;
    static PyString EVENT_OBI;
    /**
     * TWO and ONE serve both as cond values and, for ONE, as the FIGNA count taken, given and
     * required.
     */
    static PyInteger TWO;
    static PyInteger ONE;
    /**
     * Each code object carries an index that must match its case in call_function, or the wrong
     * body runs.
     */
    static PyCode moduleCode;
    static PyCode questClassCode;
    static PyCode initCode;
    static PyCode onEventCode;
    static PyCode onTalkCode;

    /**
     * Runs once when the module loads; later steps look up names bound earlier in this frame, so
     * the order of these bindings matters.
     */
    public PyObject moduleBody(PyFrame frame) {
        frame.setglobal("__file__", FILE_PATH);
        frame.setline(1);
        frame.setlocal("sys", imp.importOne("sys", frame));
        frame.setline(2);
        String[] importNames = new String[1];
        importNames[0] = "Config";
        frame.setlocal("Config", imp.importFrom("net.sf.l2j", importNames, frame)[0]);
        frame.setline(3);
        String[] importNames2 = new String[1];
        importNames2[0] = "State";
        frame.setlocal("State",
                imp.importFrom("net.sf.l2j.gameserver.model.quest", importNames2, frame)[0]);
        frame.setline(4);
        String[] importNames3 = new String[1];
        importNames3[0] = "QuestState";
        frame.setlocal("QuestState",
                imp.importFrom("net.sf.l2j.gameserver.model.quest", importNames3, frame)[0]);
        frame.setline(5);
        String[] importNames4 = new String[1];
        importNames4[0] = "QuestJython";
        frame.setlocal("JQuest",
                imp.importFrom("net.sf.l2j.gameserver.model.quest.jython", importNames4, frame)[0]);
        frame.setline(7);
        frame.setlocal("qn", QUEST_NAME);
        frame.setline(9);
        frame.setlocal("FILAUR", FILAUR_ID);
        frame.setline(10);
        frame.setlocal("OBI", OBI_ID);
        frame.setline(12);
        frame.setlocal("BANDAGE", BANDAGE_ID);
        frame.setline(13);
        frame.setlocal("ENERGY_STONE", ENERGY_STONE_ID);
        frame.setline(14);
        frame.setlocal("THIEF_KEY", THIEF_KEY_ID);
        frame.setline(15);
        frame.setlocal("FIGNA", FIGNA_ID);
        frame.setline(16);
        frame.setlocal("ADENA", ADENA_ID);
        frame.setline(17);
        frame.setlocal("SSD", SSD_ID);
        frame.setline(19);
        PyObject[] bases = new PyObject[1];
        bases[0] = frame.getname("JQuest");
        // Builds the class by running questClassCode with JQuest as its only base; its namespace
        // comes from questClassBody.
        frame.setlocal("Quest", Py.makeClass("Quest", bases, questClassCode, null));
        frame.setline(78);
        // QUEST is the single quest object; each State below is attached to it, so it must exist
        // first.
        frame.setlocal("QUEST", frame.getname("Quest").__call__(QUEST_ID, frame.getname("qn"),
                QUEST_DESCRIPTION));
        frame.setline(79);
        frame.setlocal("CREATED", frame.getname("State").__call__(CREATED_NAME,
                frame.getname("QUEST")));
        frame.setline(80);
        frame.setlocal("STARTED", frame.getname("State").__call__(STARTED_NAME,
                frame.getname("QUEST")));
        frame.setline(81);
        frame.setlocal("COMPLETED", frame.getname("State").__call__(COMPLETED_NAME,
                frame.getname("QUEST")));
        frame.setline(83);
        // Players with no progress start in CREATED, which onTalk checks before offering the
        // quest.
        frame.getname("QUEST").invoke("setInitialState", frame.getname("CREATED"));
        frame.setline(84);
        // Only FILAUR starts the quest; OBI is registered just for talk so onTalk fires at both
        // NPCs.
        frame.getname("QUEST").invoke("addStartNpc", frame.getname("FILAUR"));
        frame.setline(85);
        frame.getname("QUEST").invoke("addTalkId", frame.getname("FILAUR"));
        frame.setline(86);
        frame.getname("QUEST").invoke("addTalkId", frame.getname("OBI"));
        frame.f_lasti = -1;
        return Py.None;
    }

    /**
     * Binds __init__, onEvent and onTalk as functions in the class namespace; the returned locals
     * become the attributes of Quest.
     */
    public PyObject questClassBody(PyFrame frame) {
        frame.setline(21);
        frame.setlocal("__init__", new PyFunction(frame.f_globals, Py.EmptyObjects, initCode,
                (PyObject) null));
        frame.setline(23);
        frame.setlocal("onEvent", new PyFunction(frame.f_globals, Py.EmptyObjects, onEventCode,
                (PyObject) null));
        frame.setline(52);
        frame.setlocal("onTalk", new PyFunction(frame.f_globals, Py.EmptyObjects, onTalkCode,
                (PyObject) null));
        return frame.getf_locals();
    }

    /**
     * Passes self, id, name and descr unchanged to JQuest.__init__; Quest keeps no state of its
     * own.
     */
    public PyObject initBody(PyFrame frame) {
        frame.setline(21);
        PyObject superClass = frame.getglobal("JQuest");
        PyObject[] argArray = new PyObject[4];
        argArray[0] = frame.getlocal(0);
        argArray[1] = frame.getlocal(1);
        argArray[2] = frame.getlocal(2);
        argArray[3] = frame.getlocal(3);
        superClass.invoke("__init__", argArray);
        frame.f_lasti = -1;
        return Py.None;
    }

    /**
     * Frame locals are 1 event, 2 st (the QuestState) and 3 htmltext; the result is the page to
     * show.
     */
    public PyObject onEventBody(PyFrame frame) {
        frame.setline(24);
        // htmltext starts as the event name, so the accept and obi events show the page named by
        // the event itself; only the reward branches replace it.
        frame.setlocal(3, frame.getlocal(1));
        frame.setline(25);
        PyObject eventName = frame.getlocal(1);
        // Accepting sets cond to 1 and moves to STARTED without checking the current state or
        // cond.
        PyObject predValue = eventName._eq(EVENT_ACCEPT);
        if (predValue.__nonzero__()) {
            frame.setline(26);
            frame.getlocal(2).invoke("set", VAR_COND, COND_1);
            frame.setline(27);
            frame.getlocal(2).invoke("setState", frame.getglobal("STARTED"));
            frame.setline(28);
            frame.getlocal(2).invoke("playSound", SOUND_ACCEPT);
        }
        frame.setline(29);
        eventName = frame.getlocal(1);
        predValue = eventName._eq(EVENT_OBI);
        // The trade needs cond 1 and all three counts. With 19 bandages, for example, nothing is
        // taken or given, but the event's page is still returned.
        if (predValue.__nonzero__() && hasSupplies(frame)) {
            frame.setline(30);
            frame.getlocal(2).invoke("set", VAR_COND, COND_2);
            frame.setline(31);
            // Takes exactly the required amounts, so any surplus items stay with the player.
            frame.getlocal(2).invoke("takeItems", frame.getglobal("BANDAGE"), BANDAGE_COUNT);
            frame.setline(32);
            frame.getlocal(2).invoke("takeItems", frame.getglobal("ENERGY_STONE"),
                    ENERGY_STONE_COUNT);
            frame.setline(33);
            frame.getlocal(2).invoke("takeItems", frame.getglobal("THIEF_KEY"), THIEF_KEY_COUNT);
            frame.setline(34);
            frame.getlocal(2).invoke("giveItems", frame.getglobal("FIGNA"), ONE);
        } else {
            frame.setline(35);
            eventName = frame.getlocal(1);
            predValue = eventName._eq(EVENT_ADENA);
            // Needs cond 2 and at least one FIGNA; trades the FIGNA for 16500 ADENA, clears cond
            // and completes the quest.
            if (predValue.__nonzero__() && hasFigna(frame)) {
                frame.setline(36);
                frame.getlocal(2).invoke("takeItems", frame.getglobal("FIGNA"), ONE);
                frame.setline(37);
                frame.getlocal(2).invoke("giveItems", frame.getglobal("ADENA"), ADENA_REWARD);
                frame.setline(38);
                frame.getlocal(2).invoke("unset", VAR_COND);
                frame.setline(39);
                frame.setlocal(3, HTML_REWARD);
                frame.setline(40);
                frame.getlocal(2).invoke("unset", VAR_COND);
                frame.setline(41);
                frame.getlocal(2).invoke("setState", frame.getglobal("COMPLETED"));
            } else {
                frame.setline(42);
                eventName = frame.getlocal(1);
                predValue = eventName._eq(EVENT_SSD);
                // The other reward choice: the same FIGNA is traded for 1650 SSD instead. Both
                // branches consume the FIGNA and move to COMPLETED.
                if (predValue.__nonzero__() && hasFigna(frame)) {
                    frame.setline(43);
                    frame.getlocal(2).invoke("takeItems", frame.getglobal("FIGNA"), ONE);
                    frame.setline(44);
                    frame.getlocal(2).invoke("giveItems", frame.getglobal("SSD"), SSD_REWARD);
                    frame.setline(45);
                    frame.getlocal(2).invoke("unset", VAR_COND);
                    frame.setline(46);
                    frame.setlocal(3, HTML_REWARD);
                    frame.setline(47);
                    frame.getlocal(2).invoke("unset", VAR_COND);
                    frame.setline(48);
                    frame.getlocal(2).invoke("setState", frame.getglobal("COMPLETED"));
                }
            }
        }
        frame.setline(49);
        PyObject result = frame.getlocal(3);
        frame.f_lasti = -1;
        return result;
    }

    /**
     * True only when cond is 1 and the player holds at least 20 BANDAGE, 5 ENERGY_STONE and 10
     * THIEF_KEY; && stops at the first failed check, so later counts are not queried.
     */
    private boolean hasSupplies(PyFrame frame) {
        PyObject st = frame.getlocal(2);
        return st.invoke("getInt", VAR_COND)._eq(ONE).__nonzero__()
                && st.invoke("getQuestItemsCount", frame.getglobal("BANDAGE"))
                        ._ge(BANDAGE_COUNT).__nonzero__()
                && st.invoke("getQuestItemsCount", frame.getglobal("ENERGY_STONE"))
                        ._ge(ENERGY_STONE_COUNT).__nonzero__()
                && st.invoke("getQuestItemsCount", frame.getglobal("THIEF_KEY"))
                        ._ge(THIEF_KEY_COUNT).__nonzero__();
    }

    /**
     * True only when cond is 2 and the player holds at least one FIGNA; it guards both reward
     * events.
     */
    private boolean hasFigna(PyFrame frame) {
        PyObject st = frame.getlocal(2);
        return st.invoke("getInt", VAR_COND)._eq(TWO).__nonzero__()
                && st.invoke("getQuestItemsCount", frame.getglobal("FIGNA"))._ge(ONE)
                        .__nonzero__();
    }

    /**
     * Frame locals are 1 npc, 2 player, 3 id (reused to hold the quest state), 4 htmltext, 5 cond,
     * 6 st and 7 npcId.
     */
    public PyObject onTalkBody(PyFrame frame) {
        frame.setline(53);
        // Inline HTML returned whenever no branch below picks a page.
        frame.setlocal(4, HTML_NOT_ELIGIBLE);
        frame.setline(54);
        frame.setlocal(6, frame.getlocal(2).invoke("getQuestState", frame.getglobal("qn")));
        frame.setline(55);
        // A player with no QuestState for this quest gets None, so no page is produced.
        PyObject predValue = frame.getlocal(6).__not__();
        if (predValue.__nonzero__()) {
            frame.setline(55);
            frame.f_lasti = -1;
            return Py.None;
        }
        frame.setline(56);
        frame.setlocal(7, frame.getlocal(1).invoke("getNpcId"));
        frame.setline(57);
        frame.setlocal(5, frame.getlocal(6).invoke("getInt", VAR_COND));
        frame.setline(58);
        PyObject npcId = frame.getlocal(7);
        predValue = npcId._eq(frame.getglobal("FILAUR"));
        if (predValue.__nonzero__()) {
            frame.setline(59);
            frame.setlocal(3, frame.getlocal(6).invoke("getState"));
            frame.setline(60);
            frame.setlocal(5, frame.getlocal(6).invoke("getInt", VAR_COND));
            frame.setline(61);
            PyObject questState = frame.getlocal(3);
            predValue = questState._eq(frame.getglobal("CREATED"));
            if (predValue.__nonzero__()) {
                frame.setline(62);
                PyObject playerLevel = frame.getlocal(2).invoke("getLevel");
                // Level 29 gets HTML_LEVEL and exitQuest(1) is called; level 30 or higher gets the
                // greeting, and accepting then happens through onEvent.
                predValue = playerLevel._lt(MIN_LEVEL);
                if (predValue.__nonzero__()) {
                    frame.setline(63);
                    frame.setlocal(4, HTML_LEVEL);
                    frame.setline(64);
                    frame.getlocal(6).invoke("exitQuest", ONE);
                } else {
                    frame.setline(66);
                    frame.setlocal(4, HTML_GREETING);
                }
            } else {
                frame.setline(67);
                // predValue is reused. When the state is not STARTED it stays false, the cond
                // check is skipped, and control falls to the cond-2 branch.
                predValue = (frame.getlocal(3)._eq(frame.getglobal("STARTED")));
                if (predValue.__nonzero__()) {
                    PyObject cond = frame.getlocal(5);
                    predValue = cond._eq(ONE);
                }
                if (predValue.__nonzero__()) {
                    frame.setline(68);
                    PyObject questItems = frame.getlocal(6).invoke("getQuestItemsCount",
                            frame.getglobal("BANDAGE"));
                    predValue = questItems._ge(BANDAGE_COUNT);
                    // These nested checks leave predValue true only if all three counts are met,
                    // mirroring hasSupplies; the first failing count ends the chain.
                    if (predValue.__nonzero__()) {
                        questItems = frame.getlocal(6).invoke("getQuestItemsCount",
                                frame.getglobal("ENERGY_STONE"));
                        predValue = questItems._ge(ENERGY_STONE_COUNT);
                        if (predValue.__nonzero__()) {
                            questItems = frame.getlocal(6).invoke("getQuestItemsCount",
                                    frame.getglobal("THIEF_KEY"));
                            predValue = questItems._ge(THIEF_KEY_COUNT);
                        }
                    }
                    if (predValue.__nonzero__()) {
                        frame.setline(69);
                        // This only shows the page; the items are taken in onEvent when the obi
                        // event arrives.
                        frame.setlocal(4, HTML_BRING);
                    } else {
                        frame.setline(71);
                        frame.setlocal(4, HTML_NOT_ENOUGH);
                    }
                } else {
                    frame.setline(72);
                    PyObject cond = frame.getlocal(5);
                    predValue = cond._eq(TWO);
                    if (predValue.__nonzero__()) {
                        frame.setline(73);
                        // At cond 2, FILAUR shows the page named by EVENT_OBI; a started player
                        // with any other cond gets the default text.
                        frame.setlocal(4, EVENT_OBI);
                    }
                }
            }
        } else {
            frame.setline(74);
            npcId = frame.getlocal(7);
            // OBI answers only at cond 2; any other NPC id, or OBI at another cond, leaves the
            // default text.
            predValue = npcId._eq(frame.getglobal("OBI"));
            if (predValue.__nonzero__()) {
                PyObject cond = frame.getlocal(5);
                predValue = cond._eq(TWO);
            }
            if (predValue.__nonzero__()) {
                frame.setline(75);
                frame.setlocal(4, HTML_GREETING_OBI);
            }
        }
        frame.setline(76);
        PyObject result = frame.getlocal(4);
        frame.f_lasti = -1;
        return result;
    }

    /**
     * str is the file name recorded in every code object built below.
     */
    public q116_BeyondtheHillsofWinter$py(String str) {
        self = this;
        EVENT_SSD = Py.newString("ssd");
        HTML_REWARD = Py.newString("nagrada.htm");
        ENERGY_STONE_ID = Py.newInteger(5589);
        QUEST_DESCRIPTION = Py.newString("Beyond the Hills of Winter");
        CREATED_NAME = Py.newString("Start");
        HTML_NOT_ENOUGH = Py.newString("nehvataet.htm");
        ADENA_REWARD = Py.newInteger(16500);
        SOUND_ACCEPT = Py.newString("ItemSound.quest_accept");
        ADENA_ID = Py.newInteger(57);
        FILE_PATH = Py
                .newString("/home/user/l2rt/gameserver/data/jscript/quests/q116_BeyondtheHillsofWinter/__init__.py");
        HTML_LEVEL = Py.newString("lvl.htm");
        COND_2 = Py.newString("2");
        HTML_NOT_ELIGIBLE = Py
                .newString("<html><body>You are either not carrying out your quest or don't meet the criteria.</body></html>");
        COND_1 = Py.newString("1");
        THIEF_KEY_ID = Py.newInteger(1661);
        FILAUR_ID = Py.newInteger(30535);
        SSD_ID = Py.newInteger(1463);
        OBI_ID = Py.newInteger(32052);
        SSD_REWARD = Py.newInteger(1650);
        QUEST_NAME = Py.newString("q116_BeyondtheHillsofWinter");
        EVENT_ACCEPT = Py.newString("prinesi.htm");
        HTML_GREETING_OBI = Py.newString("privetstvieobi.htm");
        MIN_LEVEL = Py.newInteger(30);
        BANDAGE_ID = Py.newInteger(1833);
        FIGNA_ID = Py.newInteger(8098);
        HTML_GREETING = Py.newString("privetstvie.htm");
        COMPLETED_NAME = Py.newString("Completed");
        QUEST_ID = Py.newInteger(116);
        BANDAGE_COUNT = Py.newInteger(20);
        HTML_BRING = Py.newString("prines.htm");
        VAR_COND = Py.newString("cond");
        STARTED_NAME = Py.newString("Started");
        EVENT_ADENA = Py.newString("adena");
        THIEF_KEY_COUNT = Py.newInteger(10);
        ENERGY_STONE_COUNT = Py.newInteger(5);
        EVENT_OBI = Py.newString("obi.htm");
        TWO = Py.newInteger(2);
        ONE = Py.newInteger(1);
        // The 0 before the null arguments is the index call_function dispatches on; the other code
        // objects use 1 to 4 in the same way.
        moduleCode = Py.newCode(0, new String[0], str, "?", 0, false, false, self, 0, null,
                null, 0, 0);
        questClassCode = Py.newCode(0, new String[0], str, "Quest", 19, false, false, self, 1, null,
                null, 0, 0);
        String[] argNames = new String[4];
        argNames[0] = "self";
        argNames[1] = "id";
        argNames[2] = "name";
        argNames[3] = "descr";
        initCode = Py.newCode(4, argNames, str, "__init__", 21, false, false, self, 2, null, null,
                0, 1);
        String[] argNames2 = new String[4];
        argNames2[0] = "self";
        argNames2[1] = "event";
        argNames2[2] = "st";
        argNames2[3] = "htmltext";
        // The argument count is 3 though four names are listed, so htmltext is a local rather than
        // a parameter.
        onEventCode = Py.newCode(3, argNames2, str, "onEvent", 23, false, false, self, 3, null,
                null, 0, 1);
        String[] argNames3 = new String[8];
        argNames3[0] = "self";
        argNames3[1] = "npc";
        argNames3[2] = "player";
        argNames3[3] = "id";
        argNames3[4] = "htmltext";
        argNames3[5] = "cond";
        argNames3[6] = "st";
        argNames3[7] = "npcId";
        // Only self, npc and player are parameters; the other five names are locals of onTalk.
        onTalkCode = Py.newCode(3, argNames3, str, "onTalk", 52, false, false, self, 4, null, null,
                0, 1);
    }

    public PyCode getMain() {
        return moduleCode;
    }

    /**
     * Builds an instance so the statics are filled, then hands its module code to Py.runMain.
     */
    public static void main(String[] strArr) throws Exception {
        Py.runMain(new q116_BeyondtheHillsofWinter$py(
                "data/jscript/quests/q116_BeyondtheHillsofWinter$py"), strArr);
    }

    /**
     * Maps each code object's index to its body; an unknown index returns null.
     */
    public PyObject call_function(int i, PyFrame frame) {
        switch (i) {
        case 0:
            return moduleBody(frame);
        case 1:
            return questClassBody(frame);
        case 2:
            return initBody(frame);
        case 3:
            return onEventBody(frame);
        case 4:
            return onTalkBody(frame);
        default:
            return null;
        }
    }
}
