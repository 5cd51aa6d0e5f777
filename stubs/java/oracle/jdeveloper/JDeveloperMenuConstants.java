/* Stand-in for the host IDE's menu weight constants (oracle.jdeveloper.JDeveloperMenuConstants). */
package oracle.jdeveloper;

public interface JDeveloperMenuConstants {
    float SECTION_DYNAMIC_CTXT_MENU = 5.0f;
}
