/*
 * Runs one play session as a three-level state machine kept in subMode[0..2] with matching frame[]
 * counters: loading, then the main phase (briefing, play, day result), then game over with a menu.
 * exec advances logic once per tick and draw renders, but draw also performs the two loading
 * steps, so initGame first runs from draw. During play, execMain reads input, resolves hits, calls
 * checkUpdateLevel to advance levels and arm bosses, spawns zombies and then calls appearBoss. Run
 * state such as level, score, spawn tuning, boss progress and flags sits in static fields that
 * initGame, checkUpdateLevel, finishBoss and the result screens read and reset.
 */
package jp.co.dorbenia.spi.fs1007.mode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import jp.co.dorbenia.spi.fs1007.Free.R;
import jp.co.dorbenia.spi.fs1007.com.AsciiText;
import jp.co.dorbenia.spi.fs1007.com.GameMgr;
import jp.co.dorbenia.spi.fs1007.com.ModeBase;
import jp.co.dorbenia.spi.fs1007.constant.ImgDef;
import jp.co.dorbenia.spi.fs1007.constant.SysDef;
import jp.co.dorbenia.spi.fs1007.data.DataMgr;
import jp.co.dorbenia.spi.fs1007.primitive.BGMain;
import jp.co.dorbenia.spi.fs1007.primitive.ChainEffect;
import jp.co.dorbenia.spi.fs1007.primitive.GameItem;
import jp.co.dorbenia.spi.fs1007.primitive.Player;
import jp.co.dorbenia.spi.fs1007.primitive.PrimMgr;
import jp.co.dorbenia.spi.fs1007.primitive.ScreenEffect;
import jp.co.dorbenia.spi.fs1007.primitive.ScreenNotification;
import jp.co.dorbenia.spi.fs1007.primitive.Shot;
import jp.co.dorbenia.spi.fs1007.primitive.ShotEnemy;
import jp.co.dorbenia.spi.fs1007.primitive.Zombie;
import jp.co.dorbenia.spi.fs1007.primitive.ZombieMgr;

/**
 * ゲームのメイン
 *
 */
public class ModeMain extends ModeBase {
	
	/// デフォルト/最大復活回数
	public static final int CONTINUE_COUNT_MAX = 2;
	/// 敵の出現位置
	public static final int APPEAR_Y0 = 140;
	/// ゲームオーバーとなるY座標
	public static final int DEAD_LINE_Y = 416;

	// ボスの種類
	static public int _bossKillCount = 0;	
	/**
	 * Boss type picked in checkUpdateLevel; execMain compares it with the family type to end that
	 * fight.
	 */
	static int _bossNo = 0;
	/**
	 * Boss type that appearBoss switches on each frame; checkUpdateLevel copies _bossNo into it.
	 */
	static int _bossRequestNo = 0;
	/**
	 * Count of successfully spawned single bosses, so each one is created only once even if
	 * ZombieMgr.appear fails on some frames.
	 */
	static int _bossAppearCount;
	/**
	 * Minions still to spawn for the rat and family fights; while it is nonzero, execMain makes no
	 * normal spawns.
	 */
	static public int _bossRestCount = 0;
	/// ストーリークリア時に得たボーナスピース数
	static public int _storyCrearBonusPieceCount = 0;
	/// ストーリークリア時のボーナスピース数
	public static final int STORY_CLEAR_BONUS_PIECE_COUNT = 10;

	/**
	 * Sets both the rat count in the level-20 brief text and the _bossRestCount that
	 * checkUpdateLevel assigns.
	 */
	public static final int BOSS_DOG_COUNT = 60;
	/**
	 * When this is 2, appearBoss spawns a second panther at x 280 after the first one at x 40.
	 */
	public static final int BOSS_PANTHER_COUNT = 2;

	/**
	 * Indexed by boss: 0 for level 10 and any unlisted multiple of 10, then levels 20, 30, 40, 50
	 * and 60. Level 3, which ends the first day, has no boss.
	 */
	public static final String[] mBossBriefText = {
		"Kill the huge zombie!",
		"Kill " + BOSS_DOG_COUNT + " zombie rats!",
		"Kill the twin undead panthers!",
		"Kill the huge Samurai zombie!", 
		"Save your family from 100 zombies!",
		"Kill the evil sorcerer!",
	};
	
	/// コンティニュー可能実行回数
	static public int _continueCount;
	/// ゲームオーバーフラグ
	static public boolean _isDead = false;
	/// クリアフラグ
	static public boolean _isCleared = false;
	/// エンディングフラグ 
	static public boolean _isEnding = false;
	/// ボス出現してる？
	static public boolean _isAliveBoss = false;
	/// 出現しない？
	static public boolean _isDisableToAppear = false;
	/// ストーリーモードフラグ
	static public boolean _isStoryMode = false;
	/// ストーリーモード中
	static public boolean _isStory = false;
	/// ブリーフィング画面初期化フラグ
	public static boolean _isInitBriefing = false;
	/// 2週目/悪夢モードフラグ
	static public boolean _isNightmare = false;
	/// ストーリープレイ中のストーリー番号
	private int _storyNo;

	/// 現在のレベル内の経過フレーム
	private static int _gameFrame;

	/// コンボフィーバー
	static public int _feverFrame = 0;
	/// WAY3弾
	static public int _way3Frame = 0;

	/// レベルアップ表示用フレームカウンタ
	static public int _levelUpShowFrame = 0;
	/// レベルアップ表示フレーム数
	public static final int LEVEL_UP_SHOW_FRAME = 50;
	/// コンボ・フィーバーのフレーム数
	public static final int CHAIN_FRAME = 70;
	/// コンボ・フィーバーのフレーム数ボーナス
	public static final int CHAIN_FRAME_BONUS = 10;
	/// コンボ・フィーバーの延長フレーム数
	public static final int CHAIN_FRAME_EXTEND = 80;
	public static final int CHAIN_FRAME_EXTEND2 = 120;
	/// フィーバーのフレーム数
	public static final int FEVER_FRAME = 50;
	/// WAY3弾を出すためのフレーム数
	public static final int WAY3_FRAME = 80;
	/// ストーリーモードでのフィーバー延長フレーム数
	public static final int STORY_FEVER_EXTEND_FRAME = 50;
	/// ストーリーモードでのWAY3弾延長フレーム数
	public static final int STORY_WAY3_EXTEND_FRAME = 30;

	/// スコア現在値
	static public int _score = 0;
	/// 開始時の点数
	static private int _score0 = 0;
	/// 開始時の敵を倒した数
	static private int _kill0 = 0;
	/// その日の最大コンボ数
	static public int _chain0 = 0;
	/// コンボ数
	static public int _chain = 0;
	/// レベルアップするためのフレーム数
	static public int _levelUpFrame;
	/// 最大出現数
	static public int _appearCount;
	/// 出現率(%)
	static public int _appearRate;
	/// 出現位置範囲
	static public int _appearY;
	/// ゲーム進行レベル
	static public int _level = 0;
	/// 出現した敵の総数
	static public int _appearTotalCount = 0;

	/**
	 * Frames per level: 90 for level 0, then chosen from the level before its increment: below 8
	 * gives 180, 8 and 9 give 300, 10 and above give 160.
	 */
	public static final int LEVEL_UP_FRAME_0 = 90;
	public static final int LEVEL_UP_FRAME_1 = 180;
	public static final int LEVEL_UP_FRAME_2 = 300;
	public static final int LEVEL_UP_FRAME_3 = 160;
	
	// 状態遷移
	static final int SM0_LOADING = 0;
	/**
	 * Values of subMode[0].
	 */
	static final int SM0_MAIN = 1;
	static final int SM0_GAMEOVER = 2;
	
	/**
	 * Values of subMode[1] while subMode[0] is SM0_MAIN.
	 */
	static final int SM1_BRIEFING = 0;
	static final int SM1_MAIN = 1;
	static final int SM1_RESULT = 2;

	/**
	 * Indexed by _storyNo in drawBriefing; the last entry is shown after execResult sets the
	 * ending background.
	 */
	public static final String[][] _storiesTexts = {
		{ "Day 1",
			"",
			"I returned on horseback from a mission ", 
			"to assassinate the corrupt leaders of ",
			"the Asakura clan when the undead ", 
			"peasants began to rise from the ", 
			"ground..."
		},
		{ "Day 2", 
			"",
			"Concerned, I began riding back ", 
			"to my temple to see how far the zombie ",
			"plague had spread. I feared the worst, ",
			"and it had come..." 
		},
		{ "Day 3",
			"",
			"Inside of the temple I search for my ",
			"family, but only find the clawing dead ",
			"hands craving fresh blood..." 
		},
		{ "Day 4",
			"",
			"I found the note, my wife and son are ",
			"alive! the hastily drawn map informs me ",
			"they fled to the Honmoku cliffs and ",
			"begin the journey there..." 
		},
		{ "Day 5",
			"",
			"My friend Yoshitoki was a noble warrior.",
			"He was protecting our shinobis' ",
			"families while we battled but tragedy ",
			"struck. He died defending us and now ",
			"his undead body threatens us.",
			"I must bury my fallen friend to save my ",
			"family..." 
		},
		{ "Day 6",
			"",
			"Alive but in danger!",
			"I must kill off the attacking zombies ",
			"and be careful to assure my family is ",
			"unharmed in the furious fight!",
			"This is a true test of my skills!" 
		},
		{ "Day 7",
			"",
			"I saved my family!",
			"Now I need to stop this once and for ",
			"all. The powerfull sorcerer Gaeru is ",
			"the only being capable of such a ",
			"terrifying unnatural curse. He will ",
			"meet his end today.." 
		},
		{ "Victory!!",
			"",
			"My family and I now ride outward to see ",
			"how far the zombie terror goes.",
			"We will start anew and do our best to ",
			"survive...",
			"My son has already began practicing ",
			"with my set of shuriken",
			"",
			"The end " 
		},
	};

	/**
	 * initGame rewrites entry 0 to "Continue N" while continues remain.
	 */
	public static final String[] _menuStrings = {
		"Try Again", 
		"Rankings",
		"Title",
	};
	public static final String[] _touchStrings = {
		"Touch screen to start.",
		"Touch screen to continue.",
	};
	public static final String[] _levelupString = {
		"LEVEL UP!",
		"You have become a Shinobi Master!",
	};
	/// モード選択用タッチ判定領域
	public static Rect[] _menuCollisions = new Rect[_menuStrings.length];
	/**
	 * Sound toggle button on the pause screen: x 200 to 280, y 200 to 240.
	 */
	public static Rect[] _pauseMenuCollisions = {
		new Rect(200,200,200+80, 200+40),
	};
	/**
	 * Decoded lazily by drawResult and recycled by exit and by execResult when a day ends.
	 */
	Bitmap mEndOfDemoBitmap = null;

	@Override
	public void exit() {
		if (mEndOfDemoBitmap != null) {
			mEndOfDemoBitmap.recycle();
		}
		mEndOfDemoBitmap = null;
	}

	@Override
	public void init() {
		// Menu buttons are 128 wide and centred on x 160, with rows 72 apart: i=0 covers y 200 to
		// 240, i=1 covers 272 to 312, i=2 covers 344 to 384.
		for (int i=0; i<_menuStrings.length; i++) {
			final int w = 128;
			_menuCollisions[i] = new Rect();
			_menuCollisions[i].set(160-w/2, 200+72*i, 160+w/2, 200+72*i+40);
		}
		_isEnding = false;
		ScreenNotification.init(ImgDef.layer, PrimMgr.OT_LAST);
		ChainEffect.init(ImgDef.layer, PrimMgr.OT_LAST);
		ZombieMgr.init(ImgDef.layer);
		Shot.init(ImgDef.layer);
		ShotEnemy.init(ImgDef.layer);
		GameItem.init(ImgDef.layer);
		GameMgr._isPause = false;
		// Game state is set up later, in draw's SM0_LOADING step 0.
		changeSubMode(0, SM0_LOADING);
	}

	// リセット
	private void reset() {
		// Clears the player and every shot, item, zombie and chain-effect pool; execResult also
		// calls it between days.
		Player.reset();
		Shot.reset();
		ShotEnemy.reset();
		GameItem.reset();
		ZombieMgr.reset();
		ChainEffect.reset();
	}
	// 初期化
	private void initGame() {
		// Resets per-attempt counters. A full restart of level, score and spawn tuning happens
		// only when _continueCount equals CONTINUE_COUNT_MAX; a continue keeps them.
		ModeBase.playBgm(R.raw.main);
		_levelUpShowFrame = 0;
		_feverFrame = 0;
		_way3Frame = 0;
		_gameFrame = 0;
		_bossNo = 0;
		_bossRequestNo = 0;
		_bossAppearCount = 0;
		_bossRestCount = 0;
		_isDisableToAppear = false;
		_isAliveBoss = false;
		_isDead = false;
		_isCleared = false;
		_score0 = 0;
		_kill0 = 0;
		_chain0 = 0;
		_chain = 0;
		ModeGallery.checkPowerup();
		if (_continueCount == CONTINUE_COUNT_MAX) {
			_isStory = _isStoryMode;
			_isNightmare = false;
			_score = 0;
			_level = 0;
			_storyNo = 0;
			// Spawn depth starts at 40 and checkUpdateLevel raises it by 1 per level up to 80.
			_appearY = APPEAR_Y0-100;
			_appearRate = 20;
			_appearCount = 5;
			_appearTotalCount = 0;
			_levelUpFrame = LEVEL_UP_FRAME_0;
			BGMain.requestChangeBg(_storyNo);
		} else {
			// A continue on a boss level steps back one level, so the next level-up re-enters it
			// and arms the boss again, for example 20 goes to 19.
			if ( _level > 0 && _level%10 == 0 ) {
				--_level; // 死んだらboss面の最初から
			}
			BGMain.requestChangeBg(-1);
		}
		// After the first continue the menu reads "Continue 1"; at 0 it reads "Try Again".
		_menuStrings[0] = (_continueCount > 0 ? "Continue " + _continueCount : "Try Again");
		reset();
	}

	/**
	 * Called each frame from execMain and does nothing until _gameFrame reaches _levelUpFrame.
	 * Level 3 and multiples of 10 from 10 up are day-ending levels: normal spawns stop unless a
	 * boss is alive, and the level holds until no zombie is active or finishBoss has set
	 * _isCleared. Leaving such a level ends the day, through the story result or the next
	 * background; other levels just level up.
	 */
	public void checkUpdateLevel() {
		boolean update = true;
		boolean showBossBrief = false;
		if ( _gameFrame >= _levelUpFrame ) {
			if ( _level == 3 || ( _level >= 10 && _level %10 == 0) ) {
				if ( !_isAliveBoss ) {
					_isDisableToAppear = true;
				}
				showBossBrief = true;
				if ( ZombieMgr.getActiveCount() != 0 && !_isCleared ) {
					// 全滅してない
					update = false;
				}
			}
			if ( update ) {
				_isCleared = false;
				_gameFrame = 0;
				// For example, leaving level 9 sets 300 frames for level 10, and leaving level 10
				// sets 160.
				if ( _level < 8 ) {
					_levelUpFrame = LEVEL_UP_FRAME_1;
				} else if ( _level < 10 ) {
					_levelUpFrame = LEVEL_UP_FRAME_2;
				} else {
					_levelUpFrame = LEVEL_UP_FRAME_3;
				}
				++_level;
				// The largest spawn group grows by one every 5 levels and is capped at 8.
				if ( _level%5 == 0 ) {
					++_appearCount;
				}
				if ( _appearCount > 8 ) {
					_appearCount = 8;
				}
				// The spawn chance grows by the new level number: from 20 it goes to 21, 23, 26 at
				// levels 1 to 3. It drops back to 20 at level 8 and is capped at 50 percent.
				_appearRate += _level;
				if (_level == 8) {
					_appearRate = 20;
				}
				if ( _appearRate > 50 ) {
					_appearRate = 50;
				}
				++_appearY;
				if ( _appearY > APPEAR_Y0-60 ) {
					_appearY = APPEAR_Y0-60;
				}
				// A normal level-up, not the end of a day.
				if( !showBossBrief ) {
					_levelUpShowFrame = LEVEL_UP_SHOW_FRAME;
					ScreenNotification.show(_levelupString[0], 60);
					// From level 4, each even level adds one type 2 zombie just past the left or
					// right edge, at x -12 or 332.
					if ( _level >= 4 && (_level&0x01) == 0 ) {
						ZombieMgr.appear(SysDef.rand(100) > 50 ? -12 : 332, APPEAR_Y0, 2/*type*/);
					}
					// Entering a boss level arms the boss that appearBoss will spawn; in nightmare
					// mode no boss is armed.
					if( _level >= 10 && _level %10 == 0 ) {
						if ( !_isNightmare ) {
							BGMain.requestBossBg(BGMain.BOSSBG_REQUEST_START);
							_isAliveBoss = true;
							String brief;
							// Any multiple of 10 without its own case, such as 10 or 70, gets the
							// first boss (ORG). In nightmare mode no boss is requested at
							// all.
							switch(_level) {
							case 20:
								brief = mBossBriefText[1];
								_bossKillCount = 0;
								_bossRestCount = BOSS_DOG_COUNT; // ざんきの数
								_bossNo = Zombie.ZOMBIEBOSS_TYPE_DOG; // ざんき
								break;
							case 30:
								brief = mBossBriefText[2];
								_bossKillCount = 0;
								_bossNo = Zombie.ZOMBIEBOSS_TYPE_PANTHER; // けるべろす
								break;
							case 40:
								brief = mBossBriefText[3];
								_bossNo = Zombie.ZOMBIEBOSS_TYPE_ORG2; // もうこ
								break;
							case 50:
								brief = mBossBriefText[4];
								_bossRestCount = 100; //おなじみゾンビ
								_bossNo = Zombie.ZOMBIEBOSS_TYPE_FAMILY; // ファイナル
								break;
							case 60:
								brief = mBossBriefText[5];
								_bossRestCount = 1; //ガエル
								_bossNo = Zombie.ZOMBIEBOSS_TYPE_SORCERER; // ガエル
								break;
							default:
								brief = mBossBriefText[0];
								_bossNo = Zombie.ZOMBIEBOSS_TYPE_ORG;//信康
								break;
							}
							_bossRequestNo = _bossNo;
							_bossAppearCount = 0;
							ScreenNotification.showWithoutBlink(brief, 120);
							ModeBase.playBgm(R.raw.boss);
						}
					}
				} else {
					// In story mode a day ends here: the chain power-ups are cleared, leaving
					// level 60 (the sorcerer) starts the ending, bonus bits are saved for story
					// days 2 and 7, and control passes to the result screen.
					if( _isStory ) {
						ScreenEffect.startFade(-1, 0, 5);
                        _feverFrame = 0;
                        _way3Frame = 0;
						if ( _level == 61 ) {
							_isEnding = true;
						}

						if ( _storyNo == 2 ) {
							DataMgr.mValues[DataMgr.BONUS_FLAG] |= (1<<0);
						}

						if ( _storyNo == 7 && !SysDef.isFree ) {
							DataMgr.mValues[DataMgr.BONUS_FLAG] |= (1<<1);
						}
						DataMgr.save();
						DataMgr.savePieces();
						changeSubMode(1, SM1_RESULT);
					} else {
						//	次のステージ
						// レベル100のボーナスチェック
						if ( _level != 101 ) {
							ScreenNotification.show(_levelupString[0], 60);
						} else {
							ScreenNotification.show(_levelupString[1], 120);
							if ( SysDef.isFree == false ) {
								DataMgr.mValues[DataMgr.BONUS_FLAG] |= (1<<8);
								DataMgr.save();
							}
						}
						ZombieMgr.remove(Zombie.ZOMBIEBOSS_TYPE_FAMILY);
						_isDisableToAppear = false;
						ScreenEffect.startFade(0xff000000, 0, 5);
						BGMain.requestNextBg();
					}
				}
			}
		}
	}
	// ボス出現
	public void appearBoss() {
		// Called every frame after the normal spawns. Single bosses are retried until
		// ZombieMgr.appear returns non-null, and _bossAppearCount then stops further spawns.
		switch(_bossRequestNo) {
		case Zombie.ZOMBIEBOSS_TYPE_ORG: // 信康
			if ( _bossAppearCount == 0 ) {
				if ( ZombieMgr.appear( 160, APPEAR_Y0+60, Zombie.ZOMBIEBOSS_TYPE_ORG ) !=  null ) {
					_bossAppearCount++;
				}
			}
			break;
		case Zombie.ZOMBIEBOSS_TYPE_DOG: // ざんき
			if ( _bossRestCount > 0 ) {
				// Every 32 frames up to 4 rats are tried; only successful spawns reduce
				// _bossRestCount, and the inner break stops the batch when it reaches 0.
				if( (frame[0]&0x1f) == 0 ) {
					for ( int i =0; i < 4; i++ ) {
						// ((3*r)>>3)<<3 rounds 3r/8 down to a multiple of 8, for example r=13
						// gives 39>>3=4 and then 32, so y=172.
						if ( ZombieMgr.appear( 20+14*SysDef.rand(20), APPEAR_Y0 + (((3*SysDef.rand(20))>>3)<<3), _bossNo ) != null) {
							if ( --_bossRestCount == 0 ) {
								break;
							}
						}
					}
				}
			}
			break;
		case Zombie.ZOMBIEBOSS_TYPE_PANTHER: // けるべろす
			if ( _bossAppearCount == 0 ) {
				if ( ZombieMgr.appear( 40, APPEAR_Y0+40, Zombie.ZOMBIEBOSS_TYPE_PANTHER ) !=  null ) {
					_bossAppearCount++;
				}
			}
			if ( BOSS_PANTHER_COUNT == 2 ) {
				if ( _bossAppearCount == 1 ) {
					if ( ZombieMgr.appear( 280, APPEAR_Y0+40, Zombie.ZOMBIEBOSS_TYPE_PANTHER ) !=  null ) {
						_bossAppearCount++;
					}
				}
			}
			break;
		case Zombie.ZOMBIEBOSS_TYPE_SORCERER: // ガエル
			if ( _bossAppearCount == 0 ) {
				if ( ZombieMgr.appear( 160, APPEAR_Y0+60, Zombie.ZOMBIEBOSS_TYPE_SORCERER ) !=  null ) {
					_bossAppearCount++;
				}
			}
			break;
		case Zombie.ZOMBIEBOSS_TYPE_ORG2: // もうこ
			if ( _bossAppearCount == 0 ) {
				if ( ZombieMgr.appear( 160, APPEAR_Y0+60, Zombie.ZOMBIEBOSS_TYPE_ORG2 ) !=  null ) {
					_bossAppearCount++;
				}
			}
			break;
		case Zombie.ZOMBIEBOSS_TYPE_FAMILY: // ファイナル
			if ( _bossAppearCount == 0 ) {
				if ( ZombieMgr.appear( 160, APPEAR_Y0+80, Zombie.ZOMBIEBOSS_TYPE_FAMILY ) !=  null ) {
					_bossAppearCount++;
				}
			}
			// Two plain zombies every 32 frames, counted whether or not they spawn, so 100 takes
			// 50 batches or 1600 frames; at 0 normal spawns stay off until execMain ends the
			// fight.
			if ( _bossRestCount > 0 ) {
				if( (frame[0]&0x1f) == 0 ) {
					for ( int i =0; i < 2; i++ ) {
						ZombieMgr.appear( 20+14*SysDef.rand(20), APPEAR_Y0 + (((3*SysDef.rand(20))>>3)<<3), -1 );
						if ( _bossRestCount > 0 ) {
							_bossRestCount -= 1;
						}
					}
					if( _bossRestCount == 0 ) {
						_isDisableToAppear = true;
					}
				}
			}
			break;
		}
	}
	/**
	 * Ends a boss fight. _isCleared lets checkUpdateLevel leave the boss level and stops normal
	 * spawns in execMain until checkUpdateLevel clears it.
	 */
	public static void finishBoss(int x, int y ) {
		ScreenEffect.startFade(-1, 0, 5);
		ZombieMgr.bomb(x, y);
		ShotEnemy.reset();
		BGMain.requestBossBg(BGMain.BOSSBG_REQUEST_FINISH);
		ModeBase.playBgm(R.raw.main);
        _isCleared = true;
	}
	/// ゲームメイン
	public void execMain() {
        Player.motionEvent(motionEvents, motionEventCount);
        ShotEnemy.CheckHit(Shot._objs);
        GameItem.CheckHit(Shot._objs);
        ZombieMgr.CheckHit(Shot._objs);
		checkUpdateLevel();
		// Normal spawns run only with no cleared level, no spawn lock and no queued boss minions.
		if ( !_isCleared && !_isDisableToAppear ) {
			if ( _bossRestCount == 0 ) {
				boolean appear = false;
				int total = 0;
				// An empty field spawns at once; otherwise a batch is tried every 32 frames with
				// _appearRate percent chance, and every 16 frames while fever is active.
				if ( ZombieMgr.getActiveCount() == 0 ) {
					appear = true;
				} else 	if ( (frame[0]&0x1f ) == 0 ) {
					if (SysDef.rand(100) < _appearRate) {
						appear = true;
					}
				}
				if ( _feverFrame > 0 
						&& ((_feverFrame&0x0f ) == 0) ) {
					appear = true;
				}
				if ( appear ) {
					// Batch size runs from 1 up to _appearCount, and _appearTotalCount adds it
					// whether or not each spawn succeeds.
					total = 1 + SysDef.rand(_appearCount);
					for ( int i = 0; i < total; i++ ) {
						ZombieMgr.appear( 20+14*SysDef.rand(20), APPEAR_Y0 + (((3*SysDef.rand(_appearY))>>3)<<3), -1  );
					}
					_appearTotalCount += total;
				}
			}
		} else {
			// The family fight ends once only one zombie remains active, finishing the boss at
			// fixed coordinates.
			if ( _bossNo == Zombie.ZOMBIEBOSS_TYPE_FAMILY && _isAliveBoss ) {
				if ( ZombieMgr.getActiveCount() == 1 ) {
					// 敵が一体だけなら殺してしまえ
					_isAliveBoss = false;
					finishBoss(40960, 51200);
				}
			}
		}
		appearBoss();
		// With 50 frames the level-up sound plays at counts 50 and 25.
		if ( _levelUpShowFrame > 0 ) {
			if ( _levelUpShowFrame%25 == 0 ) {
				ModeBase.playSe(SE_LEVELUP);
			}
			--_levelUpShowFrame;
		}
		if ( _feverFrame > 0 ) {
			--_feverFrame;
		}
		// WAY3弾
		if ( _way3Frame > 0 ) {
			--_way3Frame;
		}
		// Death stores the unlock counters and bits, then hands off to game over, whose draw step
		// waits for this red fade.
		if ( _isDead ) {
			_feverFrame = 0;
			SysDef.vibrate(1000L);
			ModeBase.playSe(SE_SHOT1);
			ScreenEffect.isAutoReset = false;
			ScreenEffect.startFade(0xffff0000, 0x80000000, 20);
			// mValues[PLAYCOUNT] counts deaths. Bits in mValues[BONUS_FLAG] are only ever ORed in,
			// so a flag stays set once earned.
			if ( ++DataMgr.mValues[DataMgr.PLAYCOUNT] >= ModeGallery.UNLOCK_PLAY_COUNT ) {
				DataMgr.mValues[DataMgr.BONUS_FLAG] |= (1<<3);
			}
			if ( _score >= ModeGallery.UNLOCK_SCORE && !SysDef.isFree ) {
				DataMgr.mValues[DataMgr.BONUS_FLAG] |= (1<<4);
			}
			if ( DataMgr.mValues[DataMgr.CHAINMAX_COUNT] >= ModeGallery.UNLOCK_CHAIN && !SysDef.isFree) {
				DataMgr.mValues[DataMgr.BONUS_FLAG] |= (1<<5);
			}
			DataMgr.save();
			DataMgr.savePieces();
			changeSubMode(0, SM0_GAMEOVER);
		}
		++_gameFrame;  
	}
	@Override
	public void exec() {
		switch(subMode[0]) {
		case SM0_MAIN: {
			switch(subMode[1]) {
			case SM1_BRIEFING:
				execBriefing();
				break;
			case SM1_MAIN: {
				int i;
				for(i=0; i < motionDownEventCount; ++i) {
					MotionEvent e = motionDownEvents[i];
					// A touch in the top-right 48 by 48 corner flips pause, so two such touches in
					// one frame cancel each other out.
					if ( e.getX() > (320-48) && e.getY() < 48) { // ポーズ/アンポーズ
						GameMgr._isPause = !GameMgr._isPause;
					}
				}
				if ( GameMgr._isPause ) {
					for ( i = 0; i < motionDownEventCount; i++ ) {
						MotionEvent e = motionDownEvents[i];
						if ( _pauseMenuCollisions[0].contains((int)e.getX(), (int)e.getY()) ) {
							// Flips the lowest bit of the sound setting, stops or resumes the BGM
							// and saves at once.
							DataMgr.mValues[DataMgr.IS_SOUND] = DataMgr.mValues[DataMgr.IS_SOUND] ^ 0x01;
							if ( DataMgr.mValues[DataMgr.IS_SOUND] == 0 ) {
								ModeBase.stopBgm();
							} else {
								ModeBase.playBgm(-1);
							}
							DataMgr.save();
						}
					}					
				} else {
					execMain();
				}
				break;
			}
			case SM1_RESULT: {
				execResult();
				break;
			}
			}
		} break;
		case SM0_GAMEOVER: {
			switch(subMode[1]) {
			// The game-over menu is active only once draw has reached step 2. When touches hit
			// several buttons, the last one checked wins.
			case 2:
				switch(subMode[2]) {
				case 0: {
					int choose = -1;
					for ( int i = 0; i < motionDownEventCount; i++ ) {
						int j = 0;
						for( Rect r : _menuCollisions ) {
							MotionEvent e = motionDownEvents[i];
							if ( r.contains((int)e.getX(), (int)e.getY()) ) {
								choose = j;
								break;
							}
							j++;
						}
					}
					switch ( choose ) {
					case 0: //続ける
						// Using the last continue resets the count to the maximum, which initGame
						// treats as a fresh run.
						if ( _continueCount > 0 ) {
							_continueCount--;
						} else {
							_continueCount = CONTINUE_COUNT_MAX;
						}
						initGame();
						changeSubMode(2, 1);
						break;
					case 1: //ランキング参照
						changeMode(ModeMgr.modeLookRanking);
						break;
					case 2: // 戻る
						changeMode(ModeMgr.modeTitle);
						break;
					}
					
					break;
				}
				// Waits more than 2 frames, then resumes play. The briefing is shown only at the
				// start of a fresh story run.
				case 1: // 再開待ち
					if ( frame[0] > 2 ) {
						changeSubMode(0, SM0_MAIN);
						if((_continueCount != CONTINUE_COUNT_MAX) || !_isStory) { // ストーリーモードの最初以外は説明を飛ばす
							changeSubMode(1, SM1_MAIN);
						}
					}
					break;
				}
				break;
			}
			// frame[1] sets how many characters of the score draw has revealed.
			++frame[1];
		} break;
		}
		++frame[0];
	}
	@Override
	public void draw(Canvas canvas) {
		// The HUD draws the level and score in small text during main and game over, except during
		// the ending.
		String message = "";
		if ( subMode[0] >= SM0_MAIN && !_isEnding) {
			AsciiText.xs = 8;
			AsciiText.draw(canvas, 48, 2, Integer.toString(_level), 0);
			AsciiText.draw(canvas, 168, 2, Integer.toString(_score), 0);
			AsciiText.xs = 10;
		}
		switch(subMode[0]) {
		case SM0_LOADING:
			switch(subMode[1]) {
			// The first frame shows the loading text and runs initGame; the next frame creates the
			// player and background.
			case 0:
				canvas.drawColor(0xffffffff);
				AsciiText.drawR(canvas,  320, 468, "Loading...", AsciiText.COLOR_BLACK);
				initGame();
				changeSubMode(1, 1);
				break;
			case 1:
				Player.init(ImgDef.layer, 0);
				BGMain.init(ImgDef.layer, 0);
				ScreenEffect.startFade(-1, 0, 5);
				changeSubMode(0, SM0_MAIN);
				// Outside story mode play starts at once; in story mode _isInitBriefing is cleared
				// so drawBriefing dims the work canvas again.
				if( !_isStory ) {
					changeSubMode(1, SM1_MAIN);
				} else {
					_isInitBriefing = false;
				}
				break;
			}
			break;
		case SM0_MAIN:
			switch(subMode[1]) {
			case SM1_BRIEFING:
				drawBriefing(canvas);
				break;
			case SM1_MAIN:
				if (GameMgr._isPause) {
					canvas.drawColor(0xc0000000 );
					ImgDef.drawBitmap(canvas, ImgDef.BACK, 320-32, 8, 344, 48, 24, 24);
					AsciiText.drawC(canvas, 160, 80, "PAUSE", 0);
					AsciiText.draw(canvas, 80, 214, "SOUND", 0);
					AsciiText.drawButton(canvas, DataMgr.mValues[DataMgr.IS_SOUND] != 0 ? "ON" : "OFF", _pauseMenuCollisions[0], AsciiText.COLOR_BLACK, 0xffc0c0c0);
				}
				break;
			case SM1_RESULT:
				drawResult(canvas);
				break;
			}
			break;
		case SM0_GAMEOVER:
			switch(subMode[1]) {
			case 0:
				// After the death fade the high score is saved if it was beaten, then the score
				// line starts.
				if ( ScreenEffect.isFinished() ) {
					if ( DataMgr.mValues[DataMgr.SCORE] < _score ) {
						DataMgr.mValues[DataMgr.SCORE] = _score;
						DataMgr.save();
					}
					ScreenEffect.reset();
					canvas.drawColor(0x80000000);
					changeSubMode(1, 1);
				}
				break;
			case 1:
				message = "SCORE " + Integer.toString(_score);
				// Reveals one character per frame of frame[1]: "SCORE 120" has 9 characters and
				// takes 9 frames.
				if ( frame[1] < message.length() ) {
					message = message.substring(0,frame[1]);
				} else {
					changeSubMode(1, 2);
				}
				break;
			case 2:
				message = "SCORE " + Integer.toString(_score);
				break;
			}
			if ( subMode[1] >= 1 ) {
				canvas.drawColor(0x80000000);
				AsciiText.drawC(canvas, 160, 60 , "GAME OVER", 0);
			}
			if ( subMode[1] >= 2 ) {
				// A score equal to the saved best blinks "NEW RECORD!!", on for 8 frames and off
				// for 8.
				if ( _score == DataMgr.mValues[DataMgr.SCORE] ) {
					if ( ((frame[0]>>3)&0x01) == 0 ) {
						AsciiText.xs = 8;
						AsciiText.drawC(canvas, 160, 120, "NEW RECORD!!", 2);
						AsciiText.xs = 10;
					}
				}
				for(int i=0; i < _menuStrings.length; ++i) {
					AsciiText.drawButton(canvas, _menuStrings[i], _menuCollisions[i], AsciiText.COLOR_BLACK, 0xffc0c0c0);
				}
			}
			AsciiText.drawC(canvas, 160, 100 , message, 0);
			break;
		}
	}
	/**
	 * Steps through typing (0), waiting for a touch (1), the ending's extra touch (2) and the
	 * finish (999). Touching during typing skips straight to waiting.
	 */
	public void execBriefing() {
		switch(subMode[2]) {
		case 0: // テキスト表示
			if ( frame[2] == 0 ) {
				ModeBase.playBgm(_isEnding ? R.raw.ending : R.raw.story);
			}
			if (motionDownEventCount > 0) {
				changeSubMode(2, 1);
			}
			++frame[2];
			break;
		case 1: // タッチ待ち
			if (motionDownEventCount > 0) {
				if ( ! _isEnding ) {
					BGMain.requestChangeBg(-1);
					changeSubMode(2, 999);
				} else {
					// Finishing the ending grants up to 10 gallery pieces, announced only if some
					// were new.
					_storyCrearBonusPieceCount = ModeGallery.getNewPiece(STORY_CLEAR_BONUS_PIECE_COUNT);
					if ( _storyCrearBonusPieceCount > 0 ) {
						ScreenNotification.show("You got bonus " + _storyCrearBonusPieceCount + " pieces", 100);
					}
					DataMgr.savePieces();
					BGMain.requestChangeBg(-1);
					changeSubMode(2, 2);
				}
			}
			break;
		case 2: // エンディングのタッチ待ち
			if ( motionDownEventCount > 0 ) {
				_isEnding = false;
				_isStory = false;
				// エンディングじゃボーナス背景
				BGMain.requestBonusBg();
				changeSubMode(2, 999);
			}
			break;
		case 999:
			// Finishing moves _storyNo on to the next day's text and starts play.
			_isDisableToAppear = false;
			++_storyNo;
			ModeBase.playBgm(R.raw.main);
			changeSubMode(1, SM1_MAIN);
			break;
		}
		// frame[1] paces the line typing in drawBriefing.
		++frame[1];
	}
	public void drawBriefing(Canvas canvas) {
		if (subMode[2] != 999) {
			String[] lines = _storiesTexts[_storyNo];
			final int dividY = 32;
			boolean drawLast = false;
			int num = lines.length;
			int length = num;
			if ( subMode[2] < 2 ) {
				if ( !_isInitBriefing ) {
			    	ImgDef.workCanvas.drawColor(0x80000000);
					_isInitBriefing = true;
				}
				if ( subMode[2] == 0 ) {
					length = frame[1]/20 + 1;
					if ( length > lines.length ) {
						drawLast = true;
						length = lines.length;
						// Once every line is out it moves on to waiting for a touch.
						changeSubMode(2, 1);
					}
				} else {
					drawLast = true;
				} 
				AsciiText.xs = 8;
				for( int i = 0; i < length - 1 + (drawLast?1:0) ; ++i ) {
					AsciiText.draw(ImgDef.workCanvas, 4, 200-dividY*(num>>1)+dividY*i, lines[i] ,2);
				}
				if ( !drawLast ) {
					int idx = lines[length - 1].length() * (frame[1]%20)/20;
					AsciiText.draw(ImgDef.workCanvas, 4, 200-dividY*(num>>1)+dividY*(length-1), lines[length - 1].substring(0,idx) ,3);
				}
				AsciiText.xs = 10;
			}
			// The touch prompt blinks every 16 frames, and the first waiting step of the ending
			// asks to continue.
			if ( subMode[2] >= 1 ) {
				if( ((frame[0]>>4)&0x01) == 0 ) {
					String str = _touchStrings[0];
					if ( _isEnding && subMode[2] == 1 ) {
						str = _touchStrings[1];
					}
					AsciiText.drawC(canvas, 160, 460, str, 0);
				}
			}
		}
	}
	/**
	 * Steps: 100 frames of "Cleared!!" before the next background, then at least 40 frames before
	 * a touch counts, then 5 frames before the next day starts.
	 */
	public void execResult() {
		switch(subMode[2]) {
		case 0: // 背景設定→フェードイン
			if ( frame[2] == 0 ) {
				ModeBase.playBgm(R.raw.story);
			}
			if ( frame[2] > 100 ) {
				if( ! _isEnding ) {
					BGMain.requestChangeBg(_storyNo);
				} else {
					BGMain.requestEndingBg();
				}
				reset();
				changeSubMode(2, 1);
				return;
			}
			break;
		case 1: // タッチ待ち
			if ( frame[2] > 40 && motionDownEventCount > 0) {
				// デモ終了
				if ( SysDef.isFree && (_level >= 30) ) {
					_isStory = false;
					_isNightmare = true;
				}
				changeSubMode(2, 2);
				return;
			}
			break;
		case 2: //フェードアウト→初期化
			if ( frame[2] > 5 ) {
				if ( mEndOfDemoBitmap != null) {
					mEndOfDemoBitmap.recycle();
				}
				mEndOfDemoBitmap = null;
				// Baselines for the next day's per-day score and kill figures in drawResult.
				_score0 = _score;
				_kill0 = _appearTotalCount;
				_chain0 = 0;
				_isInitBriefing = false;
				changeSubMode(1, SM1_BRIEFING);
				// Nightmare mode skips the briefing and goes straight to play.
				if ( _isNightmare ) {
					_isDisableToAppear = false;
					ModeBase.playBgm(R.raw.main);
					changeSubMode(1, SM1_MAIN);
				}
				return;
			}
			break;
		}
		++frame[2];
	}
	/**
	 * Dims the screen with a black overlay whose alpha t fades in at 8 per frame, reaching 255 by
	 * frame 32 of step 0, and fades out at 32 per frame in step 2 down to a floor of 128: frame 4
	 * gives 127, which is clamped to 128.
	 */
	public void drawResult(Canvas canvas) {
		int t = 255;
		if ( subMode[2] == 0 ) {
			t = frame[2]*8;
			if ( t > 255 ) {
				t = 255;
			}
		} else if ( subMode[2] == 2 ) {
			t = 255-frame[2]*32;
			if ( t < 0x80 ) {
				t = 0x80;
			}
		}
		canvas.drawColor(t<<24);
		switch (subMode[2]) {
		case 0:
			if ( ((frame[0]>>4)&0x01) == 0 ) {
				AsciiText.drawC(canvas, 160, 240, "Cleared!!", 0);
			}
			break;
		case 1:
			AsciiText.xs = 12;
			AsciiText.drawC(canvas, 160, 8, "The Result Of The DAY", 1);
			AsciiText.xs = 9;
			AsciiText.draw(canvas, 20, 60,    "SCORE (a day) " + (_score-_score0), 0);
			AsciiText.draw(canvas, 20, 80,    "      (total) " + (_score), 0);
			AsciiText.draw(canvas, 20, 140,   "KILLS (a day) " + (_appearTotalCount - _kill0), 0);
			AsciiText.draw(canvas, 20, 160,   "      (total) " + (_appearTotalCount), 0);
			AsciiText.draw(canvas, 20, 180+40,      "MAX CHAINS    " + (_chain0), 0);
			// The free build shows the end-of-demo image under the results from level 30 on.
			if ( SysDef.isFree && (_level >= 30) ) {
				if ( mEndOfDemoBitmap == null ) {
	    			mEndOfDemoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.end_of_demo);
				}
				canvas.drawBitmap(mEndOfDemoBitmap, 160-mEndOfDemoBitmap.getWidth()/2, 208+40, null);
			}
			AsciiText.xs = 10;
			if ( (frame[2] > 40) && (((frame[0]>>4)&0x01) == 0) ) {
				AsciiText.drawC(canvas, 160, 460, _touchStrings[1], 0);
			}
			break;
		}
	}
	@Override
	public void onPause() {
		// Pauses automatically only when play is running, so briefing, result and game-over
		// screens are left alone.
		if ( subMode[0] == SM0_MAIN && subMode[1] == SM1_MAIN ) {
			GameMgr._isPause = true;
		}
	}
	@Override
	public void onResume() {
	}
}
