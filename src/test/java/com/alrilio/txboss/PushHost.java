package com.alrilio.txboss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alrilio.txboss.push.PushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part of TxBossPush.init's bindService: Robolectric creates no bound service by
 * itself, so the app's PushService is made here, as Android would on the bind, and handed out.
 */
public final class PushHost {

    public static ServiceController<PushService> bind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PushService.class).putExtra(TxBossAccountConst.EXTRA_NAME_SERVER_ADDRESS_TYPE,
                TxBossAccountConst.SERVER_ADDRESS_TYPE_PRODUCATION);
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                service.get().onBind(intent));
        return service;
    }
}
