package dk.dortaren.documentsharing.core.query;

import java.util.List;

/**
 * The parameters of a GetDocuments stored query: the documents asked for by unique ids or by entry
 * UUIDs, not both.
 */
public interface GetDocumentsQuery {

    List<String> getDocumentUniqueIds();

    GetDocumentsQuery setDocumentUniqueIds(String[] documentUniqueIds);

    List<String> getEntryUUIDs();

    GetDocumentsQuery setEntryUUIDs(String[] entryUUIDs);

    String getHomeCommunityId();

    GetDocumentsQuery setHomeCommunityId(String homeCommunityId);

    /**
     * Throws unless exactly one of the unique ids and the entry UUIDs is given.
     */
    void validate() throws InvalidQueryException;

}
