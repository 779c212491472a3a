package unnamed;

/**
 * Generic Key Value 
 */
public final class KeyValue {
	/**
	 * Key
	 */
	public String key;
	
	/**
	 * Value
	 */
	public int value;
}
