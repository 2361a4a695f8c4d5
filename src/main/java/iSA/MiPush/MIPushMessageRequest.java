/*
 * Wraps the MiPush client calls the app uses: registration, aliases, topics, accepted hours, pause
 * and resume, and reading the registration ID. Every wrapper is static and passes its arguments
 * straight to MiPushClient. Each catches any exception and only logs it, so callers get no failure
 * signal. The one exception is a failed registerPush request, which also sets C.isRegService to
 * false. Command results are reported later through PushMessageReceiver callbacks, such as those
 * in MiPushMessageReceiver, not as return values.
 */
package iSA.MiPush;

import andon.common.C;
import andon.common.Log;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MIPushMessageRequest {


    public static final String TAG = "MIPushMessageRequest:  ";

    /**
     * Lazily created single instance; every method in the class is static, so the instance carries
     * no state of its own.
     */
    private static MIPushMessageRequest mIPushMessageRequest = null;

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static MIPushMessageRequest getInstance() {
        if (mIPushMessageRequest == null) {
            mIPushMessageRequest = new MIPushMessageRequest();
        }
        return mIPushMessageRequest;
    }


    /**
     * 注册推送服务
     *
     * @param context 上下文
     */
    public static void registerPush(Context context) {
        // Processes of the app other than the one named after the package skip both steps, so
        // registration runs only from the main process.
        if (shouldInit(context)) {
            try {
                // A failed manifest check is only logged; the registration request below is still
                // sent afterwards.
                MiPushClient.checkManifest(context);
            } catch (Exception e) {
                Log.d(TAG + "registerPush", "运行环境异常：" + e.getMessage());
            }
            try {
                MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            } catch (Exception e) {
                // Only an exception thrown while sending the request clears the flag; a rejected
                // registration reported later through the receiver does not change it.
                C.isRegService = false;
                Log.d(TAG + "registerPush", "注册推送服务发送失败");
            }
        }
    }

    /**
     * 关闭 MiPush 推送服务
     *
     * @param context 上下文
     */
    public static void unregisterPush(Context context) {
        try {
            MiPushClient.unregisterPush(context);
        } catch (Exception e) {
            Log.d(TAG + "unregisterPush", "关闭MiPush推送服务发送失败");
        }

    }

    /**
     * 为指定用户设置别名
     *
     * @param context 上下文
     * @param alias   别名
     */
    public static void setAlias(Context context, String alias, String category) {
        try {
            MiPushClient.setAlias(context, alias, category);
        } catch (Exception e) {
            Log.d(TAG + "setAlias", "为指定用户设置别名发送失败");
        }
    }

    /**
     * 取消指定用户下的某个别名
     */
    public static void unsetAlias(Context context, String alias, String category) {
        try {
            MiPushClient.unsetAlias(context, alias, category);
        } catch (Exception e) {
            Log.d(TAG + "unsetAlias", "取消指定用户的某个别名 发送失败");
        }
    }

    /**
     * 为某个用户设置订阅主题
     */
    public static void subscribe(Context context, String topic, String category) {
        try {
            MiPushClient.subscribe(context, topic, category);
        } catch (Exception e) {
            Log.d(TAG + "subscribe", "为某个用户设置订阅主题 发送失败");
        }
    }

    /**
     * 为某个用户取消某个订阅主题
     */
    public static void unsubscribe(Context context, String topic, String category) {
        try {
            MiPushClient.unsubscribe(context, topic, category);
        } catch (Exception e) {
            Log.d(TAG + "unsubscribe", "为某个用户取消某个订阅主题 发送失败");
        }
    }

    /**
     * 设置接收MiPush服务推送的时段
     */
    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        try {
            MiPushClient.setAcceptTime(context, startHour, startMin, endHour, endMin, category);
        } catch (Exception e) {
            Log.d(TAG + "setAcceptTime", "设置接收MiPush服务推送的时段 发送失败");
        }
    }

    /**
     * 暂停接收MiPush服务推送的消息
     */
    public static void pausePush(Context context, String category) {
        try {
            MiPushClient.pausePush(context, category);
        } catch (Exception e) {
            Log.d(TAG + "pausePush", "暂停接收MiPush服务推送的消息 发送失败");
        }
    }

    /**
     * 恢复接收MiPush服务推送的消息
     */
    public static void resumePush(Context context, String category) {
        try {
            MiPushClient.resumePush(context, category);
        } catch (Exception e) {
            Log.d(TAG + "resumePush", "恢复接收MiPush服务推送的消息发送失败");
        }
    }

    /**
     * 判断当前进程是否为应用主进程
     */
    private static boolean shouldInit(Context context) {
        // Matches the running processes against both this pid and the package name. A process
        // named like "package:remote" fails the name check even when its pid matches, so it gets
        // false.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        // Also reached when the current pid is not in the returned list at all.
        return false;
    }

    /**
     * 获取MiPush服务推送注册的RegID
     */
    public static String getRegID(Context context) {
        // Reads the ID kept by the SDK, not the copy the receiver writes to shared preferences.
        return MiPushClient.getRegId(context);
    }
}
