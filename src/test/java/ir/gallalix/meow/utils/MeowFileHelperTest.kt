/*
 * Checks that getFilePathRoot and getFilePathCache return paths under a Meow folder or the cache
 * folder, and that they create the parent directory. With forceInternal set, the path goes under
 * filesDir.
 */
package ir.gallalix.meow.utils

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MeowFileHelperTest {
    @Test
    fun rootAndCachePathsAreCreated() {
        val context = RuntimeEnvironment.getApplication()
        val root = context.getFilePathRoot("docs", "a.txt")
        assertTrue(root, root.endsWith("/Meow/docs/a.txt"))
        assertTrue(File(root).parentFile!!.isDirectory)
        // An empty folder adds no path segment: "" and "b.txt" give filesDir/Meow/b.txt, with no
        // doubled slash.
        assertEquals("${context.filesDir.path}/Meow/b.txt", context.getFilePathRoot("", "b.txt", forceInternal = true))

        val cache = context.getFilePathCache("images", "c.jpg")
        assertTrue(cache, cache.endsWith("/images/c.jpg"))
        assertTrue(File(cache).parentFile!!.isDirectory)
    }
}
