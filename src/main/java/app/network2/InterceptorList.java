/*
 * Holds a list of OkHttp interceptors, keeping the caller's list reference.
 */
package app.network2;

import java.util.List;

import okhttp3.Interceptor;

public class InterceptorList {
    public List<Interceptor> interceptors;

    public InterceptorList(List<Interceptor> paramList) {
        this.interceptors = paramList;
    }
}
