package pelrafen.tool.instasave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import pelrafen.tool.instasave.download.Constants;

public class MainActivityTest extends AppTestBase {

    @Test
    public void sharedPhotoLinkIsListed() {
        MainActivity activity = startWithPost("PhotoPier1", 1);
        assertEquals("sea.lover", MainActivity.photoList.get(0).getAuthorName());
        assertEquals(Constants.mediaTypeImage, MainActivity.photoList.get(0).getType());
        assertEquals(View.GONE, activity.saveItLayout.getVisibility());
    }
}
