/*
 * Result wrapper whose only case is Success, which carries data.
 */
package users

sealed class ServiceResponse<out T> {
    class Success<T>(val data: T) : ServiceResponse<T>()
}
