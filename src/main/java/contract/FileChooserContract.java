package contract;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Picks one image from the device and returns its Uri, or null when the user backs out.
 */
public class FileChooserContract extends ActivityResultContracts.PickVisualMedia {
    public static class ImageType {
        public static final ImageOnly INSTANCE = ImageOnly.INSTANCE;
    }

    public static class ImageOnlyType {
        public static final ImageOnly INSTANCE = ImageOnly.INSTANCE;
    }
}
