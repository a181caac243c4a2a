/*
 * Base node for managed game objects: prev and next link it into a PrimMgr list, and mode and
 * frame hold a state and a counter for each of three nested levels.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Canvas;

public class PrimBase {
	static final int LEVEL_MAX = 3;
	PrimBase next;
	PrimBase prev;
	boolean bBase;
	public boolean bRemoved;

	public boolean bActive;
	public	int x, y;
	protected int[] mode  = new int[LEVEL_MAX];
	protected int[] frame = new int[LEVEL_MAX];

	public PrimBase() {
	}

	/**
	 * Setting a level restarts its frame count and clears every deeper level.
	 */
	public void changeMode( int level, int _mode) {
		mode[level] = _mode;
		frame[level] = 0;

		for( int i=level+1; i<LEVEL_MAX; i++ ) {
			mode[i] = 0;
			frame[i] = 0;
		}
	}

	public void exec() {
	}

	public void draw( Canvas c ) {
	}
}
