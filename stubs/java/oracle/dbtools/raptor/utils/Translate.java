/* Stand-in for the application core's text translation (oracle.dbtools.raptor.utils.Translate): the same
   as oracle.dbtools.util.Translate. */
package oracle.dbtools.raptor.utils;

public class Translate extends oracle.dbtools.util.Translate {
}
