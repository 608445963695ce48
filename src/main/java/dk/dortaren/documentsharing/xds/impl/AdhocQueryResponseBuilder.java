/*
 * Turns a metadata query result, or a bare error list, into an ebXML AdhocQueryResponse. The
 * status and registry error list come from setStatusAndErrors. Each metadata becomes one
 * ExtrinsicObject, wrapped in a JAXB element and added in list order. Each ExtrinsicObject gets
 * slots for its times and repository, classifications for its coded values and authors, and
 * external identifiers for its unique id and patient id; any of these is left out when its value
 * is null. The scheme, type and status constants are also used by AdhocQueryResponseParser, which
 * matches on them to read the response back, so changing one affects both directions.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.error.DocumentSharingError;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorList;
import dk.dortaren.documentsharing.core.metadata.DocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResult;
import dk.dortaren.documentsharing.xds.UnexpectedDataException;

import java.util.Arrays;
import java.util.List;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ClassificationType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ExternalIdentifierType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ExtrinsicObjectType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.InternationalStringType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.LocalizedStringType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ObjectFactory;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.RegistryObjectListType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.SlotType1;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ValueListType;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryError;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryErrorList;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryResponseType;

import org.joda.time.DateTime;

/**
 * Builds an AdhocQueryResponse holding one XDS DocumentEntry (ExtrinsicObject) for each document
 * metadata of a result, or holding just errors.
 */
public class AdhocQueryResponseBuilder {

    /**
     * Identifiers written into objectType, status, classificationScheme and identificationScheme.
     * The parser recognises entries and codes only by exact string equality with these, so they
     * must stay unchanged for a round trip.
     */
    public static final String STABLE_DOCUMENT_ENTRY = "urn:uuid:7edca82f-054d-47f2-a032-9b2a5b5186c1";
    public static final String ON_DEMAND_DOCUMENT_ENTRY = "urn:uuid:34268e47-fdf5-41a6-ba33-82133c465248";
    public static final String STATUS_APPROVED = "urn:oasis:names:tc:ebxml-regrep:StatusType:Approved";
    public static final String STATUS_DEPRECATED = "urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated";
    public static final String UNIQUE_ID_SCHEME = "urn:uuid:2e82c1f6-a085-4c72-9da3-8640a32e42ab";
    public static final String PATIENT_ID_SCHEME = "urn:uuid:58a6f841-87b3-4a3e-92fd-a8ffeff98427";
    public static final String AUTHOR_SCHEME = "urn:uuid:93606bcf-9494-43ec-9b4e-a7748d1a838d";
    public static final String CLASS_CODE_SCHEME = "urn:uuid:41a5887f-8865-4c09-adf7-e362475b143a";
    public static final String CONFIDENTIALITY_CODE_SCHEME = "urn:uuid:f4f85eac-e6cb-4883-b524-f2705394840f";
    public static final String EVENT_CODE_SCHEME = "urn:uuid:2c6b8cb7-8b2a-4051-b291-b1ae6a575ef4";
    public static final String FORMAT_CODE_SCHEME = "urn:uuid:a09d5840-386c-46f2-b5ad-9c3699a4309d";
    public static final String HEALTHCARE_FACILITY_TYPE_CODE_SCHEME = "urn:uuid:f33fb8ac-18af-42cc-ae0e-ed0b0bdb91e1";
    public static final String PRACTICE_SETTING_CODE_SCHEME = "urn:uuid:cccf5598-8b07-4b77-a05e-ae952c785ead";
    public static final String TYPE_CODE_SCHEME = "urn:uuid:f0306f51-975f-434e-a61c-c59651d33983";

    /**
     * This factory is the builder's only field, and no state of a response is kept on the builder
     * between calls.
     */
    private ObjectFactory rimObjFactory = new ObjectFactory();

    /**
     * Status and errors are set before the entries. The registry object list is always set, and it
     * is empty when the result holds no metadata.
     */
    public AdhocQueryResponse createAdhocQueryResponse(DocumentMetadataQueryResult result) {
        AdhocQueryResponse response = new AdhocQueryResponse();
        setStatusAndErrors(response, result.isStatusFailed(), result.getDocumentSharingErrorList());
        RegistryObjectListType registryObjects = rimObjFactory.createRegistryObjectListType();
        for (DocumentMetadata metadata : result.getDocumentMetadataList()) {
            // createExtrinsicObject may throw IllegalArgumentException for metadata that cannot be
            // encoded, which aborts the whole response rather than skipping that entry.
            registryObjects.getIdentifiable().add(rimObjFactory.createExtrinsicObject(createExtrinsicObject(metadata)));
        }
        response.setRegistryObjectList(registryObjects);
        return response;
    }

    /**
     * Always a Failure response. The failed flag is forced to true, so the error list's content
     * only decides whether a RegistryErrorList is added and what its highest severity is.
     */
    public AdhocQueryResponse createAdhocQueryResponse(DocumentSharingErrorList errors) {
        AdhocQueryResponse response = new AdhocQueryResponse();
        setStatusAndErrors(response, true, errors);
        // An empty object list is set rather than none, so both overloads give a response that has
        // a registry object list.
        response.setRegistryObjectList(rimObjFactory.createRegistryObjectListType());
        return response;
    }

    /**
     * Failure when failed, PartialSuccess when there are errors, Success otherwise. The error list
     * is left out when there are neither errors nor warnings.
     */
    static void setStatusAndErrors(RegistryResponseType response, boolean failed, DocumentSharingErrorList errors) {
        // Failure takes precedence over everything else. Without a failure, one entry of severity
        // error gives PartialSuccess, while warnings alone still give Success. For example,
        // failed=false with two warnings gives Success together with an error list whose highest
        // severity is Warning.
        response.setStatus(failed ? ResponseStatusParser.FAILURE : errors.hasErrors() ? ResponseStatusParser.PARTIAL_SUCCESS : ResponseStatusParser.SUCCESS);
        if (errors.hasErrorsOrWarnings()) {
            RegistryErrorList registryErrorList = new RegistryErrorList();
            // Highest severity is Error as soon as any entry is an error, else Warning; the list
            // is only built when it has at least one entry.
            registryErrorList.setHighestSeverity(errors.hasErrors() ? RegistryErrorListParser.SEVERITY_ERROR : RegistryErrorListParser.SEVERITY_WARNING);
            for (DocumentSharingError error : errors) {
                RegistryError registryError = new RegistryError();
                registryError.setErrorCode(error.getErrorCode());
                registryError.setCodeContext(error.getErrorCodeContext());
                // Each entry keeps its own severity, so a list with highest severity Error can
                // still hold warnings.
                registryError.setSeverity(error.isSeverityError() ? RegistryErrorListParser.SEVERITY_ERROR : RegistryErrorListParser.SEVERITY_WARNING);
                registryErrorList.getRegistryError().add(registryError);
            }
            response.setRegistryErrorList(registryErrorList);
        }
    }

    /**
     * The id is set first because createClassification and addExternalIdentifier copy it into
     * classifiedObject and registryObject; setting it later would leave those references without
     * the entry's id.
     */
    private ExtrinsicObjectType createExtrinsicObject(DocumentMetadata metadata) {
        ExtrinsicObjectType extrinsicObject = rimObjFactory.createExtrinsicObjectType();
        extrinsicObject.setId(metadata.getEntryUuid());
        extrinsicObject.setHome(metadata.getHomeCommunityId());
        // Any metadata that is not on demand is written as a stable entry; the parser reads on
        // demand only from an exact match on the on-demand type.
        extrinsicObject.setObjectType(metadata.isOnDemand() ? ON_DEMAND_DOCUMENT_ENTRY : STABLE_DOCUMENT_ENTRY);
        // A null availability status writes no status at all; any non-null status other than
        // APPROVED is written as Deprecated.
        if (metadata.getAvailabilityStatus() != null) {
            extrinsicObject.setStatus(metadata.getAvailabilityStatus() == AvailabilityStatus.APPROVED ? STATUS_APPROVED : STATUS_DEPRECATED);
        }
        // time() turns a null time into null, which makes addSlot skip the slot, so missing times
        // leave no empty slots.
        addSlot(extrinsicObject.getSlot(), "creationTime", time(metadata.getCreationTime()));
        addSlot(extrinsicObject.getSlot(), "serviceStartTime", time(metadata.getServiceStartTime()));
        addSlot(extrinsicObject.getSlot(), "serviceStopTime", time(metadata.getServiceStopTime()));
        addSlot(extrinsicObject.getSlot(), "repositoryUniqueId", metadata.getRepositoryUniqueId());

        // Single codes are wrapped in a one-element list, which holds null when the code is
        // missing. addClassifications skips such null elements, so no classification is written
        // for them.
        addClassifications(extrinsicObject, CLASS_CODE_SCHEME, Arrays.asList(metadata.getClassCode()));
        addClassifications(extrinsicObject, TYPE_CODE_SCHEME, Arrays.asList(metadata.getTypeCode()));
        addClassifications(extrinsicObject, FORMAT_CODE_SCHEME, Arrays.asList(metadata.getFormatCode()));
        addClassifications(extrinsicObject, HEALTHCARE_FACILITY_TYPE_CODE_SCHEME, Arrays.asList(metadata.getHealthcareFacilityTypeCode()));
        addClassifications(extrinsicObject, PRACTICE_SETTING_CODE_SCHEME, Arrays.asList(metadata.getPracticeSettingCode()));
        // Event and confidentiality codes are lists and give one classification per non-null
        // element, in list order.
        addClassifications(extrinsicObject, EVENT_CODE_SCHEME, metadata.getEventCodes());
        addClassifications(extrinsicObject, CONFIDENTIALITY_CODE_SCHEME, metadata.getConfidentialityCodes());
        // Authors and identifiers go through value encoders that can throw the checked
        // UnexpectedDataException. If that happens, the classifications already added stay on the
        // object, but the object is never returned.
        try {
            addAuthors(extrinsicObject, metadata);
            addExternalIdentifier(extrinsicObject, UNIQUE_ID_SCHEME, metadata.getDocumentUniqueId() != null ? metadata.getDocumentUniqueId().getId() : null);
            addExternalIdentifier(extrinsicObject, PATIENT_ID_SCHEME, metadata.getPatientId() != null ? ValueEncoderDecoder.encodePatientId(metadata.getPatientId()) : null);
        } catch (UnexpectedDataException e) {
            // Rethrown unchecked with the entry uuid, so createAdhocQueryResponse needs no throws
            // clause and the failing entry can be identified.
            throw new IllegalArgumentException("Cannot encode metadata of entry " + metadata.getEntryUuid(), e);
        }
        return extrinsicObject;
    }

    /**
     * One author classification for each author person, the institution of the same position
     * beside it; institutions beyond the persons get classifications of their own.
     */
    private void addAuthors(ExtrinsicObjectType extrinsicObject, DocumentMetadata metadata) throws UnexpectedDataException {
        // The count is the longer of the two lists. With 2 persons and 3 institutions, indexes 0
        // and 1 get both slots and index 2 gets only an authorInstitution slot. With both lists
        // empty, no author classification is written.
        int authors = Math.max(metadata.getAuthorPersons().size(), metadata.getAuthorInstitutions().size());
        for (int i = 0; i < authors; i++) {
            ClassificationType author = createClassification(extrinsicObject, AUTHOR_SCHEME, "");
            if (i < metadata.getAuthorPersons().size()) {
                addSlot(author.getSlot(), "authorPerson", ValueEncoderDecoder.encodePerson(metadata.getAuthorPersons().get(i)));
            }
            if (i < metadata.getAuthorInstitutions().size()) {
                addSlot(author.getSlot(), "authorInstitution", ValueEncoderDecoder.encodeOrganisation(metadata.getAuthorInstitutions().get(i)));
            }
        }
    }

    private void addClassifications(ExtrinsicObjectType extrinsicObject, String scheme, List<CodedValue> codedValues) {
        for (CodedValue codedValue : codedValues) {
            // Needed because single codes arrive as one-element lists that may hold null; a null
            // element inside the event or confidentiality lists is skipped the same way.
            if (codedValue != null) {
                ClassificationType classification = createClassification(extrinsicObject, scheme, codedValue.getCode());
                // The codingScheme slot is left out when the code system is null, but the name is
                // always set, holding one localized string whose value may be null.
                addSlot(classification.getSlot(), "codingScheme", codedValue.getCodeSystem());
                LocalizedStringType description = rimObjFactory.createLocalizedStringType();
                description.setValue(codedValue.getDescription());
                InternationalStringType name = rimObjFactory.createInternationalStringType();
                name.getLocalizedString().add(description);
                classification.setName(name);
            }
        }
    }

    /**
     * Also adds the classification to the entry, so callers only add slots to the returned object.
     */
    private ClassificationType createClassification(ExtrinsicObjectType extrinsicObject, String scheme, String nodeRepresentation) {
        ClassificationType classification = rimObjFactory.createClassificationType();
        classification.setClassificationScheme(scheme);
        classification.setClassifiedObject(extrinsicObject.getId());
        classification.setNodeRepresentation(nodeRepresentation);
        extrinsicObject.getClassification().add(classification);
        return classification;
    }

    private void addExternalIdentifier(ExtrinsicObjectType extrinsicObject, String scheme, String value) {
        // A null value writes no identifier, and the parser then reads the unique id or patient id
        // as null.
        if (value != null) {
            ExternalIdentifierType externalIdentifier = rimObjFactory.createExternalIdentifierType();
            externalIdentifier.setIdentificationScheme(scheme);
            externalIdentifier.setRegistryObject(extrinsicObject.getId());
            externalIdentifier.setValue(value);
            extrinsicObject.getExternalIdentifier().add(externalIdentifier);
        }
    }

    private void addSlot(List<SlotType1> slots, String name, String value) {
        // A null value gives no slot at all; otherwise the slot is written with exactly one value.
        if (value != null) {
            SlotType1 slot = rimObjFactory.createSlotType1();
            slot.setName(name);
            ValueListType valueList = rimObjFactory.createValueListType();
            valueList.getValue().add(value);
            slot.setValueList(valueList);
            slots.add(slot);
        }
    }

    /**
     * Returns null for a null time so the caller's addSlot skips it; otherwise returns the time in
     * DTM form from ValueConverter.
     */
    private String time(DateTime dateTime) {
        return dateTime == null ? null : ValueConverter.convertToDTM(dateTime);
    }
}
