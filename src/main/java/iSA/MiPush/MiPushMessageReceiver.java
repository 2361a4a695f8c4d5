/*
 * Handles MiPush callbacks for incoming pass-through and notification messages and for the results
 * of commands sent through MIPushMessageRequest. Pass-through content is turned into a
 * notification by GCMIntentService.generateNotification. Notification arrivals and clicks are only
 * logged and recorded in fields. A successful register result saves the registration ID in shared
 * preferences. onCommandResult saves it under NOTIFICATION_REGISTER_ID and onReceiveRegisterResult
 * under MI_PUSH_REGISTER_ID. The m-prefixed fields hold the latest values this receiver object has
 * seen; mMessage and mRegId also appear in the log lines.
 */
package iSA.MiPush;

import andon.common.CommonUtilities;
import andon.common.Log;
import andon.isa.database.PreferenceKey;
import andon.isa.database.SharePreferenceOperator;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import iSA.common.GCMIntentService;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    /**
     * Set only when this same object handles a successful register result; until then the message
     * callbacks log it as null.
     */
    private String mRegId;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mReason;
    private String mCommand;
    private String mStartTime;
    private String mEndTime;
    private long mResultCode = -1L;
    private static final String TAG = "MessageReceiver:  ";

    /**
     * 服务接收到透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Log.d(TAG, "收到透传消息" + "  " + mMessage + "   RedID=" + mRegId);
        // Topic takes priority over alias: when a message carries both, only mTopic is updated and
        // mAlias keeps its old value.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // The raw content string is used as the notification text, with null passed as the third
        // argument.
        GCMIntentService.generateNotification(context,mMessage,null);
    }

    /**
     * 通知栏进行点击事件时被触发
     *
     * @param context 上下文
     * @param message 消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        Log.d(TAG, "通知栏消息被点击" + "  " + mMessage + "   RedID=" + mRegId);

        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    /**
     * 当消息到达通知栏时被触发
     *
     * @param context context
     * @param message message
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();

        Log.d(TAG, "收到通知栏消息" + "  " + mMessage + "   RedID=" + mRegId);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Argument lookups fall back to null when the list is null or too short. For example, a
        // one-element list gives cmdArg1 its value and cmdArg2 = null.
        String cmdArg1 = ((arguments != null) && (arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null) && (arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only result code 0 is acted on; any other code falls through with no state change
            // and no log.
            if (message.getResultCode() == 0L) {

                mRegId = cmdArg1;
                Log.d(TAG + "onCommandResult", "注册成功：" + mRegId);
                // An empty registration ID is saved as "debug", so cmdArg1 = "" stores "debug" and
                // the preference is never set to an empty string.
                SharePreferenceOperator.setStringValue(CommonUtilities.APPLICATION_CONTEXT
                        , PreferenceKey.NOTIFICATION_REGISTER_ID
                        , (mRegId.equals("") ? "debug" : mRegId));

                Log.d(TAG + "onCommandResult", "存储成功");
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                // The log line prints mRegId, not the alias that was just stored.
                Log.d(TAG + "onCommandResult", "注册别名成功：" + mRegId);
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                Log.d(TAG + "onCommandResult", "反注册别名成功：" + mRegId);
                // After a successful unset, mAlias still takes the removed alias from the first
                // argument.
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                Log.d(TAG + "onCommandResult", "注册主题成功：" + mRegId);
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                Log.d(TAG + "onCommandResult", "反注册主题成功：" + mRegId);
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                Log.d(TAG + "onCommandResult", "注册接受时间成功：" + mRegId);
                // The first two command arguments are stored as the start and end of the window,
                // in whatever string form the SDK sends them.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;

            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Uses the same register handling as onCommandResult, but saves the ID under
        // MI_PUSH_REGISTER_ID. Which preference key gets filled therefore depends on which
        // callback the SDK invokes.
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null) && (arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null) && (arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.d(TAG + "onReceiveRegisterResult", "1 注册成功：" + mRegId);
                SharePreferenceOperator.setStringValue(CommonUtilities.APPLICATION_CONTEXT
                        , PreferenceKey.MI_PUSH_REGISTER_ID
                        , (mRegId.equals("") ? "debug" : mRegId));

                Log.d(TAG + "onReceiveRegisterResult", "1 存储成功");
            }
        }
    }
}
