// Stand-in for the dortaren common library's SLA log item factory, injected into web services. Plain stand-in.
package dk.dortaren.common.util;

/**
 * Makes SLA log items; this stand-in makes none.
 */
public class SLALogItemFactory {
}
