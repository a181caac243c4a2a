package jp.co.dorbenia.spi.fs1007.launcher;

import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the edition whose resources this JVM has, as on a device, following a script of
 * user input (-Dplay.script=FILE), one command a line, '#' for comments:
 * wait MS | down X Y | up X Y | tap X Y | back | type ID TEXT | click ID | shot FILE.png
 * X Y are game coordinates; pictures go to the folder -Dplay.shots (default target/shots).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void play() throws Exception {
		File shots = new File(System.getProperty("play.shots", "target/shots"));
		shots.mkdirs();
		Device device = new Device();
		device.start();
		device.createSurface();
		device.waitMs(100);
		for (String line : Files.readAllLines(new File(System.getProperty("play.script")).toPath())) {
			String[] w = line.trim().split("\\s+", 3);
			if (w[0].isEmpty() || w[0].startsWith("#") || device.screens.isEmpty()) {
				continue;
			}
			System.out.println("> " + line.trim());
			switch (w[0]) {
			case "wait": device.waitMs(Long.parseLong(w[1])); break;
			case "down": device.touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
			case "up": device.touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
			case "tap":
				device.touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				device.waitMs(60);
				device.touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "back": device.back(); break;
			case "type": ((TextView) device.view(w[1])).setText(w.length > 2 ? w[2] : ""); break;
			case "click": device.view(w[1]).performClick(); break;
			case "shot": device.shot(new File(shots, w[1]).getPath()); break;
			default: throw new IllegalArgumentException("unknown command: " + line);
			}
			device.waitMs(20);
		}
		device.close();
	}
}
