package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.metadata.model.Organisation;
import dk.dortaren.documentsharing.core.metadata.model.OrganisationImpl;
import dk.dortaren.documentsharing.core.metadata.model.Person;
import dk.dortaren.documentsharing.core.metadata.model.PersonImpl;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthorityImpl;
import dk.dortaren.documentsharing.xds.UnexpectedDataException;
import dk.dortaren.documentsharing.xds.UnexpectedEncodingException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValueEncoderDecoder {

    private static final String CPR_REGEXP_STRING = "[a-zA-Z0-9]+";                // letters and digits
    /**
     * The character class is just digits and dots, so "." or "1..2" also match. OID structure is
     * not checked.
     */
    private static final String OID_REGEXP_STRING = "[\\d\\.\\d]+";               // digits and dots
    private static final String NAME_STRING_REGEXP_STRING = ".*";                    // allowing all chars (almost) (., and ^ should not be allowed, but cannot be sure)
    private static final String ID_STRING_REGEXP_STRING = ".*";                      // allowing all chars (almost) (.and ^ and , should not be allowed, but cannot be sure)
    private static final String NONNAME_STRING_REGEXP_STRING = ".*";                 // allowing all chars (almost) (., and , should not be allowed, but cannot be sure)
    private static final String DOC_ID_REGEXP_STRING = "[^\\s\\,]*";                // allowing all chars except spaces and comma
    

    
    /**
     * Example: "A1^^^&1.2.3&ISO" gives value "A1" and authority "1.2.3".
     */
    public static Pattern patientIdPattern = Pattern.compile("("+CPR_REGEXP_STRING+")\\^\\^\\^&("+OID_REGEXP_STRING+")&ISO");
    /**
     * These patterns are used with matches(), and "." does not cross line breaks, so a multi-line
     * context finds nothing. The leading ".*" is greedy, so if a label appears twice, the last
     * occurrence wins.
     */
    private static final Pattern repositoryUniqueIdPattern = Pattern.compile("(.*Repository Unique Id: )("+OID_REGEXP_STRING+")(.*)");
    private static final Pattern homeCommunityIdPattern = Pattern.compile("(.*Home Community Id: )("+OID_REGEXP_STRING+")(.*)");
    private static final Pattern documentUniqueIdPattern = Pattern.compile("(.*Document Unique Id: )("+DOC_ID_REGEXP_STRING+")(.*)");
    
    /**
     * Groups: 1 id, 2 surname, 3 given name, 4 middle name, 5 suffix, 6 prefix, 7 degree, 8
     * authority. The name groups are greedy, so an extra "^" inside a field is absorbed by an
     * earlier group.
     */
    public static Pattern personPattern = Pattern.compile("("+CPR_REGEXP_STRING+")\\^("+NAME_STRING_REGEXP_STRING+")\\^("+NAME_STRING_REGEXP_STRING+")\\^("+NAME_STRING_REGEXP_STRING+")\\^("+NAME_STRING_REGEXP_STRING+")\\^("+NAME_STRING_REGEXP_STRING+")\\^("+NONNAME_STRING_REGEXP_STRING+")\\^\\^&("+OID_REGEXP_STRING+")&ISO");
    /**
     * Groups: 1 name, 2 authority, 3 id value.
     */
    public static Pattern organisationPattern = Pattern.compile("("+NAME_STRING_REGEXP_STRING+")\\^\\^\\^\\^\\^&("+OID_REGEXP_STRING+")&ISO\\^\\^\\^\\^("+ID_STRING_REGEXP_STRING+")");
    /**
     * Any string matching this also matches organisationPattern, with the whole "{suffix}={id}"
     * tail read as the id value. The caller must choose the decoder.
     */
    public static Pattern oldOrganisationPattern = Pattern.compile("("+NAME_STRING_REGEXP_STRING+")\\^\\^\\^\\^\\^&("+OID_REGEXP_STRING+")&ISO\\^\\^\\^\\^("+ID_STRING_REGEXP_STRING+")=("+NONNAME_STRING_REGEXP_STRING+")");


    /**
     * Decodes a patient id to a cpr and an assigning authority. Encoding format: <code>{cpr}\^\^\^\&amp;{value}\&amp;ISO</code>
     * @param encodedPatientId
     * @throws UnexpectedEncodingException
     */
    public static ValueWithAssigningAuthority decodePatientId(String encodedPatientId) throws UnexpectedEncodingException {
        if (encodedPatientId == null) {
            throw new IllegalArgumentException("encodedPatientId missing");
        }
        
        Matcher matcher = patientIdPattern.matcher(encodedPatientId);
        if (!matcher.matches()) {
            throw new UnexpectedEncodingException("patientId not encoded in accepted formatting");
        }
        
        // Group 1 is the value and group 2 the assigning authority.
        return new ValueWithAssigningAuthorityImpl(matcher.group(1), matcher.group(2));
    }
    
    /**
     * Encodes a ValueWithAssigningAuthority to a patient id. Encoding format: <code>{cpr}\^\^\^\&amp;{value}\&amp;ISO</code>
     * @param patientId
     * @throws UnexpectedDataException 
     */
    public static String encodePatientId(ValueWithAssigningAuthority patientId) throws UnexpectedDataException {
        // Whitespace-only parts are rejected like missing ones.
        if(patientId.getValue() == null || patientId.getValue().trim().isEmpty()
           || patientId.getAssigningAuthority() == null || patientId.getAssigningAuthority().trim().isEmpty()) 
        {
            
            throw new UnexpectedDataException("Id or assigning authority missing for patientId");
        }

        return patientId.getValue() + "^^^&" + patientId.getAssigningAuthority() + "&ISO"; 
    }


    /**
     * Decodes a value to a person with a cpr and an assigning authority. Encoding format: <code>{cpr}\^{surname}\^{givenName}\^{middleName}\^{suffix}\^{prefix}\^{degree, deprecated}^^&amp;{value}\&amp;ISO</code>
     * @param encodedPerson
     * @throws UnexpectedEncodingException
     */
    public static Person decodePerson(String encodedPerson) throws UnexpectedEncodingException {
        if (encodedPerson == null) {
            throw new IllegalArgumentException("encodedPerson missing");
        }
        
        Matcher matcher = personPattern.matcher(encodedPerson);
        if (!matcher.matches()) {
            throw new UnexpectedEncodingException("Person not encoded in accepted formatting");
        }
        
        // The arguments follow PersonImpl's constructor order, not the encoded field order: groups
        // 3, 4 and 2 come before 5, 6 and 7.
        return new PersonImpl(new ValueWithAssigningAuthorityImpl(matcher.group(1), matcher.group(8)), matcher.group(3), matcher.group(4), matcher.group(2), matcher.group(5), matcher.group(6), matcher.group(7));
    }
    
    /**
     * Encodes a Person to a person id. Encoding format: <code>{cpr}\^{surname}\^{givenName}\^{middleName}\^{suffix}\^{prefix}\^{degree, deprecated}^^&amp;{value}\&amp;ISO</code>
     * @param person
     * @throws UnexpectedDataException 
     */
    public static String encodePerson(Person person) throws UnexpectedDataException {
        if(person == null
           ) 
        {
            
            throw new UnexpectedDataException("Values missing for person");
        }

        // Null name fields print as "null". A null id gives an empty id and authority, which
        // decodePerson rejects because both need at least one character.
        return 
            (person.getId() != null ? person.getId().getValue() : "") + "^" 
            + person.getSurname() + "^"
            + person.getGivenName() + "^"
            + person.getMiddleName() + "^"
            + person.getSuffix() + "^"
            + person.getPrefix() + "^"
            + person.getDegree() + "^^&"
            + (person.getId() != null ? person.getId().getAssigningAuthority() : "") + "&ISO"; 
    }
    
    /**
     * Decodes a value to an organisation with a name and an id with an assigning authority. Encoding format: <code>{name}\^\^\^\^\^\&amp;{assigning authority}\&amp;ISO\^\^\^\^{id value}</code>
     * @param encodedOrganisation
     * @throws UnexpectedEncodingException
     */
    public static Organisation decodeOrganisation(String encodedOrganisation) throws UnexpectedEncodingException {
        if (encodedOrganisation == null) {
            throw new IllegalArgumentException("encodedOrganisation missing");
        }
        
        Matcher matcher = organisationPattern.matcher(encodedOrganisation);
        if (!matcher.matches()) {
            throw new UnexpectedEncodingException("Organisation not encoded in accepted formatting");
        }
        
        // The trailing group 3 is the id value and group 2 its authority.
        return new OrganisationImpl(matcher.group(1), new ValueWithAssigningAuthorityImpl(matcher.group(3), matcher.group(2)));
    }
    
    /**
     * Decodes a value in the old encoding to an organisation with a name and an id with an assigning authority. Encoding format: <code>{name}\^\^\^\^\^\&amp;{authority}\&amp;ISO\^\^\^\^{authority suffix}={id value}</code>
     * @param encodedOrganisation
     * @throws UnexpectedEncodingException
     */
    public static Organisation decodeOrganisationOldEncoding(String encodedOrganisation) throws UnexpectedEncodingException {
        if (encodedOrganisation == null) {
            throw new IllegalArgumentException("encodedOrganisation missing");
        }
        
        Matcher matcher = oldOrganisationPattern.matcher(encodedOrganisation);
        if (!matcher.matches()) {
            throw new UnexpectedEncodingException("Organisation not encoded in accepted formatting");
        }
        
        String assigningAuthority = matcher.group(2) + "." + matcher.group(3);
        return new OrganisationImpl(matcher.group(1), new ValueWithAssigningAuthorityImpl(matcher.group(4), assigningAuthority));
    }

    /**
     * Encodes a Organisation to a organisation id. Encoding format: <code>{name}\^\^\^\^\^\&amp;{value}\&amp;ISO\^\^\^\^{id value}</code>
     * @param organisation
     * @throws UnexpectedDataException 
     */
    public static String encodeOrganisation(Organisation organisation) throws UnexpectedDataException {
        if(organisation == null
           ) 
        {
            
            throw new UnexpectedDataException("Values missing for organisation");
        }

        // The organisation's id must be non-null, or getId() throws NullPointerException.
        return 
            organisation.getName() + "^^^^^&"
            + organisation.getId().getAssigningAuthority() + "&ISO^^^^"
            + organisation.getId().getValue();
    }
    
    /**
     * Gets an encoded errorCodeContext and returns repositoryUniqueId, or null if none is found
     * @param errorCodeContext
     */
    public static String extractRepositoryUniqueId(String errorCodeContext) {
        // errorCodeContext must be non-null, or matcher throws NullPointerException.
        Matcher matcher = repositoryUniqueIdPattern.matcher(errorCodeContext);
        if (matcher.matches()) {
            return matcher.group(2);
        }
        return null;        
    }
    
    /**
     * Gets an encoded errorCodeContext and returns HomeCommunityId, or null if none is found
     * @param errorCodeContext
     */
    public static String extractHomeCommunityId(String errorCodeContext) {
        Matcher matcher = homeCommunityIdPattern.matcher(errorCodeContext);
        if (matcher.matches()) {
            return matcher.group(2);
        }
        return null;        
    }
    
    /**
     * Gets an encoded errorCodeContext and returns DocumentUniqueId, or null if none is found
     * @param errorCodeContext
     */
    public static String extractDocumentUniqueId(String errorCodeContext) {
        Matcher matcher = documentUniqueIdPattern.matcher(errorCodeContext);
        if (matcher.matches()) {
            return matcher.group(2);
        }
        return null;        
    }
    
    /**
     * Creates a string to be used in errorCodeContext containing DocumentUniqueId, HomeCommunityId and RepositoryUId.
     * @param documentUniqueId
     * @param homeCommunityId
     * @param repositoryUniqueId
     */
    public static String encodeErrorCodeContext(String documentUniqueId, String homeCommunityId, String repositoryUniqueId) {
        // Example: ("D1", "1.2", "3.4") gives "[Document Unique Id: D1, Home Community Id: 1.2,
        // Repository Unique Id: 3.4]". Keep this in step with the extract patterns: the document
        // id stops at the comma, and the OIDs stop at the comma or the closing bracket. A null OID
        // prints as "null", which the OID pattern rejects, so extraction gives null.
        return String.format("[%s, %s, %s]", "Document Unique Id: "+documentUniqueId, "Home Community Id: "+homeCommunityId, "Repository Unique Id: "+repositoryUniqueId);
    }
    
}
