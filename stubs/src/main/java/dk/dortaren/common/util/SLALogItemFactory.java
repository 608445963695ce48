// Stand-in for the dortaren common library's SLA log item factory, injected into web services. Plain stand-in.
package dk.dortaren.common.util;

import javax.enterprise.context.Dependent;

/**
 * Makes SLA log items; this stand-in makes none.
 */
@Dependent
public class SLALogItemFactory {
}
