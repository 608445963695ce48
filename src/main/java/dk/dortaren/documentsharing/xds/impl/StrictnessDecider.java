package dk.dortaren.documentsharing.xds.impl;

/**
 * Lets parsers choose between repairing easily fixable input with warnings and failing.
 */
public interface StrictnessDecider {

    /**
     * If true then: When parsing does an easily fixable error occur, repair it and add an warnings
     * <br>
     * If false then: When an error occurs while parsing, just fail.
     */
    boolean doBestEffort();
    
}
