/*
 * Sends get, set and delete requests for a home's Echo settings to the cloud. Each request body is
 * built by `CloudProtocol` from the current user's phone number with underscores removed, password
 * and country code, then posted through the shared `HttpModel`. The caller's handler gets one
 * `Message` whose `what` is always the caller's `failMsg`. `arg1` holds the error style, or 2 for
 * a transport failure, and `arg2` holds the parsed server code or the HTTP status.
 */
package iSA.Echo;

import andon.common.C;
import andon.common.Log;
import andon.http.HttpModel;
import andon.http.HttpModelCallBack;
import andon.isa.protocol.CloudMsgRetrun;
import andon.isa.protocol.CloudProtocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class EchoHttpModel {
    private String TAG = "EchoHttpModel";

    /**
     * Returns at once; the outcome reaches `handler` later, and the caller tells success from
     * failure by `arg1`, not by `what`.
     */
    public void getEchoInfo(final Context context, final Handler handler, int failMsg, String homeId) {
        HttpModel httpModel = HttpModel.getHttpModelInstance();
        // One message is built up front and filled by either the callback or the failure branch
        // below.
        final Message message = new Message();
        message.what = failMsg;
        HttpModelCallBack httpCallBack = new HttpModelCallBack() {
            @Override
            public void returnMsg(Message msg) {
                // A `what` of 101 is treated as a reply whose body string is in `msg.obj`; any
                // other `what` is passed on in `arg2` as the failure code.
                if (msg.what == 101) {
                    Log.e(TAG, "获取成功了");
                    CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                    float returnNum = msgReturn.getEchoInfo((String) msg.obj);
                    // The float from the parser is sorted into a category for `arg1`, and its cast
                    // in `arg2` truncates toward zero, so 1.9 becomes 1.
                    int type = C.getErrorStyle(returnNum);
                    if (type == 1) {
                        Log.e(TAG, "");
                    }
                    message.arg1 = type;
                    message.arg2 = (int) returnNum;
                } else {
                    message.arg1 = 2;
                    message.arg2 = msg.what;
                }
                handler.sendMessage(message);
            }
        };
        // Request code 230 marks this call for `HttpModel`; set and delete use 231 and 232.
        boolean issuccess = httpModel.httpPostRequest(230, "https://alexa.homecloud.example/api/echo_getconfig",
                new CloudProtocol(context, C.getCurrentUser(TAG).getTels().replace("_", ""), C.getCurrentUser(TAG).getPassWord(),
                        C.getCurrentUser(TAG).getCountryCode()).getEchoInfo(homeId), httpCallBack);
        // A request that could not be issued reports `arg1` 2 with `arg2` still 0.
        if (!issuccess) {
            message.arg1 = 2;
            handler.sendMessage(message);
        }

    }

    /**
     * Same flow as `getEchoInfo`, but the body also carries the new disarm passcode and the reply
     * is parsed by `setEchoInfo`.
     */
    public void setEchoInfo(final Context context, final Handler handler, int failMsg, String homeId, String disarmPassCode) {
        HttpModel httpModel = HttpModel.getHttpModelInstance();
        final Message message = new Message();
        message.what = failMsg;
        HttpModelCallBack httpCallBack = new HttpModelCallBack() {
            @Override
            public void returnMsg(Message msg) {
                if (msg.what == 101) {
                    Log.e(TAG, "set Echo disarmCode success");
                    CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                    float returnNum = msgReturn.setEchoInfo((String) msg.obj);
                    int type = C.getErrorStyle(returnNum);
                    if (type == 1) {
                        Log.e(TAG, "");
                    }
                    message.arg1 = type;
                    message.arg2 = (int) returnNum;
                } else {
                    message.arg1 = 2;
                    message.arg2 = msg.what;
                }
                handler.sendMessage(message);
            }
        };
        // Posts to the set-config endpoint under request code 231.
        boolean issuccess = httpModel.httpPostRequest(231, "https://alexa.homecloud.example/api/echo_setconfig",
                new CloudProtocol(context, C.getCurrentUser(TAG).getTels().replace("_", ""), C.getCurrentUser(TAG).getPassWord(),
                        C.getCurrentUser(TAG).getCountryCode()).setEchoInfo(homeId,disarmPassCode), httpCallBack);
        if (!issuccess) {
            message.arg1 = 2;
            handler.sendMessage(message);
        }

    }

    /**
     * Same flow as `getEchoInfo` for removing the home's Echo settings, with the reply parsed by
     * `delEcho`.
     */
    public void delEchoInfo(final Context context, final Handler handler, int failMsg, String homeId) {
        HttpModel httpModel = HttpModel.getHttpModelInstance();
        final Message message = new Message();
        message.what = failMsg;
        HttpModelCallBack httpCallBack = new HttpModelCallBack() {
            @Override
            public void returnMsg(Message msg) {
                if (msg.what == 101) {
                    Log.e(TAG, "set Echo disarmCode success");
                    CloudMsgRetrun msgReturn = new CloudMsgRetrun();
                    float returnNum = msgReturn.delEcho((String) msg.obj);
                    int type = C.getErrorStyle(returnNum);
                    if (type == 1) {
                        Log.e(TAG, "");
                    }
                    message.arg1 = type;
                    message.arg2 = (int) returnNum;
                } else {
                    message.arg1 = 2;
                    message.arg2 = msg.what;
                }
                handler.sendMessage(message);
            }
        };
        // Posts to the delete-config endpoint under request code 232.
        boolean issuccess = httpModel.httpPostRequest(232, "https://alexa.homecloud.example/api/echo_deleteconfig",
                new CloudProtocol(context, C.getCurrentUser(TAG).getTels().replace("_", ""), C.getCurrentUser(TAG).getPassWord(),
                        C.getCurrentUser(TAG).getCountryCode()).delEcho(homeId), httpCallBack);
        if (!issuccess) {
            message.arg1 = 2;
            handler.sendMessage(message);
        }
    }
}
