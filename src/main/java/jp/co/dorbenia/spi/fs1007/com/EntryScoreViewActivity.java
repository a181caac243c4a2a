/*
 * Shows a form where the player enters a name for the current score and posts it to a ranking
 * server through HttpMgr. onCreate sets up a full-screen untitled window and loads the layout.
 * onShow then fills the score from DataMgr.mValues[DataMgr.SCORE] and asks the server, on a worker
 * thread, for a name to prefill. Yes submits through onEntry. No, Back and the Back key simply
 * close the screen. Results live in static fields, so other code can poll isActive and
 * getClickedButton while the screen is open and after it finishes.
 */
package jp.co.dorbenia.spi.fs1007.com;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.data.DataMgr;

public class EntryScoreViewActivity extends Activity {
	/**
	 * Holds the id of the button used to leave, or -1 while the screen is open. The Back key also
	 * records ES_BUTTON_BACK. The Yes handler sets this field before it validates the name.
	 */
	static int clickedButton;
	/**
	 * Holds the name the server answered in onShow. onEntry compares the typed name to it; while
	 * it is still null, any entry counts as a change.
	 */
	static String name;
	/**
	 * True from onCreate or setActive until a button or Back closes the screen. A failed or empty
	 * Yes leaves it true.
	 */
	static boolean active = false;

	public static void setActive() {
		active = true;
	}
	
	public static boolean isActive() {
		return active;
	}
	
	public static int getClickedButton() {
		return clickedButton;
	}
	
	public void onShow() {
        // The server is asked on a worker thread, so the screen opens without waiting for it; the
        // name it answers is shown on the UI thread, unless a name has been typed meanwhile.
        new Thread(new Runnable() {
        	public void run() {
        		HttpMgr.initPairs();
        		HttpMgr.addPair("culture", SysDef.CULTURE);
        		HttpMgr.addPair("mode", "0");
        		HttpMgr.addPair("uid", SysDef.UID);
        		final String answer = HttpMgr.post("http://ranking.example/spi/android/app/1007/EntryRanking.php");
        		runOnUiThread(new Runnable() {
        			public void run() {
        				name = answer;
        				EditText edit = (EditText)findViewById(R.id.ES_NAME_VALUE);
        				if (edit.length() == 0) {
        					edit.setText(name);
        				}
        			}
        		});
        	}
        }).start();
        // Fills the score field at once, without waiting for the server's answer.
        TextView textView = (TextView)findViewById(R.id.ES_SCORE_VALUE);
        textView.setText(Integer.toString(DataMgr.mValues[DataMgr.SCORE]));
	}
	
    /**
     * Calls HttpMgr.post directly, so the request runs on whichever thread calls this; the Yes
     * handler calls it from the UI thread. Any non-empty reply counts as success.
     */
    public boolean onEntry(String _name) {
    	String md5Value = "";
        int changeName = 0;
        if (!_name.equals(name)) {
        	changeName = 1;
        }
        // If hashing throws, md5Value stays empty and the request is still sent with an empty c.
        try {
            StringBuffer sb = new StringBuffer();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Hashes culture, version, uid, country, changeName and score joined with no
            // separators, plus a fixed suffix. The result goes out as the c parameter below.
            byte[] hash = md5.digest((SysDef.CULTURE+SysDef.APP_VERSIONNAME+SysDef.UID+SysDef.COUNTRY+changeName+DataMgr.mValues[DataMgr.SCORE]+"1007").getBytes("UTF-8"));
            for (int i = 0; i < hash.length; ++i) {
            	// Each byte becomes two hex digits, high nibble first. The 0xF masks drop sign
            	// extension, so byte -1 gives "ff" and the 16-byte digest gives 32 characters.
            	sb.append(Integer.toHexString((hash[i] >> 4) & 0xF));
            	sb.append(Integer.toHexString((hash[i]     ) & 0xF));
            }
            md5Value = sb.toString();
        }
        catch (Exception e) {
        }
        HttpMgr.initPairs();
        HttpMgr.addPair("culture", SysDef.CULTURE);
        HttpMgr.addPair("mode", "1");
        HttpMgr.addPair("appVersion", SysDef.APP_VERSIONNAME);
        HttpMgr.addPair("uid", SysDef.UID);
        HttpMgr.addPair("name", _name);
        HttpMgr.addPair("country", SysDef.COUNTRY);
        HttpMgr.addPair("changeName", Integer.toString(changeName));
        HttpMgr.addPair("score", Integer.toString(DataMgr.mValues[DataMgr.SCORE]));
        HttpMgr.addPair("c", md5Value);
        String str = HttpMgr.post("http://ranking.example/spi/android/app/1007/EntryRanking.php");
        return (str.length() > 0);
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getIntent().getExtras();
        // Clears any earlier result, since these fields are static and outlive the previous
        // screen.
        clickedButton = -1;
        active = true;
        setContentView(R.layout.entry_score_view);
        // Runs after setContentView because onShow looks up views in this layout.
        onShow();

        Button backButton = (Button) findViewById(R.id.ES_BUTTON_BACK);
        backButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			clickedButton = R.id.ES_BUTTON_BACK;
    			active = false;
        		finish();
    			System.gc();
        	}
        });

        Button yesButton = (Button) findViewById(R.id.ES_BUTTON_YES);
        yesButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		clickedButton = R.id.ES_BUTTON_YES;
        		EditText edit = (EditText)findViewById(R.id.ES_NAME_VALUE);
        		String str = edit.getText().toString();
        		// An empty name is never sent; the toast shows ERR_NONAME.
        		if (str.length() > 0) {
                    if (onEntry(str)) {
            			active = false;
                		finish();
            			System.gc();
                    }
                    else {
                        str = ModeBase.getString(R.string.ERR_ENTRY);
                    }
        		}
        		else {
        			str = ModeBase.getString(R.string.ERR_NONAME);
        		}
                // active is still true only when the entry failed or the name was empty. In those
                // cases str holds the error text for the toast.
                if (active) {
        			Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
                }
        	}
        });

        Button noButton = (Button) findViewById(R.id.ES_BUTTON_NO);
        noButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			clickedButton = R.id.ES_BUTTON_NO;
    			active = false;
        		finish();
    			System.gc();
        	}
        });
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
    			// Acts like the Back button, but the event still reaches super, since break rather
    			// than return leaves the switch.
    			clickedButton = R.id.ES_BUTTON_BACK;
    			active = false;
        		finish();
    			System.gc();
            	break;
            }
            break;
        }

        return super.dispatchKeyEvent(event);
    }
}
