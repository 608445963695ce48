// Stand-in for the HSUID library's header builder. Working replacement.
package dk.dortaren.hsuid;

import dk.dortaren.hsuid._2016._08.hsuid_1_1.AssertionType;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.AttributeStatementType;
import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;

import java.util.List;

public final class HealthcareServiceUserIdentificationHeaderUtil {

    private HealthcareServiceUserIdentificationHeaderUtil() {
    }

    /**
     * An HSUID header from the issuer and the attributes, in their order.
     */
    public static HsuidHeader createHealthcareServiceUserIdentificationHeader(String issuer, List<Attribute> attributes) {
        AttributeStatementType statement = new AttributeStatementType();
        for (Attribute attribute : attributes) {
            dk.dortaren.hsuid._2016._08.hsuid_1_1.Attribute headerAttribute = new dk.dortaren.hsuid._2016._08.hsuid_1_1.Attribute();
            headerAttribute.setName(attribute.getName());
            headerAttribute.setAttributeValue(attribute.getValue());
            statement.getAttribute().add(headerAttribute);
        }
        AssertionType assertion = new AssertionType();
        assertion.setIssuer(issuer);
        assertion.setAttributeStatement(statement);
        HsuidHeader header = new HsuidHeader();
        header.setAssertion(assertion);
        return header;
    }
}
