/*
 * Plugs into Retrofit as a call adapter factory. get recognises a return type of
 * Call<Resource<X>>, and the adapter it returns asks the converter for X and wraps each Call in a
 * ResourceCall. That wrapper forwards the control methods (clone, cancel, request, timeout, state
 * checks) to the underlying call. It turns an answer or a failure into a successful Retrofit
 * Response whose body is the Resource.
 */
package network

import com.jalvador.converged.model.Resource
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets a service method return Resource<T> (a suspend fun) or Call<Resource<T>>: every answer and
 * every failure becomes a Resource, through Resource.create, so the call itself never throws.
 */
class ResourceCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null here lets Retrofit try its other adapter factories for any type that is
        // not a parameterised Call.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val callType = getParameterUpperBound(0, returnType)
        // Worked example: for Call<Resource<User>>, callType is Resource<User>, and User is the
        // body type handed to the adapter.
        if (getRawType(callType) != Resource::class.java || callType !is ParameterizedType) return null
        return ResourceCallAdapter<Any>(getParameterUpperBound(0, callType))
    }

    /**
     * responseType tells Retrofit which type the converter must produce; adapt only wraps the call
     * and never starts it.
     */
    private class ResourceCallAdapter<T>(private val bodyType: Type) : CallAdapter<T, Call<Resource<T>>> {
        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<T>): Call<Resource<T>> = ResourceCall(call)
    }

    private class ResourceCall<T>(private val delegate: Call<T>) : Call<Resource<T>> {

        override fun enqueue(callback: Callback<Resource<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // HTTP error answers also arrive here, and Resource.create decides from the
                    // Response what they become; Response.success only carries the result.
                    callback.onResponse(this@ResourceCall, Response.success(Resource.create(response)))
                }

                // Transport failures are reported through onResponse too, so the caller's callback
                // never sees onFailure.
                override fun onFailure(call: Call<T>, t: Throwable) {
                    callback.onResponse(this@ResourceCall, Response.success(Resource.create<T>(t)))
                }
            })
        }

        /**
         * Only IOException is caught; any other exception thrown by the delegate's execute reaches
         * the caller.
         */
        override fun execute(): Response<Resource<T>> = try {
            Response.success(Resource.create(delegate.execute()))
        } catch (e: IOException) {
            Response.success(Resource.create<T>(e))
        }

        /**
         * The clone is wrapped again, so a retried call still yields Resources.
         */
        override fun clone(): Call<Resource<T>> = ResourceCall(delegate.clone())

        override fun isExecuted(): Boolean = delegate.isExecuted

        override fun cancel() = delegate.cancel()

        override fun isCanceled(): Boolean = delegate.isCanceled

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }
}
