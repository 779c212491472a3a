package unnamed;

/**
 * One top-up form: its code, label, field names and field patterns.
 */
public final class RecipeInfo {
    /**
     * No constructor is declared; callers set each field after creating it.
     */
    public short code;
    public String label;
    public String names;
    public String patterns;
    public short mode;
}
