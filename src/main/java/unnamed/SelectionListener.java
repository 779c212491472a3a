/*
 * Callback that receives the index of a newly selected tab from TabStrip.
 */
package unnamed;

public interface SelectionListener
{
    void onSelect(int index);
}
