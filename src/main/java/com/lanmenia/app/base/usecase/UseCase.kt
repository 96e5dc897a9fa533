/*
 * A use case takes Q request values and reports a P result or an error through its callback.
 */
package com.lanmenia.app.base.usecase

abstract class UseCase<Q : UseCase.RequestValues, P> {

    abstract fun executeUseCase(requestValues: Q, callback: UseCaseCallback<P>)

    interface RequestValues

    abstract class UseCaseCallback<R> {
        abstract fun onSuccess(response: R)
        abstract fun onError(e: Throwable?)
    }
}
