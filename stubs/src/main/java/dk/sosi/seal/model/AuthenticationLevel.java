// Stand-in for the SOSI library: the authentication level of an ID card. Plain stand-in.
package dk.sosi.seal.model;

/**
 * Only the level the project asks for: a user with an employee (MOCES) certificate.
 */
public enum AuthenticationLevel {
    MOCES_TRUSTED_USER
}
