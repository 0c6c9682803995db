/*
 * Tests ImageView.load falling back to a placeholder, URL building in MeowImageResponse from the
 * controller's image base URL, and calculateImageSize. tearDown restores the default controller,
 * because one test replaces it.
 */
package ir.gallalix.meow.utils

import android.graphics.Point
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import ir.gallalix.meow.R
import ir.gallalix.meow.data.api.MeowImageResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MeowImageViewHelperTest {
    @After
    fun tearDown() {
        MeowControllerHelper.controller = MeowController()
    }

    @Test
    fun loadShowsPlaceholderAndImageUrlComesFromResponse() {
        val iv = ImageView(RuntimeEnvironment.getApplication())
        // No file exists at this path in the test environment, so the drawable left on the view is
        // the profile placeholder.
        iv.load("/sdcard/none.jpg", PlaceHolder.TYPE_PROFILE_PEOPLE)
        assertEquals(R.drawable.ic_user_circle, shadowOf(iv.drawable).createdFromResId)

        MeowControllerHelper.controller = object : MeowController() {
            override val imageUrl = "https://img.example/"
        }
        // The URL is the base followed by the id, the compress type in lower case and the subtype
        // of the mime type: "7", "small" and "png" from "image/png".
        assertEquals("https://img.example/7/small/png", MeowImageResponse("7", "image/png").createImageUrl(CompressType.SMALL))
    }

    @Test
    fun imageSizeKeepsWidthAndClampsRatio() {
        // The width is always the given 300. A ratio of 1.5 gives 300 / 1.5 = 200. A ratio of 3.0
        // would give 100, but the result is 168, which equals 300 × 9 / 16 truncated. A ratio of
        // 0.0 gives 375, which is 300 × 5 / 4. A null ratio gives (0, 0).
        assertEquals(Point(300, 200), null.calculateImageSize(1.5, 300))
        assertEquals(Point(300, 168), null.calculateImageSize(3.0, 300))
        assertEquals(Point(300, 375), null.calculateImageSize(0.0, 300))
        assertEquals(Point(0, 0), null.calculateImageSize(null, 300))
    }
}
