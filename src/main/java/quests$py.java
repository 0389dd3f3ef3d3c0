/*
 * Defines a Jython package module for quests whose body only sets __file__; call_function exposes
 * that single body at index 0.
 */
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.core.PyFrame;
import org.python.core.PyFunctionTable;
import org.python.core.PyObject;
import org.python.core.PyRunnable;
import org.python.core.PyString;

public class quests$py extends PyFunctionTable implements PyRunnable {
    static quests$py self;
    static PyString FILE_PATH;
    static PyCode moduleCode;

    public PyObject moduleBody(PyFrame frame) {
        frame.setglobal("__file__", FILE_PATH);
        frame.f_lasti = -1;
        return Py.None;
    }

    public quests$py(String str) {
        self = this;
        FILE_PATH = Py
                .newString("D:\\srvr\\test\\gameserver\\data\\scripts\\quests\\__init__.py");
        // The 0 passed before the null arguments is the index that call_function maps to
        // moduleBody.
        moduleCode = Py.newCode(0, new String[0], str, "?", 0, false, false, self, 0, null,
                null, 0, 0);
    }

    public PyCode getMain() {
        return moduleCode;
    }

    public static void main(String[] strArr) throws Exception {
        Py.runMain(new quests$py("quests$py"), strArr);
    }

    /**
     * Only index 0 exists here; any other index returns null.
     */
    public PyObject call_function(int i, PyFrame frame) {
        switch (i) {
        case 0:
            return moduleBody(frame);
        default:
            return null;
        }
    }
}
