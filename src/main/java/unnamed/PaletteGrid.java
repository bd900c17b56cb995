/*
 * Draws the first 64 ColorTint palette colours as an 8×8 grid with a white cursor frame. It moves
 * the cursor by key code with wrap-around and reports the cursor as a flat row*8+column index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PaletteGrid extends Widget {
    int cellWidth;
    int cellHeight;
    int cursorCol;
    int cursorRow;

    public PaletteGrid(final int y, final int width, final int height) {
        super(5, y, width, height);
        cellWidth = width / 8;
        // The row count comes from the palette length divided by 8, and cells are capped to
        // squares. For example, width 230 gives 28-pixel cells, and the widget width shrinks to
        // 224 so taps map exactly onto cells.
        cellHeight = height / (ColorTint.palette.length / 8);
        if (cellHeight > cellWidth) {
            cellHeight = cellWidth;
        }
        this.width = cellWidth << 3;
        this.height = cellHeight << 3;
    }

    public final int getColorIndex() {
        return (cursorRow << 3) + cursorCol;
    }

    @Override
    public final void paint(final Graphics g) {
        g.setColor(0);
        // The frame sits one pixel outside the grid, so it reaches left of and above the widget's
        // origin.
        g.drawRect(-1, -1, width + 1, height + 1);
        for (int n = 0; n < 8; ++n) {
            for (int n2 = 0; n2 < 8; ++n2) {
                g.setColor(ColorTint.palette[n2 + (n << 3)]);
                g.fillRect(n2 * cellWidth, n * cellHeight, cellWidth, cellHeight);
            }
        }
        g.setColor(16777215);
        g.drawRect(cursorCol * cellWidth, cursorRow * cellHeight, cellWidth - 1, cellHeight - 1);
        g.drawRect(cursorCol * cellWidth - 1, cursorRow * cellHeight - 1, cellWidth + 1, cellHeight + 1);
    }

    @Override
    public final void handleKey(final int n) {
        // Codes -4 and -3 move the column right and left, and -2 and -1 move the row down and up;
        // stepping past either edge wraps to the other.
        switch (n) {
            case -4:
                if (++cursorCol >= 8) {
                    cursorCol = 0;
                    break;
                }
                break;
            case -3:
                if (--cursorCol < 0) {
                    cursorCol = 7;
                    break;
                }
                break;
            case -2:
                if (++cursorRow >= 8) {
                    cursorRow = 0;
                    break;
                }
                break;
            case -1:
                if (--cursorRow < 0) {
                    cursorRow = 7;
                    break;
                }
                break;
        }
    }
}
