/*
 * Holds the reference string of one photo from a place's details.
 */
package unnamed;

public class PhotoObject {

	private final String photoReference;

	public PhotoObject(String photoReference) {
		this.photoReference = photoReference;
	}

	public String getPhotoReference() {
		return photoReference;
	}
}
