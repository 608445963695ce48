/*
 * Checks the handler that answers XDS ad hoc queries through a metadata provider callback. The
 * lambda given to MetadataProviderQueryImpl stands in for the backend: it records each
 * find-documents query in queries and returns one metadata entry for that query's patient.
 * Requests are built from core query objects by the XDS transformer, and responses are read back
 * by it, so each test covers the full round trip. A third test fixes the ordering of the
 * coded-value comparator.
 */
package dk.dortaren.documentsharing.metadataprovider.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.dortaren.documentsharing.core.metadata.impl.DocumentMetadataImpl;
import dk.dortaren.documentsharing.core.metadata.model.CodedValueImpl;
import dk.dortaren.documentsharing.core.query.DocumentMetadataQueryResultImpl;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.FindDocumentsQueryImpl;
import dk.dortaren.documentsharing.core.query.GetDocumentsQueryImpl;
import dk.dortaren.documentsharing.nationalprofile.NationalProfileValueFactory;
import dk.dortaren.documentsharing.xds.impl.ResponseStatusParser;
import dk.dortaren.documentsharing.xds.impl.XdsTransformerImpl;

import java.util.ArrayList;
import java.util.List;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryResponse;

import org.junit.Test;

public class MetadataProviderQueryImplTest {

    private List<FindDocumentsQuery> queries = new ArrayList<FindDocumentsQuery>();

    /**
     * Only find-documents queries reach this callback. Echoing the patient id lets a test see that
     * the parsed query carried it through.
     */
    private MetadataProviderQueryImpl metadataProvider = new MetadataProviderQueryImpl(query -> {
        queries.add(query);
        DocumentMetadataImpl metadata = new DocumentMetadataImpl();
        metadata.setEntryUuid("urn:uuid:1");
        metadata.setPatientId(query.getPatientId());
        DocumentMetadataQueryResultImpl result = new DocumentMetadataQueryResultImpl();
        result.add(metadata);
        return result;
    });

    @Test
    public void answersFindDocumentsFromTheProvider() throws Exception {
        XdsTransformerImpl transformer = new XdsTransformerImpl();
        FindDocumentsQuery query = new FindDocumentsQueryImpl().setPatientId(new NationalProfileValueFactory().createPatientIdUsingCpr("2512484916")).addQueryForOnDemandDocuments();

        AdhocQueryResponse response = metadataProvider.handleRequest(transformer.transform(query));

        assertEquals(ResponseStatusParser.SUCCESS, response.getStatus());
        // The on-demand flag survives the transform to XDS and the parse back before it reaches
        // the provider.
        assertTrue(queries.get(0).isQueryForOnDemandDocuments());
        assertEquals(query.getPatientId(), transformer.transformToFull(response).getDocumentMetadataList().get(0).getPatientId());
    }

    @Test
    public void answersAnyOtherQueryWithUnknownStoredQuery() throws Exception {
        // A get-documents query is answered with a failure and XDSUnknownStoredQuery without
        // calling the provider, so queries stays empty.
        AdhocQueryResponse response = metadataProvider.handleRequest(new XdsTransformerImpl().transform(new GetDocumentsQueryImpl().setDocumentUniqueIds(new String[] {"1.2"})));

        assertEquals(ResponseStatusParser.FAILURE, response.getStatus());
        assertEquals("XDSUnknownStoredQuery", response.getRegistryErrorList().getRegistryError().get(0).getErrorCode());
        assertTrue(queries.isEmpty());
    }

    @Test
    public void codedValuesCompareOnCodeAndSystemWithNullUnlikeEmpty() {
        CodedValueIgnoreDescriptionComparator comparator = new CodedValueIgnoreDescriptionComparator();
        // Descriptions are ignored; only code and code system take part in the comparison.
        assertEquals(0, comparator.compare(new CodedValueImpl("a", "1.2", "one"), new CodedValueImpl("a", "1.2", "other")));
        assertEquals(0, comparator.compare(new CodedValueImpl(null, null, null), new CodedValueImpl(null, null, "x")));
        // A null field sorts before an empty string, so null and "" differ, both in the code
        // system here and in the code on the next line.
        assertEquals(-1, comparator.compare(new CodedValueImpl("a", null, null), new CodedValueImpl("a", "", null)));
        assertEquals(-1, comparator.compare(new CodedValueImpl("", "1.2", null), new CodedValueImpl(null, "1.2", null)));
        // For whole values, a non-null value sorts before null, and two nulls are equal.
        assertEquals(-1, comparator.compare(new CodedValueImpl("a", "1.2", null), null));
        assertEquals(0, comparator.compare(null, null));
    }
}
