package com.tappx;

public class TrackInstall {

	///////////////////////////////////////////////////////////////////////////////////////

	enum EnumMode { NORMAL,
			GETCLASS,
			TESTINSTALL };


	// Getter
	static EnumMode getMode(){
		return m_mode;
	}

	/**
	 * Starts as NORMAL, which keeps TrackInstallResultLogHandler from logging.
	 */
	private static EnumMode m_mode = EnumMode.NORMAL;

}
