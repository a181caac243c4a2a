/*
 * Keeps a fixed pool of ZOMBIE_MAX Zombie objects in a static array, plus one manager instance
 * that init registers with the PrimMgr. appear fills an inactive slot with a type, speeds, timings
 * and hit points derived from ModeMain's level and flags, while the other static methods apply
 * removal, hit checks, bombs and freezes to active zombies. Each exec of the manager counts down
 * the freeze, runs every active zombie, then sorts the array by y so draw paints in rising y
 * order. Because of that sort, an index into _objs does not stay tied to one zombie across frames,
 * and init must run before any other method.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Canvas;

import java.util.Arrays;
import java.util.Comparator;

import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.mode.ModeMain;

public class ZombieMgr extends PrimBase {
	public static final int ZOMBIE_MAX = 18;
	public static final int FRAME_FREEZE = 70;

	public static PrimMgr _mgr;
	public static ZombieMgr _manager = new ZombieMgr();
	public int freezeFrame;
	public static Zombie[] _objs = new Zombie[ZOMBIE_MAX];

	/**
	 * Creates fresh Zombie objects on every call, replacing earlier pool contents, and resets the
	 * freeze countdown.
	 */
	public static void init(PrimMgr mgr) {
		_mgr = mgr;
		for(int i = 0; i < ZOMBIE_MAX; i++) {
			_objs[i] = new Zombie();
		}
		_manager.freezeFrame = 0;
		_manager.bActive = true;
		_mgr.add(_manager, 1);
	}
	
	/**
	 * Removes every slot from the manager, whether active or not.
	 */
	public static void reset() {
		for(int i = 0; i < ZOMBIE_MAX; i++) {
			_mgr.remove(_objs[i]);
		}
	}

	public static void remove(int type) {
		for(int i = 0; i < ZOMBIE_MAX; i++) {
			if(_objs[i].bActive && _objs[i].type == type) {
				_mgr.remove(_objs[i]);
			}
		}
	}

	public static int getActiveCount() {
		int res = 0;
		for(int i = 0; i < ZOMBIE_MAX; i++) {
			if(_objs[i].bActive) res++;
		}
		return res;
	}
	
	public static Zombie appear(int x, int y, int type) {
		Zombie obj = (Zombie)PrimMgr.findInactive(_objs);
		if (obj != null) {
			// Clears work values left over from the slot's earlier use.
			for(int i = 0; i < obj.works.length; i++) {
				obj.works[i] = 0;
			}
			// Type -1 picks a regular zombie from the level: level 8 and up chooses through
			// SysDef.rand(2), even levels 4 to 6 give type 1, all others type 0.
			if(type == -1) {
				obj.type = 0;
				if(ModeMain._level >= 8) {
					obj.type = SysDef.rand(2);
				} else if(ModeMain._level >= 4) {
					if((ModeMain._level & 1) == 0) {
						obj.type = 1;
					}
				}
				if(ModeMain._level > 1) {
					// For example level 8 gives SysDef.rand(22) * 20 + 200, doubled in nightmare;
					// levels 1 and below use a fixed 256.
					obj.vy = SysDef.rand(20 + ModeMain._level / 4) * 20 + 200;
					if(ModeMain._isNightmare) {
						obj.vy <<= 1;
					}
				} else {
					obj.vy = 256;
				}
				obj.standFrame = SysDef.rand(10) * 2 + 15;
				obj.runFrame = SysDef.rand(10) * 2 + 20 + ModeMain._level / 5;
				obj.dir = SysDef.rand(10) > 5 ? 0 : 1;
			} else {
				obj.type = type;
				// Zombies placed right of x 160 get direction 1, which for type 2 makes vx
				// negative.
				obj.dir = x > 160 ? 1 : 0;
				switch(type) {
				case 2:
					obj.vx = 768 + ModeMain._level * 8;
					if(obj.dir == 1) {
						obj.vx = -obj.vx;
					}
					obj.vy = 0;
					obj.standFrame = 5;
					obj.runFrame = 30;
					break;
				case Zombie.ZOMBIEBOSS_TYPE_ORG:
					obj.vx = 0;
					obj.vy = 128;
					obj.standFrame = 1;
					obj.runFrame = 16;
					break;
				case Zombie.ZOMBIEBOSS_TYPE_DOG:
					// Both speeds are built in whole units and then shifted left by 8 into the
					// fixed-point scale.
					obj.vx = SysDef.rand(3) - 1;
					obj.vx *= 4;
					obj.vx <<= 8;
					obj.vy = SysDef.rand(3) + 1;
					obj.vy <<= 8;
					obj.standFrame = 3;
					obj.runFrame = 16;
					break;
				case Zombie.ZOMBIEBOSS_TYPE_PANTHER:
					obj.vx = 0;
					obj.vy = SysDef.rand(3) + 5;
					obj.vy <<= 8;
					obj.standFrame = 25;
					obj.runFrame = 35;
					break;
				case Zombie.ZOMBIEBOSS_TYPE_SORCERER:
					obj.standFrame = 50;
					break;
				case Zombie.ZOMBIEBOSS_TYPE_ORG2:
					obj.vx = 0;
					obj.vy = 7 << 8;
					obj.standFrame = 50;
					obj.runFrame = 7;
					break;
				case Zombie.ZOMBIEBOSS_TYPE_FAMILY:
					obj.vx = 0;
					obj.vy = 0;
					obj.standFrame = 20;
					obj.runFrame = 20;
					break;
				}
			}
			// Pixel coordinates become fixed point with 8 fractional bits.
			obj.x = x << 8;
			obj.y = y << 8;
			obj.poseNo = Zombie.POSE_APPEAR0;
			// A zombie appearing during an active freeze starts frozen instead of appearing.
			if(_manager.freezeFrame > 0) {
				obj.changeMode(Zombie.L_ACTION, Zombie.ACTION_FREEZE);
			} else {
				obj.changeMode(Zombie.L_ACTION, Zombie.ACTION_APPEAR);
			}
			switch(obj.type) {
			case 0:
				if(ModeMain._isStory) {
					obj.hp = 80 + (ModeMain._level << 2);
				} else {
					// Example at level 70 outside story mode: 180 + 280 = 460, plus (20 / 10) *
					// 300 = 600 gives 1060, doubled in nightmare, and the level % 10 rule then
					// halves the result to 530.
					obj.hp = 180 + (ModeMain._level << 2);
					if(ModeMain._level > 60) {
						obj.hp += (ModeMain._level - 50) / 10 * 300;
					}
					if(ModeMain._isNightmare) {
						obj.hp <<= 1;
					}
				}
				if(ModeMain._level % 10 == 0) {
					obj.hp >>= 1;
				}
				break;
			case 1:
				obj.hp = 100 + ModeMain._level;
				break;
			case 2:
				obj.hp = 200;
				break;
			case Zombie.ZOMBIEBOSS_TYPE_ORG:
				obj.hp = 6000;
				break;
			case Zombie.ZOMBIEBOSS_TYPE_DOG:
				obj.hp = 100;
				break;
			case Zombie.ZOMBIEBOSS_TYPE_PANTHER:
				obj.hp = 2000;
				break;
			case Zombie.ZOMBIEBOSS_TYPE_SORCERER:
				obj.hp = 4800;
				break;
			case Zombie.ZOMBIEBOSS_TYPE_ORG2:
				obj.hp = 8000;
				break;
			case Zombie.ZOMBIEBOSS_TYPE_FAMILY:
				obj.hp = 1000;
				break;
			}
			// Types below ORG are regular zombies that share one pose table.
			if(obj.type < Zombie.ZOMBIEBOSS_TYPE_ORG) {
				obj.poses = Zombie.poseNormals;
			} else {
				// Boss types start at ORG, so ORG uses poseBosses[0].
				obj.poses = Zombie.poseBosses[obj.type - Zombie.ZOMBIEBOSS_TYPE_ORG];
			}
			obj.bActive = true;
			return obj;
		}
		return null;
	}
	
	/**
	 * Keeps going after a hit, so every active zombie runs its own isHit against the shots.
	 */
	public static boolean CheckHit(Shot[] shots) {
		boolean bHit = false;
		for(int i = 0; i < ZOMBIE_MAX; i++) {
			if(_objs[i].bActive) {
				if(_objs[i].isHit(shots)) bHit = true;
			}
		}
		return bHit;
	}

	public static void bomb(int x, int y) {
		for(int i = 0; i < ZOMBIE_MAX; i++) {
			if(_objs[i].bActive) {
				_objs[i].bomb(x, y);
			}
		}
	}

	public static void freeze() {
		for(int i = 0; i < ZOMBIE_MAX; i++) {
			if(_objs[i].bActive) {
				_objs[i].freeze();
			}
		}
		// Later appearances check this countdown and start frozen while it is above zero.
		_manager.freezeFrame = FRAME_FREEZE;
	}

	SortByPosY mSortByPosY = new SortByPosY();
	class SortByPosY implements Comparator<Zombie> {
		@Override
		public int compare(Zombie o1, Zombie o2) {
			// Compares fixed-point y, so zombies lower on screen sort later.
			return o1.y - o2.y;
		}
	}
	
	@Override
	public void exec() {
		// One freeze frame elapses per exec call, so a freeze lasts FRAME_FREEZE calls.
		if(freezeFrame > 0) freezeFrame--;
		for(int i = 0; i < ZOMBIE_MAX; i++) {
			if(_objs[i].bActive) {
				_objs[i].exec();
			}
		}
		synchronized (_objs) {
			// Sorts all slots, inactive ones too, by ascending y so that draw paints lower zombies
			// on top; the monitor of _objs is held during the sort.
			Arrays.sort(_objs, 0, ZOMBIE_MAX, mSortByPosY);
		}
	}

	@Override
	public void draw(Canvas c) {
		for(int i = 0; i < ZOMBIE_MAX; i++) {
			if(_objs[i].bActive) {
				_objs[i].draw(c);
			}
		}
	}
}
