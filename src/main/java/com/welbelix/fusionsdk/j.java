package com.welbelix.fusionsdk;

import com.welbelix.fusionsdk.util.MkLog;

/**
 * sendBiData已废弃,只记日志.
 */
final class j implements Runnable {

	j(FusionSDK sdk) {
	}

	public void run() {
		MkLog.i("sendBiData deprecated");
	}
}
