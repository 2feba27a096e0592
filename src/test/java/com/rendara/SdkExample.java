/*
 * The SDK example (not a test: its name keeps it out of `mvn test`), run by
 * `START=SdkExample ./start.sh`: the app starts as in HomeStart, and the SDK's caller hands in its
 * listeners and makes the calls; each callback is printed.
 */
package com.rendara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.example.lanch.MainActivity;
import com.example.lanch.utils.ExActer;
import com.google.gson.Gson;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.interfaces.OnActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.List;

/**
 * Uses the default Robolectric configuration, without HomeStart's screen qualifiers or native
 * graphics, since nothing is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication(); // MyApp: it has called init(...)
        // The account file goes under Utils.getRootPath before any SDK call, so a login started
        // later can read id, password and sn from it.
        try (FileWriter conf = new FileWriter(new File(Utils.getRootPath(app), "account.conf"))) {
            conf.write("id=demo\npassword=demo-pass\nsn=SN0001\n"); // the device's account
        }
        ExActer sdk = ExActer.Ins();
        // Each callback only prints its arguments behind the SDK prefix; nothing here feeds back
        // into the calls.
        sdk.addActListener(new OnActListener() {
            public void onUpdate(File apk, String tips) { print("onUpdate " + apk + " " + tips); }
            public void onFeedBackLogNotify(String tips) { print("onFeedBackLogNotify " + tips.trim()); }
            public void onPubIpAddOver() {
                // Reads the cached public IP and address through AppAdapter, under the keys named
                // by the uip and uaddr string resources.
                print("onPubIpAddOver uip=" + AppAdapter.getInstance().getStr(app.getString(R.string.uip))
                        + " uaddr=" + AppAdapter.getInstance().getStr(app.getString(R.string.uaddr)));
            }
            public void onFailed() {
                print("onFailed " + UsrInfo.Ins().getErrTipsHead() + "\n" + UsrInfo.Ins().getErrTips());
            }
            public void onSuccess() { print("onSuccess"); }
            public void onInfo(String notice, int showTimeout) { print("onInfo " + notice + " " + showTimeout); }
            public void onImg(List<String> urls) { print("onImg " + urls); }
            public void onToken() { print("onToken"); }
            public void onPay(boolean paid, String tips) { print("onPay " + paid + " " + tips); }
        });
        sdk.addSpeedListener(speed -> print("onSpeed " + speed));

        Robolectric.buildActivity(MainActivity.class).setup(); // an activity in front
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE")); // public IP, activation
        sdk.startUpdateSpeed();
        // Eight seconds of looper slices let the broadcast's requests and the first speed readings
        // arrive before pay and the update start.
        run(8);
        sdk.pay(app, "card-sn", "card-pwd");
        // Gson builds the UpdateApp from the same JSON shape a heartbeat answer carries in its
        // apps list: package name, relative url, version and tips.
        sdk.downloadUpdate(app, new Gson().fromJson("{\"package_name\":\"com.example.Home702\","
                + "\"url\":\"static/ug2ydw78/20346/home.apk\",\"version\":20260401,\"tips\":\"1.1 is ready\"}", UpdateApp.class));
        run(8);
        // Stops the periodic speed callbacks started above.
        sdk.stopUpdateSpeed();
    }

    private static void run(int seconds) throws InterruptedException {
        // Same pump as HomeStart.run but in whole seconds: each slice advances the paused main
        // looper 100 ms, then sleeps 100 ms so worker threads can answer.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void print(String line) {
        System.out.println("SDK " + line);
    }
}
