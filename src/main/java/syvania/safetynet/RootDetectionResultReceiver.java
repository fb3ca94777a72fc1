/*
 * Unpacks the posture and nonce strings that RootDetectionService sends in a Bundle and passes
 * them to the registered ReceiverCallback; a result that arrives before any callback is set is
 * dropped.
 */
package syvania.safetynet;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class RootDetectionResultReceiver<T> extends ResultReceiver {

    private ReceiverCallback mReceiverCallback;

    public RootDetectionResultReceiver(Handler handler) {
        super(handler);
    }

    /**
     * This runs on the Handler given to the constructor. The result code is ignored, and either
     * string may be null.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (mReceiverCallback != null) {
            String snPosture = resultData.getString(RootDetectionUtils.SAFETY_NET_POSTURE);
            String snNonce = resultData.getString(RootDetectionUtils.SAFETY_NET_NONCE);
            mReceiverCallback.onReceiveResult(snPosture, snNonce);
        }
    }

    public void setReceiverCallback(ReceiverCallback receiver) {
        mReceiverCallback = receiver;
    }

    public interface ReceiverCallback {
        void onReceiveResult(String snPosture, String snNonce);
    }
}
