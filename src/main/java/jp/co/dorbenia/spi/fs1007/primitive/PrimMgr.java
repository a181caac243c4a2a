/*
 * Keeps all objects in one doubly linked list split into five layers by sentinel nodes. exec runs
 * each object and copies the list into drawPrims, and draw paints that copy in list order under
 * the same lock. init must run before add.
 */
package jp.co.dorbenia.spi.fs1007.primitive;

import android.graphics.Canvas;

public class PrimMgr {
	public static final int OT_LAST = 3;
	public static final int OT_MAX = 5;
	public static final int OBJ_MAX = 1024;
	PrimBase[] prims = new PrimBase[OT_MAX];
	PrimBase[] drawPrims = new PrimBase[OBJ_MAX];
	int drawPrimCount;
	
	public boolean notInit = false;

	/**
	 * Inserts right after the sentinel of layer ot, so within a layer the newest object runs and
	 * draws first.
	 */
	public synchronized void add( PrimBase prim, int ot ) {
		PrimBase p = prims[ot];
		PrimBase tmp=p.next;

		prim.next = p.next;
		prim.prev = p;
		p.next = prim;
		tmp.prev = prim;
		p.bRemoved = false;
	}

	/**
	 * Only an active object is unlinked. Its own next pointer is kept, so an exec loop standing on
	 * it can still move on.
	 */
	public synchronized void remove( PrimBase p ) {
		if( p.bActive ) {
			PrimBase next=p.next;
			PrimBase prev=p.prev;
			p.bActive = false;
			p.bRemoved = true;
			if( p.prev != null )
				p.prev.next = next;
			if( p.next != null )
				p.next.prev = prev;
		}
	}

	public synchronized void init() {
		// Setting notInit before the call skips one rebuild and keeps the current list.
		if( !notInit ) {
			int i;
			for( i=0; i<prims.length; i++ ) {
				prims[i] = new PrimBase();
				prims[i].bActive = true;
				prims[i].bBase = true;
			}
			for( i=0; i<prims.length-1; i++ ) {
				prims[i  ].next = prims[i+1];
				prims[i+1].prev = prims[i  ];
			}
			prims[0]        .prev = null;
			prims[prims.length-1].next = null;
			drawPrimCount = 0;
		}
		notInit = false;
	}

	public void exec() {
		PrimBase p;

		p=prims[0].next;
		while( p != null ) {
			if( !p.bBase ) {
				p.exec();
				// Unlinks an object that cleared bActive itself; remove sets bRemoved, which
				// prevents a second unlink.
				if( !p.bActive && !p.bRemoved ) {
					PrimBase next=p.next;
					PrimBase prev=p.prev;
					p.prev.next = next;
					p.next.prev = prev;
					p.bRemoved = true;
				}
			}
			p=p.next;
		}

		synchronized( drawPrims ) {
			drawPrimCount = 0;
			p=prims[0].next;
			while( p != null ) {
				if( !p.bBase ) {
					drawPrims[drawPrimCount++] = p;
				}
				p=p.next;
			}
		}
	}
	
	public void draw( Canvas c )
	{
		synchronized( drawPrims ) {
			for( int i=0; i<drawPrimCount; i++ ) {
				drawPrims[i].draw( c );
			}
		}
	}
	
	/**
	 * Returns the first pooled object with bActive false, or null when all are in use.
	 */
	public static PrimBase findInactive( PrimBase[] objs ) {
		PrimBase ret=null;
		int l=objs.length;
		for( int i=0; i<l; i++ ) {
			if( !objs[i].bActive ) {
				ret = objs[i];
				break;
			}
		}
		return ret;
	}
	
	public static int getActiveCount( PrimBase[] objs ) {
		int n=0;
		int l=objs.length;
		for( int i=0; i<l; i++ ) {
			if( objs[i].bActive ) {
				n++;
			}
		}
		return n;
	}
}
