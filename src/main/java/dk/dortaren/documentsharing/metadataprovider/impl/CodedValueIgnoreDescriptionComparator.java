package dk.dortaren.documentsharing.metadataprovider.impl;

import dk.dortaren.documentsharing.core.metadata.model.CodedValue;

import java.util.Comparator;

/**
 * Comparator for {@link CodedValue}s that ignores description, and differentiates between null and empty String
 */
public class CodedValueIgnoreDescriptionComparator implements Comparator<CodedValue> {
    /**
     * Returns 0 only when code and codeSystem both match, with null matching only null; every
     * other case gives -1, never a positive value.
     */
    @Override
    public int compare(CodedValue left, CodedValue right) {
        if (left == null && right == null) return 0;
        if (left == null) return -1;
        // A single null on either side counts as unequal.
        if (right == null) return -1;

        // code
        if (left.getCode() == null) {
            if (right.getCode() != null) return -1;
        } else if (!left.getCode().equals(right.getCode())) {
            return -1;
        }
        // codingScheme (specified as codeSystem)
        if (left.getCodeSystem() == null) {
            if (right.getCodeSystem() != null) return -1;
        } else if (!left.getCodeSystem().equals(right.getCodeSystem())) {
            return -1;
        }
        return 0;
    }
}
