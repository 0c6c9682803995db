package ir.gallalix.meow.data.api

import com.google.gson.annotations.SerializedName

import ir.gallalix.meow.utils.isEmptyCheckNull

/**
 * The OAuth token a login or refresh returns. Subclasses may add the app's own fields.
 */
open class MeowOauthToken(
    @SerializedName("token_type")
    var tokenType: String? = null,
    @SerializedName("access_token")
    var accessToken: String? = null,
    @SerializedName("refresh_token")
    var refreshToken: String? = null
)

/**
 * The user counts as logged in while the token has an access token.
 */
fun isLogin(oauthToken: MeowOauthToken?): Boolean = !isEmptyCheckNull(oauthToken?.accessToken)
