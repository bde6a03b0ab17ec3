// Stand-in for the IM client's user and call info holder (outside code, not served by any registry).
package com.pridator.chat.util;

import com.pridator.chat.model.bean.Sns;

/**
 * This car's user, the peer of its call and the call's type and room. The fields are public for
 * Kotlin's property form, the getters for the Java form.
 */
public final class UserInfoHelper {
    /** The peer: the caller, callee, match partner or team inviter; empty until one is known. */
    public static Sns tmpSenderInfo = new Sns();
    /** 0 a dialled call, 1 an incoming or matched call, 3 a vehicle team. */
    public static int currentCallType = 0;
    private static Sns userInfo = new Sns();
    private static int currentRoomId = 0;

    private UserInfoHelper() {
    }

    public static Sns getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(Sns sns) {
        userInfo = sns;
    }

    public static Sns getTmpSenderInfo() {
        return tmpSenderInfo;
    }

    public static int getCurrentCallType() {
        return currentCallType;
    }

    public static int getCurrentRoomId() {
        return currentRoomId;
    }

    public static void setCurrentRoomId(int roomId) {
        currentRoomId = roomId;
    }
}
