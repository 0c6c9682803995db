/*
 * Checks how MeowErrorModel turns failed Retrofit responses into what the user sees. A 422 body is
 * routed by Api().showErrors to the FormWSView whose key matches each entry under "errors".
 * UI().createByType picks the message text and whether a retry is offered. Api().createMessage
 * reads the body's "message" or falls back to a string resource. Each test builds its responses in
 * memory, so no server is involved.
 */
package ir.gallalix.meow.model

import ir.gallalix.meow.R
import ir.gallalix.meow.widget.impl.FormViewImpl
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class MeowErrorModelTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds an error Response with the given status and a JSON body, so the code under test sees
     * the same shape a real failed call would give it.
     */
    private fun error(code: Int, body: String): Response<Any> =
        Response.error(code, ResponseBody.create(MediaType.get("application/json"), body))

    /**
     * Stands in for a form field and keeps only the type and message of the last showError call,
     * so a test can compare both in one assertion; null means the field was never given an error.
     */
    class Field : FormViewImpl {
        var error: Pair<Int, String?>? = null
        override fun setEnabledCustom(isEnabled: Boolean, changeAlpha: Boolean) {}
        override fun showError(typeError: Int, message: String?) {
            error = typeError to message
        }
        override fun hideError() {}
    }

    @Test
    fun validationMessagesGoToTheFieldsNamedForThem() {
        val email = Field()
        val phone = Field()
        val name = Field()
        // "email" carries two messages but only the first, "Taken", is expected on the field;
        // "other" names no field and is dropped, and "name" has no entry, so that field stays
        // null.
        val rs = error(422, """{"errors":{"email":["Taken","Too long"],"phone":["Wrong"],"other":["x"]}}""")

        MeowErrorModel.Api().showErrors(context, listOf(FormWSView("email", email), FormWSView("phone", phone), FormWSView("name", name)), rs, false)

        val ui = MeowErrorModel.UI()
        assertEquals(ui.TYPE_VALIDATION to "Taken", email.error)
        assertEquals(ui.TYPE_VALIDATION to "Wrong", phone.error)
        assertNull(name.error)
    }

    @Test
    fun errorTextFallsBackToTheTypeAndOnlyRequestErrorsCanBeRetried() {
        val ui = MeowErrorModel.UI()
        val network = MeowErrorModel.UI().createByType(context, ui.TYPE_NETWORK, null)
        assertEquals(context.getString(R.string.error_network), network.message)
        assertTrue(network.canTryAgain)
        val field = MeowErrorModel.UI().createByType(context, ui.TYPE_VALIDATION, "Taken")
        assertEquals("Taken", field.message)
        assertFalse(field.canTryAgain)

        assertEquals("Boom", MeowErrorModel.Api().createMessage(context, error(500, """{"message":"Boom"}""")))
        // "<html>" cannot be read as JSON with a "message", so the generic error_api text is used
        // instead.
        assertEquals(context.getString(R.string.error_api), MeowErrorModel.Api().createMessage(context, error(500, "<html>")))
    }
}
