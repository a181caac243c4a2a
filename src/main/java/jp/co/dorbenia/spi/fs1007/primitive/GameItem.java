/*
 * Pools up to ten pickup items. create takes an inactive slot, picks a target inside a band of the
 * play field and flies the item there on an arc. Once landed (mode 1), the item gets a collision
 * box and waits ITEMSHOW_TIME frames for a shot. isHit applies the item's effect and removes it.
 * init must run before create or reset, because both use _mgr and _objs. Positions are in 8.8
 * fixed point.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Canvas;
import android.graphics.Rect;

import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.data.DataMgr;
import jp.co.dorbenia.spi.fs1007.mode.ModeGallery;
import jp.co.dorbenia.spi.fs1007.mode.ModeMain;

public class GameItem extends PrimBase {
	private int _type;
	private int _flyFrame;
	private double _dir;
	private double _v;

	private int _z;
	private int _vz;

	// collision
	public Rect _collision;
	public Rect _uvwh;

	public static final int GAMEITEM_MAX = 10;
	public static GameItem[] _objs = new GameItem[GAMEITEM_MAX];
	public static PrimMgr _mgr;

	private static int _itemGenerateCount;

	public static final int ITEMSHOW_TIME = 200;

	public static void init(PrimMgr mgr) {
		_mgr = mgr;
		_itemGenerateCount = 0;
		for(int i=0; i<GAMEITEM_MAX; ++i) {
			_objs[i] = new GameItem();
		}
	}
	public static void reset() {
		for(int i=0; i<GAMEITEM_MAX; ++i) {
			_mgr.remove(_objs[i]);
		}
	}
	public static GameItem create(int x, int y, int itemType) {
		GameItem obj = (GameItem) PrimMgr.findInactive(_objs);
		if(obj == null) return null;
		
		final int OX = 10;
		final int OY = 160;
		final int WIDTH  = (320-OX*2)/5;
		final int HEIGHT = 120;
		// WIDTH is 60, and _itemGenerateCount*3%5 cycles through columns 0,3,1,4,2. For example,
		// count 1 gives a target x of 10+180+rand(60) pixels, shifted into fixed point.
		int tx = (OX + (_itemGenerateCount*3%5)*WIDTH + SysDef.rand(WIDTH))<<8;
		int ty = (OY + SysDef.rand(HEIGHT))<<8;
		double dx = tx-x;
		double dy = ty-y;

		if(itemType==-1) {
			// The odds are 30% 3way, 25% fever, 10% bomb and 35% piece. Once freeze is unlocked, a
			// further 10% roll replaces the result with freeze.
			int ran = SysDef.rand(100);
			if(ran < 30) {
				obj._type = 1;	// 3way
			} else if(ran < 55) {
				obj._type = 0;	// fever
			} else if(ran < 65) {
				obj._type = 2;	// bomb
			} else {
				obj._type = 3;	// piece
			}

			if(ModeGallery.mHasFreeze) {
				if(SysDef.rand(100) < 10) {
					obj._type = 4;	// freeze
				}
			}

		} else {
			obj._type = itemType;
		}

		obj._dir = Math.atan2(dy, dx);
		obj._v = 1024;
		// The item moves 1024 units, or 4px, per frame: a 100px distance gives 25600/1024 = 25
		// frames.
		obj._flyFrame = (int)(Math.sqrt(dx*dx+dy*dy)/obj._v);
		obj.x = x;
		obj.y = y;
		final int FLY_Z = 64;
		// _vz starts at half the flight times 64 and drops 64 per frame, so _z rises and comes
		// back near 0 on landing.
		obj._vz = (obj._flyFrame>>1)*FLY_Z;
		obj._z  = 0;
		obj.changeMode(0, 0);
		obj.bActive = true;
		
		_mgr.add(obj, 2);
		
		++_itemGenerateCount;

		return obj;
	}

	public GameItem() {
		_collision = new Rect();
		// Holds left, top, width and height rather than corners. right and bottom are read as the
		// 24px sprite size.
		_uvwh = new Rect(384, 160, 24, 24);
	}

	public void updateCollision() {
		Rect r = _uvwh;
		// Half of the size in fixed point: 24<<8>>1 = 3072, which is 12px.
		final int l = r.right<<8>>1;
		final int t = r.bottom<<8>>1;
		_collision.set(x - l, y - t, x + l, y + t);
	}

	public static boolean CheckHit(Shot[] shots) {
		boolean isHit = false;

		for(int i = 0; i < GAMEITEM_MAX; i++) {
			// Only items that have landed can be hit.
			if(_objs[i].bActive && _objs[i].mode[0] == 1) {
				isHit |= _objs[i].isHit(shots);
			}
		}

		return isHit;
	}
	
	public boolean isHit(Shot[] shots) {
		boolean result = false;
		
		// Reads every shot. On a hit, Rect.intersect replaces _collision with the overlap; the
		// item is removed right after.
		for(int j = 0; j < Shot.SHOT_MAX; j++) if(shots[j].bActive && _collision.intersect(shots[j]._collision)) {
			ModeBase.playSe(ModeBase.SE_UFODEAD);
			
			switch(_type) {
			case 1:	// 3way
				ScreenEffect.startFade(-1, 0, 5);
				ModeMain._way3Frame += ModeMain.WAY3_FRAME;
				if(ModeMain._isStory) ModeMain._way3Frame += ModeMain.STORY_WAY3_EXTEND_FRAME;
				break;

			case 0:	// fever
				ScreenEffect.isAutoReset = false;
				ScreenEffect.startFade(-1, 0, 10);
				ModeMain._feverFrame += ModeMain.FEVER_FRAME;
				if(ModeMain._isStory) ModeMain._feverFrame += ModeMain.STORY_FEVER_EXTEND_FRAME;
				ModeBase.playSe(ModeBase.SE_FURY);
				break;

			case 2:	// bomb
				ScreenEffect.startFade(-1, 0, 5);
				ZombieMgr.bomb(x, y);
				break;
				
			case 3:	// piece
				// nn picks a page: always 0 in the free build, otherwise up to 8 choices based on
				// mValues[PLAYCOUNT]. Only its low bit selects the 16-column half.
				int nn=1;
				if(!SysDef.isFree) {
					nn = DataMgr.mValues[DataMgr.PLAYCOUNT] / 20 + 1;
					if(nn>8) nn = 8;
				}
				nn = (ModeMain._level/5)%nn;
				int xx = SysDef.rand(16) + (nn&1) * 16;
				// The row band shifts by 4 for every 10 levels, wrapping at 32. Level 25 gives
				// rows 8 to 15.
				int yy = SysDef.rand(8) + ((ModeMain._level/10*4)%32);
				if(yy>31) yy = 31;
				int i = yy*32+xx;
				String ss = "PIECE #"+(i);
				// "(NEW)" is added only when this piece's bit was still clear.
				if(((DataMgr.mPieceFlags[yy]>>xx)&1)==0) ss += "(NEW)";
				DataMgr.mPieceFlags[yy] |= 1<<xx;
				ScreenNotification.show(ss, 50);
				break;
				
			case 4:	// freeze
				ScreenEffect.startFade(0xff8080ff, 0, 15);
				ZombieMgr.freeze();
				break;
			}
			
			_mgr.remove(this);
			result = true;
			break;
		}
		return result;
	}

	@Override
	public void exec() {
		switch(mode[0]) {
		case 0:
			x += _v*Math.cos(_dir);
			y += _v*Math.sin(_dir);
			_z += _vz;
			_vz -= 64;
			if(frame[0]>=_flyFrame) {
				updateCollision();
				changeMode(0, 1);
			}
			break;
		
		case 1:
			// An unhit item disappears after ITEMSHOW_TIME frames on the ground.
			if(frame[0]>=ITEMSHOW_TIME) _mgr.remove(this);
			break;
		}
		
		frame[0]++;
	}

	@Override
	public void draw(Canvas canvas) {
		if(mode[0]==1) {
			// Blinks in the last 20 frames, 8 frames hidden and 8 shown.
			if(frame[0]>ITEMSHOW_TIME-20 && (frame[0]>>3&1)==0) return;
		}
		
		int x = this.x>>8;
		// Subtracting _z raises the sprite during flight.
		int y = (this.y-_z)>>8;

		ImgDef.drawBitmap(canvas, ImgDef.BACK, x, y, _uvwh.left + _type*_uvwh.right, _uvwh.top, _uvwh.right, _uvwh.bottom);
	}
}
