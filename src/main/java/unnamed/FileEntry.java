/*
 * Public fields for a kind, attributes, size and name, with no behaviour.
 */
package unnamed;

public final class FileEntry {

   public short kind;
   public short attributes;
   public int size;
   public String name;
}
