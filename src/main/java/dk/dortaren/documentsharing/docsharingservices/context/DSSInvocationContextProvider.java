package dk.dortaren.documentsharing.docsharingservices.context;

import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;

/** 
 * The DSSInvocationContext consists of the HSUID, WSS and DGWS (MedCom) headers included 
 *  in all documentservice interactions
 *  
 */
public interface DSSInvocationContextProvider {
    
    public void setConsentOverride(boolean doOverride);
    
    public void setFlowId(String flowId);
    
    /**
     * Called once per request. patientId may be null, and the headers are then built without a
     * patient id.
     */
    public DSSInvocationContext getInvocationContext(ValueWithAssigningAuthority patientId) throws Exception;
    
    public DSSSystemContextProvider getSystemContextProvider();
    
    
}
