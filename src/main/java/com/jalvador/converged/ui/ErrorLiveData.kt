/*
 * Holds one app-wide error stream: setError posts a Resource from any thread, and observers read
 * it through the read-only errors view on the main thread.
 */
package com.jalvador.converged.ui

import androidx.lifecycle.LiveData
import com.jalvador.converged.model.Resource
import com.jalvador.converged.util.SingleLiveEvent

object ErrorLiveData {

    val errors : LiveData<Resource<Any?>>
        get() = errorLiveData

    private val errorLiveData: SingleLiveEvent<Resource<Any?>> = SingleLiveEvent()

    fun setError(error: Resource<Any?>) {
        errorLiveData.postValue(error)
    }
}
