/*
 * Bare holder of a numeric code, a label and a hint text.
 */
package unnamed;

public final class MenuOption
{
    public int code;
    public String label;
    public String hint;

    public MenuOption()
    {
    }
}
