package com.mm.uc;

/**
 * Holds the number of cell windows a PlayWindow keeps, the same 16 as PlayWindow.MAX_NUMBER.
 */
public class CellWindowManager {

	public final int MAX_CELL_NUM = 16;

	private static CellWindowManager sInstance = new CellWindowManager();

	public static CellWindowManager getInstance() {
		return sInstance;
	}
}
