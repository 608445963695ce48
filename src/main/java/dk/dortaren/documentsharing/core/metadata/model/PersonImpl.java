/*
 * Holds an immutable person record: an id with its assigning authority, plus name parts and a
 * degree. There are no setters, and equals is not overridden, so two persons compare equal only if
 * they are the same object.
 */
package dk.dortaren.documentsharing.core.metadata.model;

public class PersonImpl implements Person {

    private ValueWithAssigningAuthority id;
    private String givenName;
    private String middleName;
    private String surname;
    private String suffix;
    private String prefix;
    private String degree;

    /**
     * The order of the string arguments is given, middle, surname, suffix, prefix, degree. Suffix
     * comes before prefix, and since all of these are Strings, the compiler will not notice if two
     * of them are swapped.
     */
    public PersonImpl(ValueWithAssigningAuthority id, String givenName, String middleName, String surname, String suffix, String prefix, String degree) {
        this.id = id;
        this.givenName = givenName;
        this.middleName = middleName;
        this.surname = surname;
        this.suffix = suffix;
        this.prefix = prefix;
        this.degree = degree;
    }

    @Override
    public ValueWithAssigningAuthority getId() {
        return id;
    }

    @Override
    public String getGivenName() {
        return givenName;
    }

    @Override
    public String getMiddleName() {
        return middleName;
    }

    @Override
    public String getSurname() {
        return surname;
    }

    @Override
    public String getSuffix() {
        return suffix;
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public String getDegree() {
        return degree;
    }
}
