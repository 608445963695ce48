/*
 * Holds the parameters of a GetDocuments query. Both setters copy the given array into a new
 * mutable list. validate then checks that exactly one of the two id lists is non-empty. The home
 * community id is stored but never checked.
 */
package dk.dortaren.documentsharing.core.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetDocumentsQueryImpl implements GetDocumentsQuery {

    private List<String> documentUniqueIds = new ArrayList<String>();
    private List<String> entryUUIDs = new ArrayList<String>();
    private String homeCommunityId;

    @Override
    public List<String> getDocumentUniqueIds() {
        return documentUniqueIds;
    }

    @Override
    public GetDocumentsQuery setDocumentUniqueIds(String[] documentUniqueIds) {
        // The copy means later changes to the array do not reach the query. A null array throws a
        // NullPointerException.
        this.documentUniqueIds = new ArrayList<String>(Arrays.asList(documentUniqueIds));
        return this;
    }

    @Override
    public List<String> getEntryUUIDs() {
        return entryUUIDs;
    }

    @Override
    public GetDocumentsQuery setEntryUUIDs(String[] entryUUIDs) {
        this.entryUUIDs = new ArrayList<String>(Arrays.asList(entryUUIDs));
        return this;
    }

    @Override
    public String getHomeCommunityId() {
        return homeCommunityId;
    }

    @Override
    public GetDocumentsQuery setHomeCommunityId(String homeCommunityId) {
        this.homeCommunityId = homeCommunityId;
        return this;
    }

    @Override
    public void validate() throws InvalidQueryException {
        // Throws when both lists are empty or both are filled. Example: 2 unique ids and 0 UUIDs
        // gives false == true, which passes, while 0 and 0 gives true == true, which throws.
        if (documentUniqueIds.isEmpty() == entryUUIDs.isEmpty()) {
            throw new InvalidQueryException("GetDocuments needs either document unique ids or entry UUIDs, not both");
        }
    }
}
