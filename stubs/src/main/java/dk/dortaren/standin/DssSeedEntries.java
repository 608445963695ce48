// Part of the DSS stand-in (registry and repository): the document entries it holds, read from dss-seed.txt. Working replacement.
package dk.dortaren.standin;

import dk.dortaren.documentsharing.core.interval.UnboundableInterval;
import dk.dortaren.documentsharing.core.metadata.DocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.impl.DocumentMetadataImpl;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.CodedValueImpl;
import dk.dortaren.documentsharing.core.metadata.model.Person;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResult;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResultImpl;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.id.IdImpl;
import dk.dortaren.documentsharing.metadataprovider.impl.CodedValueIgnoreDescriptionComparator;
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;
import dk.dortaren.documentsharing.provider.impl.ProviderConfiguration;
import dk.dortaren.documentsharing.xds.impl.ValueConverter;
import dk.dortaren.documentsharing.xds.impl.ValueEncoderDecoder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Approved document entries, one a line of the seed file: entry UUID; document unique id; patient
 * CPR; stable or on-demand; service start; service stop; author institution (encoded); type code;
 * event code; class code; format code; confidentiality code; healthcare facility type code;
 * practice setting code; creation time. Times are DTM in UTC, codes {code}^^{code system}; empty
 * fields are left out. Home community and repository are those of the provider configuration.
 */
class DssSeedEntries {

    private final List<DocumentMetadata> entries = new ArrayList<DocumentMetadata>();
    private final CodedValueIgnoreDescriptionComparator comparator = new CodedValueIgnoreDescriptionComparator();

    DssSeedEntries(String resource, ProviderConfiguration provider) throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    entries.add(parse(line.split(";", -1), provider));
                }
            }
        }
    }

    private DocumentMetadata parse(String[] fields, ProviderConfiguration provider) throws Exception {
        DocumentMetadataImpl entry = new DocumentMetadataImpl();
        entry.setEntryUuid(fields[0]);
        entry.setDocumentUniqueId(new IdImpl(fields[1]));
        entry.setPatientId(new NationalProfileValueFactory().createPatientIdUsingCpr(fields[2]));
        entry.setOnDemand(fields[3].equals("on-demand"));
        entry.setAvailabilityStatus(AvailabilityStatus.APPROVED);
        entry.setHomeCommunityId(provider.getHomeCommunityId());
        entry.setRepositoryUniqueId(provider.getRepositoryUniqueId());
        entry.setServiceStartTime(time(fields[4]));
        entry.setServiceStopTime(time(fields[5]));
        if (!fields[6].isEmpty()) {
            entry.getAuthorInstitutions().add(ValueEncoderDecoder.decodeOrganisation(fields[6]));
        }
        entry.setTypeCode(code(fields[7]));
        if (!fields[8].isEmpty()) {
            entry.getEventCodes().add(code(fields[8]));
        }
        entry.setClassCode(code(fields[9]));
        entry.setFormatCode(code(fields[10]));
        if (!fields[11].isEmpty()) {
            entry.getConfidentialityCodes().add(code(fields[11]));
        }
        entry.setHealthcareFacilityTypeCode(code(fields[12]));
        entry.setPracticeSettingCode(code(fields[13]));
        entry.setCreationTime(time(fields[14]));
        return entry;
    }

    private static DateTime time(String dtm) {
        return dtm.isEmpty() ? null : ValueConverter.convertFromDTM(dtm);
    }

    private static CodedValue code(String code) {
        if (code.isEmpty()) {
            return null;
        }
        String[] parts = code.split("\\^\\^");
        return new CodedValueImpl(parts[0], parts[1], null);
    }

    /**
     * The entries that every parameter of the query selects and the consents do not hide.
     */
    DocumentMetadataQueryResult find(FindDocumentsQuery query, DssConsentFilter consents) {
        DocumentMetadataQueryResultImpl result = new DocumentMetadataQueryResultImpl();
        for (DocumentMetadata entry : entries) {
            if (selects(query, entry) && !consents.hides(entry)) {
                result.add(entry);
            }
        }
        result.setStatusFailed(false);
        return result;
    }

    /**
     * The entries with the given unique ids or entry UUIDs that the consents do not hide.
     */
    DocumentMetadataQueryResult get(List<String> documentUniqueIds, List<String> entryUuids, DssConsentFilter consents) {
        DocumentMetadataQueryResultImpl result = new DocumentMetadataQueryResultImpl();
        for (DocumentMetadata entry : entries) {
            if ((documentUniqueIds.contains(entry.getDocumentUniqueId().getId()) || entryUuids.contains(entry.getEntryUuid())) && !consents.hides(entry)) {
                result.add(entry);
            }
        }
        result.setStatusFailed(false);
        return result;
    }

    /**
     * The entry of the document, or null.
     */
    DocumentMetadata get(String documentUniqueId) {
        for (DocumentMetadata entry : entries) {
            if (entry.getDocumentUniqueId().getId().equals(documentUniqueId)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The patient by CPR value; no entry type asked for means stable entries.
     */
    private boolean selects(FindDocumentsQuery query, DocumentMetadata entry) {
        return query.getPatientId() != null && entry.getPatientId().getValue().equals(query.getPatientId().getValue())
                && query.getStatuses().contains(entry.getAvailabilityStatus())
                && (entry.isOnDemand() ? query.isQueryForOnDemandDocuments() : query.isQueryForStableDocuments() || !query.isQueryForOnDemandDocuments())
                && anyOf(query.getClassCodes(), Arrays.asList(entry.getClassCode())) && anyOf(query.getTypeCodes(), Arrays.asList(entry.getTypeCode()))
                && anyOf(query.getFormatCodes(), Arrays.asList(entry.getFormatCode()))
                && anyOf(query.getHealtcareFacilityTypeCodes(), Arrays.asList(entry.getHealthcareFacilityTypeCode()))
                && anyOf(query.getPracticeSettingCodes(), Arrays.asList(entry.getPracticeSettingCode()))
                && anyOf(query.getEventCodes(), entry.getEventCodes()) && anyOf(query.getConfidentialityCodes(), entry.getConfidentialityCodes())
                && within(entry.getCreationTime(), query.getCreationTime()) && within(entry.getServiceStartTime(), query.getServiceStartTime())
                && within(entry.getServiceStopTime(), query.getServiceStopTime()) && anyAuthor(query.getAuthorPersons(), entry.getAuthorPersons());
    }

    private boolean anyOf(List<CodedValue> wanted, List<CodedValue> values) {
        for (CodedValue value : values) {
            for (CodedValue want : wanted) {
                if (comparator.compare(want, value) == 0) {
                    return true;
                }
            }
        }
        return wanted.isEmpty();
    }

    private boolean anyAuthor(List<Person> wanted, List<Person> authors) {
        for (Person author : authors) {
            for (Person want : wanted) {
                if (want.getId().getValue().equals(author.getId().getValue())) {
                    return true;
                }
            }
        }
        return wanted.isEmpty();
    }

    /**
     * From inclusive, to exclusive; an open end does not restrict.
     */
    private boolean within(DateTime time, UnboundableInterval interval) {
        return interval == null || time != null && (interval.getStart() == null || !time.isBefore(interval.getStart()))
                && (interval.getEnd() == null || time.isBefore(interval.getEnd()));
    }
}
