package com.rennolix.deskclock;

import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Behaves as AlarmAlert except that the back key is swallowed, so it cannot close the alert.
 */
public class AlarmAlertFullScreen extends AlarmAlert {
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed so it cannot close the alert
            case KeyEvent.KEYCODE_BACK:
                return true;
            
            default:
            return super.onKeyDown(keyCode, event);
        }
    }
}
