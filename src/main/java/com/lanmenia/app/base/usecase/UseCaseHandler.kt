package com.lanmenia.app.base.usecase

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Runs use cases off the main thread; an exception that one throws goes to its callback's onError. */
class UseCaseHandler(private val executor: Executor = Executors.newCachedThreadPool()) {

    fun <Q : UseCase.RequestValues, P> execute(useCase: UseCase<Q, P>, requestValues: Q,
                                               callback: UseCase.UseCaseCallback<P>) {
        executor.execute {
            try {
                useCase.executeUseCase(requestValues, callback)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }
}
