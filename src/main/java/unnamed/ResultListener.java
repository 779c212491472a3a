/*
 * Single-method callback that receives an integer result code.
 */
package unnamed;

public interface ResultListener
{
    void onResult(int resultCode);
}
