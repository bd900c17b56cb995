/*
 * Shows a chat-style message bubble that wraps its text to the screen width less 29 pixels.
 * Outgoing messages start 20 pixels in and incoming ones 1 pixel in, and each keeps its timestamp
 * and formatted time text. paint draws a white rounded rectangle, a coloured one inside it chosen
 * by direction, and then the text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TimedLabel extends TextBlock
{
    public TimedLabel(String text, long timestamp, boolean outgoing)
    {
        super(text, GameScreen.screenWidth - 12 - 17, BitmapFont.smallFont);
        time = timestamp;
        highlighted = outgoing;

        if(outgoing)
            posX = 20;
        else
            posX = 1;
        timeText = GameData.formatDateTime(timestamp);
    }

    public final void paint(Graphics g)
    {
        g.setColor(0xFFFFFF);
        // The white rectangle reaches 1 pixel past the coloured one on each side, so it forms a
        // border.
        g.fillRoundRect(-9, -2, width + 17 + 2, height + 4 + 2, 8, 8);
        g.setColor(highlighted ? 0x83B905 : 0x006897);
        g.fillRoundRect(-8, -1, width + 17, height + 4, 8, 8);
        super.paint(g);
    }

    protected long time;
    protected boolean highlighted;
    protected String timeText;
}
