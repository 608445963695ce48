package dk.dortaren.documentsharing.nationalprofile;

import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthorityImpl;

/**
 * Creates values as the national profile prescribes them.
 */
public class NationalProfileValueFactory {

    /**
     * Assigning authority of CPR numbers.
     */
    public static final String CPR_ASSIGNING_AUTHORITY = "1.2.208.176.1.2";

    public ValueWithAssigningAuthority createPatientIdUsingCpr(String cpr) {
        return new ValueWithAssigningAuthorityImpl(cpr, CPR_ASSIGNING_AUTHORITY);
    }
}
