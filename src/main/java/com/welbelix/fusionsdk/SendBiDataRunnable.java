/*
 * Running it only writes a deprecation log line. The sdk argument is not stored.
 */
package com.welbelix.fusionsdk;

import com.welbelix.fusionsdk.util.MkLog;

/**
 * sendBiData已废弃,只记日志.
 */
final class SendBiDataRunnable implements Runnable {

	SendBiDataRunnable(FusionSDK sdk) {
	}

	public void run() {
		MkLog.i("sendBiData deprecated");
	}
}
