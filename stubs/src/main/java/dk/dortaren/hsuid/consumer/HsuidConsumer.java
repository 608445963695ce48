// Stand-in for the HSUID library's consumer interface. Working replacement.
package dk.dortaren.hsuid.consumer;

import dk.dortaren.hsuid._2016._08.hsuid_1_1.HsuidHeader;

/**
 * Builds HSUID headers for a calling system.
 */
public interface HsuidConsumer {

    HealthcareProfessionalHsuid createHealthcareProfessionalUser(String userCpr, String authorizationCode);

    /**
     * A user acting on behalf of the responsible user.
     */
    HealthcareProfessionalHsuid createHealthcareProfessionalUser(String userCpr, String responsibleCpr, String responsibleAuthorizationCode);

    HsuidHeader getAsHeader(HealthcareProfessionalHsuid user);
}
