/*
 * Reads an AdhocQueryResponse back into a metadata result. parseStatusAndErrors fills in status
 * and errors and picks out the ExtrinsicObjects. parseSimple then fills the fields shared by both
 * result kinds, and for the full result parseFull adds the rest. Values are matched against the
 * builder's scheme, status and type constants. All value decoding goes through decode: on a badly
 * encoded value it either throws or, depending on the StrictnessDecider, adds a warning to the
 * same error list that holds the response's own errors, so parse warnings follow the registry
 * errors.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.error.DocumentSharingError;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorImpl;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorList;
import dk.dortaren.documentsharing.core.metadata.impl.DocumentMetadataImpl;
import dk.dortaren.documentsharing.core.metadata.impl.SimpleDocumentMetadataImpl;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.CodedValueImpl;
import dk.dortaren.documentsharing.core.metadata.model.Organisation;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResultImpl;
import dk.dortaren.documentsharing.core.query.MetadataQueryResultImpl;
import dk.dortaren.documentsharing.core.query.PreliminaryDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.PreliminarySimpleDocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.SimpleDocumentMetadataQueryResultImpl;
import dk.dortaren.documentsharing.id.IdImpl;
import dk.dortaren.documentsharing.xds.UnexpectedDataException;
import dk.dortaren.documentsharing.xds.UnexpectedEncodingException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ClassificationType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ExternalIdentifierType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ExtrinsicObjectType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.IdentifiableType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.SlotType1;

import org.joda.time.DateTime;

/**
 * Reads an AdhocQueryResponse into a simple or a full metadata result, with its status and
 * errors. In best effort a value that is not well encoded is repaired where that is easy (a time
 * given with less than seconds) or else left out, and a warning tells of it; otherwise it fails the
 * parse.
 */
public class AdhocQueryResponseParser {

    /**
     * Padding used to complete a time of 4 to 13 digits to 14, by appending the characters from
     * the value's length onward. An 8-digit value gets "000000", and a 6-digit value gets
     * "01000000", which makes the missing day 01.
     */
    private static final String TIME_COMPLETION = "00000101000000";

    /**
     * Decides between failing and warning for badly encoded values; it is consulted on every
     * decode and every time completion.
     */
    private StrictnessDecider strictness;

    public AdhocQueryResponseParser(StrictnessDecider strictness) {
        this.strictness = strictness;
    }

    /**
     * Lets a single decode method wrap different ValueEncoderDecoder and ValueConverter methods,
     * given as method references, with the same strict or best-effort handling.
     */
    private interface Decoder<T> {
        T decode(String value) throws UnexpectedEncodingException;
    }

    /**
     * Only home community, repository, document unique id and patient id are read for each entry;
     * entries are added in response order.
     */
    public PreliminarySimpleDocumentMetadataQueryResult parseAsSimpleDocumentMetadataQueryResult(AdhocQueryResponse response) throws UnexpectedDataException, UnexpectedEncodingException {
        SimpleDocumentMetadataQueryResultImpl result = new SimpleDocumentMetadataQueryResultImpl();
        for (ExtrinsicObjectType extrinsicObject : parseStatusAndErrors(response, result)) {
            SimpleDocumentMetadataImpl metadata = new SimpleDocumentMetadataImpl();
            parseSimple(extrinsicObject, metadata, result.getDocumentSharingErrorList());
            result.add(metadata);
        }
        return result;
    }

    public PreliminaryDocumentMetadataQueryResult parseAsDocumentMetadataQueryResult(AdhocQueryResponse response) throws UnexpectedDataException, UnexpectedEncodingException {
        DocumentMetadataQueryResultImpl result = new DocumentMetadataQueryResultImpl();
        for (ExtrinsicObjectType extrinsicObject : parseStatusAndErrors(response, result)) {
            DocumentMetadataImpl metadata = new DocumentMetadataImpl();
            parseSimple(extrinsicObject, metadata, result.getDocumentSharingErrorList());
            // parseSimple must run too, since parseFull reads none of the fields it sets.
            parseFull(extrinsicObject, metadata, result.getDocumentSharingErrorList());
            result.add(metadata);
        }
        return result;
    }

    /**
     * Sets status and errors on the result and gives the document entries of the response.
     */
    private List<ExtrinsicObjectType> parseStatusAndErrors(AdhocQueryResponse response, MetadataQueryResultImpl<?> result) throws UnexpectedDataException {
        // A missing response is a data error whatever the strictness, unlike a badly encoded
        // value.
        if (response == null) {
            throw new UnexpectedDataException("No query response");
        }
        // Only an exact Failure status marks the result failed. PartialSuccess, Success, an
        // unknown status and a null status all leave it not failed.
        result.setStatusFailed(new ResponseStatusParser().isFailure(response.getStatus()));
        if (response.getRegistryErrorList() != null) {
            // Registry errors go in first, and parse warnings are added to this same list
            // afterwards.
            new RegistryErrorListParser().parse(response.getRegistryErrorList(), result.getDocumentSharingErrorList());
        }
        List<ExtrinsicObjectType> extrinsicObjects = new ArrayList<ExtrinsicObjectType>();
        if (response.getRegistryObjectList() != null) {
            for (JAXBElement<? extends IdentifiableType> identifiable : response.getRegistryObjectList().getIdentifiable()) {
                // Identifiables of other types are skipped, so the result holds only document
                // entries, in the order of the response.
                if (identifiable.getValue() instanceof ExtrinsicObjectType) {
                    extrinsicObjects.add((ExtrinsicObjectType) identifiable.getValue());
                }
            }
        }
        return extrinsicObjects;
    }

    private void parseSimple(ExtrinsicObjectType extrinsicObject, SimpleDocumentMetadataImpl metadata, DocumentSharingErrorList errors) throws UnexpectedEncodingException {
        metadata.setHomeCommunityId(extrinsicObject.getHome());
        metadata.setRepositoryUniqueId(first(getSlotValues(extrinsicObject.getSlot(), "repositoryUniqueId")));
        String uniqueId = getExternalIdentifier(extrinsicObject, AdhocQueryResponseBuilder.UNIQUE_ID_SCHEME);
        // The unique id is wrapped as it stands, without decoding, so it never produces a warning;
        // only a missing identifier gives null.
        metadata.setDocumentUniqueId(uniqueId != null ? new IdImpl(uniqueId) : null);
        // A missing patient id gives null without a warning. A badly encoded one throws or, in
        // best effort, is left out with a warning.
        metadata.setPatientId(decode(getExternalIdentifier(extrinsicObject, AdhocQueryResponseBuilder.PATIENT_ID_SCHEME), ValueEncoderDecoder::decodePatientId, errors));
    }

    private void parseFull(ExtrinsicObjectType extrinsicObject, DocumentMetadataImpl metadata, DocumentSharingErrorList errors) throws UnexpectedEncodingException {
        metadata.setEntryUuid(extrinsicObject.getId());
        // Any object type other than the exact on-demand one, including null, reads as a stable
        // entry.
        metadata.setOnDemand(AdhocQueryResponseBuilder.ON_DEMAND_DOCUMENT_ENTRY.equals(extrinsicObject.getObjectType()));
        // An unknown or missing status leaves the availability status unset instead of choosing
        // one.
        if (AdhocQueryResponseBuilder.STATUS_APPROVED.equals(extrinsicObject.getStatus())) {
            metadata.setAvailabilityStatus(AvailabilityStatus.APPROVED);
        } else if (AdhocQueryResponseBuilder.STATUS_DEPRECATED.equals(extrinsicObject.getStatus())) {
            metadata.setAvailabilityStatus(AvailabilityStatus.DEPRECATED);
        }
        // Only the first value of each time slot is read. Each goes through parseTime, so short
        // times may be completed in best effort.
        metadata.setCreationTime(parseTime(first(getSlotValues(extrinsicObject.getSlot(), "creationTime")), errors));
        metadata.setServiceStartTime(parseTime(first(getSlotValues(extrinsicObject.getSlot(), "serviceStartTime")), errors));
        metadata.setServiceStopTime(parseTime(first(getSlotValues(extrinsicObject.getSlot(), "serviceStopTime")), errors));

        for (ClassificationType classification : extrinsicObject.getClassification()) {
            String scheme = classification.getClassificationScheme();
            // A coded value is built for every classification, with the first localized name as
            // description, or null when there is no name. It goes unused for author and unknown
            // schemes.
            CodedValue codedValue = new CodedValueImpl(classification.getNodeRepresentation(), first(getSlotValues(classification.getSlot(), "codingScheme")),
                    classification.getName() != null && !classification.getName().getLocalizedString().isEmpty() ? classification.getName().getLocalizedString().get(0).getValue() : null);
            // For single-valued codes, a later classification with the same scheme replaces an
            // earlier one, so the last one wins.
            if (AdhocQueryResponseBuilder.CLASS_CODE_SCHEME.equals(scheme)) {
                metadata.setClassCode(codedValue);
            } else if (AdhocQueryResponseBuilder.TYPE_CODE_SCHEME.equals(scheme)) {
                metadata.setTypeCode(codedValue);
            } else if (AdhocQueryResponseBuilder.FORMAT_CODE_SCHEME.equals(scheme)) {
                metadata.setFormatCode(codedValue);
            } else if (AdhocQueryResponseBuilder.HEALTHCARE_FACILITY_TYPE_CODE_SCHEME.equals(scheme)) {
                metadata.setHealthcareFacilityTypeCode(codedValue);
            } else if (AdhocQueryResponseBuilder.PRACTICE_SETTING_CODE_SCHEME.equals(scheme)) {
                metadata.setPracticeSettingCode(codedValue);
            } else if (AdhocQueryResponseBuilder.EVENT_CODE_SCHEME.equals(scheme)) {
                // Event and confidentiality codes accumulate in the order of the classifications.
                metadata.getEventCodes().add(codedValue);
            } else if (AdhocQueryResponseBuilder.CONFIDENTIALITY_CODE_SCHEME.equals(scheme)) {
                metadata.getConfidentialityCodes().add(codedValue);
            } else if (AdhocQueryResponseBuilder.AUTHOR_SCHEME.equals(scheme)) {
                // An author classification may hold several values per slot, and each is decoded
                // on its own. A value left out in best effort comes back null and is not added.
                for (String person : getSlotValues(classification.getSlot(), "authorPerson")) {
                    addIfDecoded(metadata.getAuthorPersons(), decode(person, ValueEncoderDecoder::decodePerson, errors));
                }
                for (String institution : getSlotValues(classification.getSlot(), "authorInstitution")) {
                    addIfDecoded(metadata.getAuthorInstitutions(), decode(institution, AdhocQueryResponseParser::decodeOrganisation, errors));
                }
            }
        }
    }

    /**
     * An organisation in the old encoding ({suffix}={id} as the id) is read as such.
     */
    private static Organisation decodeOrganisation(String encoded) throws UnexpectedEncodingException {
        // Values matching the old pattern go to the old decoder and everything else to the current
        // one. Either can throw, which decode turns into an exception or a warning.
        return ValueEncoderDecoder.oldOrganisationPattern.matcher(encoded).matches() ? ValueEncoderDecoder.decodeOrganisationOldEncoding(encoded) : ValueEncoderDecoder.decodeOrganisation(encoded);
    }

    private DateTime parseTime(String dtm, DocumentSharingErrorList errors) throws UnexpectedEncodingException {
        // Completion needs best effort and a value of 4 to 13 digits only. A null value, one of
        // fewer than 4 or exactly 14 digits, and one with other characters are passed on
        // unchanged. The warning is added before decoding, even if the completed time then fails
        // to decode.
        if (dtm != null && strictness.doBestEffort() && dtm.matches("\\d{4,13}")) {
            addWarning(errors, "Time " + dtm + " completed to seconds");
            // A 10-digit value to the hour gets "0000" appended, which gives minutes and seconds
            // of zero.
            dtm = dtm + TIME_COMPLETION.substring(dtm.length());
        }
        // A null value, as from a missing slot, gives a null time without a warning.
        return decode(dtm, ValueConverter::convertFromDTM, errors);
    }

    /**
     * Null passes through as null. IllegalArgumentException is caught too, so decoders that reject
     * input that way get the same handling as encoding errors.
     */
    private <T> T decode(String value, Decoder<T> decoder, DocumentSharingErrorList errors) throws UnexpectedEncodingException {
        if (value == null) {
            return null;
        }
        try {
            return decoder.decode(value);
        } catch (UnexpectedEncodingException | IllegalArgumentException e) {
            if (!strictness.doBestEffort()) {
                // In strict mode the failure becomes a new exception naming the value; the
                // original exception is not attached as its cause.
                throw new UnexpectedEncodingException("Value not encoded in accepted formatting: " + value);
            }
            // In best effort the value becomes null with a warning, and callers then leave the
            // field unset or, through addIfDecoded, skip the element.
            addWarning(errors, "Value left out, not encoded in accepted formatting: " + value);
            return null;
        }
    }

    private <T> void addIfDecoded(List<T> list, T value) {
        if (value != null) {
            list.add(value);
        }
    }

    private void addWarning(DocumentSharingErrorList errors, String context) {
        DocumentSharingErrorImpl warning = new DocumentSharingErrorImpl();
        // Parse warnings carry the standard RegistryMetadataError code, with severity set to
        // warning rather than error.
        warning.setStandardErrorCode(DocumentSharingError.ErrorCode.RegistryMetadataError);
        warning.setSeverityError(false);
        warning.setErrorCodeContext(context);
        errors.add(warning);
    }

    /**
     * Gives the value of the first identifier with the given scheme, or null when there is none;
     * later identifiers with the same scheme are ignored.
     */
    private String getExternalIdentifier(ExtrinsicObjectType extrinsicObject, String scheme) {
        for (ExternalIdentifierType externalIdentifier : extrinsicObject.getExternalIdentifier()) {
            if (scheme.equals(externalIdentifier.getIdentificationScheme())) {
                return externalIdentifier.getValue();
            }
        }
        return null;
    }

    private List<String> getSlotValues(List<SlotType1> slots, String name) {
        for (SlotType1 slot : slots) {
            // A slot with the right name but no value list is passed over, so a later slot of the
            // same name can still match.
            if (name.equals(slot.getName()) && slot.getValueList() != null) {
                return slot.getValueList().getValue();
            }
        }
        // Returns a fresh empty list when nothing matches, so callers can iterate or call first
        // without a null check.
        return new ArrayList<String>();
    }

    /**
     * Returns null for an empty list, so a slot without values reads as missing.
     */
    private String first(List<String> values) {
        return values.isEmpty() ? null : values.get(0);
    }
}
