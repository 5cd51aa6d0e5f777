/* Stand-in for the application core's status message source (oracle.dbtools.raptor.editors.IStatusMessageProvider). */
package oracle.dbtools.raptor.editors;

public interface IStatusMessageProvider {
    String getStatusMessage();
}
