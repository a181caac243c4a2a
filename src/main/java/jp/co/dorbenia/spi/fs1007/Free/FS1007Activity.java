/*
 * Hosts the game in an Android activity by handing its lifecycle and Back key to shared game code.
 * onCreate builds a ModeMgr for this activity, and onDestroy calls its destroy before the platform
 * teardown. Resume and pause go to ModeBase's static resume and pause, and resume also clears
 * SysDef.isShowingActionView.
 */
package jp.co.dorbenia.spi.fs1007.Free;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.mode.ModeMgr;

public class FS1007Activity extends Activity {
	ModeMgr modeMgr = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        modeMgr = new ModeMgr(this);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        ModeBase.resume();
        if (SysDef.isShowingActionView) {
        	SysDef.isShowingActionView = false;
        }
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        ModeBase.pause();
    }

    @Override
    public void onDestroy() {
    	modeMgr.destroy();
    	super.onDestroy();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
        // Only the key-down of Back is consumed, as a modeMgr.reset(). The matching key-up still
        // passes to super.dispatchKeyEvent.
        case KeyEvent.ACTION_DOWN:
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
				modeMgr.reset();
            	return true;
            }
            break;
        }

        return super.dispatchKeyEvent(event);
    }
}
