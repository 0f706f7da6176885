/*
 * Reads text aloud sentence by sentence through Android's TextToSpeech, tracking its own state in
 * an int field. startUp picks an engine and creates TextToSpeech; onInit then marks it PAUSED
 * (ready), registers for utterance completion and runs the caller's callback. setSpeech strips
 * HTML and splits the text into sentences, and speak plays them from sentencePosition, each
 * completed utterance advancing to the next. pause keeps the position so speak resumes there,
 * while stop and shutdown reset it to zero.
 */
package com.dorvario.tabgame.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TTS implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
    /**
     * States: NOT_INITIALIZED 0 (no engine or init failed), INITIALIZING 1, SPEAKING 2, PAUSED 3,
     * which also means idle and ready.
     */
    private static final int INITIALIZING = 1;
    private static final String LOG_TAG = TTS.class.getName();
    private static final int NOT_INITIALIZED = 0;
    private static final int PAUSED = 3;
    private static final int REQUEST_CODE_CHECK_LENGUAGE = 4567;
    private static final int SPEAKING = 2;
    private Context context;
    private Runnable initDone;
    private Locale locale;
    private ArrayList<String> speechList;
    private TextToSpeech mTts = null;
    private int state = NOT_INITIALIZED;
    private String currentSpeech = "";
    /**
     * Index into speechList of the sentence being spoken or to resume from.
     */
    private int sentencePosition = 0;

    public TTS(Context context, String language) {
        this.context = context;
        this.locale = new Locale(language);
        this.speechList = new ArrayList<>();
    }

    @Override
    public void onUtteranceCompleted(String uttId) {
        // A PAUSED state means pause or stop ended the utterance, so the position is not advanced.
        // With three sentences, completions move the position 0 to 1 to 2, and the third
        // completion resets it to 0 and leaves the state PAUSED.
        if (this.state != PAUSED) {
            this.sentencePosition++;
            if (this.sentencePosition < this.speechList.size()) {
                speak(this.speechList.get(this.sentencePosition));
                return;
            }
            this.state = PAUSED;
            this.sentencePosition = 0;
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // If mTts has not been assigned yet, init is not finished here; startUp is called
            // again with the stored callback, which creates a new engine.
            if (this.mTts == null) {
                startUp(this.initDone);
                return;
            }
            this.state = PAUSED;
            this.mTts.setOnUtteranceCompletedListener(this);
            if (this.initDone != null) {
                this.initDone.run();
            }
        } else if (status == TextToSpeech.ERROR) {
            this.state = NOT_INITIALIZED;
        }
    }

    /**
     * Returns false when there is no context or no installed TTS service, otherwise true once a
     * TextToSpeech is created; readiness only comes later through onInit. The state is set to
     * INITIALIZING only when no engine exists yet.
     */
    public boolean startUp(Runnable initDone) {
        Context context = this.context;
        if (context == null) {
            return false;
        }
        this.initDone = initDone;
        if (this.mTts == null) {
            this.state = INITIALIZING;
        }
        ArrayList<String> engines = getEngines(context);
        if (engines.isEmpty()) {
            Log.d(LOG_TAG, "TTS engine not installed");
            return false;
        } else if (!engines.contains("com.google.android.tts")) {
            Log.d(LOG_TAG, "Google TTS engine not found");
            this.mTts = new TextToSpeech(this.context, this);
            return true;
        } else {
            this.mTts = new TextToSpeech(this.context, this, "com.google.android.tts");
            return true;
        }
    }

    /**
     * Resets the sentence list and position and stops current speech, but does not start speaking;
     * call speak afterwards.
     */
    public void setSpeech(String newSpeech) {
        this.currentSpeech = newSpeech;
        this.speechList.clear();
        this.sentencePosition = 0;
        if (isSpeaking()) {
            stop();
        }
        addSpeech(newSpeech);
    }

    public void checkIfSpeechHasChanged(String newSpeech) {
        // Null or unchanged text is ignored, so the current position survives repeated calls with
        // the same text.
        if (newSpeech != null && !newSpeech.equals(this.currentSpeech)) {
            setSpeech(newSpeech);
        }
    }

    private void addSpeech(String newSpeech) {
        String textToSpeak = getTextToSpeak(newSpeech);
        BreakIterator breakIterator = BreakIterator.getSentenceInstance(this.locale);
        breakIterator.setText(textToSpeak);
        // Entries run between consecutive sentence boundaries until DONE: "Hi. Go now." has
        // boundaries 0, 4, 11, giving "Hi. " and "Go now.".
        int start = breakIterator.first();
        while (true) {
            int end = breakIterator.next();
            if (end == BreakIterator.DONE) {
                return;
            }
            this.speechList.add(textToSpeak.substring(start, end));
            start = end;
        }
    }

    public void speak() {
        // Ignored while not ready, while already speaking, or when the list is empty; otherwise
        // the locale is reapplied, so a setLanguage made before init takes effect here.
        if (!isNotReady() && !isSpeaking()) {
            if (!this.speechList.isEmpty()) {
                this.state = SPEAKING;
                this.mTts.setLanguage(this.locale);
                speak(this.speechList.get(this.sentencePosition));
            }
        }
    }

    private void speak(String content) {
        if (isNotReady()) {
            // When not ready, this tries to start the engine again instead of speaking, and the
            // content is not queued.
            startUp(this.initDone);
        } else if (this.state == PAUSED) {
        } else {
            HashMap<String, String> params = new HashMap<>();
            // Without an utterance id onUtteranceCompleted would not fire.
            params.put("streamType", String.valueOf(AudioManager.STREAM_MUSIC));
            params.put("utteranceId", "SOME MESSAGE");
            // QUEUE_FLUSH drops anything the engine still has queued, so only this sentence plays.
            this.mTts.speak(content, TextToSpeech.QUEUE_FLUSH, params);
            this.state = SPEAKING;
        }
    }

    public void pause() {
        if (!isNotReady() && isSpeaking()) {
            // Setting PAUSED before stopping keeps onUtteranceCompleted from advancing; a later
            // speak repeats the interrupted sentence from its start.
            this.state = PAUSED;
            this.mTts.stop();
        }
    }

    public void stop() {
        this.sentencePosition = 0;
        if (isNotReady()) {
            return;
        }
        this.state = PAUSED;
        this.mTts.stop();
    }

    public void shutdown() {
        this.state = NOT_INITIALIZED;
        this.sentencePosition = 0;
        TextToSpeech textToSpeech = this.mTts;
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            this.mTts = null;
        }
    }

    /**
     * Speaks the HTML-stripped text at once, flushing the queue, without an utterance id and
     * without touching state, speechList or position.
     */
    public void interrupt(String text) {
        if (isNotReady()) {
            return;
        }
        String textToSpeak = getTextToSpeak(text);
        this.mTts.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, null);
    }

    public void speed(float speed) {
        if (isNotReady()) {
            return;
        }
        this.mTts.setSpeechRate(speed);
    }

    public void silence(long silence) {
        if (isNotReady()) {
            return;
        }
        this.mTts.playSilence(silence, TextToSpeech.QUEUE_ADD, null);
    }

    public void pitch(float pitch) {
        if (isNotReady()) {
            return;
        }
        this.mTts.setPitch(pitch);
    }

    private static ArrayList<String> getEngines(Context context) {
        ArrayList<String> results = new ArrayList<>();
        Intent intent = new Intent("android.intent.action.TTS_SERVICE");
        // One package name per installed TTS service.
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : list) {
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            results.add(serviceInfo.packageName);
        }
        return results;
    }

    /**
     * Starts the engine's data-check activity with REQUEST_CODE_CHECK_LENGUAGE; the caller must
     * pass the activity result to onCheckIfTtsEngineIsInstalled. If no activity handles the check,
     * a default-engine TextToSpeech is created directly.
     */
    public void checkIfTtsEngineIsInstalled(Activity activity) {
        try {
            Intent checkIntent = new Intent();
            checkIntent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
            activity.startActivityForResult(checkIntent, REQUEST_CODE_CHECK_LENGUAGE);
        } catch (ActivityNotFoundException e) {
            Log.e(LOG_TAG, "", e);
            this.mTts = new TextToSpeech(this.context, this);
        }
    }

    public boolean onCheckIfTtsEngineIsInstalled(Activity activity, int requestCode, int resultCode, Intent data) {
        // False for other request codes, so the caller can route them elsewhere.
        if (requestCode != REQUEST_CODE_CHECK_LENGUAGE) {
            return false;
        }
        // Otherwise the voice data installer opens and false is returned.
        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            return true;
        }
        Intent installIntent = new Intent();
        installIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
        activity.startActivity(installIntent);
        return false;
    }

    public boolean isLanguageAvailable() {
        if (this.mTts == null) {
            return false;
        }
        return isLanguageAvailable(this.mTts.isLanguageAvailable(this.locale));
    }

    private boolean isLanguageAvailable(int result) {
        if (this.mTts == null) {
            return false;
        }
        // Only LANG_AVAILABLE, LANG_COUNTRY_AVAILABLE and LANG_COUNTRY_VAR_AVAILABLE yield true;
        // not supported, missing data or any other code yields false.
        if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.d(LOG_TAG, "---langNotSupported");
        } else if (result == TextToSpeech.LANG_MISSING_DATA) {
            Log.d(LOG_TAG, "---langMissing");
        } else if (result == TextToSpeech.LANG_AVAILABLE) {
            Log.d(LOG_TAG, "---langAvailable");
            return true;
        } else if (result == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
            Log.d(LOG_TAG, "---langCountryAvailable");
            return true;
        } else if (result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
            Log.d(LOG_TAG, "---langCountryVarAvailable");
            return true;
        }
        return false;
    }

    public boolean setLanguage(String language) {
        return setLanguage(new Locale(language));
    }

    public boolean setLanguage(Locale locale) {
        // The locale is stored even without an engine, in which case false is returned.
        this.locale = locale;
        TextToSpeech textToSpeech = this.mTts;
        if (textToSpeech != null) {
            return isLanguageAvailable(textToSpeech.setLanguage(locale));
        }
        return false;
    }

    private String getTextToSpeak(String newSpeech) {
        if (newSpeech == null) {
            return "";
        }
        // Example: "<b>Hi.</b> Go " becomes "Hi. Go"; null becomes an empty string, which adds no
        // sentences.
        return Html.fromHtml(newSpeech).toString().trim();
    }

    private boolean isNotReady() {
        if (this.mTts == null) {
            return true;
        }
        // Ready means an engine exists and onInit has succeeded, so the state is SPEAKING or
        // PAUSED.
        return this.state == INITIALIZING || this.state == NOT_INITIALIZED;
    }

    public Locale getLanguage() {
        return this.locale;
    }

    public boolean isSpeaking() {
        return this.state == SPEAKING;
    }
}
