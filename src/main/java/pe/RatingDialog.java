package pe;

import android.content.Intent;
import android.provider.MediaStore;

import com.brivano.canada.MainActivity;

/**
 * Logo source picker: opens the gallery; the picked image comes back to
 * MainActivity.onActivityResult with request code 1.
 */
public class RatingDialog {
    MainActivity activity;

    public RatingDialog(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The result arrives with request code 1. This value must match the code the result handler
     * checks.
     */
    public void show() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 1);
    }
}
