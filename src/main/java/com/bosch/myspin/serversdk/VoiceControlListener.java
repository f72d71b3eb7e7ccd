package com.bosch.myspin.serversdk;

/**
 * Receives voice control state changes as a state and a status code. States run 0 to 4, but
 * START_RECORDING (3) lies between START_REQUESTED (2) and END_REQUESTED (4). Status codes 0 to 3
 * give HFP reasons, and 101 to 103 give reasons a session could not start. The config values 0 and
 * 1 share numbers with states and codes, so only the parameter tells them apart.
 */
public interface VoiceControlListener {
    /**
     * Indicates the HFP connection is established or in establishing. No start/end was requested yet.
     */
    int VOICECONTROL_STATUS_IDLE = 1;
    /**
     * Indicates, that the HFP connection is not established
     */
    int VOICECONTROL_STATUS_UNAVAILABLE = 0;
    /**
     * Indicates, that the voice control has been request to start.
     */
    int VOICECONTROL_STATUS_START_REQUESTED = 2;
    /**
     * Indicates, that the voice control has been request to end.
     */
    int VOICECONTROL_STATUS_END_REQUESTED = 4;
    /**
     * Indicates, that the voice control is in VoiceTalk mode - recording is started.
     */
    int VOICECONTROL_STATUS_START_RECORDING = 3;
    /**
     * Status codes for changes in the VoiceControlConfiguration State of the remote device
     */
    /**
     * Code which indicates that no special reason / constraint is known.
     */
    int VOICECONTROL_STATUS_CODE_NOCONSTRAINT = 0;
    /**
     * Code which indicates that the HFP is unavailable / missing.
     */
    int VOICECONTROL_STATUS_CODE_HFPUNAVAILABLE = 1;
    /**
     * Code which indicates that the HFP Client is unavailable since a voice action has been already active.
     */
    int VOICECONTROL_STATUS_CODE_ALREADYACTIVE = 2;
    /**
     * Code which indicates that the HFP Client has timed out.
     */
    int VOICECONTROL_STATUS_CODE_TIMEOUT = 3;

    /**
     * The Voicecontrol session couldn't be started, because it's not supported
     * on the remote device.
     */
    int VOICECONTROL_STATUS_CODE_NOTSUPPORTED = 101;

    /**
     * The Voicecontrol session couldn't be started, because the hfp session is already open
     * and used by another client.
     */
    int VOICECONTROL_STATUS_CODE_SESSIONOPENFAILED = 102;


    /**
     * Voice control has been configured to handle the microphone and speaker.
     */
    int VOICECONTROL_CONFIG_MICANDSPEAKER = 0;
    /**
     * Voice control has been configured to handle only the microphone.
     */
    int VOICECONTROL_CONFIG_MICONLY = 1;
    /**
     * This is a specific error code, which can be returned, if voice control is supported, but mic and speaker can't be started at the same time.
     */
    int VOICECONTROL_STATUS_CODE_MICANDSPEAKERSTTOGETHERONLY = 103;

    /**
     * The voice control state has changed.
     *
     * @param state      The new state
     * @param statuscode The reason for this new state
     */
    void onVoiceControlStateChanged(int state, int statuscode);

}
