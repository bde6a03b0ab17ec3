// Stand-in for the launcher voice assistant's command callback.
package com.pridator.commons.voice;

public interface IMogoVoiceCmdCallBack {
    void onCmdSelected(String cmd);

    void onCmdAction(String speakText);

    void onCmdCancel(String speakText);

    void onSpeakSelectTimeOut(String speakText);

    void onSpeakEnd(String speakText);
}
