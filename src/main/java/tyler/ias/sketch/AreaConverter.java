package tyler.ias.sketch;

/**
 * Maps an Area to a string and back. getArea gives null for an improper string.
 */
public interface AreaConverter
{
    /**
     * Convert the Area instance to a string.
     * @param area the Area instance
     * @return a string representing to Area instance
     */
    String getAreaRepresentation(Area area);
    
    /**
     * Generate the Area instance which represents to given string.
     * @param repr a string representing an Area instance
     * @return an Area instance, <code>null</code> if the string is improper.
     */
    Area getArea(String repr);
}
