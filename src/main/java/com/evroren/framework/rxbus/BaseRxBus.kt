package com.evroren.framework.rxbus

import com.evroren.framework.utils.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * RxBus
 */
abstract class BaseRxBus<T> {

    // rxBus emitters; posting walks a snapshot, so subscribing from another thread or from a
    // handler during a post is safe
    private val emitters = CopyOnWriteArrayList<ObservableEmitter<T>>()

    private val tag = BaseRxBus::class.java.simpleName

    /**
     * Disposed emitters are dropped first so unsubscribed observers receive nothing. Values posted
     * before anyone subscribes are not kept or replayed.
     */
    fun post(content: T) {
        emitters.removeAll(emitters.filter { it.isDisposed })

        for (emitter in emitters) emitter.onNext(content)

        Logger.d(tag, "after post observer list size is ${emitters.size}")
    }

    // observable
    val observable: Observable<T> =
            Observable.create { emitter ->
                emitters.removeAll(emitters.filter { it.isDisposed })
                // Each subscription adds its own emitter. It stays in the list until a later post
                // or subscribe finds it disposed.
                emitters.add(emitter)
                Logger.d(tag, "observer list size is ${emitters.size}")
            }
}
