// Stand-in for the launcher's voice assistant: keeps wake-free commands, speaks by recording the text.
package com.pridator.commons.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AIAssist {
    private static AIAssist instance;

    private final List<String> spoken = new ArrayList<>();
    private final Map<String, String[]> commands = new LinkedHashMap<>();
    private final Map<String, IMogoVoiceCmdCallBack> callBacks = new HashMap<>();
    /** The open yes/no question of speakQAndACmd. */
    private String question;
    private String[] yesPhrases;
    private String[] noPhrases;
    private IMogoVoiceCmdCallBack questionCallBack;

    public static synchronized AIAssist getInstance(Context context) {
        if (instance == null) {
            instance = new AIAssist();
        }
        return instance;
    }

    /** Records the text as spoken, then tells the callback, later, on the main looper. */
    public void speakTTSVoice(String content, IMogoVoiceCmdCallBack cb) {
        spoken.add(content);
        new Handler(Looper.getMainLooper()).post(() -> cb.onSpeakEnd(content));
    }

    public void registerUnWakeupCommand(String id, String[] phrases, IMogoVoiceCmdCallBack cb) {
        commands.put(id, phrases);
        callBacks.put(id, cb);
    }

    public void unregisterUnWakeupCommand(String id) {
        commands.remove(id);
        callBacks.remove(id);
    }

    /** Speaks the question; a later heard yes phrase calls onCmdAction, a no phrase onCmdCancel. */
    public void speakQAndACmd(String text, String[] yes, String[] no, IMogoVoiceCmdCallBack cb) {
        question = text;
        yesPhrases = yes;
        noPhrases = no;
        questionCallBack = cb;
        speakTTSVoice(text, cb);
    }

    public List<String> getSpoken() {
        return spoken;
    }

    public Map<String, String[]> getCommands() {
        return commands;
    }

    /** Plays the driver saying the phrase; false when nothing listens for it. */
    public boolean hear(String phrase) {
        String text = question;
        if (text != null) {
            boolean yes = Arrays.asList(yesPhrases).contains(phrase);
            if (yes || Arrays.asList(noPhrases).contains(phrase)) {
                question = null;
                if (yes) questionCallBack.onCmdAction(text);
                else questionCallBack.onCmdCancel(text);
                return true;
            }
        }
        for (Map.Entry<String, String[]> e : new ArrayList<>(commands.entrySet())) {
            if (Arrays.asList(e.getValue()).contains(phrase)) {
                callBacks.get(e.getKey()).onCmdSelected(e.getKey());
                return true;
            }
        }
        return false;
    }

    public void reset() {
        spoken.clear();
        commands.clear();
        callBacks.clear();
        question = null;
    }
}
