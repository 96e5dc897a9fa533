/*
 * Fetches the user's settings with the key sent as the Authorization header. It blocks on the call
 * and reports the body wrapped in ServiceResponse.Success, or an error.
 */
package requests

import com.lanmenia.app.base.usecase.UseCase
import com.lanmenia.app.ui.login.domain.model.UserSettingsResponse
import com.lanmenia.backend_api.ApiBase
import users.ServiceResponse
import users.UserService

class GetUserSettings(private val userService: UserService) :
        UseCase<GetUserSettings.RequestValues, ServiceResponse.Success<UserSettingsResponse>>() {

    class RequestValues(val key: String) : UseCase.RequestValues

    override fun executeUseCase(requestValues: RequestValues,
                                callback: UseCaseCallback<ServiceResponse.Success<UserSettingsResponse>>) {
        // An IO exception here escapes to UseCaseHandler, which passes it to onError.
        val response = userService.getUserSettings(requestValues.key).execute()
        val settings = response.body()
        if (response.isSuccessful && settings != null) {
            callback.onSuccess(ServiceResponse.Success(settings))
        } else {
            // The error field of an error body becomes the message; a 2xx answer with no body also
            // ends up here.
            callback.onError(Throwable(ApiBase.errorMessage(response.errorBody()?.string().orEmpty())))
        }
    }
}
