/*
 * Bundles the three SOAP header objects that one service call carries: HSUID, WS-Security and the
 * DGWS Header. Values are set only in a constructor and exposed through getters with no setters,
 * so a context keeps the same header references for its lifetime.
 */
package dk.dortaren.documentsharing.docsharingservices.context;

import dk.medcom.dgws._2006._04.dgws_1_0.Header;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;

import javax.xml.ws.Holder;

import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;

/**
 * Holder of invocation context headers for DSS (HSUID, DGWS Medcom, WSS). 
 * 
 */
public class DSSInvocationContext {
    private HsuidHeader hsuidHeader;
    private Security securityHeader;
    private Header medcomHeader;
    
    public DSSInvocationContext(HsuidHeader hsuidHeader, Security securityHeader, Header medcomHeader) {
        this.hsuidHeader = hsuidHeader;
        this.securityHeader = securityHeader;
        this.medcomHeader = medcomHeader;
    }

    /**
     * Unwraps the JAX-WS Holder and delegates to the other constructor; a null holder throws
     * NullPointerException here.
     */
    public DSSInvocationContext(HsuidHeader hsuidHeader, Security securityHeader, Holder<Header> medcomHeader) {
        this(hsuidHeader, securityHeader, medcomHeader.value);
    }

    public Security getSecurityHeader() {
        return securityHeader;
    }

    public Header getMedcomHeader() {
        return medcomHeader;
    }

    public HsuidHeader getHsuidHeader() {
        return hsuidHeader;
    }
    
}
