/*
 * Holds a best-effort flag fixed at construction, which doBestEffort returns unchanged.
 */
package dk.dortaren.documentsharing.xds.impl;

public class StrictnessDeciderImpl implements StrictnessDecider {

    private boolean bestEffort;
    
    public StrictnessDeciderImpl(boolean doBestEffort) {
        this.bestEffort = doBestEffort;
    }
    
    @Override
    public boolean doBestEffort() {
        return bestEffort;
    }

}
