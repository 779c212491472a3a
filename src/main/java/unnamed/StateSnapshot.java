package unnamed;

import java.util.Vector;

/**
 * Copies the state of a photo list screen so it can be restored later.
 */
public final class StateSnapshot {

    public int typeId;
    public int[] itemIds;
    public int level;
    public int position;

    /** Constructs a snapshot from the album's photo grid. */
    public StateSnapshot(AlbumScreen2 album) {
        this.typeId = album.getSelectedPhoto().getKind();
        this.level = album.getPhotoCount();

        Vector albumPhotos = album.getPhotos();
        int count = albumPhotos.size();
        // The array is sized to the current photo list; an empty album gives a zero-length array.
        this.itemIds = new int[count];
        for (int i = 0; i < count; i++) {
            this.itemIds[i] = ((ImageItem) albumPhotos.elementAt(i)).getImageId();
        }

        // position holds the album's owner id, not a list index.
        this.position = album.getOwnerId();
    }
}
