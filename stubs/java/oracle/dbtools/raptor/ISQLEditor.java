/* Stand-in for the application core's worksheet opener (oracle.dbtools.raptor.ISQLEditor): nothing
   here calls its openNewEditor methods. */
package oracle.dbtools.raptor;

public interface ISQLEditor {
}
