/* Stand-in for the host IDE's node type recognizer (oracle.ide.model.Recognizer): the stand-in
   NodeFactory decides node classes itself, so a registered conversion needs no bookkeeping. */
package oracle.ide.model;

public class Recognizer {
    public static void registerConversion(Class from, Class to) {
    }
}
