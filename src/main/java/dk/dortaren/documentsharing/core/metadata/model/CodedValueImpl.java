/*
 * Holds an immutable coded value: a code, its code system and a description. There are no setters.
 * equals is not overridden, so two instances with the same fields are still different objects in
 * sets and maps.
 */
package dk.dortaren.documentsharing.core.metadata.model;

public class CodedValueImpl implements CodedValue {

    private String code;
    private String codeSystem;
    private String description;

    public CodedValueImpl(String code, String codeSystem, String description) {
        this.code = code;
        this.codeSystem = codeSystem;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getCodeSystem() {
        return codeSystem;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
