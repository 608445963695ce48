// Stand-in for the dortaren common library's SLA logging data handler. Plain stand-in.
package dk.dortaren.common.util;

import javax.xml.ws.WebServiceContext;

/**
 * Holds what SLA logging of one web service call needs; this stand-in logs nothing.
 */
public class SLALoggingDataHandler {
    private final SLALogItemFactory factory;
    private final WebServiceContext context;

    public SLALoggingDataHandler(SLALogItemFactory factory, WebServiceContext context) {
        this.factory = factory;
        this.context = context;
    }
}
