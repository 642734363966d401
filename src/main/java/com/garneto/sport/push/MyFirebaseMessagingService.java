/*
 * Firebase Cloud Messaging service that receives token refreshes and incoming messages. onNewToken
 * only logs the new token and does not pass it anywhere. onMessageReceived reads the notification
 * body and the data map, parses the "content" entry as JSON to read "team_id", and checks whether
 * "type" equals "4". Any exception thrown while reading or parsing the message is caught and
 * printed.
 */
package com.garneto.sport.push;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Get updated InstanceID token.
        super.onNewToken(token);
        Log.e("FcmDebug", "onNewToken = " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // Starts as an empty string so that a data-only message without a notification leaves
            // body non-null.
            String body = "";
            if (notification != null) {
                body = notification.getBody();
            }
            //依据后台传过来的key，获取我们需要的信息，这里是type和id
            Map<String, String> map = remoteMessage.getData();

            if (map != null) {
                String type = map.get("type");
                String content = map.get("content");
                // The JSONObject constructor throws if content is null or is not valid JSON, and
                // the catch below absorbs that.
                JSONObject jsonObject = new JSONObject(content);
                String id = jsonObject.optString("team_id");
                // TextUtils.equals is null-safe, so a missing "type" key fails this check instead
                // of throwing.
                if (TextUtils.equals("4", type)) {
                    if (!TextUtils.isEmpty(content)) {
                        if (!TextUtils.isEmpty(id))

                            return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

    }


}
