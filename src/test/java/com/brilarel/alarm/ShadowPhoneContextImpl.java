/*
 * A Robolectric shadow of the platform's ContextImpl. bindService resolves the intent through the
 * package manager, builds and creates the named Service with that intent, and registers its onBind
 * binder and component name on the application shadow. The inherited bindService can then hand
 * them to the connection.
 */
package com.brilarel.alarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The phone's part that Robolectric leaves out: binding to a service creates it with the bind
 * intent and connects its onBind answer.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowPhoneContextImpl extends ShadowContextImpl {
    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        // When no service resolves, nothing is registered and the call goes straight to the
        // inherited binding.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (info != null) {
            try {
                Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
                // Each bind builds and creates a new service instance, even for a service that was
                // bound before.
                Service service = Robolectric.buildService(type, intent).create().get();
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service.onBind(intent));
            } catch (ClassNotFoundException e) {
                // A resolved class name that cannot be loaded fails the test instead of binding
                // nothing.
                throw new IllegalStateException(e);
            }
        }
        return super.bindService(intent, connection, flags);
    }
}
