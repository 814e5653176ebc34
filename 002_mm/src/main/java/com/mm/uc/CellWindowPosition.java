package com.mm.uc;

import android.graphics.Rect;

/**
 * The cell rectangles of one page. 1, 4, 9 and 16 cells are square grids; 6 cells put a cell of
 * 2x2 grid squares in the top left and five single squares round it on a 3x3 grid. Other counts use
 * the smallest square grid that holds them.
 */
public class CellWindowPosition {

	int mCellCount;
	int mGrid;

	public CellWindowPosition(int cellCount) {
		mCellCount = cellCount;
		mGrid = (int) Math.ceil(Math.sqrt(cellCount));
	}

	public Rect getCellWindowRect(int slot, Rect parent) {
		int col = slot % mGrid;
		int row = slot / mGrid;
		int span = 1;
		if (mCellCount == 6) {
			// slot 0 is the big cell, 1 and 2 the right column, 3 to 5 the bottom row
			if (slot == 0) {
				span = 2;
			} else if (slot < 3) {
				col = 2;
				row = slot - 1;
			} else {
				col = slot - 3;
				row = 2;
			}
		}
		return new Rect(parent.left + parent.width() * col / mGrid,
				parent.top + parent.height() * row / mGrid,
				parent.left + parent.width() * (col + span) / mGrid,
				parent.top + parent.height() * (row + span) / mGrid);
	}

	public Rect getOneCellWindowRect(Rect parent) {
		return new Rect(parent);
	}
}
