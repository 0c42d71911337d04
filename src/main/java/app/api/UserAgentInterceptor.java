/*
 * OkHttp interceptor that rebuilds each outgoing request with a User-Agent made from the app name,
 * a fixed version string and the package name, read through the owning IrCodeApi's context.
 */
package app.api;

import android.content.Context;

import com.app.lorderex.R;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class UserAgentInterceptor implements Interceptor {
    public final IrCodeApi owner;

    public UserAgentInterceptor(IrCodeApi owner) {
        this.owner = owner;
    }

    // Adds the app's User-Agent header to every request.
    @Override
    public Response intercept(Chain chain) throws IOException {
        IrCodeApi owner = this.owner;
        // The chain is used as a RealInterceptorChain both to read the request and to proceed with
        // the rebuilt one.
        RealInterceptorChain realInterceptorChain = (RealInterceptorChain) chain;
        Request request = realInterceptorChain.request();
        Request.Builder builder = request.newBuilder();

        Context context = owner.getContext();
        String value = context.getString(R.string.app_name) + "4.5.762 (" + context.getPackageName() + ") ";

        // header() replaces any User-Agent already on the request instead of adding a second one.
        builder.header("User-Agent", value);

        Request request1 = builder.build();
        return realInterceptorChain.proceed(request1);
    }
}
