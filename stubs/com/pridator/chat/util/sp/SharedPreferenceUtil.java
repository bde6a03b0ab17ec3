// Stand-in for the IM client's preference store (outside code, not served by any registry).
package com.pridator.chat.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferenceUtil {
    private static final String KEY_ROOM_ID = "room_id";
    private static SharedPreferences preferences;

    private SharedPreferenceUtil() {
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences("im_chat", Context.MODE_PRIVATE);
    }

    public static void putRoomId(int roomId) {
        preferences.edit().putInt(KEY_ROOM_ID, roomId).apply();
    }

    /** The room this car entered last. */
    public static int getRoomId() {
        return preferences.getInt(KEY_ROOM_ID, 0);
    }
}
