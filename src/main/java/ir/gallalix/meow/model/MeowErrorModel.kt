package ir.gallalix.meow.model

import android.content.Context

import com.google.gson.Gson

import ir.gallalix.meow.R
import ir.gallalix.meow.data.api.ParentResponse
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.isEmptyTrim

import retrofit2.Response

class MeowErrorModel {

    /**
     * An error as a view shows it: the text and whether a retry makes sense.
     */
    class UI {
        val TYPE_NETWORK = 1
        val TYPE_CONNECT_SERVER = 2
        val TYPE_API = 3
        /**
         * A validation message of one form field; retrying the same input gives the same error.
         */
        val TYPE_VALIDATION = 4

        var message: String = ""
        var canTryAgain: Boolean = false

        /**
         * A message that is not blank is shown as is, otherwise the type's own text. An unknown
         * type has no text of its own and can't be tried again.
         */
        fun createByType(context: Context, type: Int, message: String?): UI {
            val textRes = when (type) {
                TYPE_NETWORK -> R.string.error_network
                TYPE_CONNECT_SERVER -> R.string.error_server
                TYPE_API, TYPE_VALIDATION -> R.string.error_api
                else -> 0
            }
            this.message = if (!message.isEmptyTrim()) message!!
            else if (textRes == 0) "" else context.getString(textRes)
            canTryAgain = type == TYPE_NETWORK || type == TYPE_CONNECT_SERVER || type == TYPE_API
            return this
        }
    }

    /**
     * The error of an API response, read from its error body ([ParentResponse]).
     */
    class Api {

        /**
         * @return the message of the error body, or the default API error text without one
         */
        fun createMessage(context: Context, response: Response<*>?): String {
            val message = parse(response)?.message
            return if (message.isEmptyTrim()) context.getString(R.string.error_api) else message!!
        }

        /**
         * Shows each field's validation message on the form view named for that field; fields
         * without a form view are skipped.
         *
         * @param showAllMessages true joins all messages of a field line by line, false shows
         * only its first
         */
        fun showErrors(
            context: Context,
            formViews: List<FormWSView>,
            response: Response<*>?,
            showAllMessages: Boolean
        ) {
            parse(response)?.errors?.forEach { (name, messages) ->
                val message = if (showAllMessages) messages.joinToString("\n") else messages.firstOrNull()
                formViews.filter { it.wsName == name }.forEach {
                    it.view?.showError(UI().TYPE_VALIDATION, message)
                }
            }
        }

        /**
         * The error body can be read only once, so each call here consumes it.
         */
        private fun parse(response: Response<*>?): ParentResponse? {
            // Avoid app crashing
            try {
                val body = response?.errorBody()?.string() ?: return null
                return Gson().fromJson(body, ParentResponse::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                MeowControllerHelper.onException(e)
            }
            return null
        }
    }
}
